/*
 * Maps an arbitrary key to per-alignment annotation details. Each value carries an alignment id,
 * expression data and a charge state exposed through AlignedFeatureInterface, plus public counters
 * and a peptide-sequence map that callers fill in.
 */
package com.mitaren.galrorex.entities;

import java.util.HashMap;
import java.util.Map;

import syvara.core.entities.views.AlignedFeatureInterface;

public class AnnotationsMap extends HashMap<Object, AnnotationsMap.AlignmentAnnotationDetails>{
	public static class AlignmentAnnotationDetails implements AlignedFeatureInterface{
		private double[] expressionData;
		private int chargeState = 0;
		private int alignmentId;
		public AlignmentAnnotationDetails(int alignmentId){
			this.alignmentId = alignmentId;
		}
		
		//implementing AlignedFeatureInterface
		@Override
		public int getAlignmentId() {
			return alignmentId;
		}
		
		@Override
		public double[] getExpressionData() {
			return expressionData;
		}
		
		@Override
		public double[] getExpressionData(String type) {
			return null;
		}
		
		public void setExpressionData(double[] expressionData) {
			this.expressionData = expressionData;
		}
		
		@Override
		public int getChargeState() {
			return chargeState;
		}

		public void setChargeState(int chargeState) {
			this.chargeState = chargeState;
		}

		public int nrMs1PeaksWithAnnotation = 0; //nr of ms1 features that contain at least one nearby ms2 scan=annotation
		public int nrMs1PeaksWithNoAnnotation = 0;
		/**
		 * Keyed by peptide sequence. Each PeptideAnnotationDetails value receives its parent
		 * details object in its constructor and uses it when looking up peptide correlations.
		 */
		public Map<String, PeptideAnnotationDetails> peptideSequenceMap = new HashMap<String, PeptideAnnotationDetails>();
	}
}
