/*
 * Builds a grid over m/z (rows) and retention time (columns) in which each cell holds the
 * percentage of nearby peaks that are annotated or matched, then renders it as a heat map through
 * gnuplot. All the work happens in the constructor: it buckets the peaks with MatcherThread, finds
 * padded borders, then fills every cell from the peaks in the cell's bucket and the buckets around
 * it. writeCoverageHeatMapPlot only reads the finished grid and borders, and returns the image
 * name or an error text.
 */
package syvara.io.report;

import com.mitaren.general.GnuplotWrapper;
import com.mitaren.general.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import syvara.core.MatcherThread;
import syvara.core.entities.AnnotatedFeatureCoordinate;

public class CoverageHeatMapPlotter {
	/**
	 * Both tolerances are passed to MatcherThread both when bucketing the peaks and when hashing
	 * each cell, so they set how wide a neighbourhood each cell counts.
	 */
	private int rtTol = 15;
	private double mzTol = 15;
	/**
	 * Indexed [m/z][rt] in whole units from zero; cells hold -50 for no data or 0 to 100 for a
	 * percentage, which all fit in a signed byte.
	 */
	private byte coverageMatrix[][];
	private double rtMin, rtMax, mzMin, mzMax;
	
	
	public CoverageHeatMapPlotter (List<AnnotatedFeatureCoordinate> msPeaks, boolean annotationsOnly){
		
		// prepare the ms peaks searchable map for construction
		Map<String, List<AnnotatedFeatureCoordinate>> msPeaksMap = MatcherThread.getPeaksHashMap(msPeaks, rtTol, mzTol);
		
		// Must run before the allocation, because the array sizes come from the padded maxima,
		// e.g. a largest rt of 1234.2 gives ceil(1334.2) = 1335 columns.
		initializeMinMaxBorders(msPeaks);
		// this matrix will be 1 Byte long = 8 bits -> Values from -128 (\x80 for 1 Byte, \x8000 for 2 Bytes...) to 127 (\x7f, \0x7fff...) 
		coverageMatrix = new byte[(int)mzMax][(int)rtMax];
		
		for(int i = 0; i < mzMax; i++){
			for(int j = 0; j < rtMax; j++){
				// default value = grey
				byte percCoveredPeaks = -50;
				// check if in range
				if (j > rtMin && i > mzMin){
					// calculate nr of covered peaks around this coordinate
					double rt = j;
					double mz = i;
					
					// calculate the bucket where this coordinate falls in
					String hashValue = MatcherThread.getHashValue(rt, mz, rtTol, mzTol);
					// get the bucket and all it's adjacent buckets
					List<String> searchBucketCoordinates = MatcherThread.getBucketIdsList(hashValue, 1);
					// retrieve all selected buckets as a list of peaks
					List<AnnotatedFeatureCoordinate> peaksInBucket = new ArrayList<AnnotatedFeatureCoordinate>();
					for(String searchBucketCoordinate: searchBucketCoordinates){
						List<AnnotatedFeatureCoordinate> foundPeaks = msPeaksMap.get(searchBucketCoordinate);
						if (foundPeaks != null) peaksInBucket.addAll(foundPeaks);
					} 
					
					// With no peaks nearby the cell stays -50, so "no peaks" shows grey rather
					// than as 0% red.
					if (peaksInBucket != null && peaksInBucket.size() > 0){
						int nrCoveredPeaks;
						if (annotationsOnly) nrCoveredPeaks = getNrAnnotatedPeaks (peaksInBucket);
						else nrCoveredPeaks = getNrMatchedPeaks(peaksInBucket);
						
						// calculate percentage of covered peaks
						percCoveredPeaks = (byte)Math.round(100.0 * nrCoveredPeaks / peaksInBucket.size());
					}
				}
				coverageMatrix[i][j] = percCoveredPeaks;
			}
		}
	}
	
	/**
	 * Tracks the extreme rt and m/z values, then widens each border by 100 and rounds it outward
	 * to a whole unit.
	 */
	private void initializeMinMaxBorders(List<AnnotatedFeatureCoordinate> msPeaks) {
		rtMin = Double.MAX_VALUE;
		rtMax = 0;
		mzMin = Double.MAX_VALUE;
		mzMax = 0;
		
		// find the borders to calculate the padding
		for (AnnotatedFeatureCoordinate msPeak : msPeaks){
			if (msPeak.rt < rtMin) rtMin = msPeak.rt;
			if (msPeak.rt > rtMax) rtMax = msPeak.rt;
			if (msPeak.mz < mzMin) mzMin = msPeak.mz;
			if (msPeak.mz > mzMax) mzMax = msPeak.mz;
		}
		
		// padding for easier visualization
		rtMax = Math.ceil(rtMax + 100);
		mzMax = Math.ceil(mzMax + 100);
		mzMin = Math.floor(mzMin - 100);
		rtMin = Math.floor(rtMin - 100);
	}
	
	public String writeCoverageHeatMapPlot(String workingDir, String picturesPath, 
			String title){
		String gifHeatMapFile;
		GnuplotWrapper gWrapper = null;
		try {
			gWrapper = new GnuplotWrapper(workingDir, picturesPath, "gnuplot" );
			// The palette anchors span the same -50 to 100 range the cells use: grey for empty
			// cells, then red at 0% through to green at 100%.
			gWrapper.setPalette("defined (-50 \"grey\",0 \"red\",17 \"orange\",33 \"yellow\",40 \"#00ffff\",70 \"blue\",100 \"green\")");
			gWrapper.setSizeRatio(0.5);
			gWrapper.setHeight((int)mzMax); gWrapper.setWidth((int)rtMax); 
			// Keeps the data and script files on disk, so the script named in an error message can
			// still be inspected.
			gWrapper.cleanUpData = false; gWrapper.cleanUpScripts = false;
			
			List<GnuplotWrapper.GnuplotSeries> seriesList = new ArrayList<GnuplotWrapper.GnuplotSeries>();
			GnuplotWrapper.GnuplotSeries series = new GnuplotWrapper.GnuplotSeries();
			series.dataFile = Utils.printMatrix(coverageMatrix, "coverage_heatmap", true);
			series.legendLabel = title;
			series.type = 1;
			seriesList.add(series );
			
			// The colour range is fixed at -50 to 100 and the axes are cut to the padded borders,
			// so grid rows and columns below rtMin or mzMin are not shown.
			gifHeatMapFile = gWrapper.plotHeatMap(
	    		seriesList, "RT", "m/z", -50, 100,
	    		(int)rtMin, (int)rtMax, (int)mzMin, (int)mzMax);
			// Only the file name is returned, not its directory.
			gifHeatMapFile = new File(gifHeatMapFile).getName();
		} 
		catch(Exception e){ gifHeatMapFile = "ERROR in " + (gWrapper != null ? gWrapper.getScriptFile() : "") 
				+ " : " + Utils.getStackTraceString(e);
		}
		
		return gifHeatMapFile;
	}
	
	/**
	 * Counts peaks that carry at least one annotation.
	 */
	private int getNrAnnotatedPeaks (List<AnnotatedFeatureCoordinate> msPeaks){
		int nrAnnotatedMsPeaks = 0;
		for (int i=0; i < msPeaks.size(); i++){
			if (msPeaks.get(i).getAnnotations().size() > 0) nrAnnotatedMsPeaks ++;
		}
		return nrAnnotatedMsPeaks;
	}
	
	/**
	 * Counts peaks whose matched flag is set.
	 */
	private int getNrMatchedPeaks (List<AnnotatedFeatureCoordinate> msPeaks){
		int nrMatchedMsPeaks = 0;
		for (int i=0; i < msPeaks.size(); i++){
			if (msPeaks.get(i).matched) nrMatchedMsPeaks ++;
		}
		return nrMatchedMsPeaks;
	}
}
