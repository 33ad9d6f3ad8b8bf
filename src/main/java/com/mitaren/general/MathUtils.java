/*
 * Static numeric helpers over double arrays and Double lists. They cover extremes, sums, means,
 * the geometric mean, standard deviation, autoscaling, Pearson correlation, binomial coefficients
 * and z-scores, built on Commons Math SummaryStatistics and ArithmeticUtils. STDEV_POPULATION
 * selects the population deviation, and any other mode value selects the sample deviation. Empty
 * input to min, max or mean gives sentinel extremes or NaN rather than an exception.
 */
package com.mitaren.general;

import java.util.List;

import org.apache.commons.math3.stat.descriptive.SummaryStatistics;
import org.apache.commons.math3.util.ArithmeticUtils;

public class MathUtils
{
	public static final int	STDEV_POPULATION	= 2;

	public static final int	STDEV_SAMPLE		= 3;

	/**
	 * This can be only computed of all positive values, or a correction will be made, before being removed again
	 */
	public static double getGeometricMean(double[] values)
	{
		double correction = 0;
		double min = getMin(values);
		// If the minimum is zero or negative, every value is shifted so that the smallest becomes
		// 1, and the shift is taken off the result; e.g. {-2, 2} gets correction 3, values 1 and
		// 5, geometric mean √5 ≈ 2.236, result ≈ -0.764.
		if (min <= 0)
			correction = min * -1.0 + 1;
		SummaryStatistics summStats = new SummaryStatistics();
		for (int i = 0; i < values.length; i++)
		{
			summStats.addValue(values[i] + correction);
		}
		return summStats.getGeometricMean() - correction;
	}

	public static double getMin(double[] values)
	{
		// An empty array returns Double.MAX_VALUE; getMax likewise returns -Double.MAX_VALUE, the
		// most negative finite double.
		double min = Double.MAX_VALUE;
		for (int i = 0; i < values.length; i++)
		{
			if (values[i] < min)
				min = values[i];
		}
		return min;
	}

	public static double getMax(double[] values)
	{
		double max = -Double.MAX_VALUE;
		for (int i = 0; i < values.length; i++)
		{
			if (values[i] > max)
				max = values[i];
		}
		return max;
	}
	
	public static double getMin(List<Double> values)
	{
		double min = Double.MAX_VALUE;
		// Each element is unboxed, so a null element throws NullPointerException.
		for (double value:values)
		{
			if (value < min)
				min = value;
		}
		return min;
	}

	public static double getMax(List<Double> values)
	{
		double max = -Double.MAX_VALUE;
		for (double value:values)
		{
			if (value > max)
				max = value;
		}
		return max;
	}

	
	public static double getAvg(double[] values)
	{
		double sum = MathUtils.sum(values);
		// An empty array gives 0.0 / 0, which is NaN.
		return sum / values.length;
	}

	public static double getAvg(List<Double> values)
	{
		double sum = MathUtils.sum(values);
		return sum / values.size();
	}

	public static double[] sum(double[] values1, double[] values2)
	{
		// The result length follows values1, so values2 must be at least as long, or the loop
		// throws ArrayIndexOutOfBoundsException.
		double[] result = new double[values1.length];
		for (int i = 0; i < values1.length; i++)
			result[i] = values1[i] + values2[i];
		return result;
	}

	public static double sum(double[] values)
	{
		double sum = 0;
		for (int i = 0; i < values.length; i++)
			sum += values[i];
		return sum;
	}

	public static double sum(List<Double> values)
	{
		double sum = 0;
		for (double value : values)
			sum += value;
		return sum;
	}

	public static long getCombination(int setSize, int combiSize)
	{
		// Number of ways to choose combiSize items out of setSize, e.g. (5, 2) gives 10;
		// ArithmeticUtils throws on invalid arguments or a result too large for a long.
		return ArithmeticUtils.binomialCoefficient(setSize, combiSize);
	}

	public static double[] autoscale(double[] values, boolean alignAvgToZero, int mode)
	{
		SummaryStatistics summStats = new SummaryStatistics();
		for (int i = 0; i < values.length; i++)
		{
			summStats.addValue(values[i]);
		}
		// With alignAvgToZero set, {1, 2, 3} (sample deviation 1) becomes {-1, 0, 1}; without it,
		// each value is only divided. Constant input has deviation 0, which gives NaN or Infinity.
		double standardDev = getStandardDeviation(values, mode);
		double average = summStats.getMean();
		double[] result = new double[values.length];
		for (int i = 0; i < values.length; i++)
			if (alignAvgToZero)
				result[i] = (values[i] - average) / standardDev;
			else
				result[i] = values[i] / standardDev;

		return result;
	}

	public static double getStandardDeviation(double[] values, int mode)
	{
		SummaryStatistics summStats = new SummaryStatistics();
		for (int i = 0; i < values.length; i++)
		{
			summStats.addValue(values[i]);
		}
		// e.g. {2, 4} has population deviation 1 and sample (n-1) deviation √2.
		return mode == STDEV_POPULATION ? Math.sqrt(summStats.getPopulationVariance()) : summStats.getStandardDeviation();
	}

	public static double getCorrelation(double[] set1, double[] set2, boolean allowNegative)
	{
		if (set1.length != set2.length)
			throw new RuntimeException("Inconsistent data. Both sets should be of same size.");

		// Pearson correlation coefficient
		double spd = 0;
		double avgSet1 = getAvg(set1);
		double avgSet2 = getAvg(set2);
		double stdevSet1 = getStandardDeviation(set1, STDEV_SAMPLE);
		double stdevSet2 = getStandardDeviation(set2, STDEV_SAMPLE);
		for (int i = 0; i < set1.length; i++)
		{
			// Adds products of sample z-scores; after division by n-1 this is r, e.g. {1, 2, 3}
			// and {2, 4, 6} give z-scores -1, 0, 1 each, sum 2, r = 1.
			spd += ((set1[i] - avgSet1) / stdevSet1 * ((set2[i] - avgSet2) / stdevSet2));
		}
		double pr = spd / (set1.length - 1); // Bessel-corrected
		// Negative values clamp to 0 unless allowNegative is set; NaN passes through because NaN <
		// 0 is false.
		if (pr < 0 && !allowNegative)
			pr = 0;
		return pr;
	}

	public static double getStandardScore( double value, CustomDescriptiveStatistics statistics)
	{
		return (value - statistics.getMean())/statistics.getStandardDeviation();
	}

	public static double parseOptionalDouble(String value)
	{
		// Null or blank text counts as 0; other text is trimmed, and parseDouble throws
		// NumberFormatException if it is not a number.
		if (value == null || value.trim().length()==0)
			return 0;
		else
			return Double.parseDouble(value.trim());
	}
	
	
}
