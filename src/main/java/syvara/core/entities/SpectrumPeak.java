package syvara.core.entities;

/**
 * One peak of a spectrum: an m/z value and its intensity.
 */
public class SpectrumPeak
{
	/**
	 * Set only in the constructor; there are no setters, so a peak does not change after creation.
	 */
	private double mz;
	private double intensity;
	
	public SpectrumPeak(double mz, double intensity)
	{
		this.mz = mz;
		this.intensity = intensity;
	}
	
	public double getMz()
	{
		return mz;
	}
	
	public double getIntensity()
	{
		return intensity;
	}
}
