/*
 * Ranks the peptide candidates of one alignment and turns them into Ppid records.
 * getSortedPeptideSummaryList orders the candidates by descending annotation score;
 * translateToPpids then numbers them from 1, appends a best Z-score entry and averages the
 * per-source charge, precursor m/z, theoretical m/z and corrected delta rt. Warnings about mixed
 * charge states accumulate in logAndWarnings for the life of the instance.
 */
package com.mitaren.galrorex.tool;

import com.mitaren.galrorex.entities.AnnotationsMap;
import com.mitaren.galrorex.entities.PeptideAnnotationDetails;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import syvara.core.entities.AnnotatedFeatureCoordinate;
import syvara.core.entities.views.ProteinTemplateInfo;

public class AnnotationsRanker {

	/**
	 * Sorts by annotation score high to low; ties return 0, and since Collections.sort is stable,
	 * tied candidates keep the map's iteration order.
	 */
	private static class PeptideDetailsComparator implements Comparator<PeptideAnnotationDetails> {
		@Override
		public int compare(PeptideAnnotationDetails ps1, PeptideAnnotationDetails ps2) {
			//inverse order (high to low)
			if (ps1.getAnnotationScore() > ps2.getAnnotationScore())
				return -1;
			if (ps1.getAnnotationScore() < ps2.getAnnotationScore())
				return 1;
			return 0;
		}		
	}
	
	private String logAndWarnings = "";
	
	public List<AnnotatedFeatureCoordinate.Ppid> translateToPpids(List<PeptideAnnotationDetails> sortedPeptideDetailsList, Map<String,ProteinTemplateInfo> proteinCoverageMap) {
		// An empty list gives null rather than an empty list, so callers must check for null.
		if (sortedPeptideDetailsList.size() == 0)
			return null;
		
		List<AnnotatedFeatureCoordinate.Ppid> newPpidsList = new ArrayList<AnnotatedFeatureCoordinate.Ppid> ();
		int rank = 0;
		for (PeptideAnnotationDetails peptideDetails : sortedPeptideDetailsList) {
			// Ranks start at 1 and follow the list order, so the input must already be sorted.
			rank ++;
			AnnotatedFeatureCoordinate.Ms2SearchScore bestScore = new AnnotatedFeatureCoordinate.Ms2SearchScore();
			bestScore.setType("GALROREX_RANKING");
			bestScore.name = "Best identification Z-SCORE";
			bestScore.value= peptideDetails.getScores().getMax() + "";
			// The entry is appended to the candidate's own list, so translating the same candidate
			// twice adds a second entry.
			peptideDetails.getHighestScoresList().add(bestScore);
			List<AnnotatedFeatureCoordinate.Ms2SearchScore> bestStatMeasures = null; 
			
			AnnotatedFeatureCoordinate.Ppid newPpid = new AnnotatedFeatureCoordinate.Ppid (peptideDetails.getPeptideSequence(), 0.0, 0, peptideDetails.getSortedProteinsList(proteinCoverageMap), peptideDetails.getBestMs2SearchScoreMods(), peptideDetails.getHighestScoresList(), bestStatMeasures);
			newPpid.setSource(null); //not needed to keep the source in the outputs because we average all the sources
			newPpid.setRank(rank);
			newPpid.setRankScore(peptideDetails.getScore());
			
			// Warns when the recorded charges differ, e.g. charges 2 and 3 give min 2 and max 3; a
			// NaN minimum skips the check.
			if (!Double.isNaN(peptideDetails.getRawAnnotationSourceCharge().getMin()) && peptideDetails.getRawAnnotationSourceCharge().getMin() != peptideDetails.getRawAnnotationSourceCharge().getMax()) {
				logAndWarnings += "WARNING: multipe charge state found for ppid with sequence [" + peptideDetails.getPeptideSequence()+"] \n";
			}
			
			// The mean charge is truncated, so charges 2 and 3 give 2.5 and are stored as 2.
			newPpid.setAnnotationSourceCharge((int)peptideDetails.getRawAnnotationSourceCharge().getMean()); //TODO: better change to a DoubleSummaryStatistis in the ppid class
			newPpid.setAnnotationSourcePrecursorMz(peptideDetails.getRawAnnotationSourcePrecursorMz().getMean());
			newPpid.theoreticalMz = peptideDetails.getRawTheoreticalMz().getMean();
			
			newPpid.setAnnotationCorrectedDeltaRt(peptideDetails.getRawAnnotationCorrectedDeltaRt().getMean());
			
			newPpidsList.add(newPpid);
		}
		
		return newPpidsList;
	}

	public List<PeptideAnnotationDetails> getSortedPeptideSummaryList(AnnotationsMap.AlignmentAnnotationDetails alignmentAnnotationDetails) {
		List<PeptideAnnotationDetails> result = new ArrayList<PeptideAnnotationDetails> ();
		for (Iterator<Map.Entry<String, PeptideAnnotationDetails>> entries = alignmentAnnotationDetails.peptideSequenceMap.entrySet().iterator(); entries.hasNext(); ) {
			   Map.Entry<String, PeptideAnnotationDetails> entry = entries.next();
			   result.add(entry.getValue());
		}
		Collections.sort(result, new PeptideDetailsComparator());
		return result;
	}

	public String getLogAndWarnings() {
		return logAndWarnings;
	}

}
