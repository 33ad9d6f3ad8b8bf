/*
 * Filters false positives for one worker's share of features: each annotation is classified with a
 * script engine owned by this thread, annotations classified FP are removed from their feature in
 * place, and features left with no annotations are collected and counted. The first exception ends
 * the loop and is kept as the thread error, which succeeded() reports once the thread has
 * finished.
 */
package com.mitaren.galrorex.tool;

import com.mitaren.general.JavaScriptEngine;
import com.mitaren.galrorex.entities.PeptideDetails;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.script.ScriptEngine;

import syvara.core.entities.AnnotatedFeatureCoordinate;

public class ClassificationThread extends Thread {
	private String threadError = "";
	
	private List<AnnotatedFeatureCoordinate> ms2FeaturesForThread;
	private String fpCriteriaExpressionForIds;
	private Map<AnnotatedFeatureCoordinate, Map<String, PeptideDetails>> identificationsMap;
	private List<AnnotatedFeatureCoordinate> ms2FeaturesToRemove = new ArrayList<AnnotatedFeatureCoordinate>();
	private int nrFilteredOutIds = 0;
	
	
	public ClassificationThread(List<AnnotatedFeatureCoordinate> ms2FeaturesForThread, Map<AnnotatedFeatureCoordinate, Map<String, PeptideDetails>> identificationsMap, String fpCriteriaExpressionForIds) {
		this.ms2FeaturesForThread = ms2FeaturesForThread;
		this.identificationsMap = identificationsMap;
		this.fpCriteriaExpressionForIds = fpCriteriaExpressionForIds;
	}
	
	@Override
	public void run() {
		// One engine per thread, so script evaluation is not shared between workers.
		ScriptEngine engine = JavaScriptEngine.getNewScriptEngineInstanceForThread();
		AnnotatedFeatureCoordinate ms2Feature;
		for (int i = 0; i < ms2FeaturesForThread.size(); i++) {
			ms2Feature = ms2FeaturesForThread.get(i);
			
			try {
				List<AnnotatedFeatureCoordinate.Ppid> annotationsToRemove = new ArrayList<AnnotatedFeatureCoordinate.Ppid> (); 
				
				for (AnnotatedFeatureCoordinate.Ppid annotation : ms2Feature.getAnnotations()) {
					// A feature or sequence missing from identificationsMap throws
					// NullPointerException here, which the catch turns into the thread error.
					PeptideDetails peptideDetailItem = identificationsMap.get(ms2Feature).get(annotation.peptideSequence);
					if (peptideDetailItem.getClassification(fpCriteriaExpressionForIds, engine).equals(PeptideDetails.CLASSIFICATION_FP)) { 
						annotationsToRemove.add(annotation);
					}
				}
				
				// Removal waits until the loop ends because removing from a standard list while
				// iterating it would throw ConcurrentModificationException.
				ms2Feature.getAnnotations().removeAll(annotationsToRemove);
				
				//if there is nothing left in the annotation list for this feature, remove the whole feature
				if (ms2Feature.getAnnotations().size() == 0) {
					ms2FeaturesToRemove.add(ms2Feature);
					// The count always equals the number of features collected for removal.
					nrFilteredOutIds++;
				}
					
			} catch (Exception e) {
				// Features handled before the failure stay modified, and the rest are not visited.
				threadError = e.getMessage() != null ? e.getMessage() : e.toString();
				return;
			}
		}
	}

	public boolean succeeded() {
		if (threadError.length() == 0)
			return true;
		return false;
	}

	public String getError() {
		return "Error processing classification . Error details: " + threadError;
	}

	public List<AnnotatedFeatureCoordinate> getResult() {
		return ms2FeaturesToRemove;
	}

	public int getNrFilteredOutIds() {
		return nrFilteredOutIds ;
	}
}
