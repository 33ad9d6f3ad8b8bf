package com.mitaren.galrorex.entities;

/**
 * One statistical measure value of a peptide (max or min of its PSM values, see
 * PeptideDetails.fillStatisticalMeasures).
 */
public class StatisticalMeasure {

  /**
   * Package-private with no getter, so only classes in the entities package can read the metadata.
   */
  StatisticalMeasuresMetadata metadata;

  private double value;

  public StatisticalMeasure(StatisticalMeasuresMetadata metadata, double value) {
    this.metadata = metadata;
    this.value = value;
  }

  public double getValue() {
    return value;
  }
}
