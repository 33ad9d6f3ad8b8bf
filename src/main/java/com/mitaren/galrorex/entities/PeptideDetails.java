package com.mitaren.galrorex.entities;

import com.mitaren.general.JavaScriptEngine;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.script.ScriptEngine;

import org.apache.commons.math3.stat.descriptive.SummaryStatistics;

import syvara.core.entities.AnnotatedFeatureCoordinate;
import syvara.core.entities.Protein;
import syvara.core.entities.views.PeptideRelationsMap;
import syvara.core.entities.views.ProteinTemplateInfo;
import syvara.io.InputUtils;

/**
 * Class to capture all relevant information for a peptide (defined by peptide
 * sequence, charge state and modifications) within the context of current proteins
 *
 */
public class PeptideDetails {

  /**
   * list of protein accessions belonging to this peptide id and eventually
   * parsed protein.
   */
  Map<String, Protein> proteinsMap = new HashMap<>();

  private String peptideSequence = null;
  private Map<String, SummaryStatistics> peptideScoreTypeStatistics = new HashMap<>();
  private Map<String, SummaryStatistics> peptideStatisticalMeasuresStatistics = new HashMap<>();
  private SummaryStatistics scores = new SummaryStatistics();
  private SummaryStatistics deltaMassPsms = new SummaryStatistics();
  private AnnotatedFeatureCoordinate.Ms2SearchScore bestScoreDetails;

  List<RankingAttribute> rankingAttributes; // ranking measures
  List<StatisticalMeasure> statisticalMeasures = null; // statistical measures

  // number of possible score types
  private int totalNrScoreTypes;

	/*
	 * variables associated with best protein identification coverage for this
	 * peptide.
	 */

  /**
   * the best protein identification coverage (fraction) and its value
   * normalized using protein means (expressed as SD change)
   */
  private double bestProteinIdentificationCoverage = 0;
  /**
   * Starts as NaN (0 / 0.0) so an unset value reads as "no value"; the ranking code passes it on
   * as is, and getScore and getClassification skip or zero NaN values.
   */
  private double bestProteinIdentificationCoverageInSd = 0 / 0.0;

  /**
   * the scores for this peptide (as an array list of Ms2SearchScore).
   */
  private List<AnnotatedFeatureCoordinate.Ms2SearchScore> highestScoresList = new ArrayList();

  /**
   * list of modifications yielding the best ms2 search score for this peptide
   */
  private List<AnnotatedFeatureCoordinate.Ppid.Modification> bestMs2SearchScoreMods;

  /*
   * Raw information (required, but not used in score computation)
   */
  private SummaryStatistics rawTheoreticalMz = new SummaryStatistics();
  private SummaryStatistics rawDeltaMassPsms = new SummaryStatistics();

  // accessors
  public String getPeptideSequence() {
    return peptideSequence;
  }

  public void setPeptideSequence(String peptideSequence) {
    this.peptideSequence = peptideSequence;
  }

  public Map<String, Protein> getProteinsMap() {
    return proteinsMap;
  }

  public Map<String, SummaryStatistics> getPeptideScoreTypeStatistics() {
    return peptideScoreTypeStatistics;
  }

  public Map<String, SummaryStatistics> getPeptideStatisticalMeasuresStatistics() {
    return peptideStatisticalMeasuresStatistics;
  }

  public SummaryStatistics getScores() {
    return scores;
  }

  public SummaryStatistics getDeltaMassPsms() {
    return deltaMassPsms;
  }

  public AnnotatedFeatureCoordinate.Ms2SearchScore getBestScoreDetails() {
    return bestScoreDetails;
  }

  public List<RankingAttribute> getRankingAttributes() {
    return rankingAttributes;
  }

  /**
	 * 
	 * @return the list of statistical measures attached
	 */
  public List<StatisticalMeasure> getStatisticalMeasures() {
    return statisticalMeasures;
  }

  public int getTotalNrScoreTypes() {
    return totalNrScoreTypes;
  }

  public double getBestProteinIdentificationCoverage() {
    return bestProteinIdentificationCoverage;
  }

  public double getBestProteinIdentificationCoverageInSd() {
    return bestProteinIdentificationCoverageInSd;
  }

  public List<AnnotatedFeatureCoordinate.Ms2SearchScore> getHighestScoresList() {
    return highestScoresList;
  }

  public List<AnnotatedFeatureCoordinate.Ppid.Modification> getBestMs2SearchScoreMods() {
    return bestMs2SearchScoreMods;
  }

  public SummaryStatistics getRawTheoreticalMz() {
    return rawTheoreticalMz;
  }

  public SummaryStatistics getRawDeltaMassPsms() {
    return rawDeltaMassPsms;
  }

  /**
   * These strings must match the names checked in fillRankingAttributes exactly; any other name is
   * silently skipped.
   */
  public static List<String> getValidRankingAttributeNames() {
    List<String> result = new ArrayList<String>();

    result.add("delta mass psm (standard score)");
    result.add("best peptide score (standard score)");
    result.add("score type coverage (fraction)");
    result.add("peptide's best proteinIdentifCoverage (standard score)");
    result.add("charge states evidence (count)");

    return result;
  }

  /**
   * stores the FP expression used to calculate the last / current value of
   * this.classification
   */
  public String getLastFpCriteriaExpression() {
    return lastFpCriteriaExpression;
  }

  //constructor
  public PeptideDetails(String peptideSequence, int totalNrScoreTypes) {
    this.peptideSequence = peptideSequence;
    this.totalNrScoreTypes = totalNrScoreTypes;
  }

  /**
   * 
   * @param name
   * @return the RankingAttribute by name
   */
  public RankingAttribute getRankingAttribute(String name) {
    // Returns the first attribute with a matching name, or null; throws NullPointerException
    // before fillRankingAttributes has run.
    for (RankingAttribute rankingAttribute : rankingAttributes) {
      if (rankingAttribute.getMetadata().getName().equals(name)) {
        return rankingAttribute;
      }
    }
    return null;
  }

  public StatisticalMeasure getStatisticalMeasure(String name) {
    // Returns the first measure with a matching name, or null; throws NullPointerException before
    // fillStatisticalMeasures has run.
    for (StatisticalMeasure sm : statisticalMeasures) {
      if (sm.metadata.getName().equals(name))
        return sm;
    }
    return null;

  }

  /**
   * Compute and fill ranking attributes ({@linkplain #rankingAttributes}) attributes. This
   * function will call the functions required to determine these according to
   * the passed list of items to be calculated. It is assumed some precursor
   * calculations have been carried out (for example: best score type, running
   * sdms ...)
   * 
   * @param rankingMetadata list of measures to compute for this RankingAttribute
   * @param addRawRankingInfo whether to add raw information as well.
   * @param globalPeptideRelationsMap source of the charge state coverage per peptide
   */
  public void fillRankingAttributes(
      List<RankingMetadata> rankingMetadata,
      boolean addRawRankingInfo,
      PeptideRelationsMap globalPeptideRelationsMap) throws IOException {

    // Each call replaces the list. Metadata names that match none of the branches below produce no
    // attribute, so the list can be shorter than rankingMetadata.
    this.rankingAttributes = new ArrayList();
    for (RankingMetadata rankingMetadataItem : rankingMetadata) {

      RankingAttribute newRankingAttribute = null;

      if (rankingMetadataItem.getName().equals("delta mass psm (standard score)")) {
        newRankingAttribute = new RankingAttribute(rankingMetadataItem,
            deltaMassPsms.getMean());
        if (addRawRankingInfo) {
          newRankingAttribute.setRawInfo(rawDeltaMassPsms.getMean() + "");
          // This writes into the shared metadata item, so every peptide filled with the same
          // metadata sees the same suffix.
          rankingMetadataItem.rawInfoTitleSuffix = "DMP (-abs in ppm)";
        }

      } else if (rankingMetadataItem.getName().equals("best peptide score (standard score)")) {
        newRankingAttribute = new RankingAttribute(rankingMetadataItem,
            scores.getMax());

        if (addRawRankingInfo) {
          rankingMetadataItem.rawInfoTitleSuffix = "best peptide score,scoreType";
          // Needs setBestScoreDetails to have been called first, or this throws
          // NullPointerException.
          newRankingAttribute.setRawInfo(
              getBestScoreDetails().value + "," + getBestScoreDetails().name);
        }
      } else if (rankingMetadataItem.getName().equals("score type coverage (fraction)")) {
        // The fraction is the number of score types seen for this peptide divided by the number
        // possible. For example, 3 of 4 gives 0.75. If totalNrScoreTypes is 0, this gives
        // Infinity, or NaN when none were seen.
        newRankingAttribute = new RankingAttribute(rankingMetadataItem,
            peptideScoreTypeStatistics.keySet().size()
                / (totalNrScoreTypes * 1.0));

        if (addRawRankingInfo) {
          newRankingAttribute.setRawInfo(
              peptideScoreTypeStatistics.keySet().size() + "");
          rankingMetadataItem.rawInfoTitleSuffix = "scoreTypeCov (nr score types)";
        }
      } else if (rankingMetadataItem.getName().equals("peptide's best proteinIdentifCoverage (standard score)")) {
        newRankingAttribute = new RankingAttribute(rankingMetadataItem,
            getBestProteinIdentificationCoverageInSd());

        if (addRawRankingInfo) {
          newRankingAttribute.setRawInfo(getBestProteinIdentificationCoverage() + "");
          rankingMetadataItem.rawInfoTitleSuffix = "pepBestProtIdentCov (fraction)";
        }

      } else if (rankingMetadataItem.getName().equals("charge states evidence (count)")) {

        List<Integer> chargeStates = globalPeptideRelationsMap.getPeptideChargeStateCoverage(peptideSequence);
        // No charge-state entry for this peptide counts as zero charge states.
        if (chargeStates != null)
          newRankingAttribute = new RankingAttribute(rankingMetadataItem, chargeStates.size());
        else
          newRankingAttribute = new RankingAttribute(rankingMetadataItem, 0.0);

        // raw information for this measure is unnecessary
        rankingMetadataItem.hasRaw = false;

      }

      // add new ranking attribute here
      if (newRankingAttribute != null)
        this.rankingAttributes.add(newRankingAttribute);

    }

  }

  public void fillStatisticalMeasures(List<StatisticalMeasuresMetadata> smMetadataItems) throws IOException {
    this.statisticalMeasures = new ArrayList<StatisticalMeasure>();
    for (StatisticalMeasuresMetadata smMetadataItem : smMetadataItems) {
      String smKey = InputUtils.getScoreKey(smMetadataItem.getName(), smMetadataItem.getType());

      SummaryStatistics smStats = peptideStatisticalMeasuresStatistics.get(smKey);
      // Stays NaN when the peptide has no statistics under this key; the NaN goes to the script
      // unchanged, unlike ranking attributes.
      double value = 0 / 0.0;

      if (smStats != null) {
        // Any mode other than "max" (including misspellings) takes the minimum.
        if (smMetadataItem.mode.equals("max"))
          value = smStats.getMax();
        else
          value = smStats.getMin();
      }

      StatisticalMeasure sm = new StatisticalMeasure(smMetadataItem, value);
      this.statisticalMeasures.add(sm);
    }
  }

  /**
   * stored score for the current peptide.
   */
  private double score = 0 / 0.0;

  /**
   * compute the score value for this peptide given a list of ranking metadata. This method
   * will require running ranking attribute calculations prior to being called
   * (see {@linkplain #fillRankingAttributes})
   * 
   * @return the peptide's score.
   */
  public double getScore() {
    // NaN means "not computed yet". The sum is cached on first call, so later changes to
    // rankingAttributes or weights are not reflected. fillRankingAttributes must run first, or the
    // loop hits a null list.
    if (Double.isNaN(this.score)) {
      this.score = 0;
      for (RankingAttribute rankingAttribute : this.rankingAttributes) {
        // NaN attributes add nothing, so a missing value counts the same as 0. For example, values
        // 2.0 and NaN with weights 0.5 and 1 give a score of 1.0.
        if (!Double.isNaN(rankingAttribute.getValue()))
          this.score += rankingAttribute.getValue() * rankingAttribute.getMetadata().weight;
      }
    }
    return this.score;
  }

  /**
   * code for classifying something as a TP (true positive)
   */
  final public static String CLASSIFICATION_TP = "TP";

  /**
   * code for classifying something as a FP (false positive)
   */
  final public static String CLASSIFICATION_FP = "FP";

  /**
   * code for label peptide as unknown classification. This will be the case when a 
   * quality measure or statistical measure score values are not available for a given 
   * peptide. In cases where these unknown values are not evaluated by the FP criteria expression 
   * the classification will be valid 
   */
  final public static String CLASSIFICATION_UNK = "UNKNOWN";

  /**
   * true if an FP expression used for this peptide referenced ranking attributes
   * without value and therefore the classification may not be accurate.
   */
  private boolean hasUnknownClassificationQMValues = false;

  /**
   * the classification of the peptide (CLASSIFICATION_FP, CLASSIFICATION_TP)
   */
  private String classification = null;

  private String lastFpCriteriaExpression = "";

  /**
   * Determine whether this peptide is classified as FP. This is done by passing the
   * fp criteria logical expression. All the peptide ranking attributes and statistical
   * measures are passed to the expression to determine whether the logical statement
   * holds true.
   * 
   * @param fpCriteriaExpression the javascript logical expression to be used. The
   * quality measure alias should be used to identify quality measure
   * values in the logical statement.
   * @param engine the script engine evaluating the expression
   * @return {@linkplain #CLASSIFICATION_FP} if this is a FP, {@linkplain #CLASSIFICATION_TP}
   * otherwise, and {@linkplain #CLASSIFICATION_UNK} if no expression is given
   * @throws Exception error forwarded from the JavaScript engine
   */
  public String getClassification(String fpCriteriaExpression, ScriptEngine engine) throws Exception {
    if (fpCriteriaExpression == null) {
      return CLASSIFICATION_UNK;
    }
    // The cached classification is reused only while the same expression is passed; a new
    // expression forces a full re-evaluation.
    if (classification == null || (!fpCriteriaExpression.equals(lastFpCriteriaExpression))) {

      lastFpCriteriaExpression = fpCriteriaExpression;

      // One slot per ranking attribute, then one per statistical measure; statistical measures go
      // after index rankingAttributes.size(), and if none were filled only ranking attributes get
      // slots.
      JavaScriptEngine.ObjectNameMapping[] objectNameMapping = new JavaScriptEngine.ObjectNameMapping[rankingAttributes.size()
          + ((statisticalMeasures != null) ? statisticalMeasures.size() : 0)];

      for (int i = 0; i < rankingAttributes.size(); i++) {
        RankingAttribute rankingAttribute = rankingAttributes.get(i);
        // A NaN ranking value is passed to the script as 0.0, so the expression always gets a
        // number; the unknown flag below records that this happened.
        double attributeValue = 0.0;
        if (!Double.isNaN(rankingAttribute.getValue())) {
          attributeValue = rankingAttribute.getValue();
        } else {
          // the alias occurs as a whole word in the expression
          String fpExpressionModified = " " + fpCriteriaExpression + " ";
          // Padding the expression with spaces lets "\W" match at the very start or end, and the
          // limit -1 keeps the empty parts, so an alias that ends or is the whole expression still
          // splits into two or more parts. For example, alias "dm" in "dm < 2" gives " dm < 2 ",
          // which splits into 2 parts; "dmx < 2" does not split, so it is not a match.
          if (fpExpressionModified.split("\\W" + rankingAttribute.getMetadata().getAlias() + "\\W", -1).length >= 2) {
            // Once set, this flag is never cleared, even by later calls with a different
            // expression.
            hasUnknownClassificationQMValues = true;
          }
        }
        objectNameMapping[i] = new JavaScriptEngine.ObjectNameMapping(attributeValue, rankingAttribute.getMetadata().getAlias());
      }

      if (statisticalMeasures != null) {
        for (int i = 0; i < statisticalMeasures.size(); i++) {
          StatisticalMeasure sm = statisticalMeasures.get(i);
          double smValue = sm.getValue();
          objectNameMapping[rankingAttributes.size() + i] = new JavaScriptEngine.ObjectNameMapping(smValue,
              sm.metadata.getAlias());
        }
      }

      Object expressionResult = JavaScriptEngine.evalScript(fpCriteriaExpression, false, engine, objectNameMapping);

      // The script must return a Boolean; any other result type throws ClassCastException and a
      // null result throws NullPointerException. A false result means TP.
      if (((Boolean) expressionResult) == true)
        this.classification = CLASSIFICATION_FP;
      else
        this.classification = CLASSIFICATION_TP;
    }
    return this.classification;
  }

  /**
   * return the last stored classification for this peptide details. Look into
   * {@link #getClassification(String, ScriptEngine)} to make sure this is the value
   * you need.
   * 
   * @return the classification of this peptide. This is typically determined in
   * via the function
   * {@link #getClassification(String, ScriptEngine)}
   */
  public String getClassification() {
    return classification;
  }

  /**
   * true if an FP expression used for this peptide referenced ranking attributes
   * without value and therefore the classification may not be accurate.
   * 
   * @return {@link #hasUnknownClassificationQMValues}
   */
  public boolean getHasUnknownClassificationQMValues() {
    return hasUnknownClassificationQMValues;
  }

  /**
   * Get the sorted protein list (by coverage, best is first) Note that this
   * function requires previous determination of protein identification
   * coverage.
   * 
   * @param globalProteinCoverageMap the map of global protein identification coverage (indexed by
   * protein accession num)
   * @return the sorted list of proteins
   */
  public List<Protein> getSortedProteinsList(
      Map<String, ProteinTemplateInfo> globalProteinCoverageMap) {
    List<Protein> result = new ArrayList<Protein>();

    // The order of equal-coverage proteins follows HashMap iteration, because Collections.sort is
    // stable and keeps that order.
    final Iterator<Map.Entry<String, Protein>> entries = proteinsMap.entrySet().iterator();

    // populate list w/ all proteins
    while (entries.hasNext()) {
      result.add(entries.next().getValue());
    }

    // sort protein list using descending order for protein identification coverage
    Collections.sort(result, new ProteinCoverageComparator(globalProteinCoverageMap));

    return result;
  }

  public void setBestMs2SearchScoreMods(List<AnnotatedFeatureCoordinate.Ppid.Modification> bestMs2SearchScoreMods) {
    this.bestMs2SearchScoreMods = bestMs2SearchScoreMods;
  }

  public void setBestScoreDetails(AnnotatedFeatureCoordinate.Ms2SearchScore bestScoreDetails) {
    this.bestScoreDetails = bestScoreDetails;
  }

  public void setBestProteinIdentificationCoverage(double bestProteinIdentificationCoverage) {
    this.bestProteinIdentificationCoverage = bestProteinIdentificationCoverage;
  }

  public void setBestProteinIdentificationCoverageInSd(double bestProteinIdentificationCoverageInSd) {
    this.bestProteinIdentificationCoverageInSd = bestProteinIdentificationCoverageInSd;
  }

}
