/*
 * Converts between m/z values and masses using the proton mass, where mhp is the neutral mass plus
 * one proton, as getMhp computes. Every conversion passes through the neutral mass: m/z = (M +
 * z·p) / z and M = m/z·z − z·p. E.g. mhp 1001.007276… at z = 2 gives neutral mass 1000 and m/z
 * (1000 + 2.014553) / 2 ≈ 501.007276.
 */
package com.mitaren.general;

public class MzUtils
{
	public static final double	PROTON_MASS		= 1.007276466812;

	/**
	 * 
	 * Charge states is the range : e.g : {1,2,3,4,5}
	 */
	public static double[] getMzValues(double mhp, int[] listOfChargeStatesToGenerate)
	{
		// One result per requested charge, in the same order; a charge of 0 divides by zero and
		// gives Infinity or NaN.
		double[] result = new double[listOfChargeStatesToGenerate.length];
		for (int i = 0; i < listOfChargeStatesToGenerate.length; i++)
		{
			int z = listOfChargeStatesToGenerate[i];
			result[i] = getMzValue(mhp, z);
		}
		return result;
	}

	public static double getMzValue(double mhp, int chargeState)
	{
		return getMzValueForNeutralMass(mhp - PROTON_MASS, chargeState);
	}

	public static double getMzValueForNeutralMass(double neutralMass, int chargeState)
	{
		return (neutralMass + (chargeState * PROTON_MASS)) / chargeState;
	}

	public static double convertMzToNewChargeState(double mz, int currentChargeState, int newChargeState)
	{
		// The conversion goes through the singly protonated mass, so the masses at both charge
		// states agree.
		double mhp = getMhp(mz, currentChargeState);
		return getMzValue(mhp, newChargeState);
	}

	public static double getMhp(double mz, int currentChargeState)
	{
		return getMass(mz, currentChargeState) + MzUtils.PROTON_MASS;
	}

	/**
	 * 
	 * @param currentChargeState
	 *            :3+ => 3
	 */
	public static double getMass(double mz, int currentChargeState)
	{
		return mz * currentChargeState - (currentChargeState * PROTON_MASS);
	}

}
