package com.mitaren.galrorex.entities;

/**
 * One ranking value of a peptide, weighted in PeptideDetails.getScore by its metadata.
 */
public class RankingAttribute {

  /**
   * Set only through the constructor and never changed afterwards; rawInfo is the only part of an
   * attribute that can change once built.
   */
  private RankingMetadata metadata;

  private double value;

  /**
   * raw (unscaled) information shown in the raw-info CSV columns; stays null when not set.
   */
  private String rawInfo = null;

  public RankingAttribute(RankingMetadata metadata, double value) {
    this.metadata = metadata;
    this.value = value;
  }

  public RankingMetadata getMetadata() {
    return metadata;
  }

  public double getValue() {
    return value;
  }

  public String getRawInfo() {
    return rawInfo;
  }

  public void setRawInfo(String rawInfo) {
    this.rawInfo = rawInfo;
  }
}
