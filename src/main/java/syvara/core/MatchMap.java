/*
 * Records retention-time matches between peaks of different sources and uses them to estimate, per
 * source pair, the rt shift to apply to peaks in later iterations. Entries are grouped under a
 * "ms1Source,ms2Source" key. Each group keeps a list sorted by ms1 rt for windowed scans and a
 * pair-keyed map for lookups. The constructor loads the initial matches as iteration 0.
 * getShiftedClonePeaks then clones ms1 peaks shifted by the densest initial delta among the
 * entries of a given iteration, and update records matches of those clones against the original
 * peaks under the new iteration. The list getters and getStatsString report deltas and counts from
 * the latest iteration.
 */
package syvara.core;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.map.MultiKeyMap;

import syvara.core.entities.AnnotatedFeatureCoordinate;
import syvara.io.SyvaRaInput;

/**
 * Maps each "ms1Source,ms2Source" key, built by getHashValue, to the match entries between those
 * two sources; of the mutating methods only update is synchronized.
 */
public class MatchMap extends HashMap<String, MatchMap.MatchEntries>{

	/**
	 * Values for logLevel; only LOG_LEVEL_FULL turns on printing and the shift-detection sampling
	 * in getShiftedClonePeaks.
	 */
	public static final int LOG_LEVEL_NONE = 1;
	public static final int LOG_LEVEL_FULL = 2;

	/**
	 * Holds the entries of one source pair twice: in entriesList for rt-window scans and in
	 * entriesMap for lookup by the (ms1Peak, ms2Peak) pair.
	 */
	public static class MatchEntries{
		/**
		 * Orders entries by ascending ms1 peak rt; equal rts compare as 0, and because
		 * Collections.sort is stable they keep their insertion order.
		 */
		private class MatchEntryComparator implements Comparator<MatchEntry>{
			@Override
			public int compare(MatchEntry me1, MatchEntry me2) {
				if(me1.ms1Peak.rt < me2.ms1Peak.rt){
					return -1;
				}
				else if(me1.ms1Peak.rt > me2.ms1Peak.rt){
					return 1;
				}
				else{
					return 0;
				}
			}

		}

		/**
		 * Cleared by addNewEntry on every insert; calculateAvgShift sorts lazily while it is
		 * false, because getEntries needs ascending rt order.
		 */
		boolean sorted = false;
		List<MatchEntry> entriesList = new ArrayList<MatchEntry>();
		/**
		 * Keys are the two peak objects, so findEntry finds an entry only for peaks equal, per
		 * their equals and hashCode, to the ones it was stored with.
		 */
		MultiKeyMap entriesMap = new MultiKeyMap();


		/**
		 * Must run before getEntries, whose early exit assumes the list is in rt order.
		 */
		void sort(){
			Collections.sort(entriesList, new MatchEntryComparator());
			sorted = true;
		}

		/**
		 * Scans from the start and stops at the first entry above rtMax, returning entries whose
		 * ms1 rt lies in [rtMin, rtMax] and that were last matched in iterationToConsider; e.g.
		 * rts 10, 20, 30 with range [15, 25] check all three entries and return the one at 20.
		 */
		public List<MatchEntry> getEntries(double rtMin, double rtMax, int iterationToConsider) {
			List<MatchEntry> result = new ArrayList<MatchEntry>();

			MatchEntry entry;
			for(int i=0;i<entriesList.size();i++){
				entry = entriesList.get(i);
				if(entry.ms1Peak.rt > rtMax){
					//list is ordered so when we finally arrive to this point, we can exit the loop
					break;
				}
				if(entry.ms1Peak.rt >= rtMin){
					if(entry.lastIteration == iterationToConsider){
						result.add(entry);
					}
				}
			}			
			return result;
		}
	}

	private int logLevel = LOG_LEVEL_NONE;

	/**
	 * Iteration number of the most recent update call; the current-delta getters and
	 * getDeltaPpmList select entries by it.
	 */
	private int lastIteration=0;
	/**
	 * Counts entries made by the constructor, while finalNrMatches counts entries touched in the
	 * latest update iteration; both feed getStatsString.
	 */
	private int initialNrMatches=0;
	private int finalNrMatches=0;
	private String iterationStatsString="";
	/**
	 * Accumulates "iteration, rt, avgShift" rows, which are added only under full logging.
	 */
	private String shiftDetectionStatsString="\n\nShift detection stats\niteration, rt, avgShift:\n\n";

	public void setLogLevel(int logLevel) {
		this.logLevel = logLevel;
	}

	/**
	 * Adds every match of every Matches object as an entry with iterationFound and lastIteration
	 * 0, so a getShiftedClonePeaks call with previousIteration 0 sees them.
	 */
	public MatchMap(List<MatcherThread.Matches> matchListsList){

		log(">>>Initial MATCH MAP<<<");
		log("deltaRtIni \t\t deltaRtPrev \t\t deltaRtCurr");
		for(int i=0;i<matchListsList.size();i++){
			MatcherThread.Matches matches = matchListsList.get(i);
			for(int j=0;j<matches.matchList.size();j++){
				MatchEntry newEntry = addNewEntry(matches.matchList.get(j), matches.annotatedPeak);
				newEntry.lastIteration = 0;
				newEntry.iterationFound =0;
				initialNrMatches++;
				logEntry(newEntry);
			}
		}
	}

	/**
	 * Builds an entry whose deltaRtInitial is ms2 rt minus ms1 rt (ms1 at 100 and ms2 at 105 give
	 * 5), then files it under the pair's key, creating the group on first use. Both the list and
	 * the map receive it, and the group is marked unsorted. Adding the same peak pair again
	 * appends a second list item, while the map keeps only the latest.
	 */
	private MatchEntry addNewEntry(AnnotatedFeatureCoordinate ms1Peak, AnnotatedFeatureCoordinate ms2Peak) {
		MatchEntry entry = new MatchEntry();
		entry.ms1Peak = ms1Peak;
		entry.ms2Peak = ms2Peak;
		entry.ms1File = entry.ms1Peak.sourceName;
		entry.ms2File = entry.ms2Peak.sourceName;
		entry.deltaRtInitial = entry.ms2Peak.rt - entry.ms1Peak.rt;
		entry.deltaRtCurrent = entry.deltaRtInitial;
		String key = getHashValue(entry);
		MatchEntries matchEntries = get(key);

		if(matchEntries==null){
			matchEntries = new MatchEntries();
			put(key, matchEntries);
		}

		matchEntries.entriesList.add(entry);
		matchEntries.entriesMap.put(ms1Peak, ms2Peak, entry);
		matchEntries.sorted=false;

		return entry;

	}

	private String getHashValue(MatchEntry matchEntry){
		return getHashValue(matchEntry.ms1File, matchEntry.ms2File);		
	}
	/**
	 * Joins the names with a comma, so the key depends on order: ("A","B") and ("B","A") are
	 * different groups.
	 */
	private String getHashValue(String ms1Source, String ms2Source){
		return 	new StringBuilder().append(ms1Source).append(",").append(ms2Source).toString();

	}


	/**
	 * One ms1 peak paired with one ms2 peak. iterationFound is the iteration in which the pair was
	 * first stored, and lastIteration is the latest one that matched it; shiftPd is scratch space
	 * written by calculateAvgShift.
	 */
	public static class MatchEntry{
		public int iterationFound;
		public int lastIteration;
		public String ms1File="";
		public String ms2File="";
		AnnotatedFeatureCoordinate ms1Peak;
		AnnotatedFeatureCoordinate ms2Peak;
		double deltaRtInitial=0;
		/**
		 * deltaRtCurrent starts equal to deltaRtInitial; update moves it into deltaRtPrevious and
		 * replaces it with ms2 rt minus the shifted clone rt, the gap left after shifting.
		 */
		double deltaRtPrevious=0;
		double deltaRtCurrent=0;
		double shiftPd = 0;
	}


	/**
	 * Returns, for each peak in msPeaks allowed by matchTable (same source when required, naming
	 * convention when codes are set), a new coordinate with the same mz, charge and source. Its rt
	 * is moved by calculateAvgShift for its source paired with ms2Source, using the entries last
	 * matched in previousIteration. cloneSource points back at the input peak so update can store
	 * matches against the original; the input peaks are not changed.
	 */
	public List<AnnotatedFeatureCoordinate> getShiftedClonePeaks(String ms2Source, List<AnnotatedFeatureCoordinate> msPeaks,
			int rtShiftDetectionWindow, int previousIteration, SyvaRaInput.MatchTable matchTable) {
		log("-------CLONES--------");
		// Under full logging, samples the shift every 10 rt units from 1800 up to 2690 for the
		// first peak's source and appends each value to the shift-detection stats.
		if(logLevel==LOG_LEVEL_FULL){
			for(int i=1800;i<2700;i+=10){
				double avgShiftForLog = calculateAvgShift(msPeaks.get(0).sourceName, ms2Source, i, rtShiftDetectionWindow, previousIteration);
				shiftDetectionStatsString += previousIteration + ", "+ i + ", " + avgShiftForLog + "\n";
			}
		}

		List<AnnotatedFeatureCoordinate> result = new ArrayList<AnnotatedFeatureCoordinate>();
		for(int i=0;i<msPeaks.size();i++){
			AnnotatedFeatureCoordinate msPeak = msPeaks.get(i);
			if(!matchTable.getMatchOnSameSourceOnly() || matchTable.isSameSource(msPeak.sourceName, ms2Source)){
				if(matchTable.getNamingConventionCodesForMatching()==null 
						|| matchTable.isMatchableAccordingToNamingConvention(msPeak.sourceName, ms2Source)){

					AnnotatedFeatureCoordinate msPeakClone = new AnnotatedFeatureCoordinate();
					msPeakClone.mz = msPeak.mz;
					msPeakClone.setChargeState(msPeak.getChargeState());
					msPeakClone.sourceName = msPeak.sourceName;

					// A source pair with no entries, or no entries in the window, gives a shift of
					// 0, leaving the clone at the original rt.
					double avgShift = calculateAvgShift(msPeak.sourceName, ms2Source, msPeak.rt, rtShiftDetectionWindow, previousIteration);
					msPeakClone.rt = msPeak.rt + avgShift;
					log(msPeak.rt + "\t---> " + msPeakClone.rt);
					msPeakClone.cloneSource = msPeak;
					result.add(msPeakClone);
				}
			}
		}
		return result;
	}


	// returns the initial rt shift with the highest density among the matches around rtToShift
	private double calculateAvgShift(String ms1Source, String ms2Source, double rtToShift,
			int rtShiftDetectionWindow, int iterationToConsider) {
		String key = getHashValue(ms1Source, ms2Source);
		MatchEntries matchEntries = get(key);
		double result = 0;
		if(matchEntries!=null){
			// getEntries requires rt order, and entries added since the last sort leave the group
			// unsorted.
			if(matchEntries.sorted==false){
				matchEntries.sort();
			}
			// Integer division halves the window: with window 61 and rt 100 the range is [70,
			// 130].
			double rtMin = rtToShift - rtShiftDetectionWindow/2;
			double rtMax = rtToShift + rtShiftDetectionWindow/2;

			List<MatchEntry> entries = matchEntries.getEntries(rtMin, rtMax, iterationToConsider);
			if(entries.size() > 0){
				// Each entry's score is the sum, over entries in the range whose delta gap is no
				// larger than the window, of 1 minus the gap divided by the window; with a
				// positive window an entry counts itself for 1. With window 20 and initial deltas
				// 10, 12 and 50, the first two score 1.9 and the third scores 1. Only a strictly
				// higher score replaces the leader, so the shift returned is 10.
				double pdRegionSize = rtShiftDetectionWindow;
				MatchEntry thisEntry,otherEntry;
				double maxPd = 0, rawDist, distance;
				MatchEntry maxEntry = null;
				for(int i=0;i<entries.size();i++){
					thisEntry = entries.get(i);
					thisEntry.shiftPd =0;
					for(int j=0;j<entries.size();j++){
						otherEntry = entries.get(j);
						rawDist = Math.abs(thisEntry.deltaRtInitial - otherEntry.deltaRtInitial);
						if(rawDist <= pdRegionSize){
							distance = rawDist/pdRegionSize;
							thisEntry.shiftPd += (1 - distance);
						}
					}
					if(thisEntry.shiftPd > maxPd){
						maxPd = thisEntry.shiftPd;
						maxEntry = thisEntry;
					}
				}
				// Returns the delta of the best-scoring entry itself, not an average of its
				// neighbours.
				result = maxEntry.deltaRtInitial;
			}
		}
		return result;
	}


	/**
	 * Records the matches found for shifted clones. Each clone is mapped back through cloneSource,
	 * so lookups and new entries use the original ms1 peaks; an unknown pair becomes a new entry
	 * with iterationFound set to iteration. Every matched entry then gets lastIteration =
	 * iteration, which exposes it to calculateAvgShift and the current-delta getters for that
	 * iteration. Returns how many new entries were created.
	 */
	public synchronized int update(List<MatcherThread.Matches> cloneMatchListsList, int iteration) {
		int totalNrNewEntries = 0;
		log(">>>MATCH MAP<<<");
		log("deltaRtIni \t\t deltaRtPrev \t\t deltaRtCurr");

		MatchEntry entry;
		AnnotatedFeatureCoordinate ms1ShiftedClonePeak;
		AnnotatedFeatureCoordinate ms2Peak;

		// finalNrMatches counts entries touched in the latest iteration only; repeated calls with
		// the same iteration add to it.
		if(iteration > lastIteration){
			finalNrMatches = 0;
		}

		// Counts new entries per ms2 source for the iteration stats.
		Map<String,Integer> matchesPerSource = new HashMap<String,Integer>();
		for(int i=0;i<cloneMatchListsList.size();i++){
			MatcherThread.Matches matches = cloneMatchListsList.get(i);
			ms2Peak = matches.annotatedPeak;
			for(int j=0;j<matches.matchList.size();j++){
				ms1ShiftedClonePeak = matches.matchList.get(j);
				entry = findEntry(ms1ShiftedClonePeak.cloneSource, ms2Peak);
				if(entry==null){
					entry = addNewEntry(ms1ShiftedClonePeak.cloneSource, ms2Peak);
					entry.iterationFound = iteration;
					Integer nrNewEntries_i = matchesPerSource.get(ms2Peak.sourceName);
					if(nrNewEntries_i==null){
						matchesPerSource.put(ms2Peak.sourceName, new Integer(1));
					}
					else{
						matchesPerSource.put(ms2Peak.sourceName, new Integer(nrNewEntries_i.intValue()+1));
					}
					log("NEW ENTRY FOUND after shifting!!!!!!!");
					totalNrNewEntries++;
				}
				entry.deltaRtPrevious = entry.deltaRtCurrent;
				// Uses the clone's shifted rt, so an accurate shift gives a value near 0, while
				// deltaRtInitial keeps the unshifted gap.
				entry.deltaRtCurrent = ms2Peak.rt - ms1ShiftedClonePeak.rt;
				entry.lastIteration = iteration;
				logEntry(entry);
				finalNrMatches++;
			}
		}
		lastIteration = iteration;
		String[] ms2Sources = matchesPerSource.keySet().toArray(new String[0]);
		for(int i=0;i<ms2Sources.length;i++){
			// Reports iteration+1, so update(…, 1) is printed as iteration 2.
			iterationStatsString += "Nr new matches at iteration " 
				+ (iteration+1) + " for " + ms2Sources[i] + ": " + matchesPerSource.get(ms2Sources[i]).intValue()+"\n";
		}
		return totalNrNewEntries;
	}


	/**
	 * Returns null when the pair's source group or the pair itself is absent.
	 */
	private MatchEntry findEntry(AnnotatedFeatureCoordinate ms1Peak,
			AnnotatedFeatureCoordinate ms2Peak) {
		String key = getHashValue(ms1Peak.sourceName, ms2Peak.sourceName);
		MatchEntries matchEntries = get(key);
		if(matchEntries == null){
			return null;
		}
		return (MatchEntry)matchEntries.entriesMap.get(ms1Peak, ms2Peak);	
	}


	private void log(String message){
		if(logLevel == LOG_LEVEL_FULL){
			System.out.println(message);
		}
	}

	private void logEntry(MatchEntry entry){
		if(logLevel == LOG_LEVEL_FULL){
			log(entry.deltaRtInitial + "\t\t" + entry.deltaRtPrevious + "\t\t" + entry.deltaRtCurrent);
		}
	}

	/**
	 * Concatenates the per-source lists in the order of ms1Sources.
	 */
	public List<String> getDeltaRtInitialList(String ms2Source, List<String> ms1Sources, boolean addRt){
		List<String> result = new ArrayList<String>();
		for(int i=0;i<ms1Sources.size();i++){
			result.addAll(getDeltaRtInitialListMs2xMs1(ms2Source, ms1Sources.get(i),addRt));
		}
		return result;
	}

	/**
	 * Considers only matches from the constructor (iterationFound 0). For each ms1 peak it keeps
	 * the entry with the smallest absolute deltaRtCurrent, with the first one winning ties, and
	 * emits its deltaRtInitial, preceded by the ms1 rt and a tab when addRt is true. Output order
	 * follows HashMap iteration, not rt.
	 */
	public List<String> getDeltaRtInitialListMs2xMs1(String ms2Source, String ms1Source, boolean addRt){
		List<String> result = new ArrayList<String>();
		String key = getHashValue(ms1Source, ms2Source);

		MatchEntries matchEntries = get(key);
		String item;
		if(matchEntries!=null){
			Map<AnnotatedFeatureCoordinate,MatchEntry> bestEntryPerFeature = new HashMap<AnnotatedFeatureCoordinate,MatchEntry>();
			MatchEntry entry;
			for(int j=0;j<matchEntries.entriesList.size();j++){
				entry = matchEntries.entriesList.get(j);
				if(entry.iterationFound==0){
					MatchEntry bestEntryForPeak = bestEntryPerFeature.get(entry.ms1Peak);
					if(bestEntryForPeak!=null){
						if(Math.abs(entry.deltaRtCurrent) < Math.abs(bestEntryForPeak.deltaRtCurrent)){
							bestEntryPerFeature.put(entry.ms1Peak, entry);
						}
					}else{
						bestEntryPerFeature.put(entry.ms1Peak, entry);
					}
				}
			}
			MatchEntry bestEntry;
			Iterator<java.util.Map.Entry<AnnotatedFeatureCoordinate, MatchEntry>> bestEntries = bestEntryPerFeature.entrySet().iterator();
			while(bestEntries.hasNext()){
				bestEntry = bestEntries.next().getValue();

				item=(addRt ?(bestEntry.ms1Peak.rt + "\t"):"");
				item+=bestEntry.deltaRtInitial;
				result.add(item);
			}	
		}

		return result;		
	}

	/**
	 * Lists the deltaRtInitial of every initial entry in list order, without reducing them to one
	 * entry per ms1 peak.
	 */
	public List<String> old_getDeltaRtInitialListMs2xMs1(String ms2Source, String ms1Source, boolean addRt){
		List<String> result = new ArrayList<String>();
		String key = getHashValue(ms1Source, ms2Source);

		MatchEntries matchEntries = get(key);
		MatchEntry entry;
		String item;
		if(matchEntries!=null){
			for(int j=0;j<matchEntries.entriesList.size();j++){
				entry = matchEntries.entriesList.get(j);
				if(entry.iterationFound==0){
					item=(addRt ?(entry.ms1Peak.rt + "\t"):"");
					item+=entry.deltaRtInitial;
					result.add(item);
				}
			}	
		}
		return result;		
	}

	public List<String> getDeltaRtCurrentList(String ms2Source, List<String> ms1Sources, boolean addRt){
		List<String> result = new ArrayList<String>();
		for(int i=0;i<ms1Sources.size();i++){
			result.addAll(getDeltaRtCurrentListMs2xMs1(ms2Source, ms1Sources.get(i),addRt));
		}
		return result;
	}


	/**
	 * Lists the deltaRtCurrent of every entry matched in the latest update, possibly several per
	 * ms1 peak.
	 */
	public List<String> old_getDeltaRtCurrentListMs2xMs1(String ms2Source, String ms1Source, boolean addRt){
		List<String> result = new ArrayList<String>();
		String key = getHashValue(ms1Source, ms2Source);
		MatchEntries matchEntries = get(key);
		MatchEntry entry;
		String item;
		if(matchEntries!=null){
			for(int j=0;j<matchEntries.entriesList.size();j++){
				entry = matchEntries.entriesList.get(j);
				if(entry.lastIteration == lastIteration){
					item=(addRt ?(entry.ms1Peak.rt + "\t"):"");
					item+=entry.deltaRtCurrent;
					result.add(item);
				}
			}
		}
		return result;		
	}


	/**
	 * Makes the same per-peak selection as getDeltaRtInitialListMs2xMs1, but over entries whose
	 * lastIteration equals the latest update's iteration, and emits deltaRtCurrent. Before any
	 * update lastIteration is 0, so the constructor's entries are used.
	 */
	public List<String> getDeltaRtCurrentListMs2xMs1(String ms2Source, String ms1Source, boolean addRt){
		List<String> result = new ArrayList<String>();
		String key = getHashValue(ms1Source, ms2Source);

		MatchEntries matchEntries = get(key);
		String item;
		if(matchEntries!=null){
			Map<AnnotatedFeatureCoordinate,MatchEntry> bestEntryPerFeature = new HashMap<AnnotatedFeatureCoordinate,MatchEntry>();
			MatchEntry entry;
			for(int j=0;j<matchEntries.entriesList.size();j++){
				entry = matchEntries.entriesList.get(j);
				if(entry.lastIteration==lastIteration){
					MatchEntry bestEntryForPeak = bestEntryPerFeature.get(entry.ms1Peak);
					if(bestEntryForPeak!=null){
						if(Math.abs(entry.deltaRtCurrent) < Math.abs(bestEntryForPeak.deltaRtCurrent)){
							bestEntryPerFeature.put(entry.ms1Peak, entry);
						}
					}else{
						bestEntryPerFeature.put(entry.ms1Peak, entry);
					}
				}
			}
			MatchEntry bestEntry;
			Iterator<java.util.Map.Entry<AnnotatedFeatureCoordinate, MatchEntry>> bestEntries = bestEntryPerFeature.entrySet().iterator();
			while(bestEntries.hasNext()){
				bestEntry = bestEntries.next().getValue();

				item=(addRt ?(bestEntry.ms1Peak.rt + "\t"):"");
				item+=bestEntry.deltaRtCurrent;
				result.add(item);
			}	
		}

		return result;		
	}


	/**
	 * Lists the initial delta of entries that were first found after the constructor and matched
	 * again in the latest iteration, one line per entry with no per-peak reduction.
	 */
	public List<String> getDeltaRtDiscoveredListMs2xMs1(String ms2Source, String ms1Source, boolean addRt){
		List<String> result = new ArrayList<String>();
		String key = getHashValue(ms1Source, ms2Source);
		MatchEntries matchEntries = get(key);
		MatchEntry entry;
		String item;
		if(matchEntries!=null){
			for(int j=0;j<matchEntries.entriesList.size();j++){
				entry = matchEntries.entriesList.get(j);
				if(entry.lastIteration==lastIteration && entry.iterationFound>0){
					item=(addRt ?(entry.ms1Peak.rt + "\t"):"");
					item+=entry.deltaRtInitial;
					result.add(item);
				}
			}	
		}
		return result;		

	}


	/**
	 * Combines the counters and the accumulated per-iteration texts; the shift-detection section
	 * holds only its header unless full logging was on.
	 */
	public String getStatsString() {
		String result = "Nr matches at start: " + initialNrMatches + "\n"
			+"Nr matches at end  : " + finalNrMatches + "\n" 
			+ iterationStatsString  + "\n" + shiftDetectionStatsString;
		return result;
	}

	/**
	 * For each ms2 peak from getUnmatchedAnnotatedMs2Peaks(ms2Source, false), finds the shifted
	 * clone that passes peaksMatch with the smallest absolute mz gap. It emits the signed gap in
	 * ppm of the ms2 mz, a tab and that mz. Clones are shifted using entries of the latest
	 * iteration, and under full logging this call also appends to the shift-detection stats.
	 */
	public List<String> getDeltaPpmList(PeaksAndPeptidesMatcher matcher, String ms2Source,
			SyvaRaInput.MatchTable matchTable, int rtShiftDetectionWindow){ 
		List<String> result = new ArrayList<String>();
		List<AnnotatedFeatureCoordinate> ms2Peaks = matcher.getUnmatchedAnnotatedMs2Peaks(ms2Source, false);
		List<AnnotatedFeatureCoordinate> ms1Peaks = getShiftedClonePeaks(ms2Source, matcher.getMsPeaks(), 
				rtShiftDetectionWindow, lastIteration, matchTable);
		AnnotatedFeatureCoordinate ms2Peak, ms1Peak, bestMs1Peak;
		for(int i=0;i<ms2Peaks.size();i++){
			ms2Peak = ms2Peaks.get(i);
			bestMs1Peak = null;
			double bestDelta = Double.MAX_VALUE;
			for(int j=0;j<ms1Peaks.size();j++){
				ms1Peak = ms1Peaks.get(j);
				int finalTolerance = 30;
				if(MatcherThread.peaksMatch(ms2Peak, ms1Peak, finalTolerance, 1000.0, matchTable)){
					double deltaMatch = Math.abs(ms2Peak.mz - ms1Peak.mz);
					if(deltaMatch < bestDelta){
						bestDelta = deltaMatch;
						bestMs1Peak = ms1Peak;
					}
				}
			}
			// An ms2 peak with no passing clone adds no line.
			if(bestMs1Peak!=null){
				// Example: ms2 mz 500 and ms1 mz 500.005 give 0.005 / 0.0005 = 10 ppm; a lower ms1
				// mz gives a negative value.
				double deltaPpm = ((bestMs1Peak.mz - ms2Peak.mz) / (ms2Peak.mz / 1000000));
				String item = deltaPpm + "\t" + ms2Peak.mz;
				result.add(item);
			}
		}
		return result;
	}

}
