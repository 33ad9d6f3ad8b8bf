package com.mitaren.napq.tool;

import com.mitaren.general.CsvWriter;
import com.mitaren.general.Utils;

import java.io.FileInputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.xml.bind.JAXBException;

import syvara.core.entities.AnnotatedFeatureCoordinate;
import syvara.core.entities.Protein;
import syvara.core.entities.views.IdentificationsView;
import syvara.core.entities.views.PeptideView;
import syvara.io.InputUtils;
import syvara.io.OutputUtils;
import syvara.parsers.apml.jaxb.AlignedFeatureType;
import syvara.parsers.apml.jaxb.FeatureType;
import syvara.parsers.apml.jaxb.PpidCollectionType;

/**
 * Responsable for the main method used for invoking the NapQ peptide quantification tool.
 */

public class NapQTool {

	/**
	 * The main method. For help using the tool execute without arguments.
	 * Files containing the identifications must be provided in the command line arguments.
	 * 
	 * @param args    command line arguments
	 */
	
	public static void main(String[] args) throws Exception {

		if (args.length == 0) {
			System.err.println("Usage: java -jar NapQ.jar  -identificationsConfigFile $identificationsConfigFile " +
					"-namingConventionCodesForSamples $namingConventionCodesForSamples [" +
					"\t-namingConventionCodesForFractions $namingConventionCodesForFractions] " +
					"-outputApml $ outputApml -outputTsv $outputTsv [-outReport $htmlReportFile -outReportPicturesPath $htmlReportFile.files_path]");
			
			// Thrown after printing usage so the process exits with an error.
			throw new RuntimeException("wrong arguments");
		}
		
		Date startDate = new Date();
		
		
		String identificationsConfigFile = Utils.getCmdParameter(args, "identificationsConfigFile", true);
		// Every line of the config file is handed to the parser as one identifications entry.
		String[] identificationsConfig = Utils.file2StringArray(new FileInputStream(identificationsConfigFile), true,true);
		
		// One comma separated string lists more than one code
		String namingConventionCodesForSamples = Utils.getCmdParameter(args, "namingConventionCodesForSamples", true);
		String[] listOfNamingConventionCodesForSamples = null; 
		if (namingConventionCodesForSamples != null && namingConventionCodesForSamples.length() != 0) {
			// Galaxy escapes special characters in parameter values; this undoes that before
			// splitting on commas.
			namingConventionCodesForSamples = Utils.unescapeGalaxyString(namingConventionCodesForSamples);
			listOfNamingConventionCodesForSamples = Utils.getTrimmedSplit(namingConventionCodesForSamples, ",");
			
		}
		
		// One comma separated string lists more than one code
		String namingConventionCodesForFractions = Utils.getCmdParameter(args, "namingConventionCodesForFractions", false);
		String[] listOfNamingConventionCodesForFractions = null; 
		if (namingConventionCodesForFractions != null && namingConventionCodesForFractions.length() != 0) {
			namingConventionCodesForFractions = Utils.unescapeGalaxyString(namingConventionCodesForFractions);
			listOfNamingConventionCodesForFractions = Utils.getTrimmedSplit(namingConventionCodesForFractions, ",");
			
		}

		String outputApml = Utils.getCmdParameter(args, "outputApml", true);
		String outputTsv = Utils.getCmdParameter(args, "outputTsv", true);
		
		String outReport = Utils.getCmdParameter(args, "outReport", false);
		
		String outReportPicturesPath = Utils.getCmdParameter(args, "outReportPicturesPath", false);
		
		// Galaxy passes "None" for an unset optional parameter
		if ("None".equalsIgnoreCase(outReport)) {
			// An empty report path skips writing the HTML report.
			outReport="";
		}
		
		
		runNapQTool(identificationsConfig,
					listOfNamingConventionCodesForSamples,
					listOfNamingConventionCodesForFractions,
					outputApml,
					outputTsv,
					outReport,
					outReportPicturesPath);
		
		Date endDate = new Date();
		// Integer division truncates to whole seconds.
		System.out.println("Took " + ((endDate.getTime() - startDate.getTime()) / 1000 ) + " seconds");
	}

	private static void runNapQTool(String[] identificationsConfig,
									String[] listOfNamingConventionCodesForSamples,
									String[] listOfNamingConventionCodesForFractions,
									String outputApml,
									String outputTsv,
									String outReport,
									String outReportPicturesPath
									) throws Exception {
		
		List<String>logsAndWarnings = new ArrayList<String>();
		
		
        // Parser part: get *ALL* features from the input
		List<AnnotatedFeatureCoordinate> ms2Features = InputUtils.parseMs2Features(identificationsConfig, false, false, null);
		
		// Rejects input where no feature has a positive raw, apex or normalized intensity; one
		// positive value anywhere is enough to pass.
		if (!foundIntensity(ms2Features)) {
			throw new RuntimeException("No intensity(quantification) information could be found in the given input file.");
		}
		
		
		// Validation part: has each sample code (delimited by ",") a match in the run names of the input
		String namesNotFound = getNamesNotFound(ms2Features, listOfNamingConventionCodesForSamples);
		if (namesNotFound.length() > 0) {
			throw new RuntimeException("Given list of 'part of run/file name that identifies the sample' is incorrect. The following" +
					" were NOT found in the 'run names' of the input data: " + namesNotFound);
		}
		
		IdentificationsView identificationsView = new IdentificationsView();
		// Builds the peptide-to-protein and peptide view maps that supply the ppid of each output
		// feature.
		identificationsView.initProteinStatsAndMatchMaps(ms2Features, false);

		
		// The functionality of the "identificationsView" is not enough to handle and implement the functionality required by this tool
		// Hence, the concept of "CumulativePeptide" further used has been introduced.
		
		// This map will organize peptides by all replicate runs (source names in the input files)
		Map<String/*sequenceCode*/, Map<String/*replicateRunName*/, CumulativePeptide>> peptideByReplicatesMap = new HashMap<String, Map<String,CumulativePeptide>>();
		
		for (AnnotatedFeatureCoordinate ms2Feature : ms2Features) {

			// Features with no annotations add nothing to quantification; they still counted in
			// the intensity and run-name checks above.
			if (ms2Feature.getAnnotations().size() > 0) {
				// For some search engines there could be multiple peptides assigned to a feature, and one of the assigned peptides could have rank=1
				// In this case, the intensity should be assigned to the peptide with rank=1, and by NOT splitting the intensity between the 
				// multiple peptide Q annotations!!
				AnnotatedFeatureCoordinate.Ppid ppid = getRank1Annotation(ms2Feature, logsAndWarnings);
			
				// Consider each peptide entry (one peptide code is actually the amino acid sequence, not one hit from the input)
				Map<String, CumulativePeptide> replicateRunsMap= peptideByReplicatesMap.get(ppid.peptideSequence);
				if ( replicateRunsMap == null ) {
					replicateRunsMap = new HashMap<String, CumulativePeptide>();
					peptideByReplicatesMap.put(ppid.peptideSequence, replicateRunsMap);
				}
				
				// Consider each replicate run. This is the main entity that gathers identifications and consequently the quantification
				String replicateRunName = getReplicateRunName(ms2Feature, listOfNamingConventionCodesForFractions);
				CumulativePeptide cummPeptide = replicateRunsMap.get(replicateRunName);
				if (cummPeptide == null) {
					cummPeptide = new CumulativePeptide();
					replicateRunsMap.put(replicateRunName, cummPeptide);
				}
				
				// Process the current item, which consumes some internal logic; the MS2 feature is known to be a entry
				// that corresponds to the current peptide/replicate run.
				cummPeptide.processNewIdentifiedFeature(ms2Feature);
			}
			
		}
		
		
		// This is a helping map for writing out the report
		Map<String, Map<String, String>> samplesAndReplicates = initSamplesAndReplicate(listOfNamingConventionCodesForSamples);
		
		
		// This map will group the peptide fractions into the samples.
		Map<String, Map<String, CumulativePeptide>> peptideBySamplesMap = new HashMap<String, Map<String,CumulativePeptide>>();
		// Every peptide gets one entry per sample even when no replicate of that sample matched,
		// leaving an empty CumulativePeptide.
		for (String peptideSequence : peptideByReplicatesMap.keySet()) {
			Map<String, CumulativePeptide> peptideSamplesMap= peptideBySamplesMap.get(peptideSequence);
			if ( peptideSamplesMap == null ) {
				peptideSamplesMap = new HashMap<String, CumulativePeptide>();
				peptideBySamplesMap.put(peptideSequence, peptideSamplesMap);
			}
			
			// Iterate the samples. Create a new CumulativePeptite instance for each sample to collect identifications independently from other samples.
			for (String sampleCode : listOfNamingConventionCodesForSamples) {
				CumulativePeptide cummPeptide = peptideSamplesMap.get(sampleCode);
				if (cummPeptide == null) {
					cummPeptide = new CumulativePeptide();
					peptideSamplesMap.put(sampleCode, cummPeptide);
				}
				// Fill up this CumulativePeptide with all replicate runs for this sample
				Map<String, CumulativePeptide> replicateRunsMap = peptideByReplicatesMap.get(peptideSequence);
				for (String replicateRunName : replicateRunsMap.keySet()) {
					// Plain substring test: a sample code also matches any run name that merely
					// contains it, so a code that is a substring of another code (e.g. "S1" inside
					// "S10") also pulls in the other code's replicates, and a run can be counted
					// under several samples.
					if (replicateRunName.contains(sampleCode)) {
						cummPeptide.processNewReplicateLevelIdentification(replicateRunsMap.get(replicateRunName));
						// After //processNewReplicateLevelIdentification// takes place, get this replicate on writing-report map
						samplesAndReplicates.get(sampleCode).put(replicateRunName, "");
					}
				}
			}
			
		}
			
		
		writeOutToApmlAlignmentFormat(peptideBySamplesMap, identificationsView, outputApml, outputTsv, listOfNamingConventionCodesForSamples);

		// A null report path also skips the report.
		if (outReport != null && !outReport.equals("")) {
			NapQReport report = new NapQReport(outReport, outReportPicturesPath, samplesAndReplicates, peptideBySamplesMap, logsAndWarnings);
			report.writeReport();
		}
	}

	private static Map<String, Map<String, String>> initSamplesAndReplicate(
			String[] listOfNamingConventionCodesForSamples) {
		HashMap<String, Map<String,String>> result = new HashMap<String, Map<String,String>>();
		for (String sampleCode : listOfNamingConventionCodesForSamples) {
			result.put(sampleCode, new HashMap<String, String>());
		}
		return result;
	}

	private static String getNamesNotFound(List<AnnotatedFeatureCoordinate> ms2Features, String[] listOfNamingConventionCodesForSamples) {
		Map<String, String> runNames = new HashMap<String, String>();
		for (AnnotatedFeatureCoordinate ms2Feature : ms2Features) {
			// Map used as a set, so each distinct run name is scanned once per code.
			runNames.put(ms2Feature.sourceName, "");
		}
		
		String result="";
		for (String code : listOfNamingConventionCodesForSamples) {
			boolean foundCode = false;
			for (Iterator<String> runNamesIterator = runNames.keySet().iterator(); runNamesIterator.hasNext();) {
				String nextRunName = runNamesIterator.next();
				if (nextRunName.contains(code)) {
					foundCode = true;
					break;
				}
				
			}
			if (!foundCode) {
				result+="\"" + code + "\";" ;
			}
		}
		
		return result;
	}

	private static boolean foundIntensity(List<AnnotatedFeatureCoordinate> ms2Features) {
		for (AnnotatedFeatureCoordinate ms2Feature : ms2Features) {
			if (ms2Feature.intensity > 0 || ms2Feature.apexIntensity > 0 || ms2Feature.normalizedIntensity > 0) return true;
		}
		return false;
	}

	/**
	 * Organize all (SLIM)QUAnt report in Apml format
	 */
	private static void writeOutToApmlAlignmentFormat(
			Map<String, Map<String, CumulativePeptide>> peptideBySamplesMap,
			IdentificationsView identificationsView, String outputApml, String outputTsv, String[] listOfNamingConventionCodesForSamples) throws JAXBException, IOException {
		
		List<AlignedFeatureType> alignedFeatures = new ArrayList<AlignedFeatureType>();
		
		// The sample codes serve as the APML source names, so output features are per sample, not
		// per input run.
		String[] sourceNames = listOfNamingConventionCodesForSamples;
		
		int i=0, nrAlignedFeaturesWithNoIntensity=0;
		for (String peptideSequence : peptideBySamplesMap.keySet()) {
			Map<String, CumulativePeptide> peptideSamplesMap = peptideBySamplesMap.get(peptideSequence);
			// Incremented before the call, so alignment ids start at 1; ids are still used up by
			// peptides later skipped for having no intensity, leaving gaps.
			i++;
			AlignedFeatureType alignedFeature = getApmlAlignedFeatureFromPeptideSamplesMap(peptideSequence, i, peptideSamplesMap, identificationsView, sourceNames);
			if (alignedFeature == null) {
				nrAlignedFeaturesWithNoIntensity++;
				// Identification with no intensity (just a HACK - should not occur, intensity check for the input should reject it!
				continue;
			}
			alignedFeatures.add(alignedFeature);
		}
		// Just an extra check to see if none of the identifications was associated with 0-intensity...
		if (alignedFeatures.size() == 0 && nrAlignedFeaturesWithNoIntensity > 0) {
			throw new RuntimeException("unexpected error: no intensity info found, but not detected by validation");
		}
		
		System.out.println("Number identifications skipped because of no intensity information: " + nrAlignedFeaturesWithNoIntensity);
		
		OutputUtils.writeOutApml(outputApml, alignedFeatures, sourceNames, "Post-processing / peptide quantification ", "NapQ");
		writeOutToTsv(outputTsv, alignedFeatures, sourceNames);
	}

	/**
	 * The same quantification as the APML, as a tab separated table: peptide, then the intensity per sample.
	 */
	private static void writeOutToTsv(String outputTsv, List<AlignedFeatureType> alignedFeatures, String[] sourceNames) throws IOException {
		CsvWriter tsvWriter = new CsvWriter(outputTsv);
		try {
			String[] header = new String[sourceNames.length + 1];
			header[0] = "peptide";
			System.arraycopy(sourceNames, 0, header, 1, sourceNames.length);
			tsvWriter.writeHeader(header, "\t");
			for (AlignedFeatureType alignedFeature : alignedFeatures) {
				// features are added in the order of the sample codes
				String line = alignedFeature.getPpids().getPpid().get(0).getPeptideSequence();
				for (AlignedFeatureType.Features.Feature feature : alignedFeature.getFeatures().getFeature()) {
					line += "\t" + feature.getCoordinate().getIntensity();
				}
				tsvWriter.writeLine(line);
			}
		} finally {
			tsvWriter.close();
		}
	}

	private static AlignedFeatureType getApmlAlignedFeatureFromPeptideSamplesMap(String peptideSequence, int alignmentId,
			Map<String, CumulativePeptide> peptideSamplesMap, IdentificationsView identificationsView, String[] sourceNames) {

		
		AlignedFeatureType alignedFeature = new AlignedFeatureType();
		alignedFeature.setId(BigInteger.valueOf(alignmentId));
		
		alignedFeature.setFeatures(new AlignedFeatureType.Features());
		alignedFeature.getFeatures().setCount(BigInteger.valueOf(sourceNames.length));
		
		
		AlignedFeatureType.Coordinate coordinate = new AlignedFeatureType.Coordinate();
		alignedFeature.setCoordinate(coordinate);
		
		double intensitySum = 0D;
		for (int i=0; i<sourceNames.length; i++) {

			// Every sample code gets an entry for every peptide in the grouping loop in
			// runNapQTool, so this lookup is never null for those codes.
			CumulativePeptide peptideStatsForSample = peptideSamplesMap.get(sourceNames[i]);
			double apexIntensity = peptideStatsForSample.getSampleLevelApexIntensity();
			double normalizedAbundance = peptideStatsForSample.getSampleLevelNormalizedIntensity();
			double rawAbundance = peptideStatsForSample.getSampleLevelIntensity();
			
			// Raw, normalized and apex values are only summed to decide whether any intensity
			// exists; the sum is never written out.
			intensitySum += rawAbundance + normalizedAbundance + apexIntensity;

			// Feature ids are alignmentId * sourceNames.length + i. With 3 samples, alignment 1
			// gives ids 3,4,5 and alignment 2 gives 6,7,8, so ids stay unique as long as alignment
			// ids start at 1 and go up by one.
			int featureId = alignmentId * sourceNames.length + i;

			AlignedFeatureType.Features.Feature apmlFeature = new AlignedFeatureType.Features.Feature();
			apmlFeature.setId(new BigInteger("" + featureId));
			FeatureType.Coordinate apmlCoordinate = new FeatureType.Coordinate();
			apmlFeature.setCoordinate(apmlCoordinate);
			
			String featureSourceName = sourceNames[i];
			apmlFeature.setSource(featureSourceName);
			
			apmlFeature.getCoordinate().setApexIntensity((float) apexIntensity);
			apmlFeature.getCoordinate().setNormalizedIntensity((float) normalizedAbundance);
			apmlFeature.getCoordinate().setIntensity((float) rawAbundance);
			
			
			alignedFeature.getFeatures().getFeature().add(apmlFeature);
			
		}
		
		// Aligned features carry charge 0 since several runs and charges are merged.
		coordinate.setCharge(0);
		
		
		List<Protein> proteins = identificationsView.getPeptideMatchMap().get(peptideSequence);
				
		// The peptide-view and match maps are keyed by the same sequence string used for grouping;
		// the ppid built here carries rank 0, no modifications and a single placeholder score of
		// "0".
		AnnotatedFeatureCoordinate.Ppid internalPpid = getInternalPpidForPeptide(identificationsView.getPeptideViewMap().get(peptideSequence), proteins);
		internalPpid.setAnnotationSourceType("NapQ_PROCESSING");
		internalPpid.setAnnotationSource(null);
		
		PpidCollectionType.Ppid apmlPpid = OutputUtils.translateInternalPpidToApmlPpid(internalPpid, false);
		
		alignedFeature.setPpids(new AlignedFeatureType.Ppids());
		alignedFeature.getPpids().setCount(new BigInteger("1"));
		alignedFeature.getPpids().getPpid().add(apmlPpid);
		
		// The aligned feature, including its ppid, is fully built before this check, so a peptide
		// with zero total intensity across all samples still goes through the peptide-view lookup
		// before being dropped.
		if (intensitySum == 0) {
			return null;
		}
		
		return alignedFeature;
	}

	private static AnnotatedFeatureCoordinate.Ppid getInternalPpidForPeptide(PeptideView peptideView, List<Protein> proteins) {
		
		AnnotatedFeatureCoordinate.Ms2SearchScore bestScore = new AnnotatedFeatureCoordinate.Ms2SearchScore();
		bestScore.setType("NapQ_PROCESSING");
		bestScore.name="Best identification Z-SCORE";
		bestScore.value="0";
		List<AnnotatedFeatureCoordinate.Ms2SearchScore> bestStatMeasures = null;
		
		List<AnnotatedFeatureCoordinate.Ms2SearchScore> bestScores = new ArrayList<AnnotatedFeatureCoordinate.Ms2SearchScore>();
		bestScores.add(bestScore);
		
		List<AnnotatedFeatureCoordinate.Ppid.Modification> modifications = new ArrayList<AnnotatedFeatureCoordinate.Ppid.Modification>();
		
		AnnotatedFeatureCoordinate.Ppid newPpid = new AnnotatedFeatureCoordinate.Ppid(
				peptideView.getPeptideSequence(), 
				0D /*massError*/,
				0 /*rank*/, 
				proteins, 
				modifications, 
				bestScores, 
				bestStatMeasures);

		
		return newPpid;
	}


	private static String getReplicateRunName(AnnotatedFeatureCoordinate ms2Feature, String[] listOfNamingConventionCodesForFractions) {

		// Without fraction codes each source run is its own replicate run.
		if (listOfNamingConventionCodesForFractions == null) {
			return ms2Feature.sourceName;
		}
		
		// remove the "fraction" code in order to get a unified name for the replicate run.
		String newName = ms2Feature.sourceName;
		for (String namingConventionCode : listOfNamingConventionCodesForFractions) {
			// Only the first fraction code found in the run name is removed, and every occurrence
			// of it is replaced. Runs that differ only by that code collapse into one replicate
			// run name.
			if (newName.contains(namingConventionCode)) {
				newName = newName.replace(namingConventionCode, "");
				break;
			}
		}
		return newName;
	}


	

	private static AnnotatedFeatureCoordinate.Ppid getRank1Annotation(AnnotatedFeatureCoordinate ms2Feature, List<String> logsAndWarnings) {
		AnnotatedFeatureCoordinate.Ppid rank1Annotation = null;
		
		// With several annotations the last one having rank 1 wins if more than one has rank 1. An
		// empty annotation list never reaches here because the caller checks the size first.
		if (ms2Feature.getAnnotations().size() != 1) {
			// For some search engines there could be multiple peptides assigned to a feature, and one of the assigned peptides could have rank=1
			// In this case, the intensity should be assigned to the peptide with rank=1, and by NOT splitting the intensity between the 
			// multiple peptide Q annotations!!
			
			for (AnnotatedFeatureCoordinate.Ppid annotation : ms2Feature.getAnnotations()) {
				if (annotation.getRank() == 1) {
					rank1Annotation = annotation;
				}
			}
		} else {
			rank1Annotation = ms2Feature.getAnnotations().get(0);
		}
		
		// if a rank 1 annotation cannot be found, multiple ppid's were assigned for this feature without any of them having rank=1;
		// the first annotation is used and a warning is recorded
		if (rank1Annotation == null) {
			rank1Annotation = ms2Feature.getAnnotations().get(0);
			
			String newWarning = "WARNING: ambiguous identification: feature found with multiple peptide annotations and not ranked [m/z=" + ms2Feature.mz + "file="+ms2Feature.sourceName+"]";
		
			// The warning text includes m/z and file name, so only identical features are
			// de-duplicated; distinct ambiguous features each add a line.
			if (!logsAndWarnings.contains(newWarning)) {
			
				logsAndWarnings.add(newWarning);
			}
		}
		return rank1Annotation;
	}
	


}
