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
		double[] result = new double[listOfChargeStatesToGenerate.length];
		for (int i = 0; i < listOfChargeStatesToGenerate.length; i++)
		{
			int z = listOfChargeStatesToGenerate[i];
			double mzCalc = getMzValue(mhp, z);
			result[i] = mzCalc;
		}
		return result;
	}

	public static double getMzValue(double mhp, int chargeState)
	{
		// mhp is the singly protonated mass, so one proton is removed to get the neutral mass.
		double mzCalc = getMzValueForNeutralMass(mhp - PROTON_MASS, chargeState);
		return mzCalc;
	}

	public static double getMzValueForNeutralMass(double neutralMass, int chargeState)
	{
		// Adds one proton per charge and divides by the charge; a chargeState of 0 gives a
		// division by zero.
		double mzCalc = (neutralMass + (chargeState * PROTON_MASS)) / chargeState;
		return mzCalc;
	}

	public static double convertMzToNewChargeState(double mz, int currentChargeState, int newChargeState)
	{
		double mhp = getMhp(mz, currentChargeState);
		double mzValue = getMzValue(mhp, newChargeState);
		return mzValue;
	}

	public static double getMhp(double mz, int currentChargeState)
	{
		double mhp = getMass(mz, currentChargeState) + MzUtils.PROTON_MASS;
		return mhp;
	}

	/**
	 * 
	 * @param currentChargeState
	 *            :3+ => 3
	 */
	public static double getMass(double mz, int currentChargeState)
	{
		// This is the inverse of getMzValueForNeutralMass: m/z times charge, minus the protons
		// added.
		double mass = mz * currentChargeState - (currentChargeState * PROTON_MASS);
		return mass;
	}

}
