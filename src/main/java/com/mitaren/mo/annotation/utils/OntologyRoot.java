package com.mitaren.mo.annotation.utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * This class contains information for a particular branch in the ontology tree.
 * Mainly it is given a root term / class and it contains a Map<String,List<String>>,
 * that tells for each possible term in the branch which sub-classes it has. It is
 * also given a termName and this is set as-is in the field 'termName'.
 */
public class OntologyRoot {
	/**
	 * Values are the list objects taken from the constructor's map, not copies, so removals made
	 * in updateHierarchy also show in that map.
	 */
	Map<String, List<String>> mapSubClassesOfATerm = new HashMap<String, List<String>>(); // take each term and get its sub-classes
	Map<String, List<String>> mapSuperClassesOfATerm = new HashMap<String, List<String>>(); // take each term and get its super-classes
	/**
	 * Used as a set: every value is an empty string, and every key is the root or a term reached
	 * from it.
	 */
	Map<String, String> mapOfTerms = new HashMap<String, String>(); // the terms in this sub-branch
	Map<String, Double> mapOfSizes = new HashMap<String, Double>();

	String rootTermId;
	String termName;
	
	public OntologyRoot(String pRootTermId, String pTermName,
			Map<String, List<String>> mapAllSubClassesOfATerm) {
		this.rootTermId = pRootTermId;
		this.termName = pTermName;
		
		initializeOwnMaps(mapAllSubClassesOfATerm);
	}
	
	private void initializeOwnMaps(
			Map<String, List<String>> mapAllSubClassesOfATerm) {
		List<String> initialTermSubClasses = mapAllSubClassesOfATerm.get(rootTermId);
		// A root with no entry in the map gets a null list, so the branch then holds the root
		// alone.
		initializeTerm(rootTermId, initialTermSubClasses, mapAllSubClassesOfATerm);
	}

	// recursive method
	private void initializeTerm(String termId, List<String> subClassesOfTerm, Map<String, List<String>> mapAllSubClassesOfATerm) {
		mapOfTerms.put(termId, "");
		
		if (subClassesOfTerm != null) {
			mapSubClassesOfATerm.put(termId, subClassesOfTerm);
		} else
			return;
		
		// A term reachable through several parents is visited once per path. The map writes and
		// the contains check keep the maps free of duplicates. The hierarchy under the root must
		// have no cycles, since nothing marks a term as visited.
		for (String subTermId: subClassesOfTerm) {
			// update the super class map for this sub term
			List<String> listSuperClasses = mapSuperClassesOfATerm.get(subTermId);
			if (listSuperClasses == null) {
				listSuperClasses = new ArrayList<String>();
				mapSuperClassesOfATerm.put(subTermId, listSuperClasses);
			}
			if (!listSuperClasses.contains(termId))
				listSuperClasses.add(termId);
			
			// get the subclasses of this sub term 
			List<String> subSubClasses = mapAllSubClassesOfATerm.get(subTermId); 
			
			initializeTerm(subTermId, subSubClasses, mapAllSubClassesOfATerm);
		}
	}

	/**
	 * This method updates the hierarchy. If there are sub-terms that have 2 or
	 * more super-classes, then it eliminates the super-classes that have a lower
	 * size in comparison to the largest, retaining only the largest parent(s).
	 * 
	 * @param allowMultipleSuperClasses if true, the hierarchy is left unchanged
	 * @param mapOfSizes map of terms to their sizes
	 * @return the number of total changes that were done to the hierarchy of terms
	 */
	public int updateHierarchy(boolean allowMultipleSuperClasses, Map<String, Double> mapOfSizes) {
		int countChanges = 0;
		
		if (allowMultipleSuperClasses == false) {
			for (Iterator<String> termsIterator = mapOfTerms.keySet().iterator(); termsIterator.hasNext();) {
				String term = termsIterator.next();
				if (term.equals(rootTermId))
					// root term doesn't change - this is the parent of everything
					continue;
				
				// Every non-root term was reached from a parent during initialization, so its
				// super-class list exists.
				List<String> superClasses = mapSuperClassesOfATerm.get(term);
				List<String> finalSuperClasses = new ArrayList<String>();
				// get the max size of all super classes
				double maxSize = getMaxSuperclassSize(superClasses, mapOfSizes);
				// identify all super classes with sizes smaller than the max and eliminate them; super classes of equal max size are all kept
				for (String superClass: superClasses) {
					// Every super class must have an entry in mapOfSizes, otherwise unboxing the
					// null fails.
					double sizeSuperClass = mapOfSizes.get(superClass);
					// Example: sizes A=5, B=5, C=3. Only the link to C is cut, A and B are both
					// kept, and the count rises by 1.
					if (sizeSuperClass < maxSize) {
						mapSubClassesOfATerm.get(superClass).remove(term);
						countChanges++;
					} else {
						finalSuperClasses.add(superClass);
					}
				}
				mapSuperClassesOfATerm.put(term, finalSuperClasses);
			}
		}
		
		// Once sizes settle, a pass finds no smaller parents and returns 0, which ends the loop in
		// SizeCalculator.
		return countChanges;
	}

	private double getMaxSuperclassSize(List<String> superClasses,
			Map<String, Double> mapOfSizes) {
		// An empty list gives 0.
		double maxSize = 0.0;
		for (String superClass: superClasses) {
			double sizeSuperClass = mapOfSizes.get(superClass);
			if (sizeSuperClass > maxSize)
				maxSize = sizeSuperClass;
		}
		return maxSize;
	}
	
}
