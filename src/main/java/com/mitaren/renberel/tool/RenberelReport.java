/*
 * Builds one HTML report from a Renberel run. writeReport first makes the QC plots: for each of
 * three intensity types it writes the per-sample total and pattern deviation series to data files
 * and renders them through R. Each plot call returns either a path relative to the report or an
 * ERROR string. writeHTML then counts proteins by classification and inference result and builds
 * the whole page as one string: summary tables, linked and excluded proteins, plot images or error
 * text, sample numbers and logs. It writes that string to outReport in a single write. The
 * constructor prepares the report and pictures folders before any of this runs.
 */
package com.mitaren.renberel.tool;

import com.mitaren.general.RWrapper;
import com.mitaren.general.RWrapper.RSeries;
import com.mitaren.general.Utils;
import com.mitaren.renberel.entities.ERContainer;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import syvara.core.entities.views.ProteinView;

/**
 * Builds the HTML report of a Renberel run: protein counts per classification and inference
 * result, the excluded proteins, the QC plots (rendered through R into the pictures folder) and
 * the tool logs and warnings.
 */
public class RenberelReport {

	/**
	 * plot puts this prefix before the error text, and getPlotsHtml tests for it to print such an
	 * entry as text instead of an image.
	 */
	private static final String ERROR = "ERROR";
	// the intensity types of the aligned features, with the names used in the report
	private static final String[] INTENSITY_TYPES = {"getIntensity", "getApexIntensity", "getNormalizedIntensity"};
	/**
	 * Parallel to INTENSITY_TYPES by index: entry i names and colours type i, so index 1 is
	 * getApexIntensity, "apex", darkgreen.
	 */
	private static final String[] INTENSITY_TYPE_NAMES = {"raw", "apex", "normalized"};
	private static final String[] SERIES_COLORS = {"red", "darkgreen", "blue"};

	/**
	 * outReport is the HTML file; workingDir is its absolute parent folder, where R scripts are
	 * written and against which plot paths are made relative.
	 */
	private String outReport;
	private String workingDir;
	private String picturesPath;

	private ERContainer dataInErFormat;
	private CorrelationCache correlationCache;
	private RenberelOutput renberelOutput;
	private List<ProteinView> proteinExclusionList;
	private List<String> logsAndWarnings;

	public RenberelReport(String outReport, String outReportPicturesPath, ERContainer dataInErFormat,
			CorrelationCache correlationCache, RenberelOutput renberelOutput,
			List<ProteinView> proteinExclusionList, List<String> logsAndWarnings) {
		this.outReport = outReport;
		// A missing pictures path stops construction before any folder is prepared.
		if (outReportPicturesPath == null || outReportPicturesPath.length() == 0) {
			throw new RuntimeException("The argument outReportPicturesPath is mandatory for generating the HTML report");
		}
		this.picturesPath = outReportPicturesPath;
		// R scripts are written beside the report; a report name without folder uses the current one.
		this.workingDir = new File(outReport).getAbsoluteFile().getParent();
		this.dataInErFormat = dataInErFormat;
		this.correlationCache = correlationCache;
		this.renberelOutput = renberelOutput;
		this.proteinExclusionList = proteinExclusionList;
		this.logsAndWarnings = logsAndWarnings;
		// Both folders are prepared at construction, before any plot or the HTML file is written
		// into them.
		Utils.makeOutputFolderStructure(workingDir);
		Utils.makeOutputFolderStructure(picturesPath);
	}

	/**
	 * Plots are made first so their file names are known when the HTML is built. IOExceptions from
	 * getSeries and exceptions from writeHTML propagate, while a failed R plot only becomes ERROR
	 * text in the report.
	 */
	public void writeReport() throws Exception {
		List<String> ticPlotFiles = new ArrayList<String>();
		for (int i = 0; i < INTENSITY_TYPES.length; i++) {
			// Only column 1 is tested for values; each type with values gets its own plot, so
			// there are zero to three TIC files.
			double[][] sampleTIC = renberelOutput.getSampleTIC(INTENSITY_TYPES[i]);
			// a type without values in the input gives no plot
			if (!Utils.allZerosOrNaN(getColumn(sampleTIC, 1))) {
				List<RSeries> seriesList = new ArrayList<RSeries>();
				seriesList.add(getSeries(sampleTIC, "Sum of " + INTENSITY_TYPE_NAMES[i] + " intensities", SERIES_COLORS[i]));
				ticPlotFiles.add(plot(seriesList, "renberel_sample_tic_" + INTENSITY_TYPE_NAMES[i],
						"Total " + INTENSITY_TYPE_NAMES[i] + " intensity of the peptides per sample", "sample number", "sum of intensities"));
			}
		}

		// Unlike the TIC plots, every deviation type with values becomes one series on a single
		// shared plot.
		List<RSeries> deviationSeriesList = new ArrayList<RSeries>();
		for (int i = 0; i < INTENSITY_TYPES.length; i++) {
			double[][] patternDeviation = renberelOutput.getAveragePatternDeviationForProteSpecificPeptides(INTENSITY_TYPES[i]);
			if (!Utils.allZerosOrNaN(getColumn(patternDeviation, 1))) {
				deviationSeriesList.add(getSeries(patternDeviation, INTENSITY_TYPE_NAMES[i] + " intensities", SERIES_COLORS[i]));
			}
		}
		// Stays null when no type has values, which makes writeHTML leave out the deviation
		// section.
		String patternDeviationPlotFile = null;
		if (deviationSeriesList.size() > 0) {
			patternDeviationPlotFile = plot(deviationSeriesList, "renberel_pattern_deviation",
					"Average deviation of the proteospecific peptide patterns \nper sample (proteins with more than 1 peptide)",
					"sample number", "average variance of autoscaled patterns");
		}

		writeHTML(ticPlotFiles, patternDeviationPlotFile);
	}

	/**
	 * Every row must have more than column entries; an empty series gives an empty array.
	 */
	private double[] getColumn(double[][] series, int column) {
		double[] result = new double[series.length];
		for (int i = 0; i < series.length; i++) {
			result[i] = series[i][column];
		}
		return result;
	}

	private RSeries getSeries(double[][] series, String legendLabel, String color) throws IOException {
		RSeries rSeries = new RSeries();
		// The series reaches R only through the data file named here.
		rSeries.dataFile = Utils.printMatrix(series, "renberel_series", true);
		rSeries.type = RSeries.TYPE_LINE;
		rSeries.legendLabel = legendLabel;
		rSeries.color = color;
		return rSeries;
	}

	/**
	 * Returns the plot path relative to the report, or ERROR followed by the error text.
	 */
	private String plot(List<RSeries> seriesList, String fileNaming, String title, String xLabel, String yLabel) {
		try {
			// Each plot gets a fresh RWrapper with fixed 500 by 500 size, bottom legend and
			// scatter type, so settings never carry over between plots.
			RWrapper rapper = new RWrapper(workingDir, picturesPath, "R");
			rapper.setPlotSize(500, 500);
			rapper.setLegendPosition(RWrapper.LEGEND_POS_BOTTOM);
			rapper.setPlotType(RWrapper.PLOT_TYPE_SCATTER);
			rapper.setPlotFileNaming(fileNaming);
			String plotFile = rapper.plotSeries(seriesList, title, xLabel, yLabel);
			// workingDir is absolute, so relativize works on two absolute paths; for workingDir
			// /out and plot /out/pics/a.png the result is pics/a.png. Backslashes become slashes
			// so the path works as a URL in the HTML.
			return new File(workingDir).toPath().relativize(new File(plotFile).getAbsoluteFile().toPath()).toString().replace('\\', '/');
		} catch (Exception e) {
			String errorMessage = e.getMessage();
			// Some exceptions carry no message; the stack trace text is used instead so the report
			// still shows a reason.
			if (errorMessage == null) {
				errorMessage = Utils.getStackTraceString(e);
			}
			return ERROR + errorMessage;
		}
	}

	/**
	 * Counts per classification and inference result as the summary CSV writes them: Indistinguishable
	 * is Primary_group, Secondary proteins in a group are Secondary_group, non-secondary proteins are
	 * Selected.
	 */
	private void countProteins(Map<String, Integer> classificationCounts, Map<String, Integer> inferenceCounts) {
		// Every protein's accession must be a key of getProteinsAndGroupsIndex, or get returns
		// null and the size call fails.
		for (ProteinView protein : dataInErFormat.getProteins()) {
			int groupSize = renberelOutput.getProteinsAndGroupsIndex().get(protein.getAccessionNum()).getProteins().size();
			String classification = protein.getClassification();
			String inferenceResult = "Selected";
			// A Secondary protein in a group of 3 counts as Secondary_group with its own inference
			// result, and in a group of 1 as Secondary. An Indistinguishable one counts as
			// Primary_group and Selected. Any other classification, such as Primary, keeps its
			// name and counts as Selected.
			if (classification.equals("Indistinguishable")) {
				classification = "Primary_group";
			} else if (classification.equals("Secondary")) {
				inferenceResult = protein.getInferenceResult();
				classification = classification + (groupSize == 1 ? "" : "_group");
			}
			// Keys not preset by writeHTML start at 1 and are appended after the preset ones in
			// table order.
			Integer count = classificationCounts.get(classification);
			classificationCounts.put(classification, (count == null ? 0 : count) + 1);
			count = inferenceCounts.get(inferenceResult);
			inferenceCounts.put(inferenceResult, (count == null ? 0 : count) + 1);
		}
	}

	private void writeHTML(List<String> ticPlotFiles, String patternDeviationPlotFile) throws Exception {
		// Presetting the keys at zero fixes the row order and shows zero rows for classes no
		// protein has.
		Map<String, Integer> classificationCounts = new LinkedHashMap<String, Integer>();
		classificationCounts.put("Primary", 0);
		classificationCounts.put("Primary_group", 0);
		classificationCounts.put("Secondary", 0);
		classificationCounts.put("Secondary_group", 0);
		Map<String, Integer> inferenceCounts = new LinkedHashMap<String, Integer>();
		inferenceCounts.put("Selected", 0);
		inferenceCounts.put("Inferred", 0);
		inferenceCounts.put("Not evidenced", 0);
		inferenceCounts.put("?", 0);
		countProteins(classificationCounts, inferenceCounts);

		// Notes use the same keys as the counts; a count key without a note gets an empty third
		// cell.
		Map<String, String> classificationNotes = new LinkedHashMap<String, String>();
		classificationNotes.put("Primary", "(the only protein with the most peptides among the proteins of one of its peptides)");
		classificationNotes.put("Primary_group", "(proteins tied with others as those with the most peptides for a peptide not linked to a primary protein)");
		classificationNotes.put("Secondary", "(all other proteins)");
		classificationNotes.put("Secondary_group", "(secondary proteins with the same peptide list as other proteins)");
		Map<String, String> inferenceNotes = new LinkedHashMap<String, String>();
		inferenceNotes.put("Selected", "(primary proteins and groups)");
		inferenceNotes.put("Inferred", "(secondary proteins with an inference peptide: a quantified peptide whose pattern does not cluster with peptides of other proteins)");
		inferenceNotes.put("Not evidenced", "(secondary proteins whose quantified peptides are all explained by other proteins)");
		inferenceNotes.put("?", "(secondary proteins without quantified peptides)");

		FileWriter writerHtml = null;
		try {
			// Creates or overwrites the file at once, so a failure while building the string
			// leaves an empty report, which finally closes.
			writerHtml = new FileWriter(outReport);
			// The page is kept as a single string and written only once, after every section is
			// built.
			String html = "<html><body style=\"font-family: arial,verdana,helvetica,sans-serif;\">";
			html += "<h3>Summary</h3>"
					+ "<table style='border=0;font-size:12'>\n"
					+ "<tr><td>Nr proteins: </td><td>" + String.format("%,d", dataInErFormat.getProteins().size()) + "</td><td>(proteins left after the exclusion)</td></tr>\n"
					+ "<tr><td>Nr peptides: </td><td>" + String.format("%,d", dataInErFormat.getPeptides().size()) + "</td><td>(distinct peptide sequences in the identifications)</td></tr>\n"
					+ "<tr><td>Nr aligned features: </td><td>" + String.format("%,d", dataInErFormat.getAlignedFeatures().size()) + "</td><td>(quantified aligned features with an identified peptide annotation)</td></tr>\n"
					+ "<tr><td>Nr samples: </td><td>" + String.format("%,d", dataInErFormat.getSampleNames().size()) + "</td><td></td></tr>\n"
					+ "<tr><td>Nr excluded proteins: </td><td>" + String.format("%,d", proteinExclusionList.size()) + "</td><td>(below the minimum protein coverage or the minimum nr of above average hits)</td></tr>\n"
					+ "</table></br>\n";

			html += "<h3>Proteins per classification</h3>"
					+ "<table style='border=0;font-size:12'>\n";
			for (String classification : classificationCounts.keySet()) {
				html += "<tr><td>" + classification + ": </td><td>" + String.format("%,d", classificationCounts.get(classification)) + "</td><td>"
						+ (classificationNotes.get(classification) == null ? "" : classificationNotes.get(classification)) + "</td></tr>\n";
			}
			html += "</table></br>\n";

			html += "<h3>Proteins per inference result</h3>"
					+ "<table style='border=0;font-size:12'>\n";
			for (String inferenceResult : inferenceCounts.keySet()) {
				html += "<tr><td>" + inferenceResult + ": </td><td>" + String.format("%,d", inferenceCounts.get(inferenceResult)) + "</td><td>"
						+ (inferenceNotes.get(inferenceResult) == null ? "" : inferenceNotes.get(inferenceResult)) + "</td></tr>\n";
			}
			html += "</table></br>\n";

			html += "<h3>Primary proteins linked to not evidenced secondary proteins</h3>"
					+ "<p style='font-size:12'>(primary proteins and groups sharing a peptide with a secondary protein that was not evidenced)</br>\n";
			// Linked proteins are joined with line breaks; an empty list prints "none".
			List<ProteinView> linkedPrimaryProteins = renberelOutput.getListOfPrimaryProteinsLinkedToNotEvidencedSecondaryProteins();
			if (linkedPrimaryProteins.size() == 0) {
				html += "none";
			} else {
				html += Utils.listToString(linkedPrimaryProteins, "</br>\n");
			}
			html += "</p></br>\n";

			html += "<h3>Excluded proteins</h3>"
					+ "<table style='border=0;font-size:12'>\n"
					+ "<tr><td><b>protein</b></td><td><b>coverage (%)</b></td><td><b>nr peptides</b></td></tr>\n";
			for (ProteinView protein : proteinExclusionList) {
				// Coverage is scaled by 100 and printed with grouping and two decimals, so 0.4567
				// prints as 45.67.
				html += "<tr><td>" + protein.getAccessionNum() + "</td><td>" + String.format("%1$,.2f", protein.getCoverage() * 100) + "</td><td>"
						+ protein.getPeptides().size() + "</td></tr>\n";
			}
			html += "</table></br>\n";

			// The section appears when at least one TIC entry exists, including an entry that
			// holds only error text.
			if (ticPlotFiles.size() > 0) {
				html += "<h3>QC: total intensity per sample</h3></br>\n";
				html += getPlotsHtml(ticPlotFiles);
				html += "<p style='font-size:12'>How this plot can be used for QC: samples loaded with similar amounts should show similar totals.</p>\n";
			}

			if (patternDeviationPlotFile != null) {
				html += "<h3>QC: deviation of the peptide patterns per sample</h3></br>\n";
				List<String> plotFiles = new ArrayList<String>();
				plotFiles.add(patternDeviationPlotFile);
				html += getPlotsHtml(plotFiles);
				html += "<p style='font-size:12'>How this plot can be used for QC: the peptides of a protein should follow the same pattern; "
						+ "a sample where they deviate more than in the others points to a quantification problem in that sample.</p>\n";
			}

			html += "<h3>Sample numbers</h3><table style='border=0;font-size:12'>\n";
			// Samples are listed from 1, in getSampleNames order.
			for (int i = 0; i < dataInErFormat.getSampleNames().size(); i++) {
				html += "<tr><td>" + (i + 1) + ": </td><td>" + dataInErFormat.getSampleNames().get(i) + "</td></tr>\n";
			}
			html += "</table></br>\n";

			html += "<h3>Other tool log/stats/warnings</h3></br>\n<p style='font-size:12'>\n"
					+ Utils.listToString(logsAndWarnings, "</br>\n") + "</p></br>\n";
			html += "</body></html>";
			writerHtml.write(html);
		} finally {
			// Runs whether building or writing succeeded, so the file handle is always released.
			if (writerHtml != null)
				writerHtml.close();
		}
	}

	private String getPlotsHtml(List<String> plotFiles) {
		String html = "";
		for (String plotFile : plotFiles) {
			// An error entry is printed as a paragraph; a path becomes a 400 by 400 thumbnail that
			// links to the full plot in a new tab.
			if (plotFile.startsWith(ERROR)) {
				html += "<p style='font-size:12'>" + plotFile + "</p>\n";
			} else {
				html += "<a href='" + plotFile + "' target='_blank'><img style='border:1px solid #021a40; width: 400px; height: 400px;' "
						+ "src='" + plotFile + "'></img></a>\n";
			}
		}
		return html;
	}
}
