/*
 * Links one peptide to one aligned feature at a given rank, with an active flag that starts true.
 * newRank is kept apart from rank. newRank is set by AlignedFeature.updateRanks, while rank keeps
 * its constructor value until setRank is called.
 */
package com.mitaren.renberel.entities;

import syvara.core.entities.views.PeptideView;

public class Annotation extends EREntity {

	private boolean active;
	/**
	 * Stays 0 until AlignedFeature.updateRanks assigns a position counted from 1.
	 */
	private int newRank;
	private int rank;
	private PeptideView peptide;
	private AlignedFeature alignedFeature;
	
	public Annotation(ERContainer erContainer, int rank, PeptideView peptide, AlignedFeature alignedFeature) {
		super(erContainer);
		
		this.rank = rank;
		// Every annotation starts active. ERContainer.getAlignedFeatureItemsWherePeptideIsRank1
		// requires this flag to be true exactly when rank is 1.
		this.active = true;
		this.peptide = peptide;
		this.alignedFeature = alignedFeature;
	}

	public boolean isActive() {
		return active;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	public int getNewRank() {
		return newRank;
	}

	public void setNewRank(int newRank) {
		this.newRank = newRank;
	}
	
	public int getRank() {
		return rank;
	}

	public void setRank(int rank) {
		this.rank = rank;
	}

	public PeptideView getPeptide() {
		return peptide;
	}

	public void setPeptide(PeptideView peptide) {
		this.peptide = peptide;
	}

	public AlignedFeature getAlignedFeature() {
		return alignedFeature;
	}

	public void setAlignedFeature(AlignedFeature alignedFeature) {
		this.alignedFeature = alignedFeature;
	}
	
	
}
