package com.mitaren.general;

import org.apache.commons.math3.stat.descriptive.DescriptiveStatistics;

/**
 * Caches mean and standard deviation until the data next change: addValue, clear,
 * removeMostRecentValue, replaceMostRecentValue and setWindowSize clear the caches.
 */
public class CustomDescriptiveStatistics extends DescriptiveStatistics{

	private static final long serialVersionUID = -4895657498618068154L;

	@Override
	public void addValue(double v){
		recalculateMean = true;
		recalculateStddev = true;
		super.addValue(v);
	}
	
	@Override
	public void clear(){
		recalculateMean = true;
		recalculateStddev = true;
		super.clear();
	}
	
	@Override
	public void removeMostRecentValue(){
		recalculateMean = true;
		recalculateStddev = true;
		super.removeMostRecentValue();
	}
	
	@Override
	public double replaceMostRecentValue(double v){
		recalculateMean = true;
		recalculateStddev = true;
		return super.replaceMostRecentValue(v);
	}
	
	@Override
	public void setWindowSize(int windowSize){
		recalculateMean = true;
		recalculateStddev = true;
		super.setWindowSize(windowSize);
	}
	
	/**
	 * These fields are declared after the methods above but are still initialised before any
	 * call, since field initialisers run when the object is constructed.
	 */
	private boolean recalculateMean = true;
	private double mean = 0;
	@Override
	public double getMean() {
		if (recalculateMean) {			
			mean = super.getMean();
			recalculateMean = false;
		}
		return mean;
	}
	
	private boolean recalculateStddev = true;
	private double stddev = 0;
	@Override
	public double getStandardDeviation(){
		if (recalculateStddev) {			
			stddev = super.getStandardDeviation();
			recalculateStddev = false;
		}
		return stddev;
	}
		
}
