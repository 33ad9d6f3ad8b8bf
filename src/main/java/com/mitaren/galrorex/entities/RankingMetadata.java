package com.mitaren.galrorex.entities;

public class RankingMetadata extends MeasuresMetadata {

  /**
   * Multiplies this attribute's value in PeptideDetails.getScore; it is package-private.
   */
  double weight;

  // suffix text to be added to raw;
  public String rawInfoTitleSuffix = "";

  /**
   * Set to false for measures that have no raw column.
   */
  public boolean hasRaw = true;

  public RankingMetadata(String alias, String name, double weight) {
    super(alias, name);
    this.weight = weight;
  }
}
