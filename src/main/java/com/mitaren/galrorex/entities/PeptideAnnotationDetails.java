/*
 * Holds the annotation evidence gathered for one peptide sequence under one alignment entry and
 * turns it into ranking attributes for the PeptideDetails ranking model. Delta retention time,
 * delta mass, charge and precursor m/z are kept as commons-math SummaryStatistics, which this
 * class only exposes through getters, so values are added by whoever holds them.
 * fillRankingAttributes lets the base class fill first, then matches each RankingMetadata name
 * against the fixed names from getValidRankingAttributeNames and appends one attribute per match.
 * Three of those attributes query a PeptideRelationsMap using the parent
 * AlignmentAnnotationDetails and this peptide's sequence.
 */
package com.mitaren.galrorex.entities;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.math3.stat.descriptive.SummaryStatistics;

import com.mitaren.galrorex.entities.AnnotationsMap.AlignmentAnnotationDetails;

import syvara.core.entities.AnnotatedFeatureCoordinate;
import syvara.core.entities.views.AlignedFeatureInterface;
import syvara.core.entities.views.PeptideRelationsMap;

public class PeptideAnnotationDetails extends PeptideDetails{

	public AlignmentAnnotationDetails getAlignmentAnnotationDetailsParentRef() {
		return alignmentAnnotationDetails;
	}
	public List<String> getAnnotationSourceTypes() {
		return annotationSourceTypes;
	}
	public List<AnnotatedFeatureCoordinate> getListOfMs1Peaks() {
		return listOfMs1Peaks;
	}
	private List<AnnotatedFeatureCoordinate> listOfMs1Peaks = new ArrayList<AnnotatedFeatureCoordinate>();
	private SummaryStatistics annotationCorrectedDeltaRts = new SummaryStatistics();
	private SummaryStatistics deltaMassAnnotations = new SummaryStatistics();
	List<String> annotationSourceTypes = new ArrayList<String>();
	private int alignmentSize;
	private double bestProteinAnnotationCoverage = 0;
	/**
	 * Stays NaN until setBestProteinAnnotationCoverageInSd is called, so the protein coverage
	 * ranking attribute is NaN for peptides never given a value.
	 */
	private double bestProteinAnnotationCoverageInSd = Double.NaN;
	private double maxDeltaRt = 0;
	List<AnnotatedFeatureCoordinate.Ms2SearchScore> highestScoresList = new ArrayList<AnnotatedFeatureCoordinate.Ms2SearchScore>();
	List<AnnotatedFeatureCoordinate.Ppid.Modification> bestMs2SearchScoreMods;
	
	private SummaryStatistics rawAnnotationCorrectedDeltaRt = new SummaryStatistics();
	private SummaryStatistics rawAnnotationSourceCharge = new SummaryStatistics();
	private SummaryStatistics rawAnnotationSourcePrecursorMz = new SummaryStatistics();
	private SummaryStatistics rawDeltaMassAnnotations = new SummaryStatistics();
	
	/**
	 * Parent entry passed in at construction; it identifies this peptide's alignment when the
	 * correlation lookups in fillRankingAttributes query the relations map.
	 */
	private AlignmentAnnotationDetails alignmentAnnotationDetails;
	
	//ranking related code - follows the PeptideDetails base class model of ranking
	public static List<String> getValidRankingAttributeNames(){
		// Each name must equal, character for character, a branch string in fillRankingAttributes;
		// metadata carrying any other name gets no attribute from this class.
		List<String> result = new ArrayList<String>();
		
		result.add("delta rt (standard score)");
		result.add("delta mass annotation (standard score)");
		result.add("alignment coverage (fraction)");
		result.add("peptide's best proteinAnnotCoverage (standard score)");
		result.add("annotation sources (count)");
		
		result.add("best correlation with source or product peptide (correl)");
		result.add("best correlation with other charge state (correl)");
		result.add("best correlation with other sibling peptide (correl)");
		
		return result;
	}
	
	public PeptideAnnotationDetails(AlignmentAnnotationDetails alignmentAnnotationDetails, String peptideSequence, int alignmentSize, int totalNrScoreTypes) {
		super(peptideSequence, totalNrScoreTypes);
		this.alignmentAnnotationDetails = alignmentAnnotationDetails;
		// Used only as the denominator of the alignment coverage fraction.
		this.alignmentSize = alignmentSize;
	}

	
	
	@Override
	public void fillRankingAttributes(List<RankingMetadata> rankingMetadata,
			boolean addRawRankingInfo,
			PeptideRelationsMap globalPeptideRelationsMap) throws IOException {
		
		// Base-class attributes are filled before the loop, which then appends to the inherited
		// rankingAttributes list only for names it recognizes.
		super.fillRankingAttributes(rankingMetadata, addRawRankingInfo, globalPeptideRelationsMap);
		
		for(RankingMetadata rankingMetadataItem: rankingMetadata){
			RankingAttribute newRankingAttribute = null;
			
			if(rankingMetadataItem.getName().equals("delta rt (standard score)")){
				// Ranks on the mean of the corrected delta rt values, which SummaryStatistics
				// reports as NaN when no value was added; the raw column shows the mean of the raw
				// statistics instead.
				newRankingAttribute = new RankingAttribute(rankingMetadataItem, getAnnotationCorrectedDeltaRts().getMean());
				if(addRawRankingInfo){
					newRankingAttribute.setRawInfo(getRawAnnotationCorrectedDeltaRt().getMean()+"");
					// The suffix is written onto the shared metadata item, so every peptide ranked
					// with it sets the same column title.
					rankingMetadataItem.rawInfoTitleSuffix = "(-abs in seconds)";
				}
			}
			else if(rankingMetadataItem.getName().equals("delta mass annotation (standard score)")){
				newRankingAttribute = new RankingAttribute(rankingMetadataItem, getDeltaMassAnnotations().getMean());
				if(addRawRankingInfo){
					newRankingAttribute.setRawInfo(getRawDeltaMassAnnotations().getMean()+"");
					rankingMetadataItem.rawInfoTitleSuffix = "DMA (-abs in ppm)";
				}
			}
			else if(rankingMetadataItem.getName().equals("alignment coverage (fraction)")){
				// Fraction of the alignment's features that carry this peptide: 3 peaks with
				// alignmentSize 12 gives 3/12.0 = 0.25. Multiplying by 1.0 avoids integer
				// division, which would yield 0. An alignmentSize of 0 gives Infinity, or NaN when
				// there are no peaks.
				newRankingAttribute = new RankingAttribute(rankingMetadataItem, listOfMs1Peaks.size()/(alignmentSize*1.0));
				if(addRawRankingInfo){
					newRankingAttribute.setRawInfo(listOfMs1Peaks.size()+"");
					rankingMetadataItem.rawInfoTitleSuffix = "alignCov (nr features)";
				}
			}
			else if(rankingMetadataItem.getName().equals("peptide's best proteinAnnotCoverage (standard score)")){
				// The ranked value is the standard-score form; the raw column shows the plain
				// coverage fraction.
				newRankingAttribute = new RankingAttribute(rankingMetadataItem, getBestProteinAnnotationCoverageInSd());
				if(addRawRankingInfo){
					newRankingAttribute.setRawInfo(getBestProteinAnnotationCoverage()+"");
					rankingMetadataItem.rawInfoTitleSuffix = "pepBestProtAnnotCov (fraction)";
				}
			}
			else if(rankingMetadataItem.getName().equals("annotation sources (count)")){
				newRankingAttribute = new RankingAttribute(rankingMetadataItem, annotationSourceTypes.size());
				// This attribute has no raw column, so hasRaw is cleared whether or not raw info
				// was requested.
				rankingMetadataItem.hasRaw = false;
			}
			else if(rankingMetadataItem.getName().equals("best correlation with source or product peptide (correl)")){
				// The lookup returns a pair: index 0 holds the correlation as a Double, index 1
				// the best correlating aligned feature, which may be null.
				Object[] bestCorrelationInfo = globalPeptideRelationsMap.getBestCorrelationWithSourceOrProduct(getAlignmentAnnotationDetailsParentRef(), getPeptideSequence());
				newRankingAttribute = new RankingAttribute(rankingMetadataItem, (Double)bestCorrelationInfo[0]);
				if(addRawRankingInfo){
					// Raw info is set only when a partner feature exists, yet the column suffix is
					// set either way.
					if(bestCorrelationInfo[1] != null)
						newRankingAttribute.setRawInfo(((AlignedFeatureInterface)bestCorrelationInfo[1]).getAlignmentId()+"");
					rankingMetadataItem.rawInfoTitleSuffix = "best correlating source or product (alignmentId)";
				}
			}
			else if(rankingMetadataItem.getName().equals("best correlation with other charge state (correl)")){
				// Same pair layout as the source-or-product lookup, here against this peptide on
				// another charge state.
				Object[] bestCorrelationInfo = globalPeptideRelationsMap.getBestCorrelationWithSelfOnOtherChargeState(getAlignmentAnnotationDetailsParentRef(), getPeptideSequence());
				newRankingAttribute = new RankingAttribute(rankingMetadataItem, (Double)bestCorrelationInfo[0]);
				if(addRawRankingInfo){
					if(bestCorrelationInfo[1] != null)
						newRankingAttribute.setRawInfo(((AlignedFeatureInterface)bestCorrelationInfo[1]).getAlignmentId()+"");
					rankingMetadataItem.rawInfoTitleSuffix = "best correlating other charge state (alignmentId)";
				}
			}
			else if(rankingMetadataItem.getName().equals("best correlation with other sibling peptide (correl)")){
				// Same pair layout again, here against sibling peptides.
				Object[] bestCorrelationInfo = globalPeptideRelationsMap.getBestCorrelationWithSibling(getAlignmentAnnotationDetailsParentRef(), getPeptideSequence());
				newRankingAttribute = new RankingAttribute(rankingMetadataItem, (Double)bestCorrelationInfo[0]);
				if(addRawRankingInfo){
					if(bestCorrelationInfo[1] != null)
						newRankingAttribute.setRawInfo(((AlignedFeatureInterface)bestCorrelationInfo[1]).getAlignmentId()+"");
					rankingMetadataItem.rawInfoTitleSuffix = "best correlating sibling (alignmentId)";
				}
			}
			
			// Null means the metadata name matched none of the branches, so nothing is added.
			if(newRankingAttribute!=null){
				rankingAttributes.add(newRankingAttribute);
			}
		}
	}
	
	
	//specific methods
	public double getAnnotationScore() {
		// Alias for the base class score.
		return getScore();
	}
	
	public double getMaxDeltaRt() {
		return maxDeltaRt;
	}
	public void setMaxDeltaRt(double maxDeltaRt) {
		this.maxDeltaRt = maxDeltaRt;
	}
	public double getMaxDeltaMassAnnotations() {
		// Raw delta masses are labelled as negated absolute values ("-abs in ppm"), so the
		// smallest one is the largest deviation: raw values -4.2 and -1.0 give a minimum of -4.2
		// and a result of 4.2. With no values added, getMin returns NaN.
		return -1*(getRawDeltaMassAnnotations().getMin());
	}
	public SummaryStatistics getAnnotationCorrectedDeltaRts() {
		// Returns the live statistics object held in the field, so values added to it change the
		// mean used for ranking.
		return annotationCorrectedDeltaRts;
	}
	public SummaryStatistics getRawAnnotationCorrectedDeltaRt() {
		return rawAnnotationCorrectedDeltaRt;
	}
	public SummaryStatistics getRawAnnotationSourceCharge() {
		return rawAnnotationSourceCharge;
	}
	public SummaryStatistics getDeltaMassAnnotations() {
		return deltaMassAnnotations;
	}
	public SummaryStatistics getRawDeltaMassAnnotations() {
		return rawDeltaMassAnnotations;
	}
	
	public SummaryStatistics getRawAnnotationSourcePrecursorMz() {
		return rawAnnotationSourcePrecursorMz;
	}
	public double getBestProteinAnnotationCoverage() {
		return bestProteinAnnotationCoverage;
	}
	public void setBestProteinAnnotationCoverage(
			double bestProteinAnnotationCoverage) {
		this.bestProteinAnnotationCoverage = bestProteinAnnotationCoverage;
	}
	public double getBestProteinAnnotationCoverageInSd() {
		return bestProteinAnnotationCoverageInSd;
	}
	public void setBestProteinAnnotationCoverageInSd(
			double bestProteinAnnotationCoverageInSd) {
		this.bestProteinAnnotationCoverageInSd = bestProteinAnnotationCoverageInSd;
	}
	
}
