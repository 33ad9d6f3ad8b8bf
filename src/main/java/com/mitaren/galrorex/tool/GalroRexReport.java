/*
 * Builds an HTML report of annotation and identification filtering results. It draws global
 * distribution plots and pairwise FP/TP scatter plots as R wrapper tasks on a multi-thread job,
 * then writes one HTML page that embeds the plot file names, the ReportStats counters and the
 * collected log text. writeReport drives the flow: it picks which plot groups to make from which
 * inputs are non-null, gets each group as a list of file names or ERROR-prefixed messages, and
 * passes all four lists to writeHTML. Distribution plotting appends notes to logAndWarnings, so it
 * must run before the HTML is written for those notes to appear. Scatter plots take per-measure
 * value lists from the annotation or identification maps, split by FP or TP classification.
 */
package com.mitaren.galrorex.tool;

import com.mitaren.general.CustomDescriptiveStatistics;
import com.mitaren.general.MathUtils;
import com.mitaren.general.MultiThreadJob;
import com.mitaren.general.RWrapper;
import com.mitaren.general.RWrapper.RSeries;
import com.mitaren.general.RWrapperThread;
import com.mitaren.general.Utils;
import com.mitaren.galrorex.entities.AnnotationsMap;
import com.mitaren.galrorex.entities.AnnotationsMap.AlignmentAnnotationDetails;
import com.mitaren.galrorex.entities.MeasuresMetadata;
import com.mitaren.galrorex.entities.PeptideDetails;
import com.mitaren.galrorex.entities.RankingMetadata;
import com.mitaren.galrorex.entities.StatisticalMeasuresMetadata;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.concurrent.ExecutionException;

import syvara.core.entities.AnnotatedFeatureCoordinate;

public class GalroRexReport {

	/**
	 * Prefix that marks a failed plot in the plot lists; writeHTML checks each entry with
	 * startsWith and prints such entries as text instead of an image.
	 */
	private static final String ERROR = "ERROR";
	/**
	 * Selects the annotation statistics in getGlobalDistributionPlots; it also appears in plot
	 * file names and titles, so changing it renames the generated files.
	 */
	private static final String TYPE_ANNOTATION = "Annotation";
	private static final String TYPE_IDENTIFICATION = "Identification";

	private String outReport;
	private String workingDir;
	/**
	 * Folder given to every RWrapper for the plot images; the HTML links only carry the bare file
	 * name, which the browser resolves against the HTML file's folder.
	 */
	private String picturesPath;
	
	private AnnotationsProcessor annotationsProcessor;
	
	/**
	 * Log text shown at the end of the report; getGlobalDistributionPlots appends notes about
	 * empty Delta RT data and absent score or measure values to it.
	 */
	private String logAndWarnings;
	
	private ReportStats reportStats;

	private List<RankingMetadata> rankingMetadataItems;
	private List<StatisticalMeasuresMetadata> smMetadataItems;
	private AnnotationsMap annotationsMap;
	private Map<AnnotatedFeatureCoordinate, Map<String, PeptideDetails>> identificationsMap;
	
	/**
	 * A null expression disables that group of FP/TP control scatter plots; otherwise ranking
	 * aliases are matched against it as whole words.
	 */
	private String fpCriteriaExpressionForAnnotations;
	private String fpCriteriaExpressionForIds;
	
	/**
	 * Counters filled by the caller and read directly by writeHTML; the before-filtering section
	 * divides by nrAlignments and nrAnnotatedAlignments.
	 */
	public static class ReportStats{
		int nrAlignments;
		int nrAnnotatedAlignments;
		int totalNrFeatures;
		int sumNrPeptidesOnEachAlignment;
		int nrMatchedAlignments;
		int nrRemainingAlignments;
		int nrFilteredOutAnnotations;
		int nrFilteredOutIdentifications;
		int nrFilteredOutPreviouslyAnnotatedAlignments;
		int nrFilteredOutUnannotatedAlignments;
		int originalNrUniquePeptides;
		int originalNrUniqueProteins;
		int remainingNrUniquePeptides;
		int remainingNrUniqueProteins;
		int nrIdentifications;
	}
	
	public GalroRexReport(AnnotationsProcessor annotationsProcessor,
			String reportFile, String outReportPicturesPath, 
			String logAndWarnings, ReportStats reportStats,
			List<RankingMetadata> rankingMetadataItems, 
			List<StatisticalMeasuresMetadata> smMetadataItems, 
			AnnotationsMap annotationsMap,
			Map<AnnotatedFeatureCoordinate, Map<String,PeptideDetails>>identificationsMap,
			String fpCriteriaExpressionForAnnotations,
			String fpCriteriaExpressionForIds) {
		this.outReport = reportFile;
		// Plots and data files are written relative to the report's parent folder; a report path
		// with no folder part uses the working folder.
		this.workingDir = new File(reportFile).getAbsoluteFile().getParent();
		this.picturesPath = outReportPicturesPath;
		this.annotationsProcessor = annotationsProcessor;
		this.logAndWarnings = logAndWarnings;
		this.reportStats = reportStats;
		this.rankingMetadataItems = rankingMetadataItems;
		this.smMetadataItems = smMetadataItems;
		this.annotationsMap = annotationsMap;
		this.identificationsMap = identificationsMap;
		this.fpCriteriaExpressionForAnnotations = fpCriteriaExpressionForAnnotations;
		this.fpCriteriaExpressionForIds = fpCriteriaExpressionForIds;
		// Both folders are created here, before any R task writes data or plot files into them.
		Utils.makeOutputFolderStructure(workingDir);
		Utils.makeOutputFolderStructure(picturesPath);
	}
	
	/**
	 * Runs the four optional plot groups one after another, each blocking until its tasks finish,
	 * and then writes the HTML; a null list means that section is left out of the page.
	 */
	public void writeReport() throws Exception{
		Date startDateTime = new Date();
		
		List<String> globalAnnotationDistributionPlotFiles = null;
		if(annotationsMap != null){
			globalAnnotationDistributionPlotFiles = getGlobalDistributionPlots(TYPE_ANNOTATION);
		}
		List<String> globalIdentificationDistributionPlotFiles = null;
		// The identification plots are enabled by the processor's identification coverage
		// statistics, not by identificationsMap; the coverage values are read for the first plot,
		// so they must exist.
		if(this.annotationsProcessor.getGlobalProteinIdentificationCoverageStatistics()!=null){
			globalIdentificationDistributionPlotFiles = getGlobalDistributionPlots(TYPE_IDENTIFICATION);
		}
		List<String> annotationFilterControlScatterPlots = null;
		if(fpCriteriaExpressionForAnnotations != null){
			// Passing identifications as null makes the callee read values from annotationsMap.
			annotationFilterControlScatterPlots = getFilterCriteriaScatterPlots(rankingMetadataItems, smMetadataItems, annotationsMap, null, fpCriteriaExpressionForAnnotations);
		}
		List<String> identificationFilterControlScatterPlots = null;
		// Passing annotations as null makes the callee take its identification branch.
		if(identificationsMap != null && fpCriteriaExpressionForIds != null){
			identificationFilterControlScatterPlots = getFilterCriteriaScatterPlots(rankingMetadataItems, smMetadataItems, null, identificationsMap, fpCriteriaExpressionForIds);
		}
		
		// This call stays after the distribution plots because those plots add lines to
		// logAndWarnings, which writeHTML prints.
		writeHTML(globalAnnotationDistributionPlotFiles, globalIdentificationDistributionPlotFiles, 
					annotationFilterControlScatterPlots, identificationFilterControlScatterPlots);
		
		Date endDateTime = new Date();
		// Integer division truncates to whole seconds, so 2,999 ms is reported as 2.
		System.out.println("Reporting took "+((endDateTime.getTime()-startDateTime.getTime())/1000)+" seconds");
	}

	/**
	 * Concatenates the whole page into one string and writes it in a single call; sections appear
	 * only for non-null lists, while the log section is always written.
	 */
	private void writeHTML(List<String> globalAnnotationDistributionPlotFiles,
			List<String> globalIdentificationDistributionPlotFiles,
			List<String> annotationFilterControlScatterPlots,
			List<String> identificationFilterControlScatterPlots) throws IOException {
		FileWriter writerHtml = null;
		try {
			writerHtml = new FileWriter(outReport);
        	String html = "<html><body style=\"font-family: arial,verdana,helvetica,sans-serif;\">";
        	// The annotation summary is tied to the annotation plot list, so it appears only when
        	// annotationsMap was non-null.
        	if(globalAnnotationDistributionPlotFiles != null){
				// The features average uses integer division, so 1,050 features over 100
				// alignments shows 10, and zero alignments throws ArithmeticException; the
				// annotations average multiplies by 1.0 to divide in floating point. The remaining
				// annotated count is annotated minus those lost to FP filtering, for example 500 -
				// 30 = 470.
				html += ("<h3>Summary before filtering</h3>"
	        			+ "<table style='border=0;font-size:12'>\n"
	        			+ "<tr><td>Nr alignments: </td><td>"+String.format("%,d", reportStats.nrAlignments)+"</td><td>()</td></tr>\n"
	        			+ "<tr><td>Nr matched alignments: </td><td>"+String.format("%,d", reportStats.nrMatchedAlignments)+"</td><td>"
	        					+ "(alignments that are flagged as 'matched' by previous annotation tool)"
	        					+ "</td></tr>\n"
	        			+ "<tr><td>Nr annotated alignments: </td><td>"+String.format("%,d", reportStats.nrAnnotatedAlignments)+"</td><td>"
	        					+ "(alignments that are flagged as 'matched AND annotated' by previous annotation tool)"
	        					+ "</td></tr>\n"
	        			+ "<tr><td>Average nr of features per alignment: </td><td>"+String.format("%,d", (reportStats.totalNrFeatures/reportStats.nrAlignments))+"</td><td>(rounded)</td></tr>\n"
	        			+ "<tr><td>Average nr of annotations: </td><td>"+String.format("%1$,.2f", (reportStats.sumNrPeptidesOnEachAlignment)/(reportStats.nrAnnotatedAlignments*1.0))+"</td><td>(average nr of distinct annotations at each annotated alignment)</td></tr>\n"
	        			+ "<tr><td>Number of MS/MS scoring types found (in annotations): </td><td>"+annotationsProcessor.getGlobalAnnotationScoreStatistics().keySet().size()+"</td><td>(nr of different MS/MS search engines found to be used)</td></tr>\n"
	        			+ "<tr><td>Number of MS/MS statistical measures found (in annotations): </td><td>"+annotationsProcessor.getGlobalAnnotationStatisticalMeasureStatistics().keySet().size()+"</td><td>(nr of different peptide identification quality/confidence measures found to be used - e.g. p-value, e-value, etc.)</td></tr>\n"
	        			+ "</table></br>\n"
	        			+ "<h3>Summary after filtering annotations</h3>"
	        			+ "<table style='border=0;font-size:12'>\n"
	        			+ "<tr><td>Nr alignments: </td><td>"+String.format("%,d", reportStats.nrRemainingAlignments)+"</td><td>(remaining alignments after filtering)</td></tr>\n"
	        			+ "<tr><td>Nr annotated alignments: </td><td>"+String.format("%,d", (reportStats.nrAnnotatedAlignments-reportStats.nrFilteredOutPreviouslyAnnotatedAlignments))+"</td><td>(nr of remaining alignments that have an annotation)</td></tr>\n"
	        			+ "<tr><td>Nr filtered out unannotated alignments: </td><td>"+String.format("%,d", reportStats.nrFilteredOutUnannotatedAlignments)+"</td><td>(nr of alignments that had NO annotation and were removed)</td></tr>\n"
	        			+ "<tr><td>Nr filtered out annotations: </td><td>"+String.format("%,d", reportStats.nrFilteredOutAnnotations)+"</td><td>(nr of annotations filtered out because of FP classification)</td></tr>\n"
	        			+ "<tr><td>Nr filtered out (previously annotated) alignments: </td><td>"+String.format("%,d", reportStats.nrFilteredOutPreviouslyAnnotatedAlignments)+"</td><td>"
	        					+ "(nr of alignments filtered out because they were annotated solely by FP annotations)</td></tr>\n"
	        			+ "<tr><td>Original nr unique peptides: </td><td>"+String.format("%,d", reportStats.originalNrUniquePeptides)+"</td><td>(nr of unique peptide sequences found in original annotation before filtering)</td></tr>\n"
	        			+ "<tr><td>Original nr unique proteins: </td><td>"+String.format("%,d", reportStats.originalNrUniqueProteins)+"</td><td>(nr of unique proteins found in original annotation before filtering)</td></tr>\n"
	        			+ "<tr><td>Remaining nr unique peptides: </td><td>"+String.format("%,d", reportStats.remainingNrUniquePeptides)+"</td><td>(nr of unique peptide sequences found in annotation after filtering)</td></tr>\n"
	        			+ "<tr><td>Remaining nr unique proteins: </td><td>"+String.format("%,d", reportStats.remainingNrUniqueProteins)+"</td><td>(nr of unique proteins found in annotation after filtering)</td></tr>\n"
	        			+ "</table></br>\n");
        	}
			// Shown only when identification distribution plots were made, and reads
			// nrIdentifications and nrFilteredOutIdentifications from the same ReportStats.
			if(globalIdentificationDistributionPlotFiles != null){
				html += ("<h3>Summary of identifications </h3>"
	        			+ "<table style='border=0;font-size:12'>\n"
	        			+ "<tr><td>Number of peptide identifications: </td><td>"+String.format("%,d", reportStats.nrIdentifications)+"</td><td>(nr of ms/ms spectra with a peptide identification found in the identification files)</td></tr>\n"
	        			+ "<tr><td>Number of MS/MS scoring types found: </td><td>"+annotationsProcessor.getGlobalIdentificationScoreStatistics().keySet().size()+"</td><td>(nr of different MS/MS search engines found to be used)</td></tr>\n"
	        			+ "<tr><td>Number of MS/MS statistical measures found: </td><td>"+annotationsProcessor.getGlobalIdentificationStatisticalMeasureStatistics().keySet().size()+"</td><td>(nr of different peptide identification quality/confidence measures found to be used - e.g. p-value, e-value, etc.)</td></tr>\n"
	        			+ "<tr><td>Nr filtered out peptide identifications: </td><td>"+String.format("%,d", reportStats.nrFilteredOutIdentifications)+"</td><td>(nr of ms/ms spectra filtered out because of FP classification on their identifications)</td></tr>\n"
	        			+ "</table></br>\n");
        	}
        	if(globalAnnotationDistributionPlotFiles != null){
				html += ("<h3>Global distribution plots (ANNOTATIONS QMs related)</h3></br>\n");
	        	for(int i=0; i<globalAnnotationDistributionPlotFiles.size(); i++){
	        		// Failed tasks are stored as ERROR followed by the message, so they are
	        		// printed as a paragraph in place of the thumbnail.
	        		if(globalAnnotationDistributionPlotFiles.get(i).startsWith(ERROR)){
	        			html += ("<p style='font-size:12'>")+globalAnnotationDistributionPlotFiles.get(i)+"</p>\n";
	        		}else{
	        			// The link and the image both use the plain file name, and the full-size
	        			// plot opens in a new tab.
	        			html += ("<a href='"+globalAnnotationDistributionPlotFiles.get(i)+"'"
	        					+ " target='_blank'><img style='border:1px solid #021a40; width: 300px; height: 300px;' "
	        							+ "src='"+globalAnnotationDistributionPlotFiles.get(i)+"'></img></a>\n");
	        		}
	        	}
        	}
        	if(globalIdentificationDistributionPlotFiles != null){
				html += ("<h3>Global distribution plots (IDENTIFICATIONS QMs related)</h3></br>\n");
	        	for(int i=0; i<globalIdentificationDistributionPlotFiles.size(); i++){
	        		if(globalIdentificationDistributionPlotFiles.get(i).startsWith(ERROR)){
	        			html += ("<p style='font-size:12'>")+globalIdentificationDistributionPlotFiles.get(i)+"</p>\n";
	        		}else{
	        			html += ("<a href='"+globalIdentificationDistributionPlotFiles.get(i)+"'"
	        					+ " target='_blank'><img style='border:1px solid #021a40; width: 300px; height: 300px;' "
	        							+ "src='"+globalIdentificationDistributionPlotFiles.get(i)+"'></img></a>\n");
	        		}
	        	}
        	}
        	
        	if(annotationFilterControlScatterPlots != null){
        		html += ("<h3>Control plots for ANNOTATIONS filtering</h3></br>\n");
	        	for(int i=0; i<annotationFilterControlScatterPlots.size(); i++){
	        		if(annotationFilterControlScatterPlots.get(i).startsWith(ERROR)){
	        			html += ("<p style='font-size:12'>")+annotationFilterControlScatterPlots.get(i)+"</p>\n";
	        		}else{
	        			html += ("<a href='"+annotationFilterControlScatterPlots.get(i)+"'"
	        					+ " target='_blank'><img style='border:1px solid #021a40; width: 300px; height: 300px;' "
	        							+ "src='"+annotationFilterControlScatterPlots.get(i)+"'></img></a>\n");
	        		}
	        	}
        	}
        	
        	if(identificationFilterControlScatterPlots != null){
        		html += ("<h3>Control plots for IDENTIFICATIONS filtering</h3></br>\n");
	        	for(int i=0; i<identificationFilterControlScatterPlots.size(); i++){
	        		if(identificationFilterControlScatterPlots.get(i).startsWith(ERROR)){
	        			html += ("<p style='font-size:12'>")+identificationFilterControlScatterPlots.get(i)+"</p>\n";
	        		}else{
	        			html += ("<a href='"+identificationFilterControlScatterPlots.get(i)+"'"
	        					+ " target='_blank'><img style='border:1px solid #021a40; width: 300px; height: 300px;' "
	        							+ "src='"+identificationFilterControlScatterPlots.get(i)+"'></img></a>\n");
	        		}
	        	}
        	}

        	// The regex "\n" matches each newline, so every log line ends with a break tag in the
        	// page.
        	html += ("<h3>Other tool log/stats/warnings</h3></br>\n"
        			+ "<p style='font-size:12'>\n"+logAndWarnings.replaceAll("\\n", "</br>\n")+"</p></br>\n");
        	html += ("</body></html>");
        	writerHtml.write(html);
        }finally{
            // The writer is closed even when building the string or writing it throws.
            if(writerHtml!=null)
                writerHtml.close();
        }
	}
	
	/**
	 * Returns one entry per submitted plot: the generated file name, or ERROR plus the message.
	 * The first plot is always protein coverage. After it, each loop pass takes one key from the
	 * first non-empty group in this order: delta mass annotation, delta mass PSM, delta RT, score,
	 * then statistical measure.
	 */
	private List<String> getGlobalDistributionPlots(String statsType) throws IOException, InterruptedException, ExecutionException{
		List<String> plotFiles = new ArrayList<String>(); 
		
		MultiThreadJob threadsJob = new MultiThreadJob();
		
		// Each statistic group is read from the annotation or the identification getters depending
		// on statsType; the iterators walk the same maps that the branches below look up.
		Iterator<String> globalScoreStatsIterator = statsType.equals(TYPE_ANNOTATION)?
												annotationsProcessor.getGlobalAnnotationScoreStatistics().keySet().iterator():
												annotationsProcessor.getGlobalIdentificationScoreStatistics().keySet().iterator();
		Map<String, CustomDescriptiveStatistics> globalScoreStatsMap = statsType.equals(TYPE_ANNOTATION)?
				annotationsProcessor.getGlobalAnnotationScoreStatistics():
				annotationsProcessor.getGlobalIdentificationScoreStatistics();
		
		Iterator<String> globalStatisticalMeasuresStatsIterator = statsType.equals(TYPE_ANNOTATION)?
													annotationsProcessor.getGlobalAnnotationStatisticalMeasureStatistics().keySet().iterator():
													annotationsProcessor.getGlobalIdentificationStatisticalMeasureStatistics().keySet().iterator();
		Map<String, CustomDescriptiveStatistics> globalStatisticalMeasuresStatsMap = statsType.equals(TYPE_ANNOTATION)?
				annotationsProcessor.getGlobalAnnotationStatisticalMeasureStatistics():
					annotationsProcessor.getGlobalIdentificationStatisticalMeasureStatistics();
		
		// Delta mass annotation and Delta RT exist only for annotations, so the identification run
		// gets empty iterators that never add loop passes.
		Iterator<String> globalDeltaMassAnnotationStatsIterator = statsType.equals(TYPE_ANNOTATION)?
													annotationsProcessor.getGlobalDeltaMassAnnotationStatistics().keySet().iterator():
													Collections.<String>emptyList().iterator();
		Iterator<String> globalDeltaMassPsmStatsIterator = statsType.equals(TYPE_ANNOTATION)?
													annotationsProcessor.getGlobalAnnotationDeltaMassPsmStatistics().keySet().iterator():
													annotationsProcessor.getGlobalIdentificationDeltaMassPsmStatistics().keySet().iterator();
		Iterator<String> globalDeltaRtStatsIterator = statsType.equals(TYPE_ANNOTATION)?
													annotationsProcessor.getGlobalDeltaRtStatistics().keySet().iterator():
													Collections.<String>emptyList().iterator();
		// i is both the pass counter and the plot number in the file name; i==0 in the loop test
		// forces the coverage pass even when every iterator is empty.
		int i = 0;
		// Each pass after the first consumes exactly one key, so with 2 score keys and 1 measure
		// key for identifications the loop runs 4 times: coverage, score, score, measure.
		while(i==0 || globalScoreStatsIterator.hasNext() || globalStatisticalMeasuresStatsIterator.hasNext() || 
						globalDeltaMassAnnotationStatsIterator.hasNext() || globalDeltaMassPsmStatsIterator.hasNext() ||
						globalDeltaRtStatsIterator.hasNext()){
			i++;
			try{
				List<RSeries> seriesList = new ArrayList<RSeries>();
				RSeries series1 = new RSeries();
				series1.type = RSeries.TYPE_LINE;
				series1.color = "black";
				seriesList.add(series1);
				// A fresh wrapper and series per pass keep each concurrent task's settings, such
				// as file naming and z-score colouring, apart.
				RWrapper rapper = new RWrapper(workingDir, picturesPath, "R");
				rapper.showZscoreColoring = true;
				rapper.setPlotSize(400, 400);
				rapper.setLegendPosition(RWrapper.LEGEND_POS_BOTTOM);
				rapper.setPlotType(RWrapper.PLOT_TYPE_DISTRIBUTION);
				// The file name includes the counter and the type, so annotation and
				// identification runs do not overwrite each other's plots, for example
				// "stat_3_plot_Identification".
				rapper.setPlotFileNaming("stat_"+i+"_plot_"+statsType);
				RWrapperThread rapperThread = null;
				// The first pass plots protein coverage values for the chosen type; the later
				// branches are reached only from pass 2 onward.
				if(i==1){
					double[] statData = statsType.equals(TYPE_ANNOTATION)?
							annotationsProcessor.getGlobalProteinAnnotationCoverageStatistics().getValues():
							annotationsProcessor.getGlobalProteinIdentificationCoverageStatistics().getValues();
					// The values are handed over through the data file that printArray reports
					// back, which the R task reads.
					series1.dataFile = Utils.printArray(statData, "", true);
					rapperThread = new RWrapperThread(rapper, 
							seriesList, 
							"Protein coverage distribution in "+statsType+" files", 
							"coverage", 
							"density");
					series1.legendLabel = "Protein coverage ";
				}else if(globalDeltaMassAnnotationStatsIterator.hasNext()){
					String nextDistributionName = globalDeltaMassAnnotationStatsIterator.next();
					CustomDescriptiveStatistics stats = annotationsProcessor.getGlobalDeltaMassAnnotationStatistics().get(nextDistributionName);
					double[] statData = stats.getValues();
					series1.dataFile = Utils.printArray(statData, "", true);
					rapperThread = new RWrapperThread(rapper, 
							seriesList, 
							"-abs(Delta mass annotation distribution) \n["+nextDistributionName+"]", 
							"(-1)*abs(delta mass (ppm))", 
							"density");
					series1.legendLabel = "Delta mass annotations";
				}else if(globalDeltaMassPsmStatsIterator.hasNext()){
					String nextDistributionName = globalDeltaMassPsmStatsIterator.next();
					CustomDescriptiveStatistics stats = statsType.equals(TYPE_ANNOTATION)?
							annotationsProcessor.getGlobalAnnotationDeltaMassPsmStatistics().get(nextDistributionName):
							annotationsProcessor.getGlobalIdentificationDeltaMassPsmStatistics().get(nextDistributionName);
					double[] statData = stats.getValues();
					series1.dataFile = Utils.printArray(statData, "", true);
					rapperThread = new RWrapperThread(rapper, 
							seriesList, 
							"-abs(Delta mass PSM distribution) \n["+nextDistributionName+"]", 
							"(-1)*abs(delta mass (ppm))", 
							"density");
					series1.legendLabel = "Delta mass PSM";
				}else if(globalDeltaRtStatsIterator.hasNext()){
					String nextDistributionName = globalDeltaRtStatsIterator.next();
					CustomDescriptiveStatistics stats = annotationsProcessor.getGlobalDeltaRtStatistics().get(nextDistributionName);
					double[] statData = stats.getValues();
					// An RT distribution with no values gets a log note and no task; i was already
					// incremented, so that plot number is skipped in the file names.
					if(statData.length == 0){
						this.logAndWarnings += ("\nINFO: no Delta RT information in "+statsType+" datasets");
						continue;
					}
					series1.dataFile = Utils.printArray(statData, "", true);
					rapperThread = new RWrapperThread(rapper, 
							seriesList, 
							"-abs(Delta Rt distribution) \n["+nextDistributionName+"]", 
							"(-1)*abs(delta Rt (seconds))", 
							"density");
					series1.legendLabel = "Delta Rt ";
				}else if(globalScoreStatsIterator.hasNext()){
					String scoreNameAndType = globalScoreStatsIterator.next();
					CustomDescriptiveStatistics globalScoreStats = globalScoreStatsMap.get(scoreNameAndType);
					double[] statData = globalScoreStats.getValues();
					series1.dataFile = Utils.printArray(statData, "", true);
					rapperThread = new RWrapperThread(rapper, 
							seriesList, 
							"Score distribution for \n"+scoreNameAndType, 
							"score", 
							"density");
					series1.legendLabel = "Score";
					// Expects an Integer for every score key; a missing entry would fail when
					// unboxed in the comparison and end up in the RuntimeException below.
					Integer absentValuesForScoreType = statsType.equals(TYPE_ANNOTATION)?
									annotationsProcessor.getGlobalAnnotationScoreMissingValues().get(scoreNameAndType):
									annotationsProcessor.getGlobalIdentificationScoreMissingValues().get(scoreNameAndType);
					if(absentValuesForScoreType > 0) this.logAndWarnings += ("\nScore type: "+scoreNameAndType+
																				"; Absent (0 score) values in this type (in "+statsType+"s): "+absentValuesForScoreType);
				}else if(globalStatisticalMeasuresStatsIterator.hasNext()){
					String smNameAndType = globalStatisticalMeasuresStatsIterator.next();
					CustomDescriptiveStatistics globalSmStats = globalStatisticalMeasuresStatsMap.get(smNameAndType);
					// Statistical measures are drawn without z-score colouring, unlike every other
					// distribution plot.
					rapper.showZscoreColoring = false;
					double[] statData = globalSmStats.getValues();
					series1.dataFile = Utils.printArray(statData, "", true);
					rapperThread = new RWrapperThread(rapper, 
							seriesList, 
							"Distribution for \n"+smNameAndType, 
							"score", 
							"density");
					series1.legendLabel = "Measure";
					Integer absentValuesForScoreType = statsType.equals(TYPE_ANNOTATION)?
								annotationsProcessor.getGlobalAnnotationStatisticalMeasureMissingValues().get(smNameAndType):
								annotationsProcessor.getGlobalIdentificationStatisticalMeasureMissingValues().get(smNameAndType);
					if(absentValuesForScoreType > 0) this.logAndWarnings += ("\nMeasure type: "+smNameAndType+
																				"; Absent (0 value) values in this type (in "+statsType+"s): "+absentValuesForScoreType);
				}
				// Tasks run on the job's threads; results are gathered only after the loop, so R
				// runs for all plots can overlap.
				threadsJob.submitTask(rapperThread);
			}catch(Throwable e){
				// Any failure while preparing data stops the whole report, unlike R failures,
				// which become ERROR entries.
				throw new RuntimeException("Error while initializing R plots data: ", e);
			}
		}
		
		// getResults returns the finished tasks; each is cast back to RWrapperThread to read its
		// outcome.
		List<Runnable> threadResults =  threadsJob.getResults();
		for(Runnable threadResult : threadResults){
			RWrapperThread rapperResult = (RWrapperThread)threadResult;
			String plotFile = "";
			if(rapperResult.succeeded()){
				plotFile = rapperResult.getGeneratedPlotFile();
				// Only the file name is kept, because the HTML refers to plots by bare name.
				plotFiles.add(new File(plotFile).getName());
				continue;
			}
			// The error text follows the prefix directly, so an entry reads as ERROR followed by
			// the message.
			plotFiles.add(ERROR+rapperResult.getError());
		}
		
		return plotFiles;
	}
	
	/**
	 * Plots every unordered pair of relevant measures with FP points in red and TP points in
	 * green. The data comes from annotationsMap when it is non-null, otherwise from
	 * identificationsMap. The title shows how many FP points fall inside the TP value range,
	 * divided by the TP point count.
	 */
	private List<String> getFilterCriteriaScatterPlots(List<RankingMetadata> rankingMetadataItems, 
				List<StatisticalMeasuresMetadata> smMetadataItems,
				AnnotationsMap annotationsMap, 
				Map<AnnotatedFeatureCoordinate, Map<String, PeptideDetails>> identificationsMap,
				String fpCriteriaExpression) throws Exception {
		
		// Every statistical measure is kept; only ranking items are filtered by whether their
		// alias appears in the expression.
		List<MeasuresMetadata> relevantMeasures = getRelevantQMs(rankingMetadataItems, smMetadataItems, fpCriteriaExpression);
		
		// The exception is thrown only when there are no statistical measures and no ranking alias
		// matches the expression.
		if(relevantMeasures.size()==0) throw new Exception("FP Criteria Expression does not include any QM");
		
		//extract values for each QM that appears in FP criteria expression for FP and TP
		Map<String, List<Double>> mDataArraysFP;
		Map<String, List<Double>> mDataArraysTP;
		// FP and TP lists are built in separate passes over the same map, each keyed by measure
		// alias.
		if(annotationsMap!=null){
			mDataArraysFP = getAnnotationsMeasureDataArrays(annotationsMap, relevantMeasures, PeptideDetails.CLASSIFICATION_FP);
			mDataArraysTP = getAnnotationsMeasureDataArrays(annotationsMap, relevantMeasures, PeptideDetails.CLASSIFICATION_TP);
		}else{
			mDataArraysFP = getIdentificationsMeasureDataArrays(identificationsMap, relevantMeasures, PeptideDetails.CLASSIFICATION_FP);
			mDataArraysTP = getIdentificationsMeasureDataArrays(identificationsMap, relevantMeasures, PeptideDetails.CLASSIFICATION_TP);
		}
		
		//Do all scatter plots
		List<String> plotFiles = new ArrayList<String>(); 
		MultiThreadJob threadsJob = new MultiThreadJob();
		// Pairs use j>i, so n measures give n(n-1)/2 plots, for example 3 pairs for 3 measures; a
		// single measure yields an empty list and a heading with no images.
		for (int i=0; i<relevantMeasures.size(); i++){
			MeasuresMetadata m1 = relevantMeasures.get(i);
			List<Double> dataM1FP = mDataArraysFP.get(m1.getAlias());
			List<Double> dataM1TP = mDataArraysTP.get(m1.getAlias());
			for (int j=i+1; j<relevantMeasures.size(); j++){
				MeasuresMetadata m2 = relevantMeasures.get(j);
				List<Double> dataM2FP = mDataArraysFP.get(m2.getAlias());
				List<Double> dataM2TP = mDataArraysTP.get(m2.getAlias());
				
				try{
					RWrapperThread rapperThread = null;
					List<RSeries> seriesList = new ArrayList<RSeries>();

					//series = false positive points
					RSeries series = new RSeries();
					// Index k in the m1 and m2 lists belongs to the same peptide, because
					// updateQmDataArrays adds to every measure list for each matching peptide, so
					// the columns line up as x,y points.
					series.dataFile = Utils.printLists("FP_points", true, true, dataM1FP, dataM2FP);
					series.type = RSeries.TYPE_DOT;
					series.legendLabel = "FP points";
					series.color = "red";
					seriesList.add(series);

					//series2 = true positive points
					series = new RSeries();
					series.dataFile = Utils.printLists("TP_points", true, true, dataM1TP, dataM2TP);
					series.type = RSeries.TYPE_DOT;
					series.legendLabel = "TP points";
					series.color = "green";
					seriesList.add(series);
					
					//other plot settings
					RWrapper rapper = new RWrapper(workingDir, picturesPath, "R");
					rapper.setLegendPosition(RWrapper.LEGEND_POS_BOTTOM);
					rapper.setAxisLabelsTextSize(RWrapper.TEXT_SIZE_LARGE);
					rapper.setTitleTextSize(RWrapper.TEXT_SIZE_DEFAULT);
					rapper.setPlotSize(700, 700);
					rapper.setPlotType(RWrapper.PLOT_TYPE_SCATTER);
					// Type plus 1-based pair indices make each scatter file name unique within a
					// run, for example "galrorex_fp_tp_scatter_Annotation_1_3".
					rapper.setPlotFileNaming("galrorex_fp_tp_scatter_"+(annotationsMap!=null?TYPE_ANNOTATION:TYPE_IDENTIFICATION)+"_"+(i+1)+"_"+(j+1));
					
					// Counts FP points that lie strictly inside the box spanned by the TP points'
					// min and max on both axes.
					int countFpInTpRegion = getCountInRegion(dataM1FP, dataM2FP, dataM1TP, dataM2TP);
					// Multiplying by 1.0 forces floating-point division: 12 FP points inside the
					// TP box with 48 TP points gives 0.25, shown as "0.25".
					double fpOverTp = countFpInTpRegion/(dataM2TP.size()*1.0);
					String m1Name = m1.getName(); String m2Name = m2.getName();
					// Statistical measure labels get their type added in parentheses so measures
					// with the same name but different types can be told apart.
					if(m1 instanceof StatisticalMeasuresMetadata){
						m1Name += "("+((StatisticalMeasuresMetadata)m1).getType()+")";
					}
					if(m2 instanceof StatisticalMeasuresMetadata){
						m2Name += "("+((StatisticalMeasuresMetadata)m2).getType()+")";
					}
					rapperThread = new RWrapperThread(rapper, 
							seriesList, 
							m1Name+" vs \n"+m2Name+"\n"+"FP/TP="+String.format("%1$,.2f", fpOverTp), 
							m1Name, 
							m2Name);
					threadsJob.submitTask(rapperThread);
				}catch(Throwable e){
					throw new RuntimeException("Error while initializing R plots data: ", e);
				}
			}
		}
		
		List<Runnable> threadResults =  threadsJob.getResults();
		for(Runnable threadResult : threadResults){
			RWrapperThread rapperResult = (RWrapperThread)threadResult;
			String plotFile = "";
			if(rapperResult.succeeded()){
				plotFile = rapperResult.getGeneratedPlotFile();
				plotFiles.add(new File(plotFile).getName());
				continue;
			}
			plotFiles.add(ERROR+rapperResult.getError());
		}
		
		return plotFiles;
	}

	/**
	 * Returns how many (x,y) points fall strictly inside the bounding box of the region points; x
	 * and y lists must have the same length, index for index.
	 */
	private int getCountInRegion(List<Double> xCoords, List<Double> yCoords, 
			List<Double> xRegionCoords, List<Double> yRegionCoords) {
		double minRegionX = MathUtils.getMin(xRegionCoords);
		double maxRegionX = MathUtils.getMax(xRegionCoords);
		double minRegionY = MathUtils.getMin(yRegionCoords);
		double maxRegionY = MathUtils.getMax(yRegionCoords);
		int count = 0;
		
		// Bounds are exclusive: with region x from 1 to 5 and y from 0 to 10, the point (3,4)
		// counts but (5,4), which lies on the edge, does not.
		for(int i=0; i<xCoords.size(); i++){
			Double xCoord = xCoords.get(i);
			Double yCoord = yCoords.get(i);
			if(minRegionX < xCoord && xCoord < maxRegionX &&
					minRegionY < yCoord && yCoord < maxRegionY) count++;
		}
		
		return count;
	}

	/**
	 * Walks every alignment's peptide map and collects measure values for peptides with the
	 * requested classification into one list per alias.
	 */
	private Map<String, List<Double>> getAnnotationsMeasureDataArrays(
			AnnotationsMap annotationsMap, 
			List<MeasuresMetadata> measuresMetadataItems, String desiredClassification){
		HashMap<String, List<Double>> qmDataArrays = new HashMap<String, List<Double>>();
		Iterator<Entry<Object, AlignmentAnnotationDetails>> alignmentEntries = annotationsMap.entrySet().iterator();
		while(alignmentEntries.hasNext()){
			AlignmentAnnotationDetails alignmentAnnotationDetails = alignmentEntries.next().getValue();
			updateQmDataArrays(qmDataArrays, measuresMetadataItems, alignmentAnnotationDetails.peptideSequenceMap, 
																			desiredClassification);
		}
		return qmDataArrays;
	}

	/**
	 * Same collection as for annotations, but each coordinate maps straight to its peptide map.
	 */
	private Map<String, List<Double>> getIdentificationsMeasureDataArrays(
			Map<AnnotatedFeatureCoordinate, Map<String, PeptideDetails>> identificationsMap, 
			List<MeasuresMetadata> measuresMetadataItems, String desiredClassification) {
		HashMap<String, List<Double>> qmDataArrays = new HashMap<String, List<Double>>();
		Iterator<Entry<AnnotatedFeatureCoordinate, Map<String, PeptideDetails>>> alignmentEntries = identificationsMap.entrySet().iterator();
		while(alignmentEntries.hasNext()){
			Map<String, PeptideDetails> peptideSequenceMap = alignmentEntries.next().getValue();
			updateQmDataArrays(qmDataArrays, measuresMetadataItems, peptideSequenceMap, 
																		desiredClassification);
		}
		return qmDataArrays;
	}
	
	/**
	 * For each peptide whose classification equals desiredClassification, appends one value to
	 * every measure's list, statistical measures read by name from the measure map and ranking
	 * items from the ranking attributes. Lists for all aliases are created on the first peptide
	 * seen, so after any peptide every alias has a list, possibly empty.
	 */
	private void updateQmDataArrays(HashMap<String, List<Double>> qmDataArrays, 
			List<MeasuresMetadata> measuresMetadataItems,
			Map<String, ?> peptideSequenceMap,
			String desiredClassification){
		Iterator<?> peptideEntries = peptideSequenceMap.entrySet().iterator();
		while(peptideEntries.hasNext()){
			Entry<String, PeptideDetails> peptideEntry = (Entry<String, PeptideDetails>)peptideEntries.next();
			PeptideDetails peptideDetailsItem = peptideEntry.getValue();
			for(int i=0; i<measuresMetadataItems.size(); i++){
				MeasuresMetadata measuresItem = measuresMetadataItems.get(i);
				List<Double> valuesList = qmDataArrays.get(measuresItem.getAlias());
				// The list is created before the classification check, so an alias has an empty
				// list rather than none when no peptide of that class exists.
				if(valuesList == null){
					valuesList = new ArrayList<Double>();
					qmDataArrays.put(measuresItem.getAlias(), valuesList);
				}
				// Only matching peptides add values, and each adds to all measures, which keeps
				// the per-alias lists the same length and aligned.
				if(peptideDetailsItem.getClassification().equals(desiredClassification)){
					if(measuresItem instanceof StatisticalMeasuresMetadata){
						valuesList.add(peptideDetailsItem.getStatisticalMeasure(measuresItem.getName()).getValue());
					}else{
						valuesList.add(peptideDetailsItem.getRankingAttribute(measuresItem.getName()).getValue());
					}
				}
			}
		}
	}
	
	/**
	 * Returns statistical measures first, then the ranking items whose alias occurs in the
	 * expression; list order sets the pair numbering in the scatter plot file names.
	 */
	private List<MeasuresMetadata> getRelevantQMs(List<RankingMetadata> rankingMetadataItems,
							List<StatisticalMeasuresMetadata> smMetadataItems,
							String fpCriteriaExpression){
		ArrayList<MeasuresMetadata> result = new ArrayList<MeasuresMetadata>();
		// Statistical measures are optional; ranking items are always added and then pruned.
		if(smMetadataItems!=null) result.addAll(smMetadataItems);
		result.addAll(rankingMetadataItems);
		// remove takes out the matching ranking item when its alias is not found in the
		// expression.
		for(RankingMetadata rankingMetadataItem : rankingMetadataItems){
			if(!qmIsPartOfExpression(rankingMetadataItem, fpCriteriaExpression)){
				result.remove(rankingMetadataItem);
			}
		}
		return result;
	}
	
	private boolean qmIsPartOfExpression(RankingMetadata rankingItem, String fpCriteriaExpression){
		// the alias appears as a whole word if splitting on it (keeping empty parts) yields at least two parts
		String[] counts = (" "+fpCriteriaExpression+" ").split("\\W"+rankingItem.getAlias()+"\\W", -1);
		// The spaces added around the expression let an alias at its very start or end match,
		// since the pattern needs a non-word character on both sides. For "score>5 AND rank<3"
		// with alias "rank", the split at " rank<" yields 2 parts, so it is true; alias "ran"
		// finds no match because 'k' is a word character.
		if(counts.length>=2) return true;
		else return false;
	}
	
}
