/*
 * Builds lookup tables from a list of annotated features in one call to
 * initProteinStatsAndMatchMaps. The tables map peptide sequence to proteins, protein accession to
 * peptide sequences, and peptide sequence to its annotations, alongside per-protein coverage
 * records, view objects, and statistics over protein coverage and, optionally, MS2 search scores.
 * A first pass over every annotation fills the maps. If score statistics are wanted, a second pass
 * hands each annotation to its peptide view once all maps are built, and coverage statistics are
 * then taken from the finished coverage records. The maps start empty and are never cleared, so
 * calling the method again adds to what is already there.
 */
package syvara.core.entities.views;

import com.mitaren.general.CustomDescriptiveStatistics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import syvara.core.entities.AnnotatedFeatureCoordinate;
import syvara.core.entities.AnnotatedFeatureCoordinate.Ms2SearchScore;
import syvara.core.entities.AnnotatedFeatureCoordinate.Ppid;
import syvara.core.entities.Protein;
import syvara.core.entities.Protein.PeptideSequenceLocation;
import syvara.io.InputUtils;

//=============================================================================
/** Holds the peptide/protein match maps, protein coverage and score statistics
 * built from a list of annotated features */
public class IdentificationsView
{
	private Map<String, List<String>> proteinMatchMap = new HashMap<String, List<String>>();
	private Map<String, List<Protein>> peptideMatchMap = new HashMap<String, List<Protein>>();
	private Map<String, List<Ppid>> peptidePpids = new HashMap<String, List<Ppid>>();
	
	//=== PROTEINS ============================================================
	private Map<String, ProteinTemplateInfo> proteinCoverageMap = new HashMap<String, ProteinTemplateInfo>();
	private CustomDescriptiveStatistics proteinCoverageStatistics = new CustomDescriptiveStatistics();
	
	private Map<String, CustomDescriptiveStatistics> peptideScoreStatistics = new HashMap<String, CustomDescriptiveStatistics>();
	
	//=========================================================================
	private Map<String, ProteinView> proteinViewMap = new HashMap<String, ProteinView>();
	private Map<String, PeptideView> peptideViewMap = new HashMap<String, PeptideView>();

	//=========================================================================
	/** Fills the match maps, views and coverage statistics; score statistics only if gatherScoreStats is set */
	public void 
	initProteinStatsAndMatchMaps(List<AnnotatedFeatureCoordinate> annotatedFeatures, boolean gatherScoreStats)
	{
		// Computed over the whole input before any record exists, because every coverage record is
		// created with this flag and must get the same value whichever feature first names its
		// protein.
		boolean foundProteinLocationStartingAtZero = checkIfAnyLocationStartsAtZero(annotatedFeatures);

		for(AnnotatedFeatureCoordinate annotatedPeak:annotatedFeatures)
		{
			for(Ppid ppid:annotatedPeak.getAnnotations())
			{
				PeptideView peptideView = peptideViewMap.get(ppid.peptideSequence);
				if(peptideView==null)
				{
					peptideView = new PeptideView(this, ppid.peptideSequence);
					peptideViewMap.put(ppid.peptideSequence, peptideView);
				}

				for(Protein protein:ppid.proteins)
				{
					ProteinTemplateInfo proteinTemplateInfo = proteinCoverageMap.get(protein.getAccessionNum());
					if(proteinTemplateInfo==null)
					{
						proteinTemplateInfo = new ProteinTemplateInfo(protein.sequenceLength, foundProteinLocationStartingAtZero);
						proteinCoverageMap.put(protein.getAccessionNum(), proteinTemplateInfo);
						proteinViewMap.put(protein.getAccessionNum(), new ProteinView(this, protein));
					}

					if(proteinTemplateInfo.getSequenceLength()==0) // the length may be unknown when the protein was first registered
					{proteinTemplateInfo.setSequenceLength(protein.sequenceLength);}


					for(PeptideSequenceLocation seqLoc:protein.peptideSequenceLocations)
					{
						proteinTemplateInfo.registerMatchLocation(seqLoc, ppid.peptideSequence);
					}

					List<String> peptideMatches = proteinMatchMap.get(protein.getAccessionNum());
					if(peptideMatches==null)
					{
						peptideMatches = new ArrayList<String>();
						proteinMatchMap.put(protein.getAccessionNum(), peptideMatches);
					}

					// The contains check keeps each sequence once per protein, even when many
					// features carry the same peptide.
					if(!peptideMatches.contains(ppid.peptideSequence))
						{peptideMatches.add(ppid.peptideSequence);}

					//Peptide --> proteins
					List<Protein> proteinMatches = peptideMatchMap.get(ppid.peptideSequence);
					// The list is looked up here and passed in, so the helper can create and store
					// it when the peptide has no entry yet.
					addProteinToMatchList(protein, proteinMatches, peptideMatchMap, ppid.peptideSequence);
				}
				
				List<Ppid> ppids = peptidePpids.get(ppid.peptideSequence);
				if(ppids==null)
				{
					ppids = new ArrayList<Ppid>();
					peptidePpids.put(ppid.peptideSequence, ppids);
				}
				// The same Ppid objects are stored rather than copies, one for every annotation,
				// so a sequence found on three features has three entries.
				ppids.add(ppid);
				
				if(gatherScoreStats==true)
				{
					for(Ms2SearchScore score : ppid.ms2SearchScores)
					{
						// Scores are grouped by the key InputUtils.getScoreKey returns, so the
						// statistics for one key span all peptides.
						String key = InputUtils.getScoreKey(score);
						CustomDescriptiveStatistics statistics = peptideScoreStatistics.get(key);
						if(statistics==null)
						{
							statistics = new CustomDescriptiveStatistics();
							peptideScoreStatistics.put(key, statistics);
						}
						// score.value is parsed as a double, so a non-numeric value throws
						// NumberFormatException.
						if(Double.parseDouble(score.value)!=0) //zero scores are left out of the statistics
							{statistics.addValue(Double.parseDouble(score.value));}
					}
				}
			}
		}
		
		///--------------------------------------------------------------------------------
		/// Let the peptide views process the identifications 
		///--------------------------------------------------------------------------------
		if(gatherScoreStats==true)
		{
			for(AnnotatedFeatureCoordinate annotatedPeak:annotatedFeatures)
			{
				for(Ppid ppid:annotatedPeak.getAnnotations())
				{
					PeptideView peptideView = peptideViewMap.get(ppid.peptideSequence);
					// Every sequence seen here got a view in the first pass, so this lookup does
					// not return null.
					peptideView.processPpid(ppid);
				}
			}
		}
		
		Iterator<Entry<String, ProteinTemplateInfo>> proteinsIterator = proteinCoverageMap.entrySet().iterator();
		while(proteinsIterator.hasNext())
		{
			ProteinTemplateInfo proteinTemplateInfo = proteinsIterator.next().getValue();
			double proteinCoverage = proteinTemplateInfo.getProteinCoverage();
			// Proteins with zero coverage stay in the map but are left out of the statistics.
			if(proteinCoverage>0)
				{proteinCoverageStatistics.addValue(proteinCoverage);}
		}
	}

	//=========================================================================
	private boolean checkIfAnyLocationStartsAtZero(List<AnnotatedFeatureCoordinate> annotatedFeatures)
	{
		//True if any peptide location of any annotation starts at position zero
		for(AnnotatedFeatureCoordinate annotatedPeak:annotatedFeatures)
		{
			for(Ppid ppid:annotatedPeak.getAnnotations())
			{
				for(Protein protein:ppid.proteins)
				{
					for(PeptideSequenceLocation seqLoc:protein.peptideSequenceLocations)
					{
						// Returns on the first zero start found; it gives false for an empty list
						// or when no annotation has any location.
						if(seqLoc.start==0)
							{return true;}
					}
				}
			}
		}
		return false;
	}
	
	//=====================================================================================
	private void addProteinToMatchList(Protein protein, List<Protein> proteinMatches, Map<String, List<Protein>> peptideMatchMap, String peptideSequence)
	{
		// A peptide seen before keeps one Protein instance per accession number. A second instance
		// for the same accession only contributes the locations whose "start,end" string is new.
		// Those locations are appended to the stored instance, which is the same object held in
		// the annotation that first brought that protein in.
		if(proteinMatches!=null)
		{
			Protein instanceFromList = null;
			for(Protein proteinInList:proteinMatches)
			{
				if(proteinInList.getAccessionNum().equals(protein.getAccessionNum()))
				{
					instanceFromList = proteinInList;
					break;
				}
			}

			if(instanceFromList==null)
			{
				proteinMatches.add(protein);
			}
			else
			{
				for(PeptideSequenceLocation seqLoc:protein.peptideSequenceLocations)
				{
					if(!instanceFromList.getStartEndList().contains(seqLoc.getStartEnd()))
						{instanceFromList.peptideSequenceLocations.add(seqLoc);}
				}
				
			}
		}
		else
		{
			// For the first protein of this peptide, a new list is created and stored under the
			// sequence.
			proteinMatches = new ArrayList<Protein>();
			peptideMatchMap.put(peptideSequence, proteinMatches);
			proteinMatches.add(protein);
		}
	}
	
	//=========================================================================
	public Map<String, List<String>> getProteinMatchMap()
	{
		// Each getter returns the live map or statistics object, not a copy.
		return proteinMatchMap;
	}

	//=========================================================================
	public Map<String, List<Protein>> getPeptideMatchMap()
	{
		return peptideMatchMap;
	}

	//=========================================================================
	public Map<String, ProteinTemplateInfo> getProteinCoverageMap()
	{
		return proteinCoverageMap;
	}

	//=========================================================================
	public CustomDescriptiveStatistics getProteinCoverageStatistics()
	{
		return proteinCoverageStatistics;
	}

	//=========================================================================
	public Map<String, ProteinView> getProteinViewMap()
	{
		return proteinViewMap;
	}

	//=========================================================================
	public Map<String, PeptideView> getPeptideViewMap()
	{
		return peptideViewMap;
	}

	//=========================================================================
	public Map<String, CustomDescriptiveStatistics> getPeptideScoreStatistics()
	{
		return peptideScoreStatistics;
	}

	//=========================================================================
	public Map<String, List<Ppid>> getPeptidePpids()
	{
		return peptidePpids;
	}
}
