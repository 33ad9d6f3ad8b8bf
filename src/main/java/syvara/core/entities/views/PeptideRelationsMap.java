/*
 * Keeps one relations entry per identified peptide sequence and fills three kinds of relation on
 * the first query: derivation links where one peptide sequence contains another, sibling links
 * between peptides that share a matched protein, and, when a FASTA path is given, the FASTA
 * records whose sequence contains the peptide. The constructor seeds the keys from the
 * identifications view. Every put clears the flag that marks the relations as built, so the next
 * query rebuilds them. The correlation queries pool alignment objects from related entries and
 * return the candidate whose expression data correlates best with a given feature.
 */
package syvara.core.entities.views;

import com.mitaren.general.FastaParser;
import com.mitaren.general.FastaParser.FastaRecord;
import com.mitaren.general.MathUtils;
import com.mitaren.general.Utils;

import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import syvara.core.entities.AnnotatedFeatureCoordinate;
import syvara.core.entities.Protein;

public class PeptideRelationsMap extends HashMap<String, PeptideRelationsMapEntry>
{
	/**
	 * Supplies the peptide keys and the peptide-to-protein and protein-to-peptide maps that the
	 * sibling part walks.
	 */
	private IdentificationsView identificationsView;
	/**
	 * A null path means no protein matching is done, and the FASTA protein query throws.
	 */
	private String fastaFile;
	private static final long serialVersionUID = 4353457559301350169L;
	
	/**
	 * Compares accession codes ignoring case, so "p12345" and "P12345" compare equal and keep no
	 * fixed order between them.
	 */
	public static class FastaRecordComparator implements Comparator<FastaRecord>
	{
		public int compare(FastaRecord rec1, FastaRecord rec2)
		{
			return rec1.getAccessionCode().compareToIgnoreCase(rec2.getAccessionCode());	
		}
	}

	public PeptideRelationsMap (IdentificationsView identificationsView,String fastaFile)
	{
		this.identificationsView = identificationsView;
		this.fastaFile = fastaFile;
		initMap();
	}
		
	/**
	 * Adds an empty entry for each peptide sequence of the view that has none yet; each of these
	 * puts also resets relationsDataInitialized.
	 */
	private void initMap ()
	{
		for (String peptideSequence : identificationsView.getPeptideViewMap().keySet())
		{
			PeptideRelationsMapEntry peptideRelationsEntry = this.get(peptideSequence);
			if (peptideRelationsEntry == null)
			{
				peptideRelationsEntry = new PeptideRelationsMapEntry();
				this.put(peptideSequence, peptideRelationsEntry);
			}
		}		
	}
	
	/**
	 * True once the relations match the current keys, and put sets it back to false. Methods that
	 * build only the derivation and sibling parts set it true only when no FASTA file is given.
	 */
	private boolean relationsDataInitialized = false;
	
	@Override
	public PeptideRelationsMapEntry put(String key, PeptideRelationsMapEntry value)
	{
		this.relationsDataInitialized = false;
		return super.put(key, value);
	}
	
	/**
	 * Candidates are the alignment objects of each longer peptide containing this one and each
	 * shorter peptide it contains; peptideSequence must be a key of the map.
	 */
	public Object[] getBestCorrelationWithSourceOrProduct(AlignedFeatureInterface alignedFeature,String peptideSequence)
	{
		// This path skips the FASTA step, so with a FASTA file the flag stays unset and the next
		// FASTA-dependent query still fills the protein matches.
		if (!this.relationsDataInitialized)
		{
			initializeGlobalPeptideRelationsMap_PeptideDerivationPart();
			initializeGlobalPeptideRelationsMap_PeptideSiblingsPart();
			this.relationsDataInitialized = this.fastaFile == null;
		}

		PeptideRelationsMapEntry mapEntry = this.get(peptideSequence);
		List<AlignedFeatureInterface> candidates = new ArrayList<AlignedFeatureInterface>();
		for (String pepSequence : mapEntry.derivationSources)
			candidates.addAll(this.get(pepSequence).alignmentObjects);
		for (String pepSequence : mapEntry.sourceDerivates)
			candidates.addAll(this.get(pepSequence).alignmentObjects);
		
		// Starting at -1 with a strict greater-than, a candidate wins only with a correlation
		// above -1, and a NaN correlation never wins because comparisons with NaN are false.
		// Example: correlations 0.4, 0.9, 0.9 select the first candidate at 0.9.
		double bestCorrelation = -1;
		Object bestAlignment = null;
		for (AlignedFeatureInterface candidate : candidates)
		{
			if (!candidate.equals(alignedFeature))
			{
				double correlation = MathUtils.getCorrelation(candidate.getExpressionData(),alignedFeature.getExpressionData(),true);
				if (correlation > bestCorrelation)
				{
					bestCorrelation = correlation;
					bestAlignment = candidate;
				}
			}
		}
		// With no winner, for example no candidates or only the feature itself, the result is NaN
		// with a null alignment.
		if (bestAlignment == null)
			bestCorrelation = Double.NaN;
		// {correlation, best matching alignment}
		Object[] result = {bestCorrelation, bestAlignment};
		return result;
	}

	/**
	 * Builds all three parts at most once; later calls do nothing until a put clears the flag, and
	 * the FASTA part returns at once when no file is set.
	 */
	public void initializeAllRelations() throws IOException
	{
		if (!this.relationsDataInitialized)
		{
			initializeGlobalPeptideRelationsMap_PeptideDerivationPart();
			initializeGlobalPeptideRelationsMap_PeptideSiblingsPart();
			initializeGlobalPeptideRelationsMap_ProteinMatchesPart(this.fastaFile);
			this.relationsDataInitialized = true;
		}
	}

	public List<String> getPossibleDerivationSources(AnnotatedFeatureCoordinate.Ppid ppid) throws IOException
	{
		// Runs the same full build as initializeAllRelations, so this call may parse the FASTA
		// file.
		if (!this.relationsDataInitialized)
		{
			initializeGlobalPeptideRelationsMap_PeptideDerivationPart();
			initializeGlobalPeptideRelationsMap_PeptideSiblingsPart();
			initializeGlobalPeptideRelationsMap_ProteinMatchesPart(this.fastaFile);
			this.relationsDataInitialized = true;
		}
		PeptideRelationsMapEntry mapEntry = this.get(ppid.peptideSequence);
		if (mapEntry == null)
			throw new RuntimeException("Unexpected error: peptide [" + ppid.peptideSequence + "] not found in global peptide relations map.");
		// Returns the entry's own list of longer peptides that contain this one.
		return mapEntry.derivationSources;
	}
	
	public List<FastaRecord> getPossibleProteinDerivationSources(AnnotatedFeatureCoordinate.Ppid ppid,boolean resetSorting,FileWriter warningFileWriter) throws IOException
	{
		if (this.fastaFile == null)
			throw new RuntimeException("Call to getPossibleProteinDerivationSources not possible if fasta file is not provided");
		if (!this.relationsDataInitialized)
		{
			initializeGlobalPeptideRelationsMap_PeptideDerivationPart();
			initializeGlobalPeptideRelationsMap_PeptideSiblingsPart();
			initializeGlobalPeptideRelationsMap_ProteinMatchesPart(this.fastaFile);
			this.relationsDataInitialized = true;
		}
		PeptideRelationsMapEntry mapEntry = this.get(ppid.peptideSequence);
		if (mapEntry == null)
			throw new RuntimeException("Unexpected error: peptide [" + ppid.peptideSequence + "] not found in global peptide relations map.");
		// A peptide with no FASTA match throws with the warning text unless a writer is given;
		// with a writer the warning is appended and the empty list is still returned.
		if (mapEntry.proteinsFromFasta.size() == 0)
		{
			String warning = "WARNING: peptide [" + ppid.peptideSequence + "] not matching any protein in given fasta file.\n";
			if (warningFileWriter == null)
				throw new RuntimeException(warning);
			else
				warningFileWriter.append(warning);
		}
		// Sorts the entry's own list in place by accession only once, unless resetSorting asks
		// again; a rebuild of the protein part clears the sorted mark.
		if (!mapEntry.proteinsFromFastaSorted || resetSorting)
		{
			Collections.sort(mapEntry.proteinsFromFasta,new FastaRecordComparator());
			mapEntry.proteinsFromFastaSorted = true;
		}
		return mapEntry.proteinsFromFasta;
	}
	
	/**
	 * Compares the feature only with other alignment objects of the same peptide that carry a
	 * different charge state, with the same -1 start and NaN result as the other correlation
	 * queries.
	 */
	public Object[] getBestCorrelationWithSelfOnOtherChargeState(AlignedFeatureInterface alignedFeature,String peptideSequence) throws IOException
	{
		if (!this.relationsDataInitialized)
		{
			initializeGlobalPeptideRelationsMap_PeptideDerivationPart();
			initializeGlobalPeptideRelationsMap_PeptideSiblingsPart();
			initializeGlobalPeptideRelationsMap_ProteinMatchesPart(this.fastaFile);
			this.relationsDataInitialized = true;
		}

		PeptideRelationsMapEntry mapEntry = this.get(peptideSequence);
		List<AlignedFeatureInterface> candidates = mapEntry.alignmentObjects;
		
		double bestCorrelation = -1;
		AlignedFeatureInterface bestAlignment = null;
		for (AlignedFeatureInterface candidate : candidates)
		{
			if (!candidate.equals(alignedFeature) && (candidate.getChargeState() != alignedFeature.getChargeState()))
			{
				double correlation = MathUtils.getCorrelation(candidate.getExpressionData(),alignedFeature.getExpressionData(),true);
				if (correlation > bestCorrelation)
				{
					bestCorrelation = correlation;
					bestAlignment = candidate;
				}
			}
		}
		if (bestAlignment == null)
			bestCorrelation = Double.NaN;
		Object[] result = {bestCorrelation, bestAlignment};
		return result;
	}
	
	public Object[] getBestCorrelationWithSibling(AlignedFeatureInterface alignedFeature,String peptideSequence)
	{
		// As in getBestCorrelationWithSourceOrProduct, the FASTA part is skipped here.
		if (!this.relationsDataInitialized)
		{
			initializeGlobalPeptideRelationsMap_PeptideDerivationPart();
			initializeGlobalPeptideRelationsMap_PeptideSiblingsPart();
			this.relationsDataInitialized = this.fastaFile == null;
		}

		PeptideRelationsMapEntry mapEntry = this.get(peptideSequence);
		List<AlignedFeatureInterface> candidates = new ArrayList<AlignedFeatureInterface>();
		// Pools the alignment objects of all sibling peptides, skipping entries whose
		// alignmentObjects list is null.
		for (String pepSequence : mapEntry.siblings)
		{
			if (this.get(pepSequence).alignmentObjects != null)
				candidates.addAll(this.get(pepSequence).alignmentObjects);
		}
		
		double bestCorrelation = -1;
		Object bestAlignment = null;
		for (AlignedFeatureInterface candidate : candidates)
		{
			if (!candidate.equals(alignedFeature))
			{
				double correlation = MathUtils.getCorrelation(candidate.getExpressionData(),alignedFeature.getExpressionData(),true);
				if (correlation > bestCorrelation)
				{
					bestCorrelation = correlation;
					bestAlignment = candidate;
				}
			}
		}
		if (bestAlignment == null)
			bestCorrelation = Double.NaN;
		Object[] result = {bestCorrelation, bestAlignment};
		return result;
	}
	
	/**
	 * Lists each distinct charge state of the peptide's alignment objects once, in first-seen
	 * order; charges 2, 3, 2 give [2, 3].
	 */
	public List<Integer> getPeptideChargeStateCoverage(String peptideSequence)
	{
		if (!this.relationsDataInitialized)
		{
			initializeGlobalPeptideRelationsMap_PeptideDerivationPart();
			initializeGlobalPeptideRelationsMap_PeptideSiblingsPart();
			this.relationsDataInitialized = this.fastaFile == null;
		}
		PeptideRelationsMapEntry mapEntry = this.get(peptideSequence);
		List<Integer> resultList = new ArrayList<Integer>();
		for (AlignedFeatureInterface alignmentObject : mapEntry.alignmentObjects)
		{
			Integer chargeState = new Integer(alignmentObject.getChargeState()); 
			if (!resultList.contains(chargeState))
			{
				resultList.add(chargeState);
			}
		}
		return resultList;
	}
	
	/**
	 * For each peptide, walks its matched proteins and gathers every other peptide matched to any
	 * of them; a peptide with no protein list throws. The contains check keeps each sibling once
	 * across proteins and across rebuilds.
	 */
	private void initializeGlobalPeptideRelationsMap_PeptideSiblingsPart () 
	{
		for (Iterator<String> allPeptides = this.keySet().iterator(); allPeptides.hasNext();)
		{
			String pepSequence = allPeptides.next();
			List<Protein> proteins = this.identificationsView.getPeptideMatchMap().get(pepSequence);
			if (proteins == null)
				throw new RuntimeException("Unexpected error: proteins not found for peptide [" + pepSequence + "].");
			PeptideRelationsMapEntry peptideRelationsMapEntry = this.get(pepSequence);
			for (Protein protein : proteins)
			{
				List<String> peptideSequences = this.identificationsView.getProteinMatchMap().get(protein.getAccessionNum());
				for (String peptideSequence : peptideSequences)
				{
					if (!peptideSequence.equals(pepSequence) && !peptideRelationsMapEntry.siblings.contains(peptideSequence))
						peptideRelationsMapEntry.siblings.add(peptideSequence);
				}
			}
		}
	}
	
	/**
	 * Links each peptide to every longer key that contains it. "PEPTIDE" and "APEPTIDEK" give
	 * PEPTIDE the derivation source APEPTIDEK and give APEPTIDEK the source derivate PEPTIDE.
	 */
	private void initializeGlobalPeptideRelationsMap_PeptideDerivationPart ()
	{
        int subsequenceSize = 3;
        Map<String,List<String>> peptideSubSequenceIndex = getPeptideSubSequenceIndex(subsequenceSize);
		
		for (Iterator<String> allPeptides = this.keySet().iterator(); allPeptides.hasNext();)
		{
			String pepSequence = allPeptides.next();
			// Peptides of three or fewer residues get no derivation sources, so "PEP" is skipped
			// even when "PEPTIDE" is a key.
			if (pepSequence.length() <= subsequenceSize)
				continue;
			// candidates are the peptides sharing this peptide's leading subsequence
        	String subsequence = pepSequence.substring(0,subsequenceSize);
        	List<String> peptidesWithThisSubsequence = peptideSubSequenceIndex.get(subsequence);
        	// Any key containing this peptide must also contain its leading 3-mer, so scanning
        	// that one index list avoids comparing against every key.
        	for (String peptideWithSubsequence : peptidesWithThisSubsequence)
        	{
	        	if ((peptideWithSubsequence.length() > pepSequence.length()) && peptideWithSubsequence.contains(pepSequence))
	        	{
	    			List<String> peptideDerivationSources = this.get(pepSequence).derivationSources;
	    			List<String> peptideSourceDerivates = this.get(peptideWithSubsequence).sourceDerivates;
	        		if (!peptideDerivationSources.contains(peptideWithSubsequence))
	        			peptideDerivationSources.add(peptideWithSubsequence);
	        		if (!peptideSourceDerivates.contains(pepSequence))
	        			peptideSourceDerivates.add(pepSequence);
	        	}
			}
		}
	}
	
	/**
	 * Rebuilds each peptide's list of FASTA records that contain its sequence, using a 3-mer index
	 * of the parsed records to limit the containment checks.
	 */
	private void initializeGlobalPeptideRelationsMap_ProteinMatchesPart (String fastaFile) throws IOException
	{
	    if (fastaFile == null)
	    {
	    	return;
	    }
	    
    	FastaParser fastaParser = new FastaParser(">",3);
    	List<FastaRecord> records = fastaParser.parseFile(fastaFile);
        int subsequenceSize = 3;
        Map<String,List<FastaRecord>> proteinSubSequenceIndex = getProteinSubSequenceIndex(records, subsequenceSize);
		
		for (Iterator<String> allPeptides = this.keySet().iterator(); allPeptides.hasNext();)
		{
			String pepSequence = allPeptides.next();
			// A rebuild after a put matches every peptide afresh, against the records just parsed.
			this.get(pepSequence).proteinsFromFasta.clear();
			this.get(pepSequence).proteinsFromFastaSorted = false;
			// Sequences shorter than three residues keep the empty list just cleared.
			if (pepSequence.length() < subsequenceSize)
				continue;
        	String subsequence = pepSequence.substring(0,subsequenceSize);

        	List<FastaRecord> proteinsWithThisSubsequence = proteinSubSequenceIndex.get(subsequence);
        	// No record has this peptide's leading 3-mer, so no record can contain the peptide.
        	if (proteinsWithThisSubsequence == null)
        		continue;
	    	
        	for (FastaRecord proteinWithSubsequence : proteinsWithThisSubsequence)
        	{
        		// A three-residue peptide is its own 3-mer, so every record listed under it is
        		// taken as a match without a contains check.
        		if (pepSequence.length() == subsequenceSize)
        		{
    				List<FastaRecord> peptideProteinsFromFasta = this.get(pepSequence).proteinsFromFasta;
		        	peptideProteinsFromFasta.add(proteinWithSubsequence);
        		}
        		else if ((proteinWithSubsequence.getSequence().length() > pepSequence.length()) && 
	        			 (proteinWithSubsequence.getSequence().contains(pepSequence)))
	        	{
    				List<FastaRecord> peptideProteinsFromFasta = this.get(pepSequence).proteinsFromFasta;
		        	peptideProteinsFromFasta.add(proteinWithSubsequence);
	        	}
			}
		}
	}

	/**
	 * Maps each substring of the given length to the records containing it; getListOfSubstrings
	 * gives each substring once, so a record is listed once under each of its 3-mers.
	 */
	private Map<String, List<FastaRecord>> getProteinSubSequenceIndex(
			List<FastaRecord> records, int subsequenceSize)
	{
		Map<String,List<FastaRecord>> proteinSubSequenceIndex = new HashMap<String,List<FastaRecord>>();
		for (FastaRecord record : records)
		{
			String proteinSequence = record.getSequence();
        	String[] subsequences = Utils.getListOfSubstrings(proteinSequence,subsequenceSize);
        	for (String subsequence : subsequences)
        	{
        		List<FastaRecord> proteinsWithThisSubsequence = proteinSubSequenceIndex.get(subsequence);
	        	if (proteinsWithThisSubsequence == null)
    			{
	        		proteinsWithThisSubsequence = new ArrayList<FastaRecord>();
	        		proteinSubSequenceIndex.put(subsequence, proteinsWithThisSubsequence);
    			}
	        	proteinsWithThisSubsequence.add(record);
        	}
		}
		return proteinSubSequenceIndex;
	}

	/**
	 * Same index over the peptide keys, each peptide listed once under each of its 3-mers; later
	 * contains checks keep relation lists free of duplicates on a rebuild.
	 */
	private Map<String, List<String>> getPeptideSubSequenceIndex(int subsequenceSize)
	{
		Map<String,List<String>> peptideSubSequenceIndex = new HashMap<String,List<String>>();
		for (Iterator<String> allPeptides = this.keySet().iterator(); allPeptides.hasNext();)
		{
			String pepSequence = allPeptides.next();
        	String[] subsequences = Utils.getListOfSubstrings(pepSequence,subsequenceSize);
        	for (String subsequence : subsequences)
        	{
	    		List<String> peptidesWithThisSubsequence = peptideSubSequenceIndex.get(subsequence);
        		if (peptidesWithThisSubsequence == null)
    			{
        			peptidesWithThisSubsequence = new ArrayList<String>();
	        		peptideSubSequenceIndex.put(subsequence, peptidesWithThisSubsequence);
    			}
    			peptidesWithThisSubsequence.add(pepSequence);
        	}
		}
		return peptideSubSequenceIndex;
	}
}
