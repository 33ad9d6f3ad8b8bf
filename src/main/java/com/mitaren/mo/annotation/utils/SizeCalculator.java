package com.mitaren.mo.annotation.utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * This class calculates the size of a term based on its observations and those of its children.
 */
public class SizeCalculator {
	
	public static String SIMPLE_SIZING = "simple";
	public static String QUANTIFICATION_SIZING = "quantification_based";

	private OntologyRoot ontologyRootItem;
	private Map<String, List<ObservationItem>> mapOfOntologyObservations;
	private boolean oneTermOnlyAnnotation;
	private boolean allowMultipleSuperClasses;
	private List<ObservationItem> ontologyObservationsList;
	
	public SizeCalculator(OntologyRoot pOntologyRootItem, Map<String, List<ObservationItem>> pMapOfOntologyObservations, List<ObservationItem> pOntologyObservationsList, boolean pOneTermOnlyAnnotation, boolean pAllowMultipleSuperClasses) {
		ontologyRootItem = pOntologyRootItem;
		mapOfOntologyObservations = pMapOfOntologyObservations;
		ontologyObservationsList = pOntologyObservationsList;
		oneTermOnlyAnnotation = pOneTermOnlyAnnotation;
		allowMultipleSuperClasses = pAllowMultipleSuperClasses;
	}
	
	/**
	 * Sizes are recomputed after each pruning pass. Cutting a link or an observation lowers the
	 * sizes of ancestors and can change which parent is largest. The loop ends because each
	 * counted change removes a link or a term, and there are only finitely many.
	 */
	public Map<String, Double> getMapOfSizes(String sizingMethod) {
		Map<String, Double> mapOfSizes = new HashMap<String, Double>();
		int nrChanges;
		do {
			for (Iterator<String> termsIterator = this.ontologyRootItem.mapOfTerms.keySet().iterator(); termsIterator.hasNext();) {
				String termId = termsIterator.next();
				double size = getSumChildrenSize(termId, this.mapOfOntologyObservations, sizingMethod);
				mapOfSizes.put(termId, size);
			}
			
			nrChanges = this.ontologyRootItem.updateHierarchy(this.allowMultipleSuperClasses, mapOfSizes);
			nrChanges = nrChanges + updateObservationsParents(this.oneTermOnlyAnnotation, mapOfSizes);
		} while (nrChanges > 0);
		
		return mapOfSizes;
	}

	/**
	 * Update the terms of each observation and the children map
	 * (mapOfOntologyObservations) by keeping only the parent terms with the
	 * maximum size (oneTermOnlyAnnotation=true).
	 * 
	 * @return total number of changes performed on the observation parents
	 */
	private int updateObservationsParents(boolean oneTermOnlyAnnotation, Map<String, Double> mapOfSizes) {
		int countChanges = 0;
		// without an observations file there are no observations to re-parent
		if (oneTermOnlyAnnotation == true && ontologyObservationsList != null) {
			// for each observation revisit its parents and chose only one
			for (ObservationItem observationItem: ontologyObservationsList) {
				double maxSize = observationItem.getMaxTermSize(ontologyRootItem, mapOfSizes);
				List<String> termsToDelete = new ArrayList<String>();
				//The max does not remove all but leaves one of them. 
				for (String term: observationItem.getTermsForOntologyRoot(ontologyRootItem)) {
					if (mapOfSizes.get(term) < maxSize) {
						termsToDelete.add(term);
						countChanges++;
						// The observation also leaves that term's list, so the next sizing pass no
						// longer counts it. Every term with a smaller size must have a list in
						// mapOfOntologyObservations.
						mapOfOntologyObservations.get(term).remove(observationItem);
					}
				}
				
				// Deletions are collected and applied after the loop, not while the terms are
				// being iterated.
				if (termsToDelete.size() > 0)
					observationItem.getTermsList().removeAll(termsToDelete);
			}
		}
			
		return countChanges;
	}

	/**
	 * A term's size is its own observations plus the sizes of all its descendants. A descendant
	 * reachable by two paths is counted twice. Example with simple sizing: 2 own observations and
	 * children of sizes 3 and 1 give 6.
	 */
	private double getSumChildrenSize(String term, Map<String, List<ObservationItem>> mapOfOntologyObservations, String sizingMethod) {
		double size = 0.0;
		
		if (mapOfOntologyObservations == null)
			size = 2; // used when testing hierarchy flattening
		else if (mapOfOntologyObservations.get(term) != null) {
			List<ObservationItem> observationItems = mapOfOntologyObservations.get(term);
			// Any method other than SIMPLE_SIZING sums the quantification values.
			if (sizingMethod.equals(SIMPLE_SIZING)) {				
				size = observationItems.size();
			} else		
				size = getSumQuantificationValues(observationItems);
		}			

		List<String> children = ontologyRootItem.mapSubClassesOfATerm.get(term);
		if (children == null)
			return size;
		for (int i = 0; i < children.size(); i++) {
			String childTerm = children.get(i);
			size += getSumChildrenSize(childTerm, mapOfOntologyObservations, sizingMethod);
		}
		return size;
	}

	private double getSumQuantificationValues(List<ObservationItem> observationItems) {
		double sum = 0;
		for (ObservationItem item : observationItems) {
			sum += item.getQuantificationValue();
		}
		return sum;
	}

}
