/*
 * Wraps one Protein and reads its coverage, length and matched peptides from maps shared through
 * an IdentificationsView, each keyed by the protein's accession number. Peptide lists are built on
 * first request from the view's protein match map and peptide view map, then kept in fields. For
 * protein inference, each inference peptide is scored by its best correlation with foreign sibling
 * peptides; the sum is stored and averaged over quantified peptides. A separate intensity pattern
 * sums autoscaled feature expression values per sample. Invalidating connections marks the
 * protein–peptide links on both sides.
 */
package syvara.core.entities.views;

import com.mitaren.general.MathUtils;
import com.mitaren.general.Utils;
import com.mitaren.renberel.entities.AlignedFeature;
import com.mitaren.renberel.entities.ERContainer;
import com.mitaren.renberel.tool.CorrelationCache;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import syvara.core.entities.Protein;

public class ProteinView {
	private IdentificationsView identificationsView;
	private Protein protein;
	private boolean recordHolder = false;
	private boolean soloRecordHolder = false;
	private String classification = null;
	private String inferenceResult = null;
	private List<PeptideView> inferencePeptides = new ArrayList<PeptideView>();
	
	public ProteinView(IdentificationsView identificationsView, Protein protein) {
		this.identificationsView = identificationsView;
		this.protein = protein;
	}
	

	/**
	 * Looks up this accession's ProteinTemplateInfo in the view's coverage map;
	 * getNrDifferentLocationsCovered and getLength use the same lookup, so each needs an entry
	 * registered for this accession.
	 */
	public double getCoverage() {
		return identificationsView.getProteinCoverageMap().get(getAccessionNum()).getProteinCoverage();
	}

	public int getNrDifferentLocationsCovered(PeptideView peptide) {
		return identificationsView.getProteinCoverageMap().get(getAccessionNum()).getNrDifferentLocationsCovered(peptide.getPeptideSequence());
	}

	public int getLength() {
		return identificationsView.getProteinCoverageMap().get(getAccessionNum()).getSequenceLength();
	}

	/**
	 * Places this protein's coverage fraction against the coverage statistics held by the
	 * identifications view, through MathUtils.getStandardScore.
	 */
	public double getCoverageStdScore() {
		double coverage = getCoverage();
		return MathUtils.getStandardScore(coverage, identificationsView.getProteinCoverageStatistics());
	}

	public String getAccessionNum() {
		return protein.getAccessionNum();
	}

	/**
	 * An empty list means not built yet, so a protein whose match list is empty is rescanned on
	 * every call. Entries follow the protein match map's order, and a sequence listed twice there
	 * is added twice.
	 */
	List<PeptideView> peptidesList = new ArrayList<PeptideView>();
	public List<PeptideView> getPeptides() {
        if (peptidesList.size() == 0) {
            List<String> peptides = identificationsView.getProteinMatchMap().get(this.getAccessionNum());
            for (String peptideSequence : peptides) {
                PeptideView item = identificationsView.getPeptideViewMap().get(peptideSequence);
                peptidesList.add(item);
            }
        }
		return peptidesList;
	}

	public List<PeptideView> getQuantifiedPeptides(ERContainer dataInErFormat) {
		List<PeptideView> result = new ArrayList<PeptideView>();
		for (PeptideView peptide : getPeptides()) {
			if (dataInErFormat.hasQuantification(peptide)) {
				result.add(peptide);
			}
		}
		return result;
	}
	/**
	 * The map serves as a set of peptides: values are empty placeholders and repeated peptides
	 * collapse to one key.
	 */
	public Map<PeptideView, String> getPeptidesAsMap() {
		Map<PeptideView, String> result = new HashMap<PeptideView, String>();
		for (PeptideView peptide : getPeptides()) {
			result.put(peptide, "");
		}
		return result;
	}
	/**
	 * Filled like peptidesList but keeps each sequence once; the contains check scans the list, so
	 * building it costs time quadratic in the number of matches.
	 */
	List<String> distinctPeptideSequencesList = new ArrayList<String>();
	public List<String> getDistinctPeptideSequencesList() {
        if (distinctPeptideSequencesList.size() == 0) {
            List<String> peptides = identificationsView.getProteinMatchMap().get(this.getAccessionNum());
            for (String peptideSequence : peptides) {
                PeptideView item = identificationsView.getPeptideViewMap().get(peptideSequence);
                if (!distinctPeptideSequencesList.contains(item.getPeptideSequence())) {
                    distinctPeptideSequencesList.add(item.getPeptideSequence());
                }
            }
        }

		return distinctPeptideSequencesList;
	}
	
	public String getDistinctPeptideListAsString() {
		String result = "";
		// Sorting happens in place on the cached list, so later callers of
		// getDistinctPeptideSequencesList also see alphabetical order. Example: sequences B and A
		// give "A / B / ", ending in a separator.
		Collections.sort(getDistinctPeptideSequencesList()); // make sure all proteins have peptide list in the same (alphabetic) order
		for (int i=0; i<getDistinctPeptideSequencesList().size(); i++) {
			result += getDistinctPeptideSequencesList().get(i) + " / ";
		}
		return result;
	}


	public boolean isRecordHolder() {
		return recordHolder;
	}


	public void setRecordHolder(boolean recordHolder) {
		this.recordHolder = recordHolder;
	}


	public boolean isSoloRecordHolder() {
		return soloRecordHolder;
	}


	public void setSoloRecordHolder(boolean soloRecordHolder) {
		this.soloRecordHolder = soloRecordHolder;
	}
	
	/**
	 * True only when the protein is a record holder but not the sole one.
	 */
	public boolean isSharedRecordHolder() {
		if (isRecordHolder() && !isSoloRecordHolder()) {
			return true;
		} else {
			return false;
		}
	}

	public String getClassification() {
		return classification;
	}

	public void setClassification(String classification) {
		this.classification = classification;
	}

	public void markPeptidesAsPrimaryLinked() {
		for (PeptideView peptide : getPeptides()) {
			peptide.setLinkedToPrimary(true);
		}		
	}

	public String getInferenceResult() {
		return inferenceResult;
	}

	public void setInferenceResult(String inferenceResult) {
		this.inferenceResult = inferenceResult;
	}

	@Override
	public String toString() {
		return this.getAccessionNum();
	}
	/**
	 * Keys are peptides whose link to this protein has been invalidated; the values carry no
	 * meaning.
	 */
	Map<PeptideView, Object> invalidatedPeptideConnections = new HashMap<PeptideView, Object>();

	public Map<PeptideView, Object> getInvalidatedPeptideConnections() {
		return invalidatedPeptideConnections;
	}
	
	
	public List<PeptideView> getInferencePeptides() {
		return inferencePeptides;
	}
	
	/**
	 * The protein's map receives every peptide and each peptide's map receives this protein, so
	 * the invalidation can be queried from either side.
	 */
	public void invalidateAllConnections() {
		getInvalidatedPeptideConnections().putAll(getPeptidesAsMap()); // add all to invalidated
		for (PeptideView peptide : this.getPeptides()) {
			peptide.getInvalidatedProteinConnections().put(this, ""); // mark as invalidated from this peptides perspective...
		}
	}
	
	/**
	 * NaN means not yet computed; once set, later calls return the stored sum even if a different
	 * ERContainer or CorrelationCache is passed.
	 */
	private double proteinSumInferenceScore = Double.NaN;
	public double getSumInferenceScores(ERContainer dataInErFormat, CorrelationCache correlationCache) throws Exception {
		if (Double.isNaN(proteinSumInferenceScore)) {
			proteinSumInferenceScore = 0d;
			for (PeptideView inferencePeptide : getInferencePeptides()) {
				List<PeptideView> foreignSiblings = inferencePeptide.getForeignSiblings(this, dataInErFormat.getPeptideRelationsMap()); // must provide protein and hashes of the interesting child relation
				// Any correlation above -1 replaces this start value; a best value still negative
				// afterwards, including when there are no foreign siblings, is treated as zero.
				double bestCorrelation = -1;

				for (PeptideView foreignSibling : foreignSiblings ) {
					List<AlignedFeature> featuresPeptide = dataInErFormat.getAlignedFeatureItemsWherePeptideIsRank1(inferencePeptide);
					List<AlignedFeature> featuresSibling = dataInErFormat.getAlignedFeatureItemsWherePeptideIsRank1(foreignSibling);
					// get correlation
					if (correlationCache.getCorrelation(featuresPeptide, featuresSibling) > bestCorrelation) {
						bestCorrelation = correlationCache.getCorrelation(featuresPeptide, featuresSibling);
					}
				}
				if (bestCorrelation < 0) {
					bestCorrelation = 0d; // = no correlation available...
				}
				// Score is (1 - best correlation) * 100 and is stored on the peptide for this
				// protein: best correlation 0.8 gives 20, while no sibling or a negative best
				// gives 100.
				inferencePeptide.setInferenceScore((1d - bestCorrelation) * 100d, this);
				proteinSumInferenceScore += inferencePeptide.getInferenceScore(this);
			}
		}
		return proteinSumInferenceScore;
	}
	
	/**
	 * The sum runs over inference peptides but is divided by the count of quantified peptides;
	 * e.g. a sum of 150 with 3 quantified peptides gives 50. With none quantified, the double
	 * division by zero yields NaN or infinity.
	 */
	public double getInferenceScore(ERContainer dataInErFormat, CorrelationCache correlationCache) throws Exception {
		double sum = getSumInferenceScores(dataInErFormat, correlationCache);
		return (sum / (getQuantifiedPeptides(dataInErFormat).size() * 1d));
	}
	
	

	/**
	 * Stays null when no peptide has rank-1 features, so that case is recomputed on every call.
	 */
	private double[] uncorrectedProteinPattern = null;
	/**
	 * Sums the autoscaled intensities of the features where the peptides are rank 1 and reports the autoscaled sum.
	 */
	public double[] getUncorrectedProteinIntensityPattern(ERContainer dataInErFormat) {
		if (uncorrectedProteinPattern == null) {
			for (PeptideView peptide : this.getPeptides()) {
				List<AlignedFeature> featuresPeptide = dataInErFormat.getAlignedFeatureItemsWherePeptideIsRank1(peptide);
				// The array, one slot per sample, is created only once a peptide has features; a
				// null result therefore means no quantification.
				if (uncorrectedProteinPattern == null && featuresPeptide.size() > 0) {
					uncorrectedProteinPattern = new double[dataInErFormat.getSampleNames().size()]; // one value per sample
				}
				for (AlignedFeature feature : featuresPeptide ) {
					// A feature still carrying more than one active annotation aborts the whole
					// computation.
					if (feature.getActiveAnnotations().size() > 1) {
						throw new RuntimeException("More than one active annotation still found for feature: " + feature.getAlignmentId() );
					}
					// Each feature's expression values are autoscaled before adding, so features
					// of different intensity ranges are summed on a common scale.
					uncorrectedProteinPattern = MathUtils.sum(uncorrectedProteinPattern, MathUtils.autoscale(feature.getExpressionData(), true, 2));
				}
			}
			if (uncorrectedProteinPattern != null ) {
				// A sum that is all zeros or NaN is returned without the final autoscaling.
				if (Utils.allZerosOrNaN(uncorrectedProteinPattern)) {
					// no further autoscaling possible
				} else {
					uncorrectedProteinPattern = MathUtils.autoscale(uncorrectedProteinPattern, true, 2);
				}
			}
		} 
		return uncorrectedProteinPattern;
	}
	
	/**
	 * Delegates to the pattern computation, so the first call does the full summing and leaves the
	 * result cached.
	 */
	public boolean hasQuantificationData(ERContainer dataInErFormat) {
		if (getUncorrectedProteinIntensityPattern(dataInErFormat) != null) {
			return true;
		} else {
			return false;
		}
	}




}
