/*
 * Reads a plain peak list and a peptide-annotated peak list by dispatching on a format string to a
 * format-specific reader, and keeps the unmarshalled APML or MPL object from the plain read so the
 * output step can write into it. MatchTable works out, once in its constructor, which source names
 * on each side have a partner on the other side. With neither matching option set every source
 * counts as matchable; with same-source matching, two names pair when one contains the other; with
 * naming-convention codes, names also pair when both contain the same code. The filtering getters
 * reuse those precomputed lists, and the counting getters report on the unfiltered lists.
 */
package syvara.io;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.bind.JAXBException;

import syvara.core.entities.AnnotatedFeatureCoordinate;
import syvara.core.entities.AnnotatedFeatureCoordinate.Ppid;
import syvara.tool.Troubleshooter;

public class SyvaRaInput
{
	public Object unmarshalledMsPeaks;//could be either APML or MPL object, kept for writing the output later
	
	/**
	 * Defaults to false; only forwarded to the mzML+mzIdentML reader.
	 */
	private boolean readAsFileSets = false;
	
	private Troubleshooter troubleshooter;
	
	public SyvaRaInput(Troubleshooter troubleshooter)
	{
		this.troubleshooter = troubleshooter;
	}
		
	/**
	 * Set option to read scans from all files separately and search all peptides against all peaks
	 */
	public void setReadAsFileSets(boolean readAsFileSets) 
	{
		this.readAsFileSets = readAsFileSets;
	}
	
	/**
	 * Any format other than APML or MPL (case-insensitive) throws; unmarshalledMsPeaks is
	 * overwritten only when one of those two branches completes.
	 */
	public List<AnnotatedFeatureCoordinate> parsePeaksFile(String peaksFileName, String inputFormat) throws JAXBException, IOException
	{
		if ("APML".equalsIgnoreCase(inputFormat))
		{
			ApmlInput ms1Input = new ApmlInput(this.troubleshooter, null);
			List<AnnotatedFeatureCoordinate> result = ms1Input.parseAsSimplePeaks(peaksFileName);
			this.unmarshalledMsPeaks = ms1Input.getUnmarshalledMsPeaks();//saved in case XML is needed for saving something from it later
			return result;
		}
		if ("MPL".equalsIgnoreCase(inputFormat))
		{
			MPLInput ms1Input = new MPLInput(this.troubleshooter);
			List<AnnotatedFeatureCoordinate> result = ms1Input.parseAsSimplePeaks(peaksFileName);
			this.unmarshalledMsPeaks = ms1Input.getUnmarshalledMsPeaks();//saved in case XML is needed for saving something from it later
			return result;
		}
		// The reader classes are created per call, so no parser state carries over between files.
		throw new RuntimeException("Input file format ["+ inputFormat +"] not yet supported");
	}

	/**
	 * Only some arguments matter per format: spectrumDataFile is read only by the mzML+mzIdentML
	 * reader, and pepxmlDataType and pepxmlGeneratedBy only by the PEPXML reader.
	 */
	public List<AnnotatedFeatureCoordinate> parseAnnotatedPeaksFile(String peaksWithPeptideIdsFileName, String pepxmlDataType, String pepxmlGeneratedBy, String inputFormat, String spectrumDataFile, int[] listOfChargeStatesToGenerate) throws Exception
	{
		if ("APML".equalsIgnoreCase(inputFormat))
		{
			ApmlInput ms2Input = new ApmlInput(this.troubleshooter, null);
			return ms2Input.parseAsAnnotatedPeaks(peaksWithPeptideIdsFileName, listOfChargeStatesToGenerate);
		}
		if (InputUtils.INPUT_FORMAT_MZML_MZIDENTML_COMBI.equalsIgnoreCase(inputFormat))
		{
			MzMLAndOrMzIdentMLInput ms2Input = new MzMLAndOrMzIdentMLInput(this.troubleshooter, null);
			// Only the mzML+mzIdentML pair reader receives the file-set option; the APML and
			// PEPXML readers ignore it.
			return ms2Input.parseAsAnnotatedPeaks(spectrumDataFile, peaksWithPeptideIdsFileName, this.readAsFileSets, listOfChargeStatesToGenerate, true, false);
		}
		if ("PEPXML".equalsIgnoreCase(inputFormat))
		{
			PepXmlInput ms2Input = new PepXmlInput(this.troubleshooter, null);
			return ms2Input.parseAsAnnotatedPeaks(peaksWithPeptideIdsFileName, listOfChargeStatesToGenerate, pepxmlDataType, pepxmlGeneratedBy);
		}
		throw new RuntimeException("Input file format ["+ inputFormat +"] not supported");
	}

	/**
	 * Holds both peak lists and restricts each one to features whose source has a partner on the
	 * other side. The two matching modes exclude each other, and the constructor rejects having
	 * both.
	 */
	public static class MatchTable
	{
		private List<AnnotatedFeatureCoordinate> msPeakLists;
		private List<AnnotatedFeatureCoordinate> annotatedPeakList;
		
		private boolean matchOnSameSourceOnly;
		private String[] namingConventionCodesForMatching = null;
		/**
		 * Keyed by the ordered pair "ms1,ms2", so (a,b) and (b,a) are cached as separate entries.
		 */
		private Map<String, Boolean> matchableCache = new HashMap<String, Boolean>();
		
		private List<String> msSources;
		private List<String> msmsSources;
		/**
		 * Hold the result of the one-way partner check from each side, computed against the full
		 * list of the other side.
		 */
		private List<String> listOfMatchableMsSources;
		private List<String> listOfMatchableMsMsSources;
		
		public MatchTable(List<AnnotatedFeatureCoordinate> msPeakLists, List<AnnotatedFeatureCoordinate> annotatedPeakLists, String namingConventionCodesForMatchingCsv, boolean matchOnSameSourceOnly)
		{
			this.msPeakLists = msPeakLists;
			this.annotatedPeakList = annotatedPeakLists;
			// Codes are split on commas without trimming, so "A, B" yields the codes "A" and " B".
			if (namingConventionCodesForMatchingCsv != null && namingConventionCodesForMatchingCsv.length() > 0)
				this.namingConventionCodesForMatching = namingConventionCodesForMatchingCsv.split(",");			
			this.matchOnSameSourceOnly = matchOnSameSourceOnly;
			if (this.matchOnSameSourceOnly && this.namingConventionCodesForMatching != null)
				throw new RuntimeException("Invalid options: either match on same source only OR match according to naming convention");
			
			// These lookups must run after both matching options are set, because
			// getListOfMatchableSources reads them.
			this.msSources = InputUtils.getSources(this.msPeakLists);
			this.msmsSources = InputUtils.getSources(this.annotatedPeakList);
			this.listOfMatchableMsSources = this.getListOfMatchableSources(this.msSources, this.msmsSources);
			this.listOfMatchableMsMsSources = this.getListOfMatchableSources(this.msmsSources, this.msSources);
		}
		
		/**
		 * Keeps each name in sourceList1 that has at least one partner in sourceList2. In the
		 * default mode it hands back sourceList1 itself rather than a filtered list.
		 */
		private List<String> getListOfMatchableSources(List<String> sourceList1, List<String> sourceList2)
		{
			List<String> result = new ArrayList<String>();
			if (this.matchOnSameSourceOnly || this.namingConventionCodesForMatching != null)
			{
				for (String msSource : sourceList1)
				{
					if (this.hasCouple(sourceList2, msSource))//if there is at least one match
						result.add(msSource);
				}
			}
			else
			{
				result = sourceList1;//always matchable
			}
			return result;
		}
		
		public List<String> getMsSources()
		{
			return this.msSources;
		}
		
		public List<String> getMsmsSources()
		{
			return this.msmsSources;
		}
		
		/**
		 * Stops at the first partner found; returns false for an empty list.
		 */
		public boolean hasCouple(List<String> sourceList, String source)
		{
			boolean hasCouple = false;
			for (int j = 0; j < sourceList.size(); j++)
			{
				// A containment match is accepted even in naming-convention mode; the code check
				// runs only when the substring test fails and codes are set.
				if (this.isSameSource(sourceList.get(j), source) || (this.getNamingConventionCodesForMatching() != null && this.isMatchableAccordingToNamingConvention(sourceList.get(j), source)))
				{
					hasCouple = true;
					break;
				}
			}
			return hasCouple;
		}
		
		public String[] getNamingConventionCodesForMatching()
		{
			return this.namingConventionCodesForMatching;
		}
		
		public boolean getMatchOnSameSourceOnly() 
		{
			return this.matchOnSameSourceOnly;
		}
		
		public List<AnnotatedFeatureCoordinate> getFilteredMsPeakLists()
		{
			// With neither option set, the unfiltered list object itself is returned.
			if (!this.matchOnSameSourceOnly && this.namingConventionCodesForMatching == null)
				return this.msPeakLists;
			
			List<AnnotatedFeatureCoordinate> result = new ArrayList<AnnotatedFeatureCoordinate>();
			for (AnnotatedFeatureCoordinate feature : msPeakLists)
			{
				// Membership is by exact sourceName, so a feature survives only if its source was
				// kept by the constructor's partner check.
				if (this.listOfMatchableMsSources.contains(feature.sourceName))
					result.add(feature);
			}
			return result;
		}
		
		public List<AnnotatedFeatureCoordinate> getFilteredAnnotatedPeakList()
		{
			if (!this.matchOnSameSourceOnly && this.namingConventionCodesForMatching == null)
				return this.annotatedPeakList;
			
			List<AnnotatedFeatureCoordinate> result = new ArrayList<AnnotatedFeatureCoordinate>();
			for (AnnotatedFeatureCoordinate feature : this.annotatedPeakList)
			{
				if (this.listOfMatchableMsMsSources.contains(feature.sourceName))
					result.add(feature);
			}
			return result;
		}
		
		/**
		 * Containment in either direction counts, so "run1" and "run1_ms2" are treated as the same
		 * source.
		 */
		public boolean isSameSource(String ms1SourceName, String ms2SourceName)
		{
			if (!ms1SourceName.contains(ms2SourceName) && !ms2SourceName.contains(ms1SourceName))
				return false;
			else
				return true;
		}
		
		/**
		 * Throws, rather than returning false, when either name contains none of the codes. This
		 * can happen during construction through hasCouple.
		 */
		public boolean isMatchableAccordingToNamingConvention(String ms1SourceName, String ms2SourceName)
		{
			String key = ms1SourceName + "," + ms2SourceName;
			Boolean result = matchableCache.get(key);
			if (result == null)
			{
				int ms1SourceNameCodeIdx = -1;
				int ms2SourceNameCodeIdx = -1;
				// The loop does not stop at a hit, so the last matching code wins. With codes
				// "A,B", the name "xA_B" gets index 1.
				for (int i = 0; i < namingConventionCodesForMatching.length; i++)
				{
					String namingConventionCode = namingConventionCodesForMatching[i];
					if (ms1SourceName.contains(namingConventionCode))
						ms1SourceNameCodeIdx = i;
					if (ms2SourceName.contains(namingConventionCode))
						ms2SourceNameCodeIdx = i;				
				}
				// Example: with codes "A,B", the names "s_A1" and "t_A2" both resolve to index 0
				// and pair, while "s_A1" and "t_B2" resolve to 0 and 1 and do not.
				if (ms1SourceNameCodeIdx == -1 || ms2SourceNameCodeIdx == -1)
					throw new RuntimeException("Naming convention codes not found in names "+ ms1SourceName +" OR "+ ms2SourceName);
				else if (ms1SourceNameCodeIdx == ms2SourceNameCodeIdx)
					result = Boolean.TRUE;
				else
					result = Boolean.FALSE;
				matchableCache.put(key, result);
			} 
			return result;
		}
		
		public int getNrMsPeaks()
		{
			return msPeakLists.size();
		}
	
		public int getNrMs2Peaks()
		{
			return annotatedPeakList.size();
		}
		
		/**
		 * Counts annotated-list peaks that carry at least one peptide annotation.
		 */
		public int getNrSourceAnnotatedPeaks()
		{
			int count = 0;
			for (AnnotatedFeatureCoordinate msmsPeak : annotatedPeakList)
			{
				if (msmsPeak.getAnnotations().size() > 0)
					count++;
			}
			return count;
		}
		
		/**
		 * The map is used only as a set of distinct peptide sequences. A sequence that appears on
		 * several peaks is counted once.
		 */
		public int getNrUniquePeptides()
		{
			Map<String, String> peptideMap = new HashMap<String, String>();
			for (AnnotatedFeatureCoordinate msmsPeak : annotatedPeakList)
			{
				for (Ppid annotation : msmsPeak.getAnnotations())
				{
					peptideMap.put(annotation.peptideSequence, "");
				}
			}
			
			return peptideMap.keySet().size();
		}
		
	}
}
