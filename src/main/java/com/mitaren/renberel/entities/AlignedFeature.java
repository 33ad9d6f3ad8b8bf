/*
 * Holds one aligned feature: its charge state, its expression arrays keyed by quantification
 * method, and the clusters it belongs to. Its annotations live in the shared ERContainer's feature
 * index, not in this object. getActiveAnnotations copies that list once and then drops inactive
 * entries on every call. updateRanks numbers the surviving entries from 1.
 */
package com.mitaren.renberel.entities;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import syvara.core.entities.views.AlignedFeatureInterface;

public class AlignedFeature extends EREntity implements AlignedFeatureInterface {

	private String defaultQuantificationMethod;
	private int charge;
	/**
	 * Keyed by quantification method name; a method with no entry makes getExpressionData return
	 * null, as Map.get does for a missing key.
	 */
	private Map<String, double[]> expressionArrays; 
	private int alignmentId;
	
	public AlignedFeature(ERContainer erContainer, int alignmentId, int charge, Map<String, double[]> expressionArrays, String defaultQuantificationMethod) {
		super(erContainer);
	
		this.alignmentId=alignmentId;
		this.charge = charge;
		this.expressionArrays = expressionArrays;
		
		this.defaultQuantificationMethod = defaultQuantificationMethod;
	}

	private List<Cluster> clusters = new ArrayList<Cluster>();

	@Override
	public double[] getExpressionData(String type) {
		return expressionArrays.get(type);
	}
	
	@Override
	public double[] getExpressionData() {
		return getExpressionData(defaultQuantificationMethod);
	}
	
	@Override
	public int getAlignmentId() {
		return alignmentId;
	}

	@Override
	public int getChargeState() {
		return charge;
	}
	
	public List<Annotation> getAnnotations() {
		// Comes from the container's feature-to-annotations map, so it is null until
		// ERContainer.addAnnotation has registered at least one annotation for this feature.
		return erContainerRef.getFeatureAnnotations().get(this);
	}
	
	private List<Annotation> activeAnnotations = null;
	
	public List<Annotation> getActiveAnnotations() {
		
		// The copy is made only on the first call, so annotations the container adds later never
		// appear here. One removed for being inactive stays gone even if setActive(true) is called
		// afterwards.
		if (activeAnnotations == null) {
			activeAnnotations = new ArrayList<Annotation>();
			// Requires getAnnotations to be non-null; a feature with no registered annotation
			// makes addAll throw NullPointerException.
			activeAnnotations.addAll(getAnnotations());
		} 
		
		List<Annotation> activeAnnotationsToRemove = new ArrayList<Annotation>();
		
		for (Annotation annotation : activeAnnotations) {
			if (!annotation.isActive()) {
				activeAnnotationsToRemove.add(annotation);
			}
		}
		
		activeAnnotations.removeAll(activeAnnotationsToRemove);
		
		return activeAnnotations;
	}
	
	/**
	 * Set new rank according to active annotation sort order
	 */
	public void updateRanks() {
		// Each pass calls getActiveAnnotations again, which prunes again. New ranks follow the
		// cached list order; for example, three active annotations get new ranks 1, 2 and 3.
		for (int i = 0; i < getActiveAnnotations().size(); i++) {
			getActiveAnnotations().get(i).setNewRank(i + 1);
		}
	}

	public List<Cluster> getClusters() {
		return clusters;
	}
}
