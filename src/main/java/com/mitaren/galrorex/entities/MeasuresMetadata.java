package com.mitaren.galrorex.entities;

/**
 * Common part of the ranking and statistical measure metadata: the alias used in the FP criteria
 * expressions and the name of the measure. Equality stays Object's, so items are told apart by
 * identity.
 */
public class MeasuresMetadata {

  private String alias;

  private String name;

  /**
   * Both values are stored as given; the name lookups in PeptideDetails throw NullPointerException
   * on a null name.
   */
  public MeasuresMetadata(String alias, String name) {
    this.alias = alias;
    this.name = name;
  }

  public String getName() {
    return name;
  }

  public String getAlias() {
    return alias;
  }
}
