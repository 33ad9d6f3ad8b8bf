/*
 * Holds the shared coordinates of a detected feature: m/z, retention time, intensity measures,
 * apex scan, and free-form references to its input and alignment, with the charge state reachable
 * only through a checked setter.
 */
package syvara.core.entities;

public abstract class FeatureCoordinate
{
    public double mz;
    public double rt;
    
    /** 0 means no charge state info */
    private int chargeState = 0;
    
    public double intensity;
    public double apexIntensity;
    
    public double normalizedIntensity;
    
    public long apexScan;
    
    public double backgroundEstimate;
    
    public double medianEstimate;

    public String sourceName;
    
    public Object inputRef;

    public Object alignmentRef = null;
    
    //=========================================================================
    public int getChargeState()
    {
    	return chargeState;
    }

    //=========================================================================
    public void setChargeState(int chargeStateToSet)
    {
    	// Negative values throw, so 0 is the only way to record an unknown charge.
    	if(chargeStateToSet<0)
    		{throw new RuntimeException("Invalid chargeState value "+chargeStateToSet+". Use 0 for 'no charge state info' ");}
    	chargeState = chargeStateToSet;
    }
}
