/*
 * Aggregates per-peptide figures for one peptide sequence: standard scores from its
 * identifications, the protein views it matches, and flags and scores set during protein
 * inference. Protein lists come from the shared identifications view, and relation queries go
 * through a PeptideRelationsMap that builds its relations on demand.
 */
package syvara.core.entities.views;

import com.mitaren.general.CustomDescriptiveStatistics;
import com.mitaren.general.MathUtils;
import com.mitaren.general.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import syvara.core.entities.AnnotatedFeatureCoordinate;
import syvara.core.entities.Protein;
import syvara.io.InputUtils;

public class PeptideView
{
	private IdentificationsView identificationsView;
	private String peptideSequence;

	/**
	 * Orders protein views by ascending coverage, with equal coverages comparing as 0.
	 */
	public class ProteinConnectionsComparator implements Comparator<ProteinView>
	{
		public int compare(ProteinView p1,ProteinView p2)
		{
			if (p1.getCoverage()<p2.getCoverage())
				return -1;
			else if (p1.getCoverage()>p2.getCoverage())
				return 1;
			else
				return (0);
		}
	}
	
	public PeptideView (IdentificationsView identificationsView,String peptideSequence)
	{
		this.identificationsView = identificationsView;
		this.peptideSequence = peptideSequence;
	}

	/**
	 * Running totals fed only by processPpid.
	 */
	private double sumStdScore = 0;
	private int countScores = 0;
	/**
	 * Starts at the most negative double so the first standard score replaces it; it stays there
	 * if no nonzero score was seen.
	 */
	private double bestStdScore = - Double.MAX_VALUE;
	private int countNrIdentifications = 0;

	/**
	 * Counts one identification per call. Each search score is converted to a standard score
	 * against the view's statistics for its score type, and a missing statistics entry throws.
	 */
	public void processPpid(AnnotatedFeatureCoordinate.Ppid ppid)
	{
		countNrIdentifications++;
		for (AnnotatedFeatureCoordinate.Ms2SearchScore score : ppid.ms2SearchScores)
		{
			String key = InputUtils.getScoreKey(score);
            CustomDescriptiveStatistics statistics = this.identificationsView.getPeptideScoreStatistics().get(key);
            if(statistics == null)
            {
            	throw new RuntimeException("Unexpected error: no statistics found for score type: " + key);
            }
            double scoreValue = Double.parseDouble(score.value);
            // Zero-valued scores are left out of both the sum and the count.
            if(scoreValue != 0)
            {
            	double stdScore = MathUtils.getStandardScore(scoreValue, statistics);
        		sumStdScore += stdScore;
        		countScores++;
        		if (stdScore>bestStdScore)
        			bestStdScore = stdScore;
        	}			
		}
	}
	
	public int getNrIdentifications()
	{
		return this.countNrIdentifications;
	}
	
	public double getAvgStdScore()
	{
		// The int count widens to double, so with no counted scores this returns 0/0, which is
		// NaN.
		return sumStdScore/countScores;
	}
	
	public double getBestStdScore()
	{
		return bestStdScore;
	}
	
	private List<ProteinView> proteinsList = new ArrayList<ProteinView>();
	public List<ProteinView> getProteins()
	{
		// Filled on the first call from the view's protein list for this peptide; if nothing is
		// added, the list is rebuilt on each later call.
		if (this.proteinsList.size()==0)
		{
			List<Protein> proteins = this.identificationsView.getPeptideMatchMap().get(this.getPeptideSequence());
			for (Protein protein : proteins)
			{
				ProteinView item = this.identificationsView.getProteinViewMap().get(protein.getAccessionNum());
				this.proteinsList.add(item);
			}
		}
		return this.proteinsList;
	}
	
	private List<ProteinView> recordHolders = new ArrayList<ProteinView>();
	
	public List<ProteinView> getRecordHolders()
	{
		return this.recordHolders;
	}

	public String getPeptideSequence()
	{
		return this.peptideSequence;
	}

	public List<PeptideView> getSiblings(PeptideRelationsMap peptideRelationsMap) throws Exception
	{
		// Builds all relations first, including FASTA matches when the map has a FASTA file.
		peptideRelationsMap.initializeAllRelations();
		PeptideRelationsMapEntry mapEntry = peptideRelationsMap.get(this.getPeptideSequence());
		List<PeptideView> result = new ArrayList<PeptideView>();
		for (String pepSequence : mapEntry.siblings)
		{
			result.add(identificationsView.getPeptideViewMap().get(pepSequence));
		}
		return result;
	}
	
	private boolean linkedToPrimary = false;
	
	public boolean isLinkedToPrimary()
	{
		return this.linkedToPrimary;
	}
	
	public void setLinkedToPrimary(boolean linkedToPrimary)
	{
		this.linkedToPrimary = linkedToPrimary;
	}
	
	/**
	 * A protein counts as invalidated for this peptide when it maps to any non-null value.
	 */
	Map<ProteinView,Object> invalidatedProteinConnections = new HashMap<ProteinView,Object>();
	
	public Map<ProteinView,Object> getInvalidatedProteinConnections()
	{
		return invalidatedProteinConnections;
	}
	
	private String validatedProteinsListAsString=  null;
	
	public String getValidatedProteinsListAsString()
	{
		// Recomputed on each call from the proteins without an invalidation, giving sorted
		// comma-joined accessions, or "" when none remain.
		List<String> proteinAccessions = new ArrayList<String>();
		for (ProteinView protein : this.getProteins())
		{
			if (invalidatedProteinConnections.get(protein)==null)
				proteinAccessions.add(protein.getAccessionNum());
		}
		if (proteinAccessions.size()>0)
		{
			Collections.sort(proteinAccessions);
			validatedProteinsListAsString = Utils.listToString(proteinAccessions,",");
		}
		else
			validatedProteinsListAsString = "";
		return validatedProteinsListAsString;
	}
	
	private String inferredProteinsListAsString = null;
	
	public String getInferredProteinsListAsString()
	{
		// Computed once and cached, so later changes to inference results are not reflected.
		if (inferredProteinsListAsString == null)
		{
			List<String> proteinAccessions = new ArrayList<String>();
			for (ProteinView protein : this.getProteins())
			{
				if (!"Not evidenced".equals(protein.getInferenceResult()))
					proteinAccessions.add(protein.getAccessionNum());
			}
			if (proteinAccessions.size()>0)
			{
				Collections.sort(proteinAccessions);
				inferredProteinsListAsString = Utils.listToString(proteinAccessions,",");
			}
			else
			{
				inferredProteinsListAsString = "";
			}
		}
		return inferredProteinsListAsString;
	}
	
	private String proteinsListAsString = null;
	
	public String getProteinsListAsString()
	{
		// Recomputed on each call as all accessions sorted and comma-joined, or "" when the
		// peptide has no proteins.
		List<String> proteinAccessions = new ArrayList<String>();
		for (ProteinView protein : this.getProteins())
		{
			proteinAccessions.add(protein.getAccessionNum());
		}
		if (proteinAccessions.size()>0)
		{
			Collections.sort(proteinAccessions);
			proteinsListAsString = Utils.listToString(proteinAccessions,",");
		}
		else
		{
			proteinsListAsString = "";
		}
		return proteinsListAsString;
	}

	public List<ProteinView> getSecondaryProteins()
	{
		List<ProteinView> secondaryProteins = new ArrayList<ProteinView>();
		for (ProteinView protein : this.getProteins())
		{
			if ("Secondary".equals(protein.getClassification()))
				secondaryProteins.add(protein);
		}
		return secondaryProteins;
	}

	/**
	 * Keeps secondary proteins that are evidenced and not invalidated, sorts them by coverage and
	 * returns only those tied at the lowest. Coverages 0.5, 0.2, 0.2 return the two at 0.2.
	 */
	public List<ProteinView> getWorstActiveSecondaryProteins()
	{
		List<ProteinView> activeProteins = new ArrayList<ProteinView>();
		for (ProteinView protein : this.getSecondaryProteins())
		{
			if (!"Not evidenced".equals(protein.getInferenceResult()) && (this.getInvalidatedProteinConnections().get(protein)==null))
				activeProteins.add(protein);
		}
		Collections.sort(activeProteins, new ProteinConnectionsComparator());
		// keep only the proteins sharing the lowest coverage
		List<ProteinView> result = new ArrayList<ProteinView>();
		for (ProteinView protein : activeProteins)
		{
			if (protein.getCoverage()>activeProteins.get(0).getCoverage())
				break;
			result.add(protein);
		}
		return result;
	}

	private List<ProteinView> inferedProteins = new ArrayList<ProteinView>();
	
	public List<ProteinView> getInferedProteins()
	{
		return this.inferedProteins;
	}
	
	private boolean wasInferencePeptide = false;
	public void setWasInferencePeptide(boolean wasInferencePeptide)
	{
		this.wasInferencePeptide = wasInferencePeptide;
	}
	public boolean getWasInferencePeptide()
	{
		return this.wasInferencePeptide;
	}
	
	public List<PeptideView> getForeignSiblings(ProteinView protein,PeptideRelationsMap peptideRelationsMap) throws Exception
	{
		List<PeptideView> result = new ArrayList<PeptideView>();
		for (PeptideView sibling : getSiblings(peptideRelationsMap))
		{
			// Reads each sibling's proteinsList field directly, so only proteins already loaded by
			// that sibling's getProteins are checked.
			if (!sibling.proteinsList.contains(protein))
				result.add(sibling);
		}
		return result;
	}
	
	private Map<ProteinView,Double> inferenceScoresMap = new HashMap<ProteinView,Double>();
	
	/**
	 * A protein with no stored score reads as 0.0.
	 */
	public double getInferenceScore(ProteinView protein)
	{
		Double result = inferenceScoresMap.get(protein);
		if (result == null)
			return 0.0;
		return result;
	}
	
	public void setInferenceScore(double inferenceScore,ProteinView protein)
	{
		inferenceScoresMap.put(protein, new Double(inferenceScore));
	}
}
