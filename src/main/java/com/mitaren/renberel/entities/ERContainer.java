/*
 * Acts as the shared store for one identification set and its sample names. addAnnotation records
 * each annotation in a flat list, in a per-feature index and in a per-peptide index. It also adds
 * the feature to the peptide-relations entry for the peptide's sequence, which is what
 * getBestSiblingCorrelation later reads. Clusters are stored per protein.
 * registerClustersForAlignedFeatures gives each feature links back to its clusters, which
 * getClustersForPeptide needs. Rank-1 lookups enforce that an annotation is active exactly when
 * its rank is 1.
 */
package com.mitaren.renberel.entities;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import syvara.core.entities.views.IdentificationsView;
import syvara.core.entities.views.PeptideRelationsMap;
import syvara.core.entities.views.PeptideRelationsMapEntry;
import syvara.core.entities.views.PeptideView;
import syvara.core.entities.views.ProteinView;

public class ERContainer {

	private List<String> sampleNames;

	public ERContainer (IdentificationsView identificationsView, List<String> sampleNames) {
		this.identificationsView = identificationsView;
		// Built from the identifications view with null as the second argument; addAnnotation and
		// getBestSiblingCorrelation both depend on this map.
		this.peptideRelationsMap = new PeptideRelationsMap(this.identificationsView,null);
		this.sampleNames = sampleNames;
	}
	
	private IdentificationsView identificationsView;
	private List<AlignedFeature> alignedFeatures = new ArrayList<AlignedFeature>();;
	private List<Annotation> annotations = new ArrayList<Annotation>();;
	
	/**
	 * Per-feature index; AlignedFeature.getAnnotations reads it directly.
	 */
	private Map<AlignedFeature, List<Annotation>> featureAnnotations = new HashMap<AlignedFeature, List<Annotation>>();
	/**
	 * Per-peptide index; the rank-1 lookups read it.
	 */
	private Map<PeptideView, List<Annotation>>  peptideAnnotations = new HashMap<PeptideView, List<Annotation>>();

	private PeptideRelationsMap peptideRelationsMap; 
	
	private Map<ProteinView, List<Cluster>> clustersForProtein = new HashMap<ProteinView, List<Cluster>>();
	
	/**
	 * Adding the same peptide and feature twice creates two separate annotations, and both are
	 * indexed.
	 */
	public void addAnnotation(int rank, PeptideView peptide, AlignedFeature alignedFeature) {
	
		Annotation annotation = new Annotation(this, rank, peptide, alignedFeature);
		
		//Index by feature
	
		List<Annotation> featureAnnotationList = featureAnnotations.get(alignedFeature);
		
		if (featureAnnotationList == null) {
			featureAnnotationList = new ArrayList<Annotation>();
			featureAnnotations.put(alignedFeature, featureAnnotationList);
		}
		
		featureAnnotationList.add(annotation);
		
		//Index by peptide
		
		List<Annotation> peptideAnnotationList = peptideAnnotations.get(peptide);
		
		if (peptideAnnotationList == null) {
			peptideAnnotationList = new ArrayList<Annotation>();
			peptideAnnotations.put(peptide, peptideAnnotationList);
		}
		
		peptideAnnotationList.add(annotation);
		
		annotations.add(annotation);
		
		// Assumes the relations map holds an entry for the peptide's sequence; a missing entry
		// would make the next line throw NullPointerException.
		PeptideRelationsMapEntry peptideRelationsEntry = peptideRelationsMap.get(peptide.getPeptideSequence());
		peptideRelationsEntry.alignmentObjects.add(alignedFeature);
	}

	public void addAlignedFeature(AlignedFeature alignedFeature) {
		alignedFeatures.add(alignedFeature);
	}

	public IdentificationsView getIdentificationsView() {
		return identificationsView;
	}

	public Collection<ProteinView> getProteins() {
		return getIdentificationsView().getProteinViewMap().values();
	}
	
	private List<ProteinView> proteins = null;
	
	/**
	 * Return protein view map as a static list
	 */
	public List<ProteinView> getProteinsAsList(boolean reset) {
		// The copy is built once and reused; pass reset=true to rebuild it after the
		// identifications view changes.
		if (proteins == null || reset) {
			proteins = new ArrayList<ProteinView>(getProteins());
		}
		
		return proteins;
	}
	
	public Collection<PeptideView> getPeptides() {
		return getIdentificationsView().getPeptideViewMap().values();
	}
	
	private List<PeptideView> peptides = null;
	
	/**
	 * Return peptide view map as a static list
	 */
	public List<PeptideView> getPeptidesAsList(boolean reset) {
		if (peptides == null || reset) {
			peptides = new ArrayList<PeptideView>(getPeptides());
		}
		
		return peptides;
	}

	public List<AlignedFeature> getAlignedFeatures() {
		return alignedFeatures;
	}

	public List<Annotation> getAnnotations() {
		return annotations;
	}

	public Map<AlignedFeature, List<Annotation>> getFeatureAnnotations() {
		return featureAnnotations;
	}

	public Map<PeptideView, List<Annotation>> getPeptideAnnotations() {
		return peptideAnnotations;
	}

	public PeptideRelationsMap getPeptideRelationsMap() {
		return peptideRelationsMap;
	}

	/**
	 * Filled by getBestSiblingCorrelation with the pairing the relations map returned for each
	 * feature; a later call for the same feature replaces the earlier pairing.
	 */
	private Map<AlignedFeature, AlignedFeature> correlationCouples = new HashMap<AlignedFeature, AlignedFeature>();
	
	public void resetCorrelationCouples() {
		correlationCouples = new HashMap<AlignedFeature, AlignedFeature>();
	}
	
	public Map<AlignedFeature, AlignedFeature> getCorrelationCouples() {
		return correlationCouples;
	}
	
	public double getBestSiblingCorrelation(Annotation annotation) {
		AlignedFeature alignedFeature = annotation.getAlignedFeature();
		PeptideView peptide = annotation.getPeptide(); 
				
		// Element 0 is read as the Double correlation and element 1 as the paired AlignedFeature.
		Object[] result = peptideRelationsMap.getBestCorrelationWithSibling(alignedFeature,peptide.getPeptideSequence());
		correlationCouples.put(alignedFeature, (AlignedFeature) result[1]);
		
		double resultValue = (Double) result[0];
		
		// NaN becomes -1.0, so callers compare plain numbers.
		if (Double.isNaN(resultValue)) {
			return -1.0D;
		} else {
			return resultValue;
		}
	}
		
	/**
	 * Appends the rank-1 features of each peptide in order; a feature reached through several
	 * peptides appears once per peptide.
	 */
	public List<AlignedFeature> getActiveRank1AlignedFeatureItems(List<PeptideView> peptides) {
		List<AlignedFeature> result = new ArrayList<AlignedFeature>();
		
		for (PeptideView peptide : peptides) {
			result.addAll(getAlignedFeatureItemsWherePeptideIsRank1(peptide));
		}
		
		return result;
	}
	
	/**
	 * Get aligned features where peptide is bound to rank 1
	 * 
	 * @param peptide
	 */
	public List<AlignedFeature> getAlignedFeatureItemsWherePeptideIsRank1(PeptideView peptide) {
		List<AlignedFeature> result = new ArrayList<AlignedFeature>();
		
		if (peptideAnnotations.get(peptide) == null) {
			return result;
		}
		
		for (Annotation annotation : peptideAnnotations.get(peptide)) {
			// The feature is collected before the check, but the check then throws for any
			// annotation that breaks the rule.
			if ( annotation.getRank() == 1 ) {
				result.add(annotation.getAlignedFeature());
			}
			// Example: an active annotation with rank 2, or an inactive one with rank 1, stops the
			// lookup with an exception.
			if ((annotation.isActive() && annotation.getRank() != 1) || (!annotation.isActive() && annotation.getRank() == 1)) {
				throw new RuntimeException("Invalid state of peptide annotation: active=" + annotation.isActive() + ", rank=" + annotation.getRank() + ", peptide=" + peptide.getPeptideSequence());
			}
		}
		return result;
	}

	public void setClustersForProtein(ProteinView protein, List<Cluster> clusters) {
		clustersForProtein.put(protein, clusters);
	}
	
	public List<Cluster> getClustersForProtein(ProteinView protein) {
		return clustersForProtein.get(protein);
	}
	
	/**
	 * Adds each cluster to every member's list without checking for duplicates, so a repeated call
	 * links the clusters twice.
	 */
	public void registerClustersForAlignedFeatures(List<Cluster> clusters) {
		for (Cluster cluster :  clusters) {
			for (AlignedFeature alignedFeature : cluster.getItems()) {
				alignedFeature.getClusters().add(cluster);
			}
		}
		
	}
	
	public List<Cluster> getClustersForPeptide(PeptideView peptide) {
		List<Cluster> result = new ArrayList<Cluster>();
		
		for (AlignedFeature alignedFeature : getAlignedFeatureItemsWherePeptideIsRank1(peptide)) {
			result.addAll(alignedFeature.getClusters());
		}
		
		// Finding no cluster is treated as an error, so hasQuantification should be checked first.
		if (result.size() == 0) {
			throw new RuntimeException("Unexpected error: peptide " + peptide.getPeptideSequence() + " not in any cluster. Check if this peptide has quantitative data linked to it in any annotation.");
		}
		
		return result;
	}

	public List<String> getSampleNames() {
		return sampleNames;
	}
	
	public boolean hasQuantification(PeptideView peptide) {
		// A peptide counts as quantified when at least one rank-1 annotation links it to a
		// feature.
		if (getAlignedFeatureItemsWherePeptideIsRank1(peptide).size() > 0) {
			return true;
		} else {
			return false;
		}
	}
	
	public double getMaxProteinCoverage() {
		return identificationsView.getProteinCoverageStatistics().getMax();
	}
}
