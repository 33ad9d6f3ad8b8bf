/*
 * Reads MS2 spectra with their peptide identifications, measures the apex intensity of each
 * configured label m/z in every spectrum, and writes the result as APML. main parses the command
 * line and calls runEvroLinTool, which builds one aligned feature per spectrum through
 * getApmlAlignedFeatureFromLabeledAnnotatedFeature, which in turn asks getApexIntensityForLabel
 * for each label. Spectra in which no label has a nonzero intensity are dropped and only counted.
 */
package com.mitaren.evrolin.tool;

import com.mitaren.general.Utils;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import syvara.core.entities.AnnotatedFeatureCoordinate;
import syvara.core.entities.SpectrumPeak;
import syvara.io.InputUtils;
import syvara.io.OutputUtils;
import syvara.parsers.apml.jaxb.AlignedFeatureType;

public class EvroLin {

	public static void main(String[] args) throws Exception {
		if (args.length == 0) {
			System.err.println("Usage: java -jar Quantiline.jar -ppidsFileName ppidsFileName -ppidsInputFormat ppidsInputFormat -spectraDataFile spectraDataFile -labelMzValues labelMzValues -labelmTol labelmTol -outputFile outputFile [-outReport outReport]");
			throw new RuntimeException("wrong arguments");
		}

		Date startDate = new Date();

		String ppidsFileName       = Utils.getCmdParameter(args, "ppidsFileName", true);
		String spectraDataFile     = Utils.getCmdParameter(args, "spectraDataFile", true);
		String ppidsInputFormat    = Utils.getCmdParameter(args, "ppidsInputFormat", true);
		
		String labelMzValues       = Utils.getCmdParameter(args, "labelMzValues", true);
		double[] labelMzValuesArray = Utils.getDoubleArray(labelMzValues);
		
		double labelmTol        = Double.parseDouble(Utils.getCmdParameter(args, "labelmTol", true));
		String outputFile          = Utils.getCmdParameter(args, "outputFile", true);
		String outReport           = null;
		
		//hard-coded
		String quantificationMode = "labeling";
		
		runEvroLinTool(ppidsFileName,
   		   		   			  ppidsInputFormat,
   		   					  spectraDataFile,
   		   					  quantificationMode,
   		   					  labelMzValuesArray,
   		   					  labelmTol,
   		   					  outputFile,
   		   					  outReport);

		Date endDate = new Date();
        // Integer division of milliseconds truncates, so 2999 ms prints as 2 seconds.
        System.out.println("Took " + ((endDate.getTime()-startDate.getTime())/1000) + " seconds");
	}


	public static void runEvroLinTool(String ppidsFileName,
				   							 String ppidsInputFormat, 
				   							 String spectraDataFile, 
				   							 String quantificationMode, 
				   							 double[] labelMzValues, 
				   							 double labelmTol, 
				   							 String outputFile,
				   							 String outReport) throws Exception {
		
		// Each parsed feature supplies the precursor m/z, retention time, charge, peak array,
		// annotations and source name read further down.
		List<AnnotatedFeatureCoordinate> ms2Features = InputUtils.parseMzMLAndMzIdentMLFiles(spectraDataFile, ppidsFileName, false, true);
		List<AlignedFeatureType> alignedFeatures = new ArrayList<AlignedFeatureType> ();
		List<String> sourceNames = new ArrayList<String> ();
		
		if ("labeling".equals(quantificationMode)) {
			int nrSpectraWithNoLabel = 0; 
			for (int i = 0; i < ms2Features.size(); i++) {
				AnnotatedFeatureCoordinate ms2Feature = ms2Features.get(i);
				// The loop index becomes the aligned feature id, so ids follow the parsed order
				// and leave gaps where spectra are dropped.
				AlignedFeatureType alignedFeature = getApmlAlignedFeatureFromLabeledAnnotatedFeature(i, ms2Feature, labelMzValues, labelmTol);
				if (alignedFeature == null) //no label found for this spectra, don't include in results
					nrSpectraWithNoLabel ++;
				else
					alignedFeatures.add(alignedFeature);
			}
			
			// Source names use the same SAMPLE_LABEL_ prefix and label index as each feature's
			// source, so features match these sources by position.
			for (int n = 0; n < labelMzValues.length; n++) {
				String sourceName = "SAMPLE_LABEL_" + n;
				sourceNames.add(sourceName);
			}
			
			System.out.println("Number of spectra without any label peak: " + nrSpectraWithNoLabel);
		} else {
			// Any mode other than "labeling" stops the run here, before the output file is
			// written.
			throw new RuntimeException("QuantificationMode " + quantificationMode + " not supported yet");
		}
		
		OutputUtils.writeOutApml(outputFile, alignedFeatures, sourceNames, "Post-processing / " + quantificationMode + " data ", "EvroLin");
	}


	/**
	 * Builds one aligned feature holding one child feature per label, in label order, so the count
	 * set up front equals the number of children added; returns null when the summed apex
	 * intensity is zero.
	 */
	private static AlignedFeatureType getApmlAlignedFeatureFromLabeledAnnotatedFeature(int alignmentId, AnnotatedFeatureCoordinate ms2Feature, double[] labelMzValues, double labelmTol) {
		AlignedFeatureType alignedFeature = new AlignedFeatureType();
		alignedFeature.setId(BigInteger.valueOf(alignmentId));
		alignedFeature.setFeatures(new AlignedFeatureType.Features());
		alignedFeature.getFeatures().setCount(BigInteger.valueOf(labelMzValues.length));
		
		AlignedFeatureType.Coordinate coordinate = new AlignedFeatureType.Coordinate();
		alignedFeature.setCoordinate(coordinate);
		coordinate.setMz(ms2Feature.mz);
		// The rt goes through its string form into a float and is divided by 60, e.g. 1530 s
		// becomes 25.5 min.
		coordinate.setRt(Float.parseFloat(ms2Feature.rt + "") / 60f); //from seconds to minutes
		coordinate.setCharge(ms2Feature.getChargeState());
	
		double intensitySum = 0;
		for (int i = 0; i < labelMzValues.length; i++) {
			double apexIntensity = getApexIntensityForLabel (labelMzValues[i], labelmTol, ms2Feature.spectrum);
			// A label with no peak in its window counts as intensity 0, so it still gets a feature
			// and does not turn the sum into NaN.
			if (Double.isNaN(apexIntensity))
				apexIntensity = 0.0;
			
			intensitySum += apexIntensity;
			
			//TODO: for now, just keep again the raw abundance as the normalized abundance, if needed, normalize later
			double normalizedAbundance = apexIntensity; 
			double rawAbundance = apexIntensity;
			// Gives each (spectrum, label) pair a distinct id: with 3 labels, spectrum 4 and label
			// 2 give 4*3+2 = 14.
			int featureId = alignmentId*labelMzValues.length + i;
			
			// The source fields are set before translation so the copied feature carries them; the
			// values do not depend on i, so later passes write the same values again.
			for (AnnotatedFeatureCoordinate.Ppid internalPpid : ms2Feature.getAnnotations()) {
				internalPpid.setAnnotationSourceType("LABELED_DATA_PROC_Quantiline");
				internalPpid.setAnnotationSource(ms2Feature.sourceName);
			}
			
			AlignedFeatureType.Features.Feature apmlFeature = OutputUtils.translateInternalFeatureToApmlAlignedFeature(ms2Feature, featureId);
			
			String featureSourceName = "SAMPLE_LABEL_" + i;
			apmlFeature.setSource(featureSourceName);
			apmlFeature.getCoordinate().setApexIntensity((float)apexIntensity);
			apmlFeature.getCoordinate().setNormalizedIntensity((float)normalizedAbundance);
			apmlFeature.getCoordinate().setIntensity((float)rawAbundance);
			
			alignedFeature.getFeatures().getFeature().add(apmlFeature);
		}

		// Zero only when every label lacked a peak or had only zero-intensity peaks.
		if (intensitySum == 0.0) 
			return null;
		return alignedFeature;
	}

		
	/**
	 * Returns the highest intensity among peaks strictly inside (mz - mzTol, mz + mzTol), or NaN
	 * if none lies inside; with mz 114.1 and mzTol 0.01 a peak at exactly 114.11 is excluded.
	 * Since the maximum starts at 0, zero-intensity peaks alone give 0.0, not NaN.
	 */
	private static double getApexIntensityForLabel (double mz, double mzTol, SpectrumPeak[] spectrumPeaks) {
		boolean foundPeak = false;
		double maxIntensity = 0.0;
		double minMz = mz - mzTol;
		double maxMz = mz + mzTol;
		for (SpectrumPeak spectrumPeak : spectrumPeaks) {
			if (spectrumPeak.getMz() > minMz && spectrumPeak.getMz() < maxMz) {
				foundPeak = true;
				if (spectrumPeak.getIntensity() > maxIntensity)
					maxIntensity = spectrumPeak.getIntensity(); //just pick the peak with highest intensity
			}
		}
			
		if (foundPeak)
			return maxIntensity;
		return Double.NaN;
	}
}
