/*
 * Checks MathUtils, MzUtils and Utils on small fixed arrays: geometric mean, substring windows,
 * autoscaling, correlation, combinations and MzUtils charge-state conversions. Most checks compare
 * against known values, either within a tolerance or inside a narrow range. The geometric means
 * and some correlations are also printed.
 */
package general;

import com.mitaren.general.MathUtils;
import com.mitaren.general.MzUtils;
import com.mitaren.general.Utils;

import junit.framework.TestCase;

import org.apache.commons.math3.util.Precision;

public class TestSummaryStatisticsAndOtherUtils extends TestCase{
	
	public void test_basic(){
		double[] values=new double[6];
		
		values[0]=1;
		values[1]=2;
		values[2]=2;
		values[3]=3;
		values[4]=3;
		values[5]=3;
		
		double geoMean=MathUtils.getGeometricMean(values);
		
		// The geometric means are printed but not asserted, so this part passes whatever value
		// comes back, as long as nothing throws.
		System.out.println(geoMean);
		
		values[0]=-1;
		values[1]=-1;
		values[2]=-1;
		values[3]=-2;
		values[4]=-2;
		values[5]=-3;
		
		geoMean=MathUtils.getGeometricMean(values);
		
		System.out.println(geoMean);
		

		String value="LGNGEEFEGESAYRPK";
		String[] list=Utils.getListOfSubstrings(value,3);
		
		// A 16-letter string has 16 - 3 + 1 = 14 windows of length 3, from LGN at the start to RPK
		// at the end.
		assertEquals(list.length, 14);
		
		assertTrue(Utils.arrayContains(list, "LGN"));
		assertTrue(Utils.arrayContains(list, "RPK"));
		
	}
	
	public void test_autoscaling(){
		double[] values={20170.545,20098.1860,20394.3790,23416.3140,23767.990,24579.5210,21807.5210,20618.850};

		// Per the assertions, without centring the scaled values keep a standard deviation of 1
		// but a mean above 1. Values near 20000 with a spread under 2000 stay far above zero once
		// divided by that spread. With centring, the mean drops to about 0.
		double[] scaledValues=MathUtils.autoscale(values, false, 2);
		
		double sddev=MathUtils.getStandardDeviation(scaledValues,2);
		
		System.out.println(sddev+", avg = "+MathUtils.getAvg(scaledValues));
		
		assertTrue(Math.abs(sddev-1)<.001);
		assertTrue(MathUtils.getAvg(scaledValues)>1);
		

		scaledValues=MathUtils.autoscale(values, true,2);
		
		sddev=MathUtils.getStandardDeviation(scaledValues, 2);
		
		System.out.println(sddev+", avg = "+MathUtils.getAvg(scaledValues));
		
		assertTrue(Math.abs(sddev-1)<.001);
		assertTrue(Math.abs(MathUtils.getAvg(scaledValues))<.001);

	}
	
	public void test_autoscaling_part2(){
		
		double[] values={1.0,2.0};
		// A mean of 1.5 gives deviations of -0.5 and 0.5. The expected -1 and 1 require dividing
		// by 0.5, the standard deviation with n in the denominator; n - 1 would give about 0.707.
		// The boxed comparison is exact.
		double[] scaledValues=MathUtils.autoscale(values, true, 2);
		
		assertEquals(-1.0, scaledValues[0]);
		assertEquals(1.0, scaledValues[1]);

	}
	
	public void test_correlation(){
		double[] set1={20170.545,20098.1860,20394.3790,23416.3140,23767.990,24579.5210,21807.5210,20618.850};
		double[] set2={20170.545,20098.1860,20394.3790,23416.3140,23767.990,24579.5210,21807.5210,20618.850};

		// Identical sets must correlate near 1 and the reversed linear sets below near -1. The
		// three fourteen-value pairs after them are checked against narrow ranges.
		double correlation=MathUtils.getCorrelation(set1, set2, true);
		
		assertTrue(correlation>.999);
		
		System.out.println(correlation);

		double[] set1_2={10.,20.,30.};
		double[] set2_2={30.,20.,10.};

		correlation=MathUtils.getCorrelation(set1_2, set2_2, true);
		
		assertTrue(correlation<-.999);
		
		double[] set1_3={74,78,29,14,55,6,88,72,34,65,1,97,78,100};
		double[] set2_3={54,85,92,28,85,61,21,27,91,87,86,65,36,69};

		correlation=MathUtils.getCorrelation(set1_3, set2_3, true);
		System.out.println(correlation);
		assertTrue(-.25<correlation && correlation<-.24);
		
		
		double[] set1_4={62,55,91,14,23,73,27,93,95,91,96,75,86,39};
		double[] set2_4={4,33,81,8,20,94,32,97,4,95,64,21,27,9};

		correlation=MathUtils.getCorrelation(set1_4, set2_4, true);
		System.out.println(correlation);
		assertTrue(.54<correlation && correlation<.55);
		

		double[] set1_5={58,83,48,71,61,32,65,18,28,46,72,42,72,10};
		double[] set2_5={98,93,63,7,60,95,19,11,5,38,63,34,80,64};

		correlation=MathUtils.getCorrelation(set1_5, set2_5, true);
		System.out.println(correlation);
		assertTrue(.25<correlation && correlation<.26);
		
		
	}
	
	public void test_combination(){
		
		long test1=MathUtils.getCombination(3, 2);
		
		// 3 choose 2 is 3, and 4 choose 2 is 4!/(2!·2!) = 6.
		assertEquals(3, test1);
		
		long test2=MathUtils.getCombination(4, 2);
		
		assertEquals(6, test2);
		
		
	}
	
	
	public void test_mzUtils(){
		
		double mhp=1000;
		int[] listOfChargeStatesToGenerate={1,2,3};
		
		// One value per requested charge, in the same order; charge 1 returns the input unchanged.
		double[] mzValues=MzUtils.getMzValues(mhp, listOfChargeStatesToGenerate);
		
		assertEquals(3, mzValues.length);
		
		assertEquals(1000., mzValues[0]);
		// Precision.compareTo returns 0 when the two values lie within 0.0001. The expected values
		// fit (1000 + (z - 1)·1.007276)/z, so the result is not a plain division by charge: 1000/2
		// would be 500.
		assertEquals(0, Precision.compareTo(500.503638233406, mzValues[1], .0001));
		assertEquals(0, Precision.compareTo(334.0048509778747, mzValues[2], .0001));

		double mz=MzUtils.convertMzToNewChargeState(1000., 1, 2);
		assertEquals(0, Precision.compareTo(500.503638233406, mz, .0001));
		
		mz=MzUtils.convertMzToNewChargeState(1000., 3, 2);
		// Going from charge 3 to 2 raises the value, and the expected number fits the same
		// arithmetic: 1000·3 - 1.007276 = 2998.992724, halved to 1499.496362.
		assertEquals(0, Precision.compareTo(1499.496361766594, mz, .0001));
		
		
	}
}
