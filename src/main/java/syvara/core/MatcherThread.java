/*
 * Matches the MS/MS peaks of one source against MS peaks on a background thread. Both lists are
 * placed in a grid of retention-time and m/z buckets, so each MS/MS peak is compared only with
 * peaks in its own and neighbouring buckets. run filters the annotated list to the source and
 * buckets it. It then buckets either the raw MS peaks (iteration 0) or rt-shifted clones taken
 * from the shared MatchMap (later iterations), and keeps one Matches for each MS/MS peak that
 * found anything. peaksMatch judges each pair by source rules, rt and ppm m/z windows and charge,
 * and the caller must start and join the thread before getResult.
 */
package syvara.core;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import syvara.core.entities.AnnotatedFeatureCoordinate;
import syvara.core.entities.FeatureCoordinate;
import syvara.io.SyvaRaInput;

/**
 * Each instance handles exactly one msms source and one iteration; its fields are set once in the
 * constructor and read by run.
 */
public class MatcherThread extends Thread {
	private HashMap<String, List<AnnotatedFeatureCoordinate>> msPeaksMap;
	private HashMap<String, List<AnnotatedFeatureCoordinate>> msmsPeaksMap;
	private int rtTol;
	private int rtShiftDetectionWindow;
	private double mzTol;
	private double bucketHeight;
	/**
	 * Null until run has executed, so read it only after join.
	 */
	private List<Matches> result;
	private String msmsSource;
	private List<AnnotatedFeatureCoordinate> annotatedPeakList;
	private int iteration;
	/**
	 * Shared with the other threads of the same iteration and only read here, and only from
	 * iteration 1 on; iteration 0 never touches it.
	 */
	private MatchMap matchMap;
	private List<AnnotatedFeatureCoordinate> msPeaks;
	private SyvaRaInput.MatchTable matchTable;
	
	public MatcherThread(List<AnnotatedFeatureCoordinate> annotatedPeakList, List<AnnotatedFeatureCoordinate> msPeaks, String msmsSource, int iteration, MatchMap matchMap, int rtTol, double mzTol, int rtShiftDetectionWindow, SyvaRaInput.MatchTable matchTable, double bucketHeight) {
		this.msmsSource = msmsSource;
		this.annotatedPeakList = annotatedPeakList;
		this.msPeaks = msPeaks;
		this.iteration = iteration;
		this.matchMap = matchMap;
		this.rtTol = rtTol;
		this.mzTol = mzTol;
		this.rtShiftDetectionWindow = rtShiftDetectionWindow;
		this.bucketHeight = bucketHeight; 
		this.matchTable = matchTable;
	}
	
	public void run() {
		// filters to one msms source:
		List<AnnotatedFeatureCoordinate> msmsPeaksListForSource = getMsmsPeakListForSource(annotatedPeakList, msmsSource);

		// sort items into buckets:
		msmsPeaksMap = getPeaksHashMap(msmsPeaksListForSource, rtTol, bucketHeight); 
		
		// Iteration 0 matches against the MS peaks as given; later iterations ask the map built
		// from the previous iteration's matches (hence iteration-1) for clones of the MS peaks
		// shifted in rt for this source.
		if (iteration == 0) {
			msPeaksMap = getPeaksHashMap(msPeaks, rtTol, bucketHeight); 
		} else {
			// get rt shifted clones:
			List<AnnotatedFeatureCoordinate> shiftedClonesPeakList = matchMap.getShiftedClonePeaks(msmsSource, msPeaks, rtShiftDetectionWindow, iteration-1, matchTable);
			msPeaksMap = getPeaksHashMap(shiftedClonesPeakList, rtTol, bucketHeight);
		}
		result = new ArrayList<Matches>();
		Iterator<Map.Entry<String, List<AnnotatedFeatureCoordinate>>> msmsIterator = msmsPeaksMap.entrySet().iterator();
		while (msmsIterator.hasNext()) {
			Map.Entry<String, List<AnnotatedFeatureCoordinate>> entry = msmsIterator.next();
			// Each MS/MS peak is searched with its own bucket key, so the neighbour lookup is
			// centred on where it was placed.
			for (int i = 0; i < entry.getValue().size(); i++) {
				AnnotatedFeatureCoordinate msmsPeak = entry.getValue().get(i);
				String hashValue = entry.getKey();
				Matches matches = getMatches(hashValue, msmsPeak, msPeaksMap, rtTol, mzTol);
				// MS/MS peaks without any match are dropped, so result holds at most one entry per
				// peak of this source.
				if (matches.matchList.size() > 0) {
					result.add(matches);
				}
			}
		}
	}

	private List<AnnotatedFeatureCoordinate> getMsmsPeakListForSource(List<AnnotatedFeatureCoordinate> msmsPeakList, String sourceName) {
		List<AnnotatedFeatureCoordinate> result = new ArrayList<AnnotatedFeatureCoordinate>();
		for(int i = 0; i < msmsPeakList.size(); i++) {
			String source = msmsPeakList.get(i).sourceName;
			// Exact, case-sensitive comparison of source names.
			if (source.equals(sourceName)) {
				result.add(msmsPeakList.get(i));
			}
		}
		return result;
	}

	/**
	 * Groups peaks by the key from getHashValue, keeping input order within each bucket; an empty
	 * list gives an empty map.
	 */
	public static HashMap<String, List<AnnotatedFeatureCoordinate>> getPeaksHashMap(List<AnnotatedFeatureCoordinate> peaks, int rtTol, double bucketHeight) {
		HashMap<String, List<AnnotatedFeatureCoordinate>> result = new HashMap<String, List<AnnotatedFeatureCoordinate>>();
		for (int i = 0; i < peaks.size(); i++) {
			AnnotatedFeatureCoordinate peak = peaks.get(i);
			String hashValue = MatcherThread.getHashValue(peak, rtTol, bucketHeight);
			List<AnnotatedFeatureCoordinate> bucket = result.get(hashValue);
			if (bucket == null) {
				bucket = new ArrayList<AnnotatedFeatureCoordinate>();
				result.put(hashValue, bucket);
			}
			bucket.add(peak);
		}
		return result;
	}
	
	private static String getHashValue(FeatureCoordinate peak, int rtTol, double mzBucketHeight) {
		return getHashValue(peak.rt, peak.mz, rtTol, mzBucketHeight);
	}

	/**
	 * Rt is rounded to a whole number and integer-divided by rtTol, so each rt bucket spans rtTol
	 * units; m/z is floored by the bucket height. Example: rt 125.6, rtTol 30, mz 500.3 and height
	 * 0.5 give round 126 / 30 = 4 and floor(1000.6) = 1000, key "4,1000". An rtTol of zero makes
	 * the long division throw ArithmeticException.
	 */
	public static String getHashValue(double rt, double mz, int rtTol, double mzBucketHeight) {
		long bucketCoord1 = Math.round(rt) / rtTol;
		long bucketCoord2 = (long)Math.floor(mz / mzBucketHeight);		
		return new StringBuilder(String.valueOf(bucketCoord1)).append(",").append( bucketCoord2).toString();
	}
	

	/**
	 * Looks only in the buckets listed by getBucketIdsList and keeps every MS peak there that
	 * passes peaksMatch; bucket keys absent from the map are skipped.
	 */
	private Matches getMatches(String annotatedPeakHashValue, AnnotatedFeatureCoordinate annotatedPeak, HashMap<String, List<AnnotatedFeatureCoordinate>> msPeaksMap, int rtTol, double mzTol) {
		Matches matches = new Matches(annotatedPeak);
		List<String> bucketIdsList = getBucketIdsList(annotatedPeakHashValue, mzTol, annotatedPeak.mz);
		for (int i = 0; i < bucketIdsList.size(); i++) {
			List<AnnotatedFeatureCoordinate> peaksInBucket = msPeaksMap.get(bucketIdsList.get(i));
			if (peaksInBucket != null) {
				for (int j = 0; j < peaksInBucket.size(); j++) {
					AnnotatedFeatureCoordinate msPeak = peaksInBucket.get(j);
					
					if (peaksMatch(annotatedPeak, msPeak, rtTol, mzTol, this.matchTable)) {
						matches.matchList.add(msPeak);
					}
				}				
			}
		}
		return matches;
	}
	
	/**
	 * Pairs one annotated MS/MS peak with every MS peak, or shifted clone, that matched it.
	 */
	public static class Matches {
		AnnotatedFeatureCoordinate annotatedPeak;
		List<AnnotatedFeatureCoordinate> matchList = new ArrayList<AnnotatedFeatureCoordinate>();
		public Matches(AnnotatedFeatureCoordinate annotatedPeak) {
			this.annotatedPeak = annotatedPeak;	
		}
	}

	public static boolean peaksMatch(AnnotatedFeatureCoordinate annotatedPeak, FeatureCoordinate msPeak, int rtTol, double mzTol, SyvaRaInput.MatchTable matchTable) {
		// Source checks run first, so pairs with incompatible sources are rejected before any
		// distance test.
		if (matchTable.getMatchOnSameSourceOnly()) {
			// if sources are not the same, there can be no match.
			if (	!matchTable.isSameSource(msPeak.sourceName, annotatedPeak.sourceName)) {
				return false;
			}
		}
		if (matchTable.getNamingConventionCodesForMatching() != null) {
			if (!matchTable.isMatchableAccordingToNamingConvention(msPeak.sourceName, annotatedPeak.sourceName)) {
				return false;
			}
		}

		// mzTol is in parts per million of the annotated peak's m/z: mz 500 with 10 ppm allows 500
		// * 0.00001 = 0.005.
		double mzToleranceInUnits = annotatedPeak.mz * (mzTol / 1000000);
		
		boolean result = false;		
		// Both bounds are inclusive, and the rt window is absolute in rt units.
		if (Math.abs(annotatedPeak.rt - msPeak.rt) <= rtTol && Math.abs(annotatedPeak.mz - msPeak.mz) <= mzToleranceInUnits) {
			result = true;
		}
		// if both charge states != 0, require them to match.
		if (result) {
			// A charge of zero on either side leaves the result unchanged, so only two non-zero,
			// differing charges reject a pair.
			if (annotatedPeak.getChargeState() != 0 && msPeak.getChargeState() != 0) {
				if (annotatedPeak.getChargeState() == msPeak.getChargeState()) {
					result = true;
				} else {
					result = false;
				}
			}	
		}
			
		return result;
	}
	private List<String> getBucketIdsList(String peakBucketId, double mzTol, double peakMz) {
		double mzToleranceInUnits = peakMz * (mzTol / 1000000);
		
		 // e.g. bucketheight = 5 and mzTolinunit = 7: gives 2
		int nrMzBuckets = (int)Math.floor(mzToleranceInUnits / bucketHeight) + 1;
		return getBucketIdsList(peakBucketId, nrMzBuckets);
	}
	
	/**
	 * Lists the peak's own bucket and its neighbours: rt columns x-1 (only when x > 0), x+1 and x,
	 * each with m/z rows y-n to y+n and negative rows skipped. Example: key "0,1" with n = 1 gives
	 * 1,1 1,2 1,0 0,1 0,2 0,0. Keys use the same "x,y" form as getHashValue, so they line up with
	 * the map keys.
	 */
	public static List<String> getBucketIdsList(String peakBucketId, int nrMzBuckets) {
		List<String> result = new ArrayList<String>();
		int x = Integer.parseInt(peakBucketId.split(",")[0]);
		int y = Integer.parseInt(peakBucketId.split(",")[1]);


		// rt: one to left of base peak
		if (x > 0) { 
			result.add(new StringBuilder(String.valueOf(x - 1)).append(",").append(y).toString());
			
			for (int i = 0; i < nrMzBuckets; i++) {
				int pos = i + 1;
				result.add(new StringBuilder(String.valueOf(x - 1)).append(",").append( (y + pos ) ).toString());
				if (y - pos >= 0) {
					result.add(new StringBuilder(String.valueOf(x - 1)).append(",").append( (y - pos ) ).toString());
				}
			}			
		}
			// rt: one to right of base peak
			result.add(new StringBuilder(String.valueOf(x + 1)).append(",").append(y).toString());
			for (int i = 0; i < nrMzBuckets; i++) {
				int pos = i + 1;
				result.add(new StringBuilder(String.valueOf(x + 1)).append(",").append( (y + pos) ).toString());
				if (y - pos >= 0) {
					result.add(new StringBuilder(String.valueOf(x + 1)).append(",").append( (y - pos) ).toString());
				}
			}
			// rt: equal to base peak 
			result.add(new StringBuilder(String.valueOf(x)).append(",").append(y).toString());
			for (int i = 0; i < nrMzBuckets; i++) {
				int pos = i + 1;
				result.add(new StringBuilder(String.valueOf(x)).append(",").append( (y + pos) ).toString());
				if (y - pos >= 0) {
					result.add(new StringBuilder(String.valueOf(x)).append(",").append( (y - pos) ).toString());
				}
			}
		return result;
	}

	/**
	 * Null until run has executed; the caller joins the thread before reading it.
	 */
	public List<Matches> getResult() {
		return this.result;
	}

}
