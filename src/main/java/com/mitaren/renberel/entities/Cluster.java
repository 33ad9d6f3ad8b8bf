/*
 * Groups aligned features under one protein. getPeptides maps each feature, in insertion order, to
 * the peptide of its first active annotation.
 */
package com.mitaren.renberel.entities;

import java.util.ArrayList;
import java.util.List;

import syvara.core.entities.views.PeptideView;
import syvara.core.entities.views.ProteinView;

public class Cluster {

	private ProteinView protein;
	private List<AlignedFeature> items= new ArrayList<AlignedFeature>();;
	
	public Cluster(ProteinView protein) {
		this.protein = protein;
	}

	public void addItem(AlignedFeature alignedFeature) {
		items.add(alignedFeature);
	}
	
	public ProteinView getProtein() {
		return protein;
	}

	public List<AlignedFeature> getItems() {
		return items;
	}

	public List<PeptideView> getPeptides(boolean validateSingleActiveAnnotation) {
		List<PeptideView> result = new ArrayList<PeptideView>();
		
		for (AlignedFeature feature : getItems()) {
			// With validation on, any feature that still has two or more active annotations aborts
			// the whole call.
			if (validateSingleActiveAnnotation && feature.getActiveAnnotations().size() > 1) {
				throw new RuntimeException("More than one active annotation still found for feature: " + feature.getAlignmentId());
			}
			 
			// With validation off, the first active annotation wins. A feature with no active
			// annotation makes get(0) throw IndexOutOfBoundsException.
			PeptideView peptide = feature.getActiveAnnotations().get(0).getPeptide();
			result.add(peptide);
		}
		
		return result;
	}
	
}
