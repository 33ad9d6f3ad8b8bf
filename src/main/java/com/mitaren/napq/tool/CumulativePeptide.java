/*
 * Accumulates statistics for one peptide at two levels: a replicate-level instance is fed raw
 * identified features through processNewIdentifiedFeature, and a sample-level instance is then fed
 * each finished replicate-level instance through processNewReplicateLevelIdentification. Retention
 * time, m/z and charge are collected per feature and, at sample level, per replicate mean, while
 * the three intensity kinds are collected per feature and, at sample level, per replicate sum. The
 * getSampleLevel methods average those replicate sums over the replicates that contributed
 * intensity.
 */
package com.mitaren.napq.tool;

import org.apache.commons.math3.stat.descriptive.SummaryStatistics;

import syvara.core.entities.AnnotatedFeatureCoordinate;

public class CumulativePeptide {
    SummaryStatistics rtStats = new SummaryStatistics();
    SummaryStatistics mzStats = new SummaryStatistics();
    SummaryStatistics chargeStats = new SummaryStatistics();
    SummaryStatistics intensityStats = new SummaryStatistics();
    SummaryStatistics apexIntensityStats = new SummaryStatistics();
    SummaryStatistics normalizedIntensityStats = new SummaryStatistics();
    /**
     * Counts only replicates whose intensity sum passed the positive, non-NaN check, so it can be
     * lower than the number of values held in the position statistics.
     */
    private int nrReplicates = 0;

    public void processNewIdentifiedFeature(AnnotatedFeatureCoordinate ms2Feature) {
        rtStats.addValue(ms2Feature.rt);
        mzStats.addValue(ms2Feature.mz);
        chargeStats.addValue(ms2Feature.getChargeState());
        // The position statistics above are already updated before this check, so a feature
        // rejected here still leaves its rt, m/z and charge recorded.
        if (!Double.isNaN(ms2Feature.intensity) && !Double.isNaN(ms2Feature.apexIntensity)
                && !Double.isNaN(ms2Feature.normalizedIntensity)) {
            intensityStats.addValue(ms2Feature.intensity);
            apexIntensityStats.addValue(ms2Feature.apexIntensity);
            normalizedIntensityStats.addValue(ms2Feature.normalizedIntensity);
        } else {
            throw new RuntimeException("error: intensity value should not be NaN");
        }
    }

    public void processNewReplicateLevelIdentification(CumulativePeptide cumulativeFeature) {
        rtStats.addValue(cumulativeFeature.rtStats.getMean());
        mzStats.addValue(cumulativeFeature.mzStats.getMean());
        // These three means are added whatever the intensity check below decides.
        chargeStats.addValue(cumulativeFeature.chargeStats.getMean());
        // A replicate with a NaN or non-positive intensity sum adds nothing to the intensity
        // statistics and is not counted in nrReplicates.
        if (!Double.isNaN(cumulativeFeature.intensityStats.getSum()) && cumulativeFeature.intensityStats.getSum() > 0) {
            intensityStats.addValue(cumulativeFeature.intensityStats.getSum());
            apexIntensityStats.addValue(cumulativeFeature.apexIntensityStats.getSum());
            normalizedIntensityStats.addValue(cumulativeFeature.normalizedIntensityStats.getSum());
            nrReplicates++;
        }
    }

    public double getSampleLevelIntensity() {
        // With no contributing replicate the result is 0 rather than a division by zero;
        // otherwise, replicate sums of 100 and 300 give (100 + 300) / 2 = 200.
        if (nrReplicates == 0) {
            return 0d;
        } else {
            return intensityStats.getSum() / nrReplicates;
        }

    }

    public double getSampleLevelApexIntensity() {
        if (nrReplicates == 0) {
            return 0d;
        } else {
            return apexIntensityStats.getSum() / nrReplicates;
        }
    }

    public double getSampleLevelNormalizedIntensity() {
        if (nrReplicates == 0) {
            return 0d;
        } else {
            return normalizedIntensityStats.getSum() / nrReplicates;
        }
    }

}
