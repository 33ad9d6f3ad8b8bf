package com.mitaren.galrorex.entities;

import java.util.Comparator;
import java.util.Map;

import syvara.core.entities.Protein;
import syvara.core.entities.views.ProteinTemplateInfo;

/**
 * A comparator between two proteins in a descending order (highest protein identification
 * coverage is first). Coverage is looked up in a map between protein accession num and
 * ProteinTemplateInfo; proteins missing from the map count as coverage 0.
 */
class ProteinCoverageComparator implements Comparator<Protein> {

  private Map<String, ProteinTemplateInfo> globalProteinCoverageMap;

  public ProteinCoverageComparator(
      Map<String, ProteinTemplateInfo> globalProteinCoverageMap) {
    this.globalProteinCoverageMap = globalProteinCoverageMap;
  }

  @Override
  public int compare(Protein protein1, Protein protein2) {

    // retrieve coverage information for current proteins being compared
    ProteinTemplateInfo proteinTemplateInfo1 = globalProteinCoverageMap.get(protein1.getAccessionNum());
    // A protein missing from the map counts as coverage 0, so it sorts after every protein with
    // positive coverage.
    ProteinTemplateInfo proteinTemplateInfo2 = globalProteinCoverageMap.get(protein2.getAccessionNum());

    // compare coverages (higher coverage is ranked first = returns -1)
    double c1 = 0.0, c2 = 0.0;

    if (proteinTemplateInfo1 != null)
      c1 = proteinTemplateInfo1.getProteinCoverage();

    if (proteinTemplateInfo2 != null)
      c2 = proteinTemplateInfo2.getProteinCoverage();

    // Comparing explicitly keeps this a consistent ordering. NaN coverages compare as equal to
    // everything, which can break transitivity.
    if (c1 > c2) {
      return -1;
    } else if (c1 < c2) {
      return 1;
    } else {
      return 0;
    }
  }
}
