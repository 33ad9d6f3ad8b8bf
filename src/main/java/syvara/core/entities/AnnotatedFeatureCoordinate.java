/*
 * Models a detected feature that carries peptide identifications. It extends the m/z, RT and
 * charge coordinate with a list of Ppid annotations, each holding a peptide sequence, its
 * proteins, modifications, MS2 search scores and the feature it was matched to. Annotations enter
 * in two ways. addParsedAnnotations binds each one to a source feature and checks that the charges
 * agree, while addAnnotationsIfAny copies existing ones and stamps a corrected delta RT on them.
 * Copies are made with the Ppid constructor, which gives each copy its own lists but shares the
 * Protein, Modification and score objects inside them.
 */
package syvara.core.entities;

import java.util.ArrayList;
import java.util.List;

public class AnnotatedFeatureCoordinate extends FeatureCoordinate
{
	public static final String SOURCE_TYPE_MS = "MS";
	public static final String SOURCE_TYPE_MSMS = "MS/MS";
	
	//----------------------------------------------------------------------------
	public static class Ppid
	{
		//------------------------------------------------------------------------
		public
		Ppid(String peptideSequence, double theoreticalMz, int chargeStateTheoreticalMz, List<Protein> proteins, List<Modification> modifications, List<Ms2SearchScore> ms2SearchScores, List<Ms2SearchScore> ms2SearchStatisticalMeasures)
		{
			// The list contents are copied into this Ppid's own lists, so later changes to the
			// caller's lists do not reach it, though the elements themselves are shared. proteins,
			// modifications and ms2SearchScores must be non-null; only the statistical measures
			// may be null. The charge goes through the setter, so a negative value throws here
			// too.
			this.peptideSequence = peptideSequence;
			this.theoreticalMz = theoreticalMz;
			setChargeStateTheoreticalMz(chargeStateTheoreticalMz);
			this.proteins.addAll(proteins);
			this.modifications.addAll(modifications);
			this.ms2SearchScores.addAll(ms2SearchScores);
			
			if(ms2SearchStatisticalMeasures!=null)
				{this.ms2SearchStatisticalMeasures.addAll(ms2SearchStatisticalMeasures);}
		}
		
		public List<Ms2SearchScore> ms2SearchScores = new ArrayList<>();
		public List<Ms2SearchScore> ms2SearchStatisticalMeasures = new ArrayList<>();
		
		public List<Ms1QualityScore> ms1QualityScores = new ArrayList<>();
		
		public String peptideSequence;
		public List<Protein> proteins = new ArrayList<>();
		public List<Modification> modifications = new ArrayList<>();
		
		public double theoreticalMz;
		private int chargeStateTheoreticalMz = 0; //0 means no charge state info
		
		//------------------------------------------------------------------------
		private double annotationSourceScanRt;
		private int annotationSourceCharge;
		private double annotationSourcePrecursorMz = 0;
		/**
		 * Stays NaN until set; addAnnotationsIfAny sets it on each copy it makes.
		 */
		private double annotationCorrectedDeltaRt = Double.NaN;
		private AnnotatedFeatureCoordinate source;
		private String annotationSourceType;
		private String annotationSource;
		
		public Ppid decaySource = null;
		public Ppid generalSource = null;
		
		/**
		 * -1 and NaN mark that no rank or rank score has been set.
		 */
		private int rank = -1;
		private double rankScore = Double.NaN;
		
		//------------------------------------------------------------------------
		public static class Modification
		{
			public int position;
			public double value = 0;
			public String description;
			
			public String ms2SearchType = null;
		}
		
		//------------------------------------------------------------------------
		public AnnotatedFeatureCoordinate getSource()
		{
			return source;
		}
		
		//------------------------------------------------------------------------
		public void setSource(AnnotatedFeatureCoordinate source)
		{
			// The source is stored before the check, so it remains set even when the exception is
			// thrown. Zero on either side skips the check: a theoretical charge of 2 with a
			// feature charge of 3 throws, while 2 with 0 passes.
			this.source = source;
			if(chargeStateTheoreticalMz!=0 && source.getChargeState()!=0 && source.getChargeState()!=chargeStateTheoreticalMz)
				{throw new RuntimeException("Charge states of a feature and its annotation should be the same");}
		}

		//------------------------------------------------------------------------
		public int getChargeStateTheoreticalMz()
		{
			return chargeStateTheoreticalMz;
		}

		//------------------------------------------------------------------------
		public void setChargeStateTheoreticalMz(int chargeStateTheoreticalMzToSet)
		{
			if(chargeStateTheoreticalMzToSet<0)
				{throw new RuntimeException("Invalid chargeState value "+chargeStateTheoreticalMzToSet+". Use 0 for 'no charge state info' ");}
			chargeStateTheoreticalMz = chargeStateTheoreticalMzToSet;
		}
		
		//------------------------------------------------------------------------
		public double getAnnotationSourceScanRt()
		{
			return annotationSourceScanRt;
		}
		
		public void setAnnotationSourceScanRt(double annotationSourceScanRt)
		{
			this.annotationSourceScanRt = annotationSourceScanRt;
		}
		
		//------------------------------------------------------------------------
		public int getAnnotationSourceCharge()
		{
			return annotationSourceCharge;
		}
		
		public void setAnnotationSourceCharge(int annotationSourceCharge)
		{
			this.annotationSourceCharge = annotationSourceCharge;
		}
		
		//------------------------------------------------------------------------
		public double getAnnotationSourcePrecursorMz()
		{
			return annotationSourcePrecursorMz;
		}
		
		public void setAnnotationSourcePrecursorMz(double annotationSourcePrecursorMz)
		{
			this.annotationSourcePrecursorMz = annotationSourcePrecursorMz;
		}

		//------------------------------------------------------------------------
		public void setAnnotationCorrectedDeltaRt(double annotationDeltaRt)
		{
			this.annotationCorrectedDeltaRt = annotationDeltaRt;
		}

		//------------------------------------------------------------------------
		public double getAnnotationCorrectedDeltaRt()
		{
			return annotationCorrectedDeltaRt;
		}

		//------------------------------------------------------------------------
		public String getAnnotationSourceType()
		{
			return annotationSourceType;
		}
		
		public void setAnnotationSourceType(String annotationSourceType)
		{
			this.annotationSourceType = annotationSourceType;
		}

		//------------------------------------------------------------------------
		public String getAnnotationSource()
		{
			return annotationSource;
		}
		
		public void setAnnotationSource(String annotationSource)
		{
			this.annotationSource = annotationSource;
		}

		//------------------------------------------------------------------------
		public void setRank(int rank)
		{
			this.rank = rank;
		}
		
		public int getRank()
		{
			return rank;
		}

		//------------------------------------------------------------------------
		public double getRankScore()
		{
			return rankScore;
		}
		
		public void setRankScore(double rankScore)
		{
			this.rankScore = rankScore;
		}
	}
	
	//----------------------------------------------------------------------------
	public static class Ms2SearchScore
	{
		public String name;
		public String value;
		private String type; //Identification source type
		
		//------------------------------------------------------------------------
		public void setType(String type)
		{
			this.type = type;
		}
		
		public String getType()
		{
			// A missing type reads as an empty string, so this getter never returns null.
			if(type==null)
				{return "";}
			return type;
		}
	
	}

	//----------------------------------------------------------------------------
	public static class Ms1QualityScore //An MS1 score such as isotope correlation
	{
		public String name;
		public String value;
		public String type; //Identification source type
	}
	
	public boolean generatedFromOtherChargeState = false;
    
	protected List<Ppid> ppids = new ArrayList<Ppid>();
	
	public AnnotatedFeatureCoordinate cloneSource;
	public boolean matched = false;
	
	public SpectrumPeak[] spectrum = null;
	
	/*/----------------------------------------------------------------------*/
	public void clearAnnotations()
	{
		// Replaces the list instead of clearing it, so a list obtained earlier from getAnnotations
		// keeps its old entries.
		ppids = new ArrayList<Ppid>();
	}
	
	/*/----------------------------------------------------------------------*/
	/** Adds copies of the given annotations, each carrying the given corrected delta RT */
	public void 
	addAnnotationsIfAny(List<Ppid> ppidsToAdd, double annotationCorrectedDeltaRt)
	{
		if(ppidsToAdd.size()>0)
		{
			for(Ppid ppid : ppidsToAdd)
			{
				// The copy carries the sequence, m/z, charge, proteins, modifications and scores.
				// Its ms1QualityScores, rank, rank score, annotation source fields, decaySource
				// and generalSource start at their defaults.
				Ppid newPpid = new Ppid(ppid.peptideSequence, ppid.theoreticalMz, ppid.chargeStateTheoreticalMz, ppid.proteins, ppid.modifications, ppid.ms2SearchScores, ppid.ms2SearchStatisticalMeasures);
				newPpid.setAnnotationCorrectedDeltaRt(annotationCorrectedDeltaRt);
				// The source is assigned directly rather than through setSource, so no
				// charge-state check runs for these copies.
				newPpid.source = ppid.source;
				ppids.add(newPpid);
			}
		}
	}
	
	//-------------------------------------------------------------------------
	public List<Ppid> getAnnotations()
	{
		// Returns the live list, so changes made through it change this feature's annotations.
		return ppids;
	}
	
	//-------------------------------------------------------------------------
	/** Adds the given annotations (copied if cloneItems is set) and binds them to source */
	public void addParsedAnnotations(List<Ppid> internalPpids, AnnotatedFeatureCoordinate source, boolean cloneItems)
	{
		for(int i=0; i<internalPpids.size(); i++)
		{
			Ppid originalPpid = internalPpids.get(i);
			// An empty sequence throws, and any annotations earlier in the list have already been
			// added by then.
			if(originalPpid.peptideSequence.equals(""))
				{throw new RuntimeException("Error in adding annotation: empty peptide sequence.");}
			
			if(cloneItems==true)
			{
				// With cloning, the caller's Ppid is left untouched and only the copy is bound to
				// source. The copy lacks the fields the constructor does not take, such as rank
				// and MS1 scores.
				Ppid newPpid = new Ppid(originalPpid.peptideSequence, originalPpid.theoreticalMz, originalPpid.chargeStateTheoreticalMz, originalPpid.proteins, originalPpid.modifications, originalPpid.ms2SearchScores, originalPpid.ms2SearchStatisticalMeasures);
				newPpid.setSource(source);
				ppids.add(newPpid);
			}
			else
			{	
				// Without cloning, the caller's object itself is rebound to source and is then
				// shared between both owners, so a Ppid already bound elsewhere loses its earlier
				// source.
				originalPpid.setSource(source);
				ppids.add(originalPpid);
			}
		}
	}
}
