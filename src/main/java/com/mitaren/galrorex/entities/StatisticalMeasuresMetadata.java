/*
 * Describes one statistical measure; PeptideDetails joins its name and type into a score key to
 * find its statistics.
 */
package com.mitaren.galrorex.entities;

public class StatisticalMeasuresMetadata extends MeasuresMetadata {

  private String type;

  // max or min
  String mode;

  public StatisticalMeasuresMetadata(String alias, String name, String type, String mode) {
    super(alias, name);

    this.type = type;
    // A mode of exactly "max" takes the statistics' maximum; any other value, including null,
    // takes the minimum.
    this.mode = mode;

  }

  public String getType() {
    return type;
  }

}
