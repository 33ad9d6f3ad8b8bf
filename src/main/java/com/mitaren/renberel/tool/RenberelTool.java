/*
 * Reads aligned quantification files and peptide identification files, drops proteins that fail
 * coverage and above-average-score thresholds, and sorts proteins by how their peptides are
 * shared. main parses the options and hands them to runRenberelTool. That method builds an
 * ERContainer from the parsed inputs, filters the raw input lists in place and rebuilds the
 * container, clusters features by correlation, and classifies proteins as Primary,
 * Indistinguishable or Secondary. It then tests whether each Secondary protein has quantitative
 * evidence of its own. One CorrelationCache is shared by clustering, inference, output and report,
 * and log and warning lines are gathered across the steps and passed to the report.
 */
package com.mitaren.renberel.tool;

import com.mitaren.general.Utils;
import com.mitaren.galrorex.entities.StatisticalMeasuresMetadata;
import com.mitaren.galrorex.tool.GalroRexTool;
import com.mitaren.renberel.entities.AlignedFeature;
import com.mitaren.renberel.entities.Annotation;
import com.mitaren.renberel.entities.Cluster;
import com.mitaren.renberel.entities.ERContainer;

import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import syvara.core.entities.AnnotatedFeatureCoordinate;
import syvara.core.entities.Protein;
import syvara.core.entities.views.IdentificationsView;
import syvara.core.entities.views.PeptideView;
import syvara.core.entities.views.ProteinView;
import syvara.io.InputUtils;
import syvara.parsers.apml.jaxb.AlignedFeatureType;
import syvara.parsers.apml.jaxb.AlignedFeatureType.Features.Feature;
import syvara.parsers.apml.jaxb.AlignmentType.FeatureSourceList.Source;
import syvara.parsers.apml.jaxb.PpidCollectionType.Ppid;

public class RenberelTool {

	/**
	 * Orders proteins by descending number of matched peptides, so a sorted list starts with the
	 * proteins that have the most peptides; equal counts compare as 0 and keep their prior order
	 * because Collections.sort is stable.
	 */
	public static class NumberOfMatchesComparator implements Comparator<ProteinView>{

		public int compare(ProteinView prot1, ProteinView prot2) {
			if (prot1.getPeptides().size() > prot2.getPeptides().size())
				return -1;
			else if (prot1.getPeptides().size() < prot2.getPeptides().size())
				return 1;
			else
				return 0;
		}

	}
	
		
	/**
	 * Orders peptides by descending number of matching proteins, then by ascending number of
	 * identifications; e.g. peptides with 3 and 2 proteins sort the 3 first, and two peptides with
	 * 2 proteins and 5 vs 1 identifications sort the 1 first.
	 */
	public static class PeptideSecondaryProteinComparator implements Comparator<PeptideView>{

		public int compare(PeptideView pep1, PeptideView pep2) {
			if (pep1.getProteins().size() > pep2.getProteins().size())
				return -1;
			else if (pep1.getProteins().size() < pep2.getProteins().size())
				return 1;
			else
				if (pep1.getNrIdentifications() > pep2.getNrIdentifications())
					return 1;
				else if (pep1.getNrIdentifications() < pep2.getNrIdentifications())
					return -1;
				
			
			else
				return 0;
		}

	}

	/**
	 * Orders ppids by ascending rank; getRank is unboxed in the comparisons, so no rank may be
	 * null when this comparator is used.
	 */
	public static class PpidsRankComparator implements Comparator<Ppid>{

		public int compare(Ppid ppid1, Ppid ppid2) {
			if (ppid1.getRank() > ppid2.getRank())
				return 1;
			else if (ppid1.getRank() < ppid2.getRank())
				return -1;
			else				
				return 0;
		}

	}
	
	/**
	 * @param args
	 * @throws Exception 
	 */
	public static void main(String[] args) throws Exception  {
		// With no arguments the usage text goes to standard error and the run stops with an
		// exception instead of a silent exit.
		if (args.length == 0){
			System.err.println("Usage: java -jar Renberel.jar -annotatedQuantificationFilesList fileWithList -identificationFilesList fileWithList -minCorrel minCorrelation -minProtCoverage minProtCoverage -minAboveAverageHits minAboveAverageHits"
					+" -minNrIdsForInferencePeptide minNrIdsForInferencePeptide -refineModel true|false"
					+" [-statisticalMeasuresConfigFile statisticalMeasuresConfigFile] [-namingConventionCodesForFractions code1,code2,...]"
					+" [-functionalAnnotationCSV functionalAnnotationCSV -outputSummaryAnnotationCSV filename]"
					+" -outputCSV filename -outputInferenceLogCSV filename"
					+" [-outReport outReport -outReportPicturesPath outReportPicturesPath]");
			throw new RuntimeException("wrong arguments");
		}
		
		Date startDate = new Date();
		
		/**
		 * parameters reading
		 */
		String annotatedQuantificationFilesList = Utils.getCmdParameter(args, "annotatedQuantificationFilesList", true);
		// Each list file is read into an array of input paths that the parsers receive as is.
		String[] annotatedQuantificationFiles = Utils.file2StringArray(new FileInputStream(annotatedQuantificationFilesList), true, true);
		
		String identificationFilesList = Utils.getCmdParameter(args, "identificationFilesList", true);
		String[] identificationFiles = Utils.file2StringArray(new FileInputStream(identificationFilesList), true, true);
		
		// Only the identification list gets this null check; the message marks it as a required
		// input.
		if (identificationFiles==null)
			throw new RuntimeException("Peptide (filtered) identification files are also a required input parameter");
			
		String functionalAnnotationCSV = Utils.getCmdParameter(args, "functionalAnnotationCSV", false);
		// An empty value and the literal 'None' both mean that no functional annotation file is
		// given.
		if (functionalAnnotationCSV==null || functionalAnnotationCSV.length()==0 || "None".equals(functionalAnnotationCSV))
			functionalAnnotationCSV=null;
		
		// The flag passed here is true only when a functional annotation CSV was given, matching
		// the usage text that pairs the two options.
		String outputSummaryAnnotationCSV = Utils.getCmdParameter(args, "outputSummaryAnnotationCSV", functionalAnnotationCSV!=null);

		String outputCSV = Utils.getCmdParameter(args, "outputCSV", true);
		String outputInferenceLogCSV = Utils.getCmdParameter(args, "outputInferenceLogCSV", true);

		double minCorrelation = Double.parseDouble(Utils.getCmdParameter(args, "minCorrel", true));			
		double minProtCoveragePerc = Double.parseDouble(Utils.getCmdParameter(args, "minProtCoverage", true));
		// The coverage option is read as a percentage and turned into the fraction later compared
		// with protein coverage; e.g. 30 becomes 0.3.
		double minProtCoverage = minProtCoveragePerc / 100;
		int minAboveAverageHits = Integer.parseInt(Utils.getCmdParameter(args, "minAboveAverageHits", true));
		int minNrIdsForInferencePeptide = Integer.parseInt(Utils.getCmdParameter(args, "minNrIdsForInferencePeptide", true));
		boolean refineModel = Utils.getBooleanCmdParameter(args, "refineModel", true);
		
		String namingConventionCodesForFractions = Utils.getCmdParameter(args, "namingConventionCodesForFractions", false);
		String[] listOfNamingConventionCodesForFractions=null;
		// Codes are split on commas with no trimming, so 'A,B' gives two codes while 'A, B' keeps
		// a leading space in the second; when the option is absent the array stays null.
		if (namingConventionCodesForFractions!=null && namingConventionCodesForFractions.length()!=0)
			listOfNamingConventionCodesForFractions=namingConventionCodesForFractions.split(",");
	
		String statisticalMeasuresConfigFile = Utils.getCmdParameter(args, "statisticalMeasuresConfigFile", false);
		// A config file whose whole content reads as an empty string is treated as not given. The
		// file is opened here to check that, so a named file that does not exist makes
		// FileInputStream throw before any processing.
		if (statisticalMeasuresConfigFile==null || statisticalMeasuresConfigFile.length()==0 || Utils.file2String(new FileInputStream(statisticalMeasuresConfigFile)).length()==0 )
			statisticalMeasuresConfigFile=null;
		
		
		String outReport = Utils.getCmdParameter(args, "outReport", false);
		String outReportPicturesPath = Utils.getCmdParameter(args, "outReportPicturesPath", false);

		// "None" is mapped to an empty string, which runRenberelTool treats as no report.
		if ("None".equalsIgnoreCase(outReport))
			outReport="";			
		
		// All processing and output writing happen inside runRenberelTool; main only adds the
		// elapsed-time message.
		runRenberelTool(annotatedQuantificationFiles,
				identificationFiles,
				listOfNamingConventionCodesForFractions,
				statisticalMeasuresConfigFile,
				minCorrelation,
				refineModel,
				minProtCoverage,
				minAboveAverageHits,
				minNrIdsForInferencePeptide,
				functionalAnnotationCSV,
				outputCSV,
				outputInferenceLogCSV,
				outputSummaryAnnotationCSV,
				outReport,
				outReportPicturesPath
				);
	
		Date endDate = new Date();
		// Integer division truncates the elapsed milliseconds, so 1999 ms prints as 1 second.
		System.out.println("Took "+(endDate.getTime()-startDate.getTime())/1000+" seconds");
	}

	/**
	 * 
	 * @param annotatedQuantificationFiles
	 * @param identificationFiles
	 * @param namingConventionCodesForFractions
	 * @param statisticalMeasuresConfigFile
	 * @param minCorrelation
	 * @param refineModel
	 * @param minProtCoverage
	 * @param minAboveAverageHits
	 * @param minNrIdsForInferencePeptide
	 * @param functionalAnnotationCSV
	 * @param outputCSV
	 * @param outputInferenceLogCSV
	 * @param outputSummaryAnnotationCSV
	 * @param outReport
	 * @param outReportPicturesPath
	 * @throws Exception
	 */
	public static void runRenberelTool (String[] annotatedQuantificationFiles, 
			  String[] identificationFiles, 
			  String[] namingConventionCodesForFractions,
			  String statisticalMeasuresConfigFile,
			  double minCorrelation,
			  boolean refineModel, 
			  double minProtCoverage, 
			  int minAboveAverageHits,
			  int minNrIdsForInferencePeptide,
			  String functionalAnnotationCSV, 
			  String outputCSV, 
			  String outputInferenceLogCSV, 
			  String outputSummaryAnnotationCSV, 
			  String outReport, 
			  String outReportPicturesPath
			) throws Exception{
			
		// Collects INFO and WARNING lines from the steps below; they are only written out through
		// the report, when one is requested.
		List<String> logsAndWarnings = new ArrayList<String>();

		List<String> statisticalMeasuresNames = null;
		List<StatisticalMeasuresMetadata> statisticalMeasuresMetadataItems= null;
		// Without a config file both lists stay null, and the null names list is passed on to
		// parseMs2Features.
		if (statisticalMeasuresConfigFile!=null){
			statisticalMeasuresMetadataItems = GalroRexTool.parseStatisticalMeasuresMetadataItems(statisticalMeasuresConfigFile);
			statisticalMeasuresNames = GalroRexTool.getSmNames(statisticalMeasuresMetadataItems);
		}			
		
		/**
		 * input parsing
		 */

		List<AlignedFeatureType> annotatedAlignedFeatures = InputUtils.parseAlignmentsInApmlFiles(annotatedQuantificationFiles, namingConventionCodesForFractions);
		// The sample list sets the order of values in every expression array built from it, so the
		// same list is passed to every later array-building call.
		List<Source> apmlListOfSamples = InputUtils.parseAndValidateListOfSourcesInAlignmentFiles(annotatedQuantificationFiles, namingConventionCodesForFractions);
		List<AnnotatedFeatureCoordinate> ms2Features= InputUtils.parseMs2Features(identificationFiles, false, false, statisticalMeasuresNames);
			
		// The quantification type is chosen once over all aligned features, before any protein is
		// removed, and that one choice is used for both container builds.
		String mainQuantificationMethod = getMainQuantificationMethod(annotatedAlignedFeatures, apmlListOfSamples, logsAndWarnings);
		
		/**
		 * actual application logic
		 */

		ERContainer dataInErFormat = parseDataToEntitiesFormat(annotatedAlignedFeatures, ms2Features, apmlListOfSamples, mainQuantificationMethod, logsAndWarnings);
		// Proteins are judged on the first build, removed from the raw input lists, and the
		// container is rebuilt, so every later step sees only the surviving proteins, peptides and
		// alignments.
		List<ProteinView> proteinExclusionList = getProteinsBelowThresholds(dataInErFormat, minProtCoverage, minAboveAverageHits);
		removeProteins(proteinExclusionList, annotatedAlignedFeatures, ms2Features);
		dataInErFormat = parseDataToEntitiesFormat(annotatedAlignedFeatures, ms2Features, apmlListOfSamples, mainQuantificationMethod, logsAndWarnings);
		// Runs on the rebuilt container, whose annotation ranks already reflect the renumbering
		// done during protein removal.
		deactivateConflictingAnnotations(dataInErFormat);

		CorrelationCache correlationCache = new CorrelationCache();
		CorrelationClusterer clusterer = new CorrelationClusterer(dataInErFormat, correlationCache);
		// Clustering must come before inference, which reads the resulting clusters and the
		// correlations held in the shared cache.
		clusterer.clusterFeatures(minCorrelation);
		
		// Sets the Primary, Indistinguishable or Secondary labels that inferSecondaryProteins
		// selects on.
		classifyProteins(dataInErFormat);
		inferSecondaryProteins(dataInErFormat, minNrIdsForInferencePeptide, correlationCache, minCorrelation, refineModel);
		
		/**
		 * outputs
		 */
		RenberelOutput output = new RenberelOutput(dataInErFormat, correlationCache);
		output.writeToOutput(functionalAnnotationCSV, outputCSV, outputInferenceLogCSV, outputSummaryAnnotationCSV);
		
		// Both null and an empty string, which main uses for 'None', skip the report.
		if (outReport!=null && !outReport.equals("")){
			RenberelReport report = new RenberelReport(outReport, outReportPicturesPath,dataInErFormat, correlationCache, output, proteinExclusionList, logsAndWarnings);
			report.writeReport();
		}
		
	}
	
	
	/**
	 * picks the type of quantification data that has valid values for the most aligned features;
	 * on ties raw intensities are preferred, then apex intensities, then normalized intensities
	 * @param annotatedAlignedFeatures
	 * @param apmlListOfSamples
	 * @param logsAndWarnings
	 * @return
	 * @throws Exception
	 */
	private static String getMainQuantificationMethod (List<AlignedFeatureType> annotatedAlignedFeatures, List<Source> apmlListOfSamples, List<String> logsAndWarnings) throws Exception{
		
		// Each counter counts the aligned features whose array for that quantification type is not
		// all zero or NaN, as judged by Utils.allZerosOrNaN.
		int countNormalized=0;
		int countIntegrated=0;
		int countApex=0;
		
		for (AlignedFeatureType apmlAlignedFeature :  annotatedAlignedFeatures){
	
			double[] expressionArray_normalizedValues = InputUtils.organizeExpressionDataIntoArray(apmlListOfSamples, apmlAlignedFeature, "getNormalizedIntensity");
			double[] expressionArray_integratedValues = InputUtils.organizeExpressionDataIntoArray(apmlListOfSamples, apmlAlignedFeature, "getIntensity");
			double[] expressionArray_apexValues = InputUtils.organizeExpressionDataIntoArray(apmlListOfSamples, apmlAlignedFeature, "getApexIntensity");
			
			if (!Utils.allZerosOrNaN(expressionArray_normalizedValues)){
				countNormalized++;
			}
			if (!Utils.allZerosOrNaN(expressionArray_integratedValues)){
				countIntegrated++;
			}
			if (!Utils.allZerosOrNaN(expressionArray_apexValues)){
				countApex++;
			}			
		}
		// Ties favour raw, then apex: counts of 10 raw, 10 apex and 8 normalized give
		// getIntensity; 5, 7, 7 give getApexIntensity; only 5, 6, 7 lets normalized win. The
		// returned name is also the key into the expression-array map built in
		// parseDataToEntitiesFormat.
		if (countIntegrated>=countNormalized && countIntegrated>=countApex){
			logsAndWarnings.add("INFO: raw intensities used for the pattern clustering and inference steps.");
			return "getIntensity";			
		}else if (countApex>=countNormalized){
			logsAndWarnings.add("INFO: apex intensities used for the pattern clustering and inference steps.");
			return "getApexIntensity";
		}else{
			logsAndWarnings.add("INFO: normalized intensities used for the pattern clustering and inference steps.");
			logsAndWarnings.add("WARNING: main quantification data used is normalized quantification data. Although normalized values are corrected for possible technical variation between the samples, "+
					"they also can result in more secondary proteins being incorrectly inferred as result of normalization errors in the quantification of some peptides. TIP: You can"+
					" partly correct for this by lowering the parameter 'Minimum correlation in a cluster'.");
			return "getNormalizedIntensity";
		}
	}
	
	/**
	 * Applies the exclusion list to both raw input lists in place, so the caller's lists change
	 * and are later rebuilt into a new container; an empty exclusion list skips all work.
	 */
	private static void removeProteins(List<ProteinView> proteinExclusionList, List<AlignedFeatureType> annotatedAlignedFeatures, List<AnnotatedFeatureCoordinate> ms2Features){
		
		if (proteinExclusionList.size()>0){
			// Lookups below use each protein's accession number as key, and any non-null value
			// marks a protein as excluded.
			Map<String, String> proteinExclusionMap = Utils.listToMap(proteinExclusionList);
			removeProteins(ms2Features, proteinExclusionMap);
			
			// Alignments are collected and removed after the loop, because removing from a list
			// during a for-each loop over it throws ConcurrentModificationException.
			List<AlignedFeatureType> alignmentsToRemove = new ArrayList<AlignedFeatureType>();
			
			for (AlignedFeatureType annotatedAlignedFeature : annotatedAlignedFeatures){
				// A null feature list stops the whole run; feature-level ppids are filtered before
				// the alignment-level ones.
				if (annotatedAlignedFeature.getFeatures().getFeature()==null)
					throw new RuntimeException ("Unexpected error: alignment "+annotatedAlignedFeature.getId()+" has no features");
				removeProteinsFromApmlFeatures(annotatedAlignedFeature.getFeatures().getFeature(), proteinExclusionMap);
				// Rank reset applies only at the alignment level. Surviving ranked ppids are sorted
				// by their old rank and renumbered 1..n, so a removed rank-1 ppid promotes the next
				// one; old ranks 2 and 4 become 1 and 2.
				processProteinRemovalInApmlPpids(annotatedAlignedFeature.getPpids().getPpid(), proteinExclusionMap, true);
				// An alignment with no ppids left is dropped entirely; one whose feature-level
				// ppids empty out is kept as long as its own ppids remain.
				if (annotatedAlignedFeature.getPpids().getPpid().size()==0)
					alignmentsToRemove.add(annotatedAlignedFeature);
			}
			annotatedAlignedFeatures.removeAll(alignmentsToRemove);
		}
	}
	
	/**
	 * Removes excluded proteins at three levels: the protein from each ppid, a ppid left with no
	 * proteins from its feature, and a feature left with no ppids from the list. E.g. a feature
	 * whose one ppid lists only an excluded protein disappears completely.
	 */
	private static void removeProteins(List<AnnotatedFeatureCoordinate> annotatedFeatures, Map<String, String> proteinExclusionMap ){

		List<AnnotatedFeatureCoordinate> featuresToRemove = new ArrayList<AnnotatedFeatureCoordinate>();
		
		for (AnnotatedFeatureCoordinate annotatedFeature : annotatedFeatures){
			List<AnnotatedFeatureCoordinate.Ppid> ppidsToRemove = new ArrayList<AnnotatedFeatureCoordinate.Ppid>();
			for (AnnotatedFeatureCoordinate.Ppid ppid : annotatedFeature.getAnnotations()){
				List<Protein> proteinsToRemove = new ArrayList<Protein>();
				for (Protein protein : ppid.proteins){
					if (proteinExclusionMap.get(protein.getAccessionNum())!=null){
						proteinsToRemove.add(protein);
					}
				}
				ppid.proteins.removeAll(proteinsToRemove);
				if (ppid.proteins.size()==0){
					ppidsToRemove.add(ppid);
				}
			}
			annotatedFeature.getAnnotations().removeAll(ppidsToRemove);
			if (annotatedFeature.getAnnotations().size()==0)
				featuresToRemove.add(annotatedFeature);
		}
		annotatedFeatures.removeAll(featuresToRemove);
		
	}
	
	/**
	 * Feature-level ppids are filtered without rank renumbering; features whose ppids are null are
	 * skipped.
	 */
	private static void removeProteinsFromApmlFeatures(List<Feature> features, Map<String, String> proteinExclusionMap){

		for (Feature feature : features){
			if (feature.getPpids()!=null && feature.getPpids().getPpid()!=null){
				processProteinRemovalInApmlPpids(feature.getPpids().getPpid(), proteinExclusionMap, false);
			}
		}
	}
	
	/**
	 * Filters one ppid list in place, dropping excluded proteins and then any ppid left empty;
	 * resetRanks is true only for the alignment-level list.
	 */
	private static void processProteinRemovalInApmlPpids(List<Ppid> ppids, Map<String, String> proteinExclusionMap, boolean resetRanks){

		List<Ppid> ppidsToRemove = new ArrayList<Ppid>();
		for (Ppid ppid : ppids){
			List<Ppid.Proteins.Protein> proteinsToRemove = new ArrayList<Ppid.Proteins.Protein>();
			for (Ppid.Proteins.Protein protein : ppid.getProteins().getProtein()){
				if (proteinExclusionMap.get(protein.getAccessionNum())!=null){
					proteinsToRemove.add(protein);
				}
			}
			ppid.getProteins().getProtein().removeAll(proteinsToRemove);
			if (ppid.getProteins().getProtein().size()==0){
				ppidsToRemove.add(ppid);
			}
		}
		ppids.removeAll(ppidsToRemove);
		if (resetRanks){
			// Only ppids that all have a rank are sorted and renumbered. Without rank attributes
			// their order in the list is the ranking, which the removal keeps.
			boolean ranked=true;
			for (Ppid ppid : ppids)
				if (ppid.getRank()==null)
					ranked=false;
			if (ranked){
				Collections.sort(ppids, new PpidsRankComparator());
				for (int i=0; i<ppids.size(); i++){
					// Ranks are rewritten as consecutive integers from 1 in sorted order, so gaps
					// disappear; equal old ranks keep their list order because the sort is stable.
					ppids.get(i).setRank(i+1);
				}
			}
		}
	}
	
	/**
	 * 
	 * @param annotatedAlignedFeatures
	 * @param ms2Features
	 * @param apmlListOfSamples
	 * @param mainQuantificationMethod
	 * @param logsAndWarnings
	 * @return
	 * @throws Exception
	 */
	public static ERContainer parseDataToEntitiesFormat(List<AlignedFeatureType> annotatedAlignedFeatures, List<AnnotatedFeatureCoordinate> ms2Features, List<Source> apmlListOfSamples, String mainQuantificationMethod, List<String> logsAndWarnings) throws Exception{
			
		// The identifications view is built from the given ms2 features on every call, so a call
		// after removeProteins reflects the filtered identifications.
		IdentificationsView identificationsView = new IdentificationsView();
		identificationsView.initProteinStatsAndMatchMaps(ms2Features, true);
		
		List<String> sampleNames = InputUtils.getSampleNames(apmlListOfSamples);
		
		// A new container is built and returned on each call; nothing carries over from an earlier
		// build.
		ERContainer erContainer = new ERContainer(identificationsView, sampleNames);
		List<AlignedFeatureType> annotatedAlignedFeaturesToRemove = new ArrayList<AlignedFeatureType>();
		
		for (AlignedFeatureType apmlAlignedFeature :  annotatedAlignedFeatures){
			int alignmentId = apmlAlignedFeature.getId().intValue();
			int charge = 0;
			
			// A missing charge leaves charge at 0 and adds one shared warning; the contains check
			// keeps it from repeating for every feature.
			if (apmlAlignedFeature.getCoordinate().getCharge()==null){
				String warning = "WARNING: Charge state not found for one or more aligned features";
				if (!logsAndWarnings.contains(warning))
					logsAndWarnings.add(warning);
			}else{
				charge = apmlAlignedFeature.getCoordinate().getCharge();
			}
		
			// Alignments whose main quantification array is all zero or NaN are skipped without
			// being put on the removal list, so they stay in the caller's list but never enter the
			// container.
			double[] expressionArray_mainQuantification = InputUtils.organizeExpressionDataIntoArray(apmlListOfSamples, apmlAlignedFeature, mainQuantificationMethod);
			
			//alignments of completely invalid/missing values are excluded; there is no point in clustering and inferring them
			if (!Utils.allZerosOrNaN(expressionArray_mainQuantification)){
				
				double[] expressionArray_normalizedValues = InputUtils.organizeExpressionDataIntoArray(apmlListOfSamples, apmlAlignedFeature, "getNormalizedIntensity");
				double[] expressionArray_integratedValues = InputUtils.organizeExpressionDataIntoArray(apmlListOfSamples, apmlAlignedFeature, "getIntensity");
				double[] expressionArray_apexValues = InputUtils.organizeExpressionDataIntoArray(apmlListOfSamples, apmlAlignedFeature, "getApexIntensity");
				
				// All three arrays are stored under the quantification method names, so later
				// steps can read any type, while mainQuantificationMethod marks the one that is
				// used.
				Map<String, double[]> expressionArrays = new HashMap<String, double[]>();
				
				expressionArrays.put("getNormalizedIntensity", expressionArray_normalizedValues);
				expressionArrays.put("getIntensity", expressionArray_integratedValues);
				expressionArrays.put("getApexIntensity", expressionArray_apexValues);
				
				// The feature is built before its annotations are checked, and it is only added to
				// the container when at least one annotation resolves to a known peptide.
				AlignedFeature alignedFeature = new AlignedFeature(erContainer, alignmentId, charge, expressionArrays, mainQuantificationMethod); 
				
				
				//only features/alignments that have annotations are included
				if (apmlAlignedFeature.getPpids()==null)
					throw new RuntimeException ("The aligned feature should also have an annotation. E.g. run msmsRanking first.");
					// Counts only the ppids whose peptide sequence is found in the
					// identifications; this count also serves as the fallback rank.
					int countAnnotations = 0;
					for (int i=0; i<apmlAlignedFeature.getPpids().getPpid().size(); i++){
						Ppid apmlAnnotation = apmlAlignedFeature.getPpids().getPpid().get(i);
						
						PeptideView peptide = identificationsView.getPeptideViewMap().get(apmlAnnotation.getPeptideSequence());

						// Unknown peptides are skipped; the warning text includes the sequence, so
						// one warning is kept per distinct sequence.
						if (peptide==null){
							String newWarning = "WARNING: peptide found in annotation but NOT in given identification files ["+apmlAnnotation.getPeptideSequence()+"]";
							if (!logsAndWarnings.contains(newWarning)){
								logsAndWarnings.add(newWarning);
							}
						}else{
							countAnnotations++;
							int rank;
							//use the rank attribute if there is one
							if (apmlAnnotation.getRank()!=null){
								rank=apmlAnnotation.getRank();
								if (rank<=0)
									throw new RuntimeException("Invalid rank attribute value: ["+rank+"]. Values should start from 1.");
							}else{//else, use the natural ordering of associations in the apml input
								// Without a rank attribute the rank is the position among resolved
								// peptides: ppids for an unknown X, then Y and Z, give Y rank 1
								// and Z rank 2.
								rank = countAnnotations;
							}
							erContainer.addAnnotation(rank, peptide, alignedFeature);
						}
					}
					// An alignment with no resolved annotation is removed from the caller's list
					// as a side effect, so a later build no longer sees it.
					if (countAnnotations==0){
						annotatedAlignedFeaturesToRemove.add(apmlAlignedFeature);
					}else{
						erContainer.addAlignedFeature(alignedFeature);
					}
			}
		}
		annotatedAlignedFeatures.removeAll(annotatedAlignedFeaturesToRemove);
		return erContainer;
	}

	/**
	 * 
	 * @param dataInErFormat
	 * @return
	 */
	private static List<ProteinView> getProteinsBelowThresholds(ERContainer dataInErFormat, double minProtCoverage, int minAboveAverageHits){
		List<ProteinView> proteinsBelowThresholds = new ArrayList<ProteinView>();
		
		// Both thresholds are checked independently and failing either excludes the protein; e.g.
		// with 0.3 and 2, a protein at coverage 0.5 with only 1 positive-score peptide is
		// excluded.
		for (ProteinView protein : dataInErFormat.getProteins()){
			int nrPeptidesWithScoreAboveAverage = getNrPeptidesAboveAverage(protein);

			if (protein.getCoverage()<minProtCoverage || nrPeptidesWithScoreAboveAverage<minAboveAverageHits){
				proteinsBelowThresholds.add(protein);
			}
		}
		
		return proteinsBelowThresholds;
	}

	/**
	 * 
	 * @param protein
	 * @return
	 */
	private static int getNrPeptidesAboveAverage(ProteinView protein){
		// Counts peptides whose best standard score is strictly above 0; a score of exactly 0 is
		// not counted.
		int count=0;
		for (PeptideView peptide : protein.getPeptides()){
			if (peptide.getBestStdScore()>0)
				count++;
		}
		return count;
	}
	
	
	/**
	 * @param dataInErFormat
	 */
	private static void deactivateConflictingAnnotations(ERContainer dataInErFormat){

		// For each aligned feature with several active annotations, every annotation ranked above
		// 1 is switched off, so active ranks 1, 2 and 3 leave only rank 1. A feature with a single
		// active annotation keeps it whatever its rank, and if none of several active annotations
		// has rank 1, all of them become inactive.
		for (AlignedFeature alignedFeature : dataInErFormat.getAlignedFeatures()){
			if (alignedFeature.getActiveAnnotations().size()>1){
				List<Annotation> activeAnnotations = alignedFeature.getActiveAnnotations();
				for (Annotation annotation : activeAnnotations){
					if (annotation.getRank()>1)
						annotation.setActive(false);
				}
			}
		}
	}
	
	/**
	 * @param dataInErFormat 
	 * 
	 */
	private static void classifyProteins(ERContainer dataInErFormat) {
		  
		 // A peptide's record holders are its proteins with the highest peptide count; sorting
		 // first puts them at the front, so the loop stops at the first lower count.
		 for (PeptideView peptide : dataInErFormat.getPeptides()){
			 Collections.sort(peptide.getProteins(), new NumberOfMatchesComparator());
	
			 int i=0;
			 // Each peptide is expected to have at least one protein, since the first protein is
			 // read without a check.
			 int recordSize = peptide.getProteins().get(0).getPeptides().size();
			 while  (i<peptide.getProteins().size() && peptide.getProteins().get(i).getPeptides().size()==recordSize){
				 peptide.getRecordHolders().add(peptide.getProteins().get(i));
				 peptide.getProteins().get(i).setRecordHolder(true);
				 i++;
			 }
			 
			 //record holders for peptides that uniquely match only one main record holder protein
			 if (i==1){
				 // E.g. proteins with 5, 5 and 3 peptides give two record holders and no solo
				 // holder, while 5 and 3 make the first protein a solo record holder.
				 peptide.getProteins().get(0).setSoloRecordHolder(true);
			 }
		 }
		 
		 //primary proteins: solo-record holders having a distinguishing peptide
		 //a distinguishing peptide: uniquely matches solo record holder protein
		 for (ProteinView protein : dataInErFormat.getProteins()){
			 // A solo record holder becomes Primary as soon as one of its peptides has no other
			 // solo record holder among that peptide's record holders; the inner break stops at
			 // the first competing solo holder.
			 if (protein.isSoloRecordHolder()){
				boolean foundPeptide=false;
				for (PeptideView peptide : protein.getPeptides()){
					boolean foundAnotherSoloRecordHolder = false;
					for (ProteinView recordHolderProtein : peptide.getRecordHolders()){
						if (!protein.equals(recordHolderProtein) && recordHolderProtein.isSoloRecordHolder()){
							foundAnotherSoloRecordHolder = true;
							break;
						}
					}
					if (!foundAnotherSoloRecordHolder){
						foundPeptide = true;
						break;
					}
				}
				if (foundPeptide){
					protein.setClassification("Primary");
					// getRemainingPeptides later keeps only peptides whose isLinkedToPrimary is
					// false, so this marking shapes the Indistinguishable step.
					protein.markPeptidesAsPrimaryLinked();
				}
			 }
		 }
	
		 
		 //indistinguishable proteins: non-primary record holders of peptides not linked to a primary protein
		 for (PeptideView peptide : getRemainingPeptides(dataInErFormat)){
			 for (ProteinView protein : peptide.getProteins()){
				if (protein.isRecordHolder() && !"Primary".equals(protein.getClassification())){
					protein.setClassification("Indistinguishable");
				}
			 }
		 }
		 
		 //all remaining proteins are secondary
		 for (ProteinView protein : dataInErFormat.getProteins()){
			 // Anything still unlabelled after the two earlier passes becomes Secondary, e.g. a
			 // protein that is never a record holder of a peptide returned by
			 // getRemainingPeptides.
			 if (protein.getClassification()==null){
				 protein.setClassification("Secondary");
			 }
		 }
		
	}
	
	/**
	 * 
	 * @param dataInErFormat
	 * @return
	 */
	private static List<PeptideView> getRemainingPeptides(ERContainer dataInErFormat){
		List<PeptideView> result = new ArrayList<PeptideView>();
		
		for (PeptideView peptide : dataInErFormat.getPeptides()){
			if (!peptide.isLinkedToPrimary())
				result.add(peptide);
		}
		return result;
	}
	
	private static void inferSecondaryProteins(ERContainer dataInErFormat, int minNrIdsForInferencePeptide, CorrelationCache correlationCache, double minCorrelation, boolean refineModel) throws Exception{
		
		// Only Secondary proteins are tested; getClassification is non-null here because
		// classifyProteins labels every protein in the container.
		for (ProteinView protein : dataInErFormat.getProteins()){
			if (protein.getClassification().equals("Secondary")){
				boolean foundInferencePeptide=false;
				boolean foundQuantitativeInfo=false;
				for (PeptideView peptide : protein.getPeptides()){
					// Only alignments where the peptide is the rank-1 annotation count as
					// quantitative evidence; a peptide without any is ignored for this protein.
					List<AlignedFeature> featuresPeptide = dataInErFormat.getAlignedFeatureItemsWherePeptideIsRank1(peptide);
					
					if (featuresPeptide.size()>0){
						foundQuantitativeInfo = true;
						boolean foundForeignPeptideInCluster=false;
						//check possible forbidden connections
						for (Cluster peptideCluster : dataInErFormat.getClustersForPeptide(peptide)){
							List<PeptideView> clusterPeptides = peptideCluster.getPeptides(true);
							if (isAnyPeptideForeign(clusterPeptides, protein)){
								foundForeignPeptideInCluster=true;
								break;
							}
						}
						// Accepted peptides are linked in both directions; rejected ones are
						// recorded in both invalidation maps, where only the keys are used.
						if (!foundForeignPeptideInCluster && peptideIsEligibleAsInferencePeptide(peptide, dataInErFormat, minNrIdsForInferencePeptide)){
							//own peptide, eligible
							foundInferencePeptide=true;
							peptide.getInferedProteins().add(protein);
							protein.getInferencePeptides().add(peptide);
						}else{//foreign or not valid
							protein.getInvalidatedPeptideConnections().put(peptide, "");
							peptide.getInvalidatedProteinConnections().put(protein, "");
						}
					}
				}
				// Inferred needs at least one accepted peptide. Not evidenced means rank-1 data
				// existed but none was accepted, and it invalidates all links. '?' means no
				// peptide of the protein had rank-1 data.
				if (foundInferencePeptide){
					protein.setInferenceResult("Inferred");
				}else if (foundQuantitativeInfo){
					protein.setInferenceResult("Not evidenced");
					protein.invalidateAllConnections();
				}else{
					protein.setInferenceResult("?");
				}
			}
		}
		
		if (refineModel){
			
			int countRemovedLinks = 0;
			
			// Passes repeat until one reports no removed links.
			while (true){
			
				countRemovedLinks = inferencePostProcessing(dataInErFormat, correlationCache, minCorrelation, "TRY_WORST_SECONDARY");
				
				if (countRemovedLinks<=0)
					break;
			}
		}
		
		
	} 
	
	/**
	 * @param dataInErFormat
	 * @param correlationCache
	 * @param minCorrelation
	 * @param proteinsToTry
	 * @return
	 * @throws Exception
	 */
	private static int inferencePostProcessing(ERContainer dataInErFormat, CorrelationCache correlationCache, double minCorrelation, String proteinsToTry) throws Exception{
		int countRemovedLinks=0;
		
		//peptides shared by more proteins are tried first; ties go to peptides with fewer identifications
		List<PeptideView> peptides = new ArrayList<PeptideView>(dataInErFormat.getPeptides());
		Collections.sort(peptides, new PeptideSecondaryProteinComparator());

		for (PeptideView peptide : peptides){
			if (peptide.getInferedProteins().size()>0){
				
				// 'TRY_ALL_SECONDARY' selects all of the peptide's secondary proteins; any other
				// string, including the one passed from inferSecondaryProteins, selects
				// getWorstActiveSecondaryProteins.
				List<ProteinView> removedProteins = proteinsToTry.equals("TRY_ALL_SECONDARY")?peptide.getSecondaryProteins():peptide.getWorstActiveSecondaryProteins();

				// Links are invalidated tentatively first, so the check below sees the validated
				// protein lists as they would be after removal.
				for (ProteinView protein : removedProteins){
					peptide.getInvalidatedProteinConnections().put(protein, "");
					protein.getInvalidatedPeptideConnections().put(peptide, "");
				}
				
				// If the check fails the invalidations are undone and nothing is counted; if it
				// passes, the inference links are removed for good.
				if (!peptideIsUniqueInValidatedConnectionsOrHasPrimaryPattern(peptide, dataInErFormat, correlationCache, minCorrelation)){
					for (ProteinView protein : removedProteins){
						peptide.getInvalidatedProteinConnections().remove(protein);
						protein.getInvalidatedPeptideConnections().remove(peptide);
					}
				}else{
					for (ProteinView protein : removedProteins){
						protein.getInferencePeptides().remove(peptide);
						
						peptide.getInferedProteins().remove(protein);
						// A peptide that loses its last inferred protein is flagged as having been
						// an inference peptide.
						if (peptide.getInferedProteins().size()==0)
							peptide.setWasInferencePeptide(true);
						
						// A protein left without inference peptides has all its connections
						// invalidated here; its result label is updated in the loop after this
						// one.
						if (protein.getInferencePeptides().size()==0){
							protein.invalidateAllConnections();
						}
					}
					// The count grows by every protein tried for this peptide, and this count is
					// what keeps the refinement loop running.
					countRemovedLinks+=removedProteins.size();
				}
			}
		}
		
		// Secondary proteins with no inference peptides and not yet Not evidenced become Not
		// evidenced; this also relabels proteins marked '?', which never had inference peptides.
		for (ProteinView protein : dataInErFormat.getProteins()){
			if (!"Not evidenced".equals(protein.getInferenceResult())){
				if ("Secondary".equals(protein.getClassification())){
					if (protein.getInferencePeptides().size()==0){
						protein.setInferenceResult("Not evidenced");
						protein.invalidateAllConnections();
					}
				}
			}
		}
		
		
		return countRemovedLinks;
	}
	

	/**
	 * 
	 * @param peptide
	 * @param dataInErFormat 
	 * @return
	 */
	private static boolean peptideIsEligibleAsInferencePeptide(PeptideView peptide, ERContainer dataInErFormat, int minNrIdsForInferencePeptide){
		// Eligible when the peptide is rank 1 in at least minNrIdsForInferencePeptide aligned
		// features; with a minimum of 0 or less, every peptide qualifies.
		if (dataInErFormat.getAlignedFeatureItemsWherePeptideIsRank1(peptide).size()>=minNrIdsForInferencePeptide)
			return true;
		return false;
	}
	
	/**
	 * 
	 * @param peptide
	 * @param dataInErFormat
	 * @return
	 */
	private static boolean peptideIsUniqueInValidatedConnectionsOrHasPrimaryPattern(PeptideView peptide, ERContainer dataInErFormat, CorrelationCache correlationCache, double minCorrelation) throws Exception{
		// Siblings come from the container's peptide relations map, and only those with rank-1
		// data and the same validated protein list string are compared. The check fails on the
		// first such sibling whose correlation with this peptide's rank-1 features is below
		// minCorrelation, and passes when no sibling is compared; e.g. with 0.8, one matching
		// sibling at 0.75 gives false.
		String validatedProteinsList = peptide.getValidatedProteinsListAsString();		
		
		for (PeptideView sibling : peptide.getSiblings(dataInErFormat.getPeptideRelationsMap())){
			if (dataInErFormat.getAlignedFeatureItemsWherePeptideIsRank1(sibling).size()>0){
				String siblingValidatedProteinList = sibling.getValidatedProteinsListAsString();
				if (siblingValidatedProteinList.equals(validatedProteinsList)){
					List<AlignedFeature> featuresPeptide = dataInErFormat.getAlignedFeatureItemsWherePeptideIsRank1(peptide);
					List<AlignedFeature> featuresSibling = dataInErFormat.getAlignedFeatureItemsWherePeptideIsRank1(sibling);
					if (correlationCache.getCorrelation(featuresPeptide, featuresSibling) < minCorrelation)
						return false;
				}
			}
		}
		return true;
	}
	

	/**
	 * 
	 * @param peptides
	 * @param protein
	 * @return
	 */
	private static boolean isAnyPeptideForeign(List<PeptideView> peptides, ProteinView protein){
		// Returns true at the first peptide whose protein list lacks the protein; an empty list
		// gives false.
		boolean result = false;
		for (PeptideView peptide : peptides){
			if (!peptide.getProteins().contains(protein)){
				result = true;
				break;
			}
		}
		return result;
	}		
}
