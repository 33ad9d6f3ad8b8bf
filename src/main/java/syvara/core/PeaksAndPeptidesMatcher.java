/*
 * Drives the matching of annotated MS/MS peaks to MS peaks and moves peptide annotations onto the
 * matched MS peaks. process runs rounds of one MatcherThread per MS/MS source. It builds a
 * MatchMap from the first round and updates it with each later round until an update reports no
 * new entries. annotate then walks the last round's matches to mark peaks, copy annotations with
 * an rt correction and count statistics. The constructor precounts the MS/MS list and seeds every
 * peptide sequence as unmatched, and the statistics getters read the counters and flags left by
 * process.
 */
package syvara.core;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import syvara.core.entities.AnnotatedFeatureCoordinate;
import syvara.io.InputUtils;
import syvara.io.SyvaRaInput;

public class PeaksAndPeptidesMatcher {

	private List<AnnotatedFeatureCoordinate> msPeaks;
	private List<AnnotatedFeatureCoordinate> ms2PeakList;
	private int nrMsPeaks = 0;
	private int nrMs2Peaks = 0;
	private int nrGeneratedMs2Peaks = 0;
	private int nrSourceAnnotatedPeaks = 0;
	private int nrSecondaryMatches = 0;
	private int nrMatchedMsPeaks = 0;
	private int nrMatchedMs2Peaks = 0;
	private int nrAnnotatedMsPeaks = 0;
	private int nrMatchedAnnotatedMs2Peaks = 0;
	private int totalNrMatches = 0;
	private int totalChargeStateMatches = 0;
	private int nrNotUsedPeptides = 0;

	private double currentMzTol = 0;
	private int currentRtTol = 0;
	private double bucketHeight;
	
	private MatchMap matchMap;
	/**
	 * Maps each peptide sequence to whether any matched MS/MS peak carried it; seeded false in the
	 * constructor and set true in annotate.
	 */
	private Map<String,Boolean> peptidesAndMatchInfo = new HashMap<String, Boolean>();
	
	public PeaksAndPeptidesMatcher(List<AnnotatedFeatureCoordinate> msPeakLists, List<AnnotatedFeatureCoordinate> annotatedPeakList) {
		this.msPeaks = msPeakLists;
		this.ms2PeakList = annotatedPeakList;
		
		for (int i = 0; i < ms2PeakList.size(); i++) {
			// Peaks generated from another charge state are counted apart and add no peptides to
			// the seed map.
			if (ms2PeakList.get(i).generatedFromOtherChargeState) {
				nrGeneratedMs2Peaks++;
			} else {
				nrMs2Peaks++;
				if (ms2PeakList.get(i).getAnnotations().size() > 0) {
					nrSourceAnnotatedPeaks ++;
					
					for (int j = 0; j < ms2PeakList.get(i).getAnnotations().size(); j++) {
						AnnotatedFeatureCoordinate.Ppid ppid = ms2PeakList.get(i).getAnnotations().get(j);
						peptidesAndMatchInfo.put(
								ppid.peptideSequence, new Boolean(false));
					}
				}
			}
		}
		nrMsPeaks = this.msPeaks.size();
	}
	
	/**
	 * Annotates the MS peaks in place and returns the same list object; mzTol is in ppm, as
	 * peaksMatch reads it. Throws RuntimeException if the final round produced no matches.
	 */
	public List<AnnotatedFeatureCoordinate> process(int rtTol, double mzTol, int rtShiftDetectionWindow, SyvaRaInput.MatchTable matchTable) throws InterruptedException {
		currentMzTol = mzTol;
		currentRtTol = rtTol;
		
		int standardPeakMz = 1000;
		double standardMzToleranceInUnits = standardPeakMz * (mzTol / 1000000);
		
		// Bucket height equals the m/z tolerance at m/z 1000: 10 ppm gives 1000 * 10 / 1000000 =
		// 0.01. Heavier peaks then search more neighbouring buckets, and every peak searches at
		// least one on each side.
		bucketHeight = standardMzToleranceInUnits;
		
		List<String> msmsSourceList = getMsmsSources();
		// Starts at -1 and stays so after round 0, which only builds the map, so the loop always
		// runs at least two rounds and the final matches come from a round that used shifted
		// clones.
		int nrNewEntriesFound = -1;
		List<MatcherThread.Matches> matchListsList = null;
		int iteration = 0;
		
		while (nrNewEntriesFound != 0) {
			// one thread per msms source
			List<MatcherThread> matcherThreads = new ArrayList<MatcherThread>();
			for (int j = 0; j < msmsSourceList.size(); j++) {
				// matchMap is still null in round 0; threads read it only from round 1 on.
				MatcherThread matcherThread = new MatcherThread(ms2PeakList, msPeaks, msmsSourceList.get(j), iteration, matchMap, rtTol, mzTol, rtShiftDetectionWindow, matchTable, bucketHeight);
				matcherThread.start();
				matcherThreads.add(matcherThread);
			}
			// wait for each thread and collect its results:
			matchListsList = new ArrayList<MatcherThread.Matches>();
			// All threads are joined before matchMap is built or updated, so the update never
			// overlaps with threads reading it.
			for (int j = 0; j < matcherThreads.size(); j++) {
				MatcherThread matcherThread = matcherThreads.get(j);
				matcherThread.join();
				matchListsList.addAll(matcherThread.getResult());
			}
			if (iteration == 0) {
				// from this fill the matchMap
				matchMap = new MatchMap(matchListsList);
			} else {
				// from this add matches to matchMap
				nrNewEntriesFound = matchMap.update(matchListsList, iteration);
			}

			iteration++;
		}
		// annotate every match
		annotate(matchListsList);
		
		// totalNrMatches is filled by annotate, so this check must stay after that call.
		if (totalNrMatches == 0){
			// user should check if files are compatible
			throw new RuntimeException("No matches found. Please check your data to make sure the files are compatible.");
		}

		// return the ms peaks with all the peptide annotations found
		return msPeaks;
	}

	/**
	 * Computed on first call and cached; later changes to the peak list are not seen.
	 */
	private List<String> msmsSources = null;
	public List<String> getMsmsSources() {
		if (msmsSources == null) {
			msmsSources = InputUtils.getSources(ms2PeakList);
		}
		return msmsSources;
	}
	private List<String> msSources = null;
	public List<String> getMsSources() {
		if (msSources == null) {
			msSources = InputUtils.getSources(msPeaks);
		}
		return msSources;
	}

	/**
	 * For each match, flags the annotated peak and the original MS peak behind each matched clone.
	 * It then copies the annotated peak's peptides to that original with rt delta = annotated rt
	 * minus clone rt (e.g. 300 - 295 = 5).
	 */
	private void annotate(List<MatcherThread.Matches> matchListsList) {
		for (int i = 0; i < matchListsList.size(); i++) {
			MatcherThread.Matches matches = matchListsList.get(i);
			matches.annotatedPeak.matched = true;
			totalNrMatches += matches.matchList.size();
			if (matches.annotatedPeak.generatedFromOtherChargeState) {
				totalChargeStateMatches += matches.matchList.size();
			}
			
			List<AnnotatedFeatureCoordinate.Ppid> matchPpids = matches.annotatedPeak.getAnnotations();			
			for (int j = 0; j < matches.matchList.size(); j ++) {
				AnnotatedFeatureCoordinate shiftedCloneOfMs1Peak = matches.matchList.get(j);
				AnnotatedFeatureCoordinate originalMs1Peak = shiftedCloneOfMs1Peak.cloneSource;
				// A peak already flagged, by an earlier match in this list or an earlier call,
				// counts as a secondary match; the flag is then set either way.
				if (originalMs1Peak.matched) {
					// peak was already matched before: secondary match
					nrSecondaryMatches++;
				}
				originalMs1Peak.matched = true;
				// get rt shift -> correct for it						
				double annotationCorrectedDeltaRt = matches.annotatedPeak.rt - shiftedCloneOfMs1Peak.rt;

				originalMs1Peak.addAnnotationsIfAny(matchPpids, annotationCorrectedDeltaRt);
				
				// Sequences are marked true here even when they come from generated peaks, which
				// were never seeded, so they can add keys to the map.
				for (int k = 0; k < matchPpids.size(); k++) {
					// list all of the matched pep seq in a map with match info
					peptidesAndMatchInfo.put(matchPpids.get(k).peptideSequence, new Boolean(true));				
				}
			}
			
		}
	}

	/// STATS getters:
	public int getNrUniquePeptides() {
		// Counts every key, matched or not.
		return peptidesAndMatchInfo.keySet().size();
	}
	
	public int getNrNotUsedPeptides() {
		// The count is cached once non-zero, so later calls return the value from the first call
		// that found an unused peptide; a zero count is recomputed on each call.
		if (nrNotUsedPeptides == 0) {
			Iterator<Map.Entry<String, Boolean>> results = peptidesAndMatchInfo.entrySet().iterator();
			while (results.hasNext()) {
				if (!results.next().getValue()) nrNotUsedPeptides++;
			}
		}
		return nrNotUsedPeptides;
	}

	/**
	 * @return the peptidesAndMatchInfo
	 */
	public Map<String,Boolean> getPeptidesAndMatchInfo() {
		return peptidesAndMatchInfo;
	}

	/**
	 * @return the nrMsPeaks
	 */
	public int getNrMsPeaks() {
		return nrMsPeaks;
	}

	/**
	 * @return the nrSourceAnnotatedPeaks
	 */
	public int getNrSourceAnnotatedPeaks() {
		return nrSourceAnnotatedPeaks;
	}

	/**
	 * @return the nrMatchedMsPeaks
	 */
	public int getNrMatchedMsPeaks() {
		// Same caching as the other counters: computed from the matched flags and kept once
		// non-zero, so call it after process.
		if (nrMatchedMsPeaks == 0) {
			for (int i = 0; i < msPeaks.size(); i++) {
				if (msPeaks.get(i).matched){
					nrMatchedMsPeaks++;
				}
			}
		}
		return nrMatchedMsPeaks;
	}

	/**
	 * @return the nrMatchedMs2Peaks
	 */
	public int getNrMatchedMs2Peaks() {
		if (nrMatchedMs2Peaks == 0) {
			for (int i = 0; i < ms2PeakList.size(); i++) {
				if (ms2PeakList.get(i).matched){
					nrMatchedMs2Peaks++;
				}
			}
		}
		return nrMatchedMs2Peaks;
	}

	/**
	 * @return the nrMatchedAnnotatedMs2Peaks
	 */
	public int getNrMatchedAnnotatedMs2Peaks() {
		if (nrMatchedAnnotatedMs2Peaks == 0) {
			for (int i = 0; i < ms2PeakList.size(); i++) {
				if (ms2PeakList.get(i).matched && ms2PeakList.get(i).getAnnotations().size() > 0) {
					nrMatchedAnnotatedMs2Peaks++;
				}
			}
		}
		return nrMatchedAnnotatedMs2Peaks;
	}

	/**
	 * @return the totalNrMatches
	 */
	public int getTotalNrMatches() {
		return totalNrMatches;
	}

	/**
	 * @return the totalChargeStateMatches
	 */
	public int getTotalChargeStateMatches() {
		return totalChargeStateMatches;
	}

	/**
	 * @return the currentMzTol
	 */
	public double getCurrentMzTol() {
		return currentMzTol;
	}

	/**
	 * @return the currentRtTol
	 */
	public int getCurrentRtTol() {
		return currentRtTol;
	}

	/**
	 * @return the matchMap
	 */
	public MatchMap getMatchMap() {
		return matchMap;
	}

	public int getNrGeneratedMs2Peaks() {
		return nrGeneratedMs2Peaks;
	}

	public int getNrMs2Peaks() {
		return nrMs2Peaks;
	}

	/**
	 * Counts MS peaks carrying annotations, which annotate adds; cached once non-zero.
	 */
	public int getNrAnnotatedMsPeaks() {
		if (nrAnnotatedMsPeaks == 0) {
			for (int i = 0; i < msPeaks.size(); i++) {
				if (msPeaks.get(i).getAnnotations().size() > 0){
					nrAnnotatedMsPeaks++;
				}
			}			
		}
		return nrAnnotatedMsPeaks;
	}

	public int getTotalNrSecondaryMatches() {
		return nrSecondaryMatches;
	}

	public List<AnnotatedFeatureCoordinate> getMsPeaks() {
		return this.msPeaks;
	}
	
	
	/**
	 * Returns annotated MS/MS peaks of one source that found no match; with onlyOriginals true,
	 * peaks generated from another charge state are left out.
	 */
	public List<AnnotatedFeatureCoordinate> getUnmatchedAnnotatedMs2Peaks(String ms2Source, boolean onlyOriginals) {
		List<AnnotatedFeatureCoordinate> result = new ArrayList<AnnotatedFeatureCoordinate>();
		for (int i = 0; i < ms2PeakList.size(); i++) {
			AnnotatedFeatureCoordinate ms2Peak = ms2PeakList.get(i);
			if ( !ms2Peak.matched && ms2Peak.getAnnotations().size() > 0 && ms2Peak.sourceName.equals(ms2Source) &&
				 ( !onlyOriginals || (onlyOriginals && !ms2Peak.generatedFromOtherChargeState) ) ) {
				result.add(ms2Peak);
			}
		} 
		return result; 
	}
}
