/*
 * Runs peptide annotation ranking and FP filtering from the command line. main reads and
 * normalises the parameters and hands them to runGalroRexTool, which parses the ranking and
 * statistical measure configs, the alignment APML and the identification files, and builds an
 * AnnotationsProcessor from them. It then classifies peptides with one script engine, filters the
 * identifications if asked, ranks and writes the annotations, and writes the identification,
 * coverage and report outputs. Steps for alignments run only when an APML file is given, and steps
 * for identifications only when an identification list is given. A warning string and reportStats
 * are filled along the way, and the report reads both at the end.
 */
package com.mitaren.galrorex.tool;

import com.mitaren.general.CsvReader;
import com.mitaren.general.CsvWriter;
import com.mitaren.general.JavaScriptEngine;
import com.mitaren.general.MathUtils;
import com.mitaren.general.Utils;
import com.mitaren.galrorex.entities.AnnotationsMap;
import com.mitaren.galrorex.entities.AnnotationsMap.AlignmentAnnotationDetails;
import com.mitaren.galrorex.entities.PeptideAnnotationDetails;
import com.mitaren.galrorex.entities.PeptideDetails;
import com.mitaren.galrorex.entities.RankingAttribute;
import com.mitaren.galrorex.entities.RankingMetadata;
import com.mitaren.galrorex.entities.StatisticalMeasure;
import com.mitaren.galrorex.entities.StatisticalMeasuresMetadata;

import java.io.FileInputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.script.ScriptEngine;

import syvara.core.entities.AnnotatedFeatureCoordinate;
import syvara.core.entities.Protein;
import syvara.core.entities.views.IdentificationsView;
import syvara.core.entities.views.ProteinTemplateInfo;
import syvara.io.InputUtils;
import syvara.io.OutputUtils;
import syvara.parsers.apml.jaxb.AlignedFeatureType;
import syvara.parsers.apml.jaxb.AlignmentType;
import syvara.parsers.apml.jaxb.Apml;

/**
 * Responsible for the main method used for invoking the GalroRex tool: ranks the peptide annotations
 * of each alignment, classifies annotations and identifications as FP or TP and filters them out.
 */
public class GalroRexTool {

	/**
	 * Written into the output APML files as the producing software's type and name.
	 */
	private static final String SOFTWARE_TYPE = "Post-processing / peptide annotation ranking and filtering";
	private static final String SOFTWARE_NAME = "GalroRex";

	/**
	 * The main method. For help using the tool execute without arguments.
	 * 
	 * @param args    command line arguments
	 */
	public static void main(String[] args) throws Exception {

		if (args.length == 0) {
			System.err.println("Usage: java -jar GalroRex.jar -apmlFile $alignmentApml -rankingMetadataFile $rankingMetadataCSV " +
					"[-statisticalMeasuresConfigFile $statisticalMeasuresCSV] [-annotationSourceConfigFile $identificationFilesList] " +
					"-outApml $outApml [-outNewIdsApml $outIdentificationsApml] [-outFullCSV $fullCSV] [-outRankingTable $rankingTableCSV] " +
					"[-outProteinCoverageCSV $proteinCoverageCSV] [-fpCriteriaExpression $expression] [-filterOutFPAnnotations true|false] " +
					"[-fpCriteriaExpressionForIds $expression] [-filterOutFPIds true|false] [-filterOutUnannotatedAlignments true|false] " +
					"[-addRawRankingInfo true|false] [-addScaledIntensityInfo true|false] [-addRawIntensityInfo true|false] " +
					"[-outReport $htmlReportFile -outReportPicturesPath $htmlReportFile.files_path]");
			throw new RuntimeException("wrong arguments");
		}

		Date startDate = new Date();

		// The identification files are listed as path / format line pairs, as for NapQ
		String annotationSourceConfigFile = getOptionalCmdParameter(args, "annotationSourceConfigFile", false);
		String[] annotationSourceConfig = null;
		if (annotationSourceConfigFile != null) {
			// The list's lines become annotationSourceConfig, handed as they are to
			// InputUtils.parseMs2Features.
			annotationSourceConfig = Utils.file2StringArray(new FileInputStream(annotationSourceConfigFile), true, true);
		}

		// Without the alignment file only the identifications are classified and filtered
		String apmlFile = getOptionalCmdParameter(args, "apmlFile", annotationSourceConfigFile == null);
		String rankingMetadataFile = Utils.getCmdParameter(args, "rankingMetadataFile", true);
		String statisticalMeasuresConfigFile = getOptionalCmdParameter(args, "statisticalMeasuresConfigFile", false);

		// The output APML is required exactly when an alignment is read.
		String outApml = getOptionalCmdParameter(args, "outApml", apmlFile != null);
		String outNewIdsApml = getOptionalCmdParameter(args, "outNewIdsApml", false);
		String outFullCSV = getOptionalCmdParameter(args, "outFullCSV", false);
		String outRankingTable = getOptionalCmdParameter(args, "outRankingTable", false);
		String outProteinCoverageCSV = getOptionalCmdParameter(args, "outProteinCoverageCSV", false);

		// The expressions are written with "and" / "or", which the classification evaluates
		// without rewriting them, so they are rewritten to JavaScript syntax here.
		String fpCriteriaExpression = getOptionalCmdParameter(args, "fpCriteriaExpression", false);
		if (fpCriteriaExpression != null)
			fpCriteriaExpression = JavaScriptEngine.transformToCorrectSyntax(fpCriteriaExpression);
		boolean filterOutFPAnnotations = Utils.getBooleanCmdParameter(args, "filterOutFPAnnotations", false);
		String fpCriteriaExpressionForIds = getOptionalCmdParameter(args, "fpCriteriaExpressionForIds", false);
		if (fpCriteriaExpressionForIds != null)
			fpCriteriaExpressionForIds = JavaScriptEngine.transformToCorrectSyntax(fpCriteriaExpressionForIds);
		boolean filterOutFPIds = Utils.getBooleanCmdParameter(args, "filterOutFPIds", false);
		boolean filterOutUnannotatedAlignments = Utils.getBooleanCmdParameter(args, "filterOutUnannotatedAlignments", false);

		boolean addRawRankingInfo = Utils.getBooleanCmdParameter(args, "addRawRankingInfo", false);
		boolean addScaledIntensityInfo = Utils.getBooleanCmdParameter(args, "addScaledIntensityInfo", false);
		boolean addRawIntensityInfo = Utils.getBooleanCmdParameter(args, "addRawIntensityInfo", false);

		String outReport = getOptionalCmdParameter(args, "outReport", false);
		// The pictures folder becomes required only when a report is asked for.
		String outReportPicturesPath = getOptionalCmdParameter(args, "outReportPicturesPath", outReport != null);

		runGalroRexTool(apmlFile, rankingMetadataFile, statisticalMeasuresConfigFile, annotationSourceConfig,
				outApml, outNewIdsApml, outFullCSV, outRankingTable, outProteinCoverageCSV,
				fpCriteriaExpression, filterOutFPAnnotations, fpCriteriaExpressionForIds, filterOutFPIds,
				filterOutUnannotatedAlignments, addRawRankingInfo, addScaledIntensityInfo, addRawIntensityInfo,
				outReport, outReportPicturesPath);

		Date endDate = new Date();
		System.out.println("Took " + ((endDate.getTime() - startDate.getTime()) / 1000) + " seconds");
	}

	/**
	 * Galaxy passes "None" for an unset optional parameter; it is read as absent (null), like an
	 * absent or empty one.
	 */
	private static String getOptionalCmdParameter(String[] args, String name, boolean required) {
		String value = Utils.getCmdParameter(args, name, required);
		if (value.length() == 0 || "None".equalsIgnoreCase(value))
			return null;
		return value;
	}

	/**
	 * Covers the cast of the parsed APML result from Object to a typed list.
	 */
	@SuppressWarnings("unchecked")
	private static void runGalroRexTool(String apmlFile, String rankingMetadataFile, String statisticalMeasuresConfigFile,
			String[] annotationSourceConfig, String outApml, String outNewIdsApml, String outFullCSV,
			String outRankingTable, String outProteinCoverageCSV, String fpCriteriaExpression,
			boolean filterOutFPAnnotations, String fpCriteriaExpressionForIds, boolean filterOutFPIds,
			boolean filterOutUnannotatedAlignments, boolean addRawRankingInfo, boolean addScaledIntensityInfo,
			boolean addRawIntensityInfo, String outReport, String outReportPicturesPath) throws Exception {

		GalroRexReport.ReportStats reportStats = new GalroRexReport.ReportStats();

		// Ranking metadata is read in every run, also when only identifications are processed.
		List<RankingMetadata> rankingMetadataItems = parseRankingMetadataItems(rankingMetadataFile);
		List<StatisticalMeasuresMetadata> smMetadataItems = null;
		List<String> smNames = null;
		if (statisticalMeasuresConfigFile != null) {
			smMetadataItems = parseStatisticalMeasuresMetadataItems(statisticalMeasuresConfigFile);
			// The same names go to both the APML and the identification parsers; both stay null
			// when no measures config is given.
			smNames = getSmNames(smMetadataItems);
		}

		// MS1 alignment whose features carry the peptide annotations
		Apml apml = null;
		List<AlignmentType.FeatureSourceList.Source> listOfMs1Sources = null;
		List<AnnotatedFeatureCoordinate> annotatedFeatures = null;
		Map<Object, double[]> expressionDataMap = null;
		if (apmlFile != null) {
			// parseApmlFile returns the Apml object at index 0 and the feature list at index 1,
			// and the casts below rely on that order.
			Object[] apmlFileParsed = InputUtils.parseApmlFile(apmlFile, smNames);
			apml = (Apml) apmlFileParsed[0];
			annotatedFeatures = (List<AnnotatedFeatureCoordinate>) apmlFileParsed[1];
			listOfMs1Sources = apml.getData().getAlignment().getFeatureSourceList().getSource();
			expressionDataMap = InputUtils.organizeExpressionDataIntoMap(listOfMs1Sources, annotatedFeatures);
		}

		// MS/MS identifications the annotations came from
		List<AnnotatedFeatureCoordinate> ms2Features = null;
		if (annotationSourceConfig != null) {
			ms2Features = InputUtils.parseMs2Features(annotationSourceConfig, false, false, smNames);
		}

		// the alignment size is the number of samples (sources) in the alignment
		AnnotationsProcessor annotationsProcessor = new AnnotationsProcessor(expressionDataMap, annotatedFeatures, ms2Features,
				rankingMetadataItems, smMetadataItems, (listOfMs1Sources != null) ? listOfMs1Sources.size() : 0, addRawRankingInfo);
		AnnotationsMap annotationsMap = annotationsProcessor.getAnnotationsMap();
		Map<AnnotatedFeatureCoordinate, Map<String, PeptideDetails>> identificationsMap = annotationsProcessor.getIdentificationsMap();
		String logAndWarnings = annotationsProcessor.getLogAndWarnings();

		// classify the annotations
		ScriptEngine engine = JavaScriptEngine.getNewScriptEngineInstanceForThread();
		// One count shared by the annotation and the identification loops, reported in a single
		// warning.
		int nrUnknownClassifications = 0;
		if (annotationsMap != null && fpCriteriaExpression != null) {
			for (AlignmentAnnotationDetails alignmentDetails : annotationsMap.values()) {
				for (PeptideAnnotationDetails pepDetails : alignmentDetails.peptideSequenceMap.values()) {
					// Only the unknown-values flag is read after this call; the classification
					// itself is asked for again when filtering and writing.
					pepDetails.getClassification(fpCriteriaExpression, engine);
					if (pepDetails.getHasUnknownClassificationQMValues())
						nrUnknownClassifications++;
				}
			}
		}

		// classify the identifications (also when not filtering: the report plots them by
		// classification) and, if asked, filter them; the peptides whose identifications were all
		// filtered out are left out of the ranked annotations too
		Set<String> filteredOutIdPeptides = null;
		if (identificationsMap != null && fpCriteriaExpressionForIds != null) {
			if (filterOutFPIds) {
				// A set difference: the peptides identified before filtering minus those still
				// identified after it, e.g. {A,B,C} minus {A,C} gives {B}. Without filterOutFPIds
				// it stays null and ranking leaves out nothing on this ground.
				filteredOutIdPeptides = getIdentifiedPeptides(ms2Features);
				reportStats.nrFilteredOutIdentifications = filterOutFPIdentifications(ms2Features, identificationsMap, fpCriteriaExpressionForIds);
				filteredOutIdPeptides.removeAll(getIdentifiedPeptides(ms2Features));
			}
			for (Map<String, PeptideDetails> peptideSequenceMap : identificationsMap.values()) {
				for (PeptideDetails pepDetails : peptideSequenceMap.values()) {
					pepDetails.getClassification(fpCriteriaExpressionForIds, engine);
					if (pepDetails.getHasUnknownClassificationQMValues())
						nrUnknownClassifications++;
				}
			}
		}
		if (nrUnknownClassifications > 0)
			logAndWarnings += "WARNING: " + nrUnknownClassifications + " peptides were classified with quality measures that have no value (used as 0) \n";

		if (apml != null) {
			// The ranking's warnings are appended to the processor's, in the order they arise.
			logAndWarnings += rankAndWriteOutAnnotations(apml, annotatedFeatures, listOfMs1Sources, expressionDataMap, annotationsProcessor,
					outApml, outFullCSV, outRankingTable, fpCriteriaExpression, filterOutFPAnnotations, filteredOutIdPeptides,
					filterOutUnannotatedAlignments, addRawRankingInfo, addScaledIntensityInfo, addRawIntensityInfo, engine, reportStats);
		}

		if (ms2Features != null) {
			reportStats.nrIdentifications = annotationsProcessor.getTotalNrPeptideIdentifications();
			// Written after filtering, so this APML holds only the MS2 features that kept an
			// annotation.
			if (outNewIdsApml != null)
				OutputUtils.writeOutApmlAsPeakLists(outNewIdsApml, ms2Features, SOFTWARE_TYPE, SOFTWARE_NAME);
		}

		if (outProteinCoverageCSV != null) {
			// The identification view is used when identification files were given, otherwise the
			// annotation view.
			writeOutProteinCoverage(outProteinCoverageCSV, (annotationsProcessor.getIdentificationsView() != null) ?
					annotationsProcessor.getIdentificationsView() : annotationsProcessor.getAnnotationsView());
		}

		// Printed before the report is built, so the log reaches the console even if writing the
		// report fails.
		System.out.println(logAndWarnings);

		if (outReport != null) {
			// without an alignment there are no annotations to plot against their expression
			GalroRexReport report = new GalroRexReport(annotationsProcessor, outReport, outReportPicturesPath, logAndWarnings, reportStats,
					rankingMetadataItems, smMetadataItems, annotationsMap, identificationsMap,
					(annotationsMap != null) ? fpCriteriaExpression : null, fpCriteriaExpressionForIds);
			report.writeReport();
		}
	}

	/**
	 * Classifies the identifications in threads (ClassificationThread), which drop the FP
	 * annotations; MS2 features left without annotation are removed from the list.
	 * 
	 * @return the number of MS2 features filtered out
	 */
	private static int filterOutFPIdentifications(List<AnnotatedFeatureCoordinate> ms2Features,
			Map<AnnotatedFeatureCoordinate, Map<String, PeptideDetails>> identificationsMap, String fpCriteriaExpressionForIds) throws InterruptedException {
		// Slices of n / cores + 1 features never outnumber the cores: 10 features on 4 cores give
		// slices of 3, i.e. [0,3), [3,6), [6,9) and [9,10). With no features no thread starts and
		// 0 is returned.
		int sliceSize = ms2Features.size() / Utils.getNrAvailableCPUCores() + 1;
		List<ClassificationThread> classificationThreads = new ArrayList<ClassificationThread>();
		for (int i = 0; i < ms2Features.size(); i += sliceSize) {
			// Each thread gets a subList view of ms2Features; the list is changed only after all
			// threads are joined, because structural changes to a backing list make its sublists
			// undefined.
			ClassificationThread classificationThread = new ClassificationThread(ms2Features.subList(i, Math.min(i + sliceSize, ms2Features.size())),
					identificationsMap, fpCriteriaExpressionForIds);
			classificationThread.start();
			classificationThreads.add(classificationThread);
		}

		int nrFilteredOutIds = 0;
		List<AnnotatedFeatureCoordinate> ms2FeaturesToRemove = new ArrayList<AnnotatedFeatureCoordinate>();
		for (ClassificationThread classificationThread : classificationThreads) {
			classificationThread.join();
			// A slice that failed ends the filtering with that thread's error text.
			if (!classificationThread.succeeded())
				throw new RuntimeException(classificationThread.getError());
			ms2FeaturesToRemove.addAll(classificationThread.getResult());
			nrFilteredOutIds += classificationThread.getNrFilteredOutIds();
		}
		// Wrapped in a HashSet so that removeAll's membership checks are hash lookups instead of
		// list scans.
		ms2Features.removeAll(new HashSet<AnnotatedFeatureCoordinate>(ms2FeaturesToRemove));
		return nrFilteredOutIds;
	}

	/**
	 * Distinct peptide sequences over all annotations of all given features.
	 */
	private static Set<String> getIdentifiedPeptides(List<AnnotatedFeatureCoordinate> ms2Features) {
		Set<String> result = new HashSet<String>();
		for (AnnotatedFeatureCoordinate ms2Feature : ms2Features) {
			for (AnnotatedFeatureCoordinate.Ppid annotation : ms2Feature.getAnnotations())
				result.add(annotation.peptideSequence);
		}
		return result;
	}

	/**
	 * Ranks the peptides of each annotated alignment (FP peptides and, when not null, those of
	 * filteredOutIdPeptides left out), writes the ranked ppids onto the aligned features and writes
	 * the remaining alignments to the APML and CSV outputs.
	 * 
	 * @return the warnings of the ranking
	 */
	private static String rankAndWriteOutAnnotations(Apml apml, List<AnnotatedFeatureCoordinate> annotatedFeatures,
			List<AlignmentType.FeatureSourceList.Source> listOfMs1Sources, Map<Object, double[]> expressionDataMap,
			AnnotationsProcessor annotationsProcessor, String outApml, String outFullCSV, String outRankingTable,
			String fpCriteriaExpression, boolean filterOutFPAnnotations, Set<String> filteredOutIdPeptides,
			boolean filterOutUnannotatedAlignments, boolean addRawRankingInfo, boolean addScaledIntensityInfo, boolean addRawIntensityInfo,
			ScriptEngine engine, GalroRexReport.ReportStats reportStats) throws Exception {

		AnnotationsMap annotationsMap = annotationsProcessor.getAnnotationsMap();
		List<RankingMetadata> rankingMetadataItems = annotationsProcessor.getRankingMetadataItems();
		List<StatisticalMeasuresMetadata> smMetadataItems = annotationsProcessor.getStatisticalMeasuresMetadataItems();
		// proteins of a ppid are sorted by their identification coverage, or by their annotation
		// coverage when no identification files are given
		Map<String, ProteinTemplateInfo> proteinCoverageMap = (annotationsProcessor.getGlobalProteinIdentificationCoverageMap() != null) ?
				annotationsProcessor.getGlobalProteinIdentificationCoverageMap() : annotationsProcessor.getGlobalProteinAnnotationCoverageMap();
		List<String> sampleNames = InputUtils.getSampleNames(listOfMs1Sources);

		CsvWriter rankingTableWriter = null;
		if (outRankingTable != null) {
			rankingTableWriter = new CsvWriter(outRankingTable);
			// The column order must match the line written for each peptide further down.
			rankingTableWriter.writeHeader("alignment id,rank,peptide sequence,rank score,classification,nr proteins"
					+ getMeasuresHeader(rankingMetadataItems, smMetadataItems, addRawRankingInfo));
		}
		CsvWriter fullCsvWriter = null;
		if (outFullCSV != null) {
			String header = "alignment id,mz,rt,charge,rank,peptide sequence,rank score,classification,annotation sources,"
					+ "max uncorrected delta rt (seconds),max delta mass annotation (ppm),proteinAccession,protein coverage"
					+ getMeasuresHeader(rankingMetadataItems, smMetadataItems, addRawRankingInfo);
			if (addScaledIntensityInfo)
				header += getPrefixedColumns("scaled_", sampleNames);
			if (addRawIntensityInfo)
				header += getPrefixedColumns("raw_", sampleNames);
			fullCsvWriter = new CsvWriter(outFullCSV);
			fullCsvWriter.writeHeader(header);
		}

		// Collects warnings while ranking, and they are returned at the end.
		AnnotationsRanker annotationsRanker = new AnnotationsRanker();
		List<AlignedFeatureType> alignedFeatures = apml.getData().getAlignment().getAlignedFeatures().getAlignedFeature();
		List<AlignedFeatureType> remainingAlignedFeatures = new ArrayList<AlignedFeatureType>();
		Map<String, String> remainingPeptides = new HashMap<String, String>();
		Map<String, String> remainingProteins = new HashMap<String, String>();
		try {
			for (AlignedFeatureType alignedFeature : alignedFeatures) {
				for (AlignedFeatureType.Features.Feature feature : alignedFeature.getFeatures().getFeature()) {
					// An alignment is counted once if any of its features is marked
					// MATCHED_BY_MS2, before any filtering, so dropped alignments count too.
					if (feature.getAnnotation() != null && feature.getAnnotation().contains("MATCHED_BY_MS2")) {
						reportStats.nrMatchedAlignments++;
						break;
					}
				}

				AlignmentAnnotationDetails alignmentDetails = annotationsMap.get(alignedFeature);
				if (alignmentDetails == null) {
					// Alignments without annotations are kept, without ppids, unless filtering is
					// asked for.
					if (filterOutUnannotatedAlignments) {
						reportStats.nrFilteredOutUnannotatedAlignments++;
						continue;
					}
					remainingAlignedFeatures.add(alignedFeature);
					continue;
				}
				reportStats.sumNrPeptidesOnEachAlignment += alignmentDetails.peptideSequenceMap.size();

				List<PeptideAnnotationDetails> sortedPeptideDetails = annotationsRanker.getSortedPeptideSummaryList(alignmentDetails);
				// the FP peptides when filtering, and the peptides whose identifications were all filtered out
				List<PeptideAnnotationDetails> filteredOutPeptideDetails = new ArrayList<PeptideAnnotationDetails>();
				for (PeptideAnnotationDetails pepDetails : sortedPeptideDetails) {
					// A peptide is dropped when it is classified FP under filtering, or when its
					// identifications were all filtered out; the expression is only evaluated when
					// one is given.
					if ((filterOutFPAnnotations && fpCriteriaExpression != null
							&& pepDetails.getClassification(fpCriteriaExpression, engine).equals(PeptideDetails.CLASSIFICATION_FP))
							|| (filteredOutIdPeptides != null && filteredOutIdPeptides.contains(pepDetails.getPeptideSequence())))
						filteredOutPeptideDetails.add(pepDetails);
				}
				// Removing after the loop avoids changing the list while iterating over it.
				sortedPeptideDetails.removeAll(filteredOutPeptideDetails);
				reportStats.nrFilteredOutAnnotations += filteredOutPeptideDetails.size();

				// null when every peptide of the alignment was filtered out
				List<AnnotatedFeatureCoordinate.Ppid> rankedPpids = annotationsRanker.translateToPpids(sortedPeptideDetails, proteinCoverageMap);
				// The alignment is not added to the remaining ones, so it is left out of the
				// output APML.
				if (rankedPpids == null) {
					reportStats.nrFilteredOutPreviouslyAnnotatedAlignments++;
					continue;
				}

				// Replaces whatever ppids the aligned feature held before.
				alignedFeature.setPpids(new AlignedFeatureType.Ppids());
				alignedFeature.getPpids().setCount(BigInteger.valueOf(rankedPpids.size()));
				for (int i = 0; i < rankedPpids.size(); i++) {
					AnnotatedFeatureCoordinate.Ppid ppid = rankedPpids.get(i);
					// Ppids and peptide details are paired by index, which relies on
					// translateToPpids giving one ppid per peptide in the sorted order.
					PeptideAnnotationDetails pepDetails = sortedPeptideDetails.get(i);
					alignedFeature.getPpids().getPpid().add(OutputUtils.translateInternalPpidToApmlPpid(ppid, false));
					// The two maps are used as sets; only their keys matter.
					remainingPeptides.put(ppid.peptideSequence, "");

					String peptidePart = ppid.getRank() + "," + ppid.peptideSequence + "," + ppid.getRankScore() + ","
							+ pepDetails.getClassification(fpCriteriaExpression, engine);
					String measuresPart = getMeasuresValues(pepDetails, rankingMetadataItems, addRawRankingInfo);
					String annotationSources = "";
					for (String annotationSourceType : pepDetails.getAnnotationSourceTypes())
						annotationSources += ((annotationSources.length() > 0) ? ";" : "") + annotationSourceType;
					if (rankingTableWriter != null) {
						// The ranking table gets one line per peptide, the full CSV one line per
						// peptide and protein: a peptide with 3 proteins gives 1 line and 3 lines.
						rankingTableWriter.writeLine(alignedFeature.getId() + "," + peptidePart + "," + ppid.proteins.size() + measuresPart);
					}
					for (Protein protein : ppid.proteins) {
						remainingProteins.put(protein.getAccessionNum(), "");
						if (fullCsvWriter != null) {
							// The coverage cell stays empty for a protein not in the coverage map.
							ProteinTemplateInfo proteinTemplateInfo = proteinCoverageMap.get(protein.getAccessionNum());
							String line = alignedFeature.getId() + "," + alignedFeature.getCoordinate().getMz() + ","
									+ alignedFeature.getCoordinate().getRt() + "," + alignedFeature.getCoordinate().getCharge() + ","
									+ peptidePart + "," + annotationSources + ","
									+ pepDetails.getMaxDeltaRt() + "," + pepDetails.getMaxDeltaMassAnnotations() + ","
									+ protein.getAccessionNum() + "," + ((proteinTemplateInfo != null) ? proteinTemplateInfo.getProteinCoverage() : "")
									+ measuresPart;
							if (addScaledIntensityInfo)
								line += "," + toCsv(MathUtils.autoscale(expressionDataMap.get(alignedFeature), true, MathUtils.STDEV_SAMPLE));
							if (addRawIntensityInfo)
								line += "," + toCsv(InputUtils.organizeExpressionDataIntoArray(listOfMs1Sources, alignedFeature, InputUtils.INTENSITY_INTEGRATED));
							fullCsvWriter.writeLine(line);
						}
					}
				}
				remainingAlignedFeatures.add(alignedFeature);
			}
		} finally {
			// Both writers are closed even when ranking throws.
			if (rankingTableWriter != null)
				rankingTableWriter.close();
			if (fullCsvWriter != null)
				fullCsvWriter.close();
		}

		// Holds the ranked alignments plus, when not filtering them out, the unannotated ones.
		OutputUtils.writeOutApml(outApml, remainingAlignedFeatures, sampleNames, SOFTWARE_TYPE, SOFTWARE_NAME);

		reportStats.nrAlignments = alignedFeatures.size();
		// Counted before any filtering, unlike the remaining counts below.
		reportStats.nrAnnotatedAlignments = annotationsMap.size();
		reportStats.totalNrFeatures = annotatedFeatures.size();
		reportStats.nrRemainingAlignments = remainingAlignedFeatures.size();
		// Original counts come from the annotation view; remaining counts come from the ppids
		// written above.
		reportStats.originalNrUniquePeptides = annotationsProcessor.getAnnotationsView().getPeptideViewMap().size();
		reportStats.originalNrUniqueProteins = annotationsProcessor.getAnnotationsView().getProteinViewMap().size();
		reportStats.remainingNrUniquePeptides = remainingPeptides.size();
		reportStats.remainingNrUniqueProteins = remainingProteins.size();

		return annotationsRanker.getLogAndWarnings();
	}

	/**
	 * One column per ranking attribute (its name), followed by its raw information column(s) when
	 * asked for, then one column per statistical measure (name and type).
	 */
	private static String getMeasuresHeader(List<RankingMetadata> rankingMetadataItems, List<StatisticalMeasuresMetadata> smMetadataItems,
			boolean addRawRankingInfo) {
		String header = "";
		for (RankingMetadata rankingMetadataItem : rankingMetadataItems) {
			header += "," + rankingMetadataItem.getName();
			// The title is "raw", the alias and the suffix; a suffix holding commas opens more
			// than one column.
			if (addRawRankingInfo && rankingMetadataItem.hasRaw)
				header += ",raw " + rankingMetadataItem.getAlias() + " " + rankingMetadataItem.rawInfoTitleSuffix;
		}
		if (smMetadataItems != null) {
			for (StatisticalMeasuresMetadata smMetadataItem : smMetadataItems)
				header += "," + InputUtils.getScoreKey(smMetadataItem.getName(), smMetadataItem.getType());
		}
		return header;
	}

	/**
	 * The values in the order of getMeasuresHeader. A raw information title with a comma
	 * ("best peptide score,scoreType") spans as many columns as its value.
	 */
	private static String getMeasuresValues(PeptideDetails pepDetails, List<RankingMetadata> rankingMetadataItems, boolean addRawRankingInfo) {
		String values = "";
		for (RankingMetadata rankingMetadataItem : rankingMetadataItems) {
			RankingAttribute rankingAttribute = pepDetails.getRankingAttribute(rankingMetadataItem.getName());
			// A missing attribute gives an empty cell, so the later columns stay aligned with the
			// header.
			values += "," + ((rankingAttribute != null) ? rankingAttribute.getValue() + "" : "");
			if (addRawRankingInfo && rankingMetadataItem.hasRaw) {
				if (rankingAttribute != null && rankingAttribute.getRawInfo() != null)
					values += "," + rankingAttribute.getRawInfo();
				else
					values += "," + Utils.getStringOfSameChar(',', rankingMetadataItem.rawInfoTitleSuffix.split(",").length - 1);
			}
		}
		if (pepDetails.getStatisticalMeasures() != null) {
			for (StatisticalMeasure sm : pepDetails.getStatisticalMeasures())
				values += "," + sm.getValue();
		}
		return values;
	}

	/**
	 * One column (",prefix" + name) per name.
	 */
	private static String getPrefixedColumns(String prefix, List<String> names) {
		// The prefix "raw_" with the names s1 and s2 gives ",raw_s1,raw_s2".
		String result = "";
		for (String name : names)
			result += "," + prefix + name;
		return result;
	}

	private static String toCsv(double[] values) {
		// E.g. "1.0,2.0," becomes "1.0,2.0".
		String csv = Utils.doubleArray2CSVString(values);
		// without the trailing comma
		return csv.substring(0, csv.length() - 1);
	}

	/**
	 * One line per protein (sorted by accession) with its coverage, as a fraction and as standard
	 * score among all proteins of the view, and its number of peptides.
	 */
	private static void writeOutProteinCoverage(String outProteinCoverageCSV, IdentificationsView identificationsView) throws IOException {
		CsvWriter csvWriter = new CsvWriter(outProteinCoverageCSV);
		try {
			csvWriter.writeHeader("proteinAccession,sequence length,nr peptides,coverage (fraction),coverage (standard score)");
			List<String> proteinAccessions = new ArrayList<String>(identificationsView.getProteinCoverageMap().keySet());
			// Accessions are written in their natural String order.
			Collections.sort(proteinAccessions);
			for (String proteinAccession : proteinAccessions) {
				ProteinTemplateInfo proteinTemplateInfo = identificationsView.getProteinCoverageMap().get(proteinAccession);
				// The number of peptides is the size of the accession's entry in the protein match
				// map; the standard score is taken against the coverage statistics of the same
				// view.
				csvWriter.writeLine(proteinAccession + "," + proteinTemplateInfo.getSequenceLength() + ","
						+ identificationsView.getProteinMatchMap().get(proteinAccession).size() + "," + proteinTemplateInfo.getProteinCoverage() + ","
						+ MathUtils.getStandardScore(proteinTemplateInfo.getProteinCoverage(), identificationsView.getProteinCoverageStatistics()));
			}
		} finally {
			csvWriter.close();
		}
	}

	/**
	 * Reads the ranking metadata CSV: a header line with the columns alias, name and weight, then
	 * one line per ranking attribute.
	 */
	private static List<RankingMetadata> parseRankingMetadataItems(String rankingMetadataFile) throws IOException {
		List<RankingMetadata> result = new ArrayList<RankingMetadata>();
		CsvReader reader = new CsvReader(rankingMetadataFile, 1);
		try {
			while (reader.hasMoreLines()) {
				String line = reader.getNextLine();
				// Fields are found by header name, so the column order in the file does not
				// matter; a weight that is not a number throws NumberFormatException.
				result.add(new RankingMetadata(reader.getFieldValue(line, "alias"), reader.getFieldValue(line, "name"),
						Double.parseDouble(reader.getFieldValue(line, "weight"))));
			}
		} finally {
			reader.close();
		}
		return result;
	}

	/**
	 * Reads the statistical measures CSV: a header line with the columns alias, name, type and
	 * mode (max or min), then one line per statistical measure. The name and type are those of the
	 * ms2 search scores in the identifications; the type may be left empty.
	 */
	public static List<StatisticalMeasuresMetadata> parseStatisticalMeasuresMetadataItems(String statisticalMeasuresConfigFile) throws IOException {
		List<StatisticalMeasuresMetadata> result = new ArrayList<StatisticalMeasuresMetadata>();
		CsvReader reader = new CsvReader(statisticalMeasuresConfigFile, 1);
		try {
			while (reader.hasMoreLines()) {
				String line = reader.getNextLine();
				// an empty type stands for a score without type, which reads as ""
				String type = reader.getFieldValue(line, "type", true);
				// The mode is stored as read, without checking it.
				result.add(new StatisticalMeasuresMetadata(reader.getFieldValue(line, "alias"), reader.getFieldValue(line, "name"),
						(type != null) ? type : "", reader.getFieldValue(line, "mode")));
			}
		} finally {
			reader.close();
		}
		return result;
	}

	/**
	 * Names are kept in config order, with duplicates included.
	 */
	public static List<String> getSmNames(List<StatisticalMeasuresMetadata> smMetadataItems) {
		List<String> result = new ArrayList<String>();
		for (StatisticalMeasuresMetadata smMetadataItem : smMetadataItems)
			result.add(smMetadataItem.getName());
		return result;
	}
}
