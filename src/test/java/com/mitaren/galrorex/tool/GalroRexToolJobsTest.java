/*
 * Runs GalroRexTool's main on an APML alignment, identification lists and configuration CSVs, then
 * reads its APML, CSV and HTML outputs back through small helpers. rankedPpids maps each aligned
 * feature id to its ranked sequences, identifications flattens peak lists into strings, readCsv
 * turns a CSV into header-keyed rows, and column joins one column's values with ";". The tests
 * cover ranking alone and with identification measures, classifying and filtering annotations and
 * identifications with FP expressions, handing the filtered output on to RenberelTool, report
 * pictures, an R plot drawn through RWrapper, and rejection of an unknown ranking attribute.
 */
package com.mitaren.galrorex.tool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.mitaren.general.RWrapper;
import com.mitaren.general.RWrapper.RSeries;
import com.mitaren.jaxb.JaxbUtils;
import com.mitaren.renberel.tool.RenberelTool;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import syvara.parsers.apml.jaxb.AlignedFeatureType;
import syvara.parsers.apml.jaxb.Apml;
import syvara.parsers.apml.jaxb.FeaturesType;
import syvara.parsers.apml.jaxb.ObjectFactory;
import syvara.parsers.apml.jaxb.PeakListType;
import syvara.parsers.apml.jaxb.PpidCollectionType;

/**
 * Data (src/test/resources/galrorex): alignment.apml with 5 aligned features over samples S1-S3
 * (1: LVNELTEFAK in 3 features + a poor AEFVEVTK; 2: YLYEIAR + a poor QTALVELVK; 3: LVNELTEFAK at
 * charge 3; 4: only a poor LVTDLTK; 5: no annotation), ids.apml with the 8 MS/MS spectra of runs
 * run1 and run2 the annotations came from, ranking.csv with all 13 ranking attributes and
 * measures.csv with the Mascot expect value (mode min).
 */
public class GalroRexToolJobsTest {

	private static final String DATA = "src/test/resources/galrorex/";
	/**
	 * The isNaN test keeps a peptide without an expect value from being classified FP through the
	 * smEXP term; the aliases are those named in ranking.csv and measures.csv.
	 */
	private static final String FP_EXPRESSION = "(qmDMP <-0.5 and qmBSCR <-0.5) or (!isNaN(smEXP) and smEXP >0.1)";

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private String out(String name) {
		// Only builds the path; nothing is created until the tool writes there.
		return new File(tmp.getRoot(), name).getPath();
	}

	private String idsList() throws Exception {
		// tmp.newFile fails if the file already exists, so idsList can be called only once per
		// test.
		File list = tmp.newFile("ids_list.txt");
		// One absolute path line followed by a format line.
		Files.write(list.toPath(), (new File(DATA + "ids.apml").getAbsolutePath() + "\napml\n").getBytes());
		return list.getPath();
	}

	private static Apml readApml(String file) throws Exception {
		return (Apml) JaxbUtils.getNewUnmarshaller(Apml.class, new ObjectFactory()).unmarshal(new File(file));
	}

	/** ranked ppids of each aligned feature as "rank:sequence" (null when it has no ppids) */
	private static Map<Integer, List<String>> rankedPpids(String apmlFile) throws Exception {
		// LinkedHashMap keeps the aligned features in document order, so the key list can be
		// asserted in sequence. A feature without ppids maps to null, which tells it apart from an
		// empty list.
		Map<Integer, List<String>> result = new LinkedHashMap<Integer, List<String>>();
		for (AlignedFeatureType alignedFeature : readApml(apmlFile).getData().getAlignment().getAlignedFeatures().getAlignedFeature()) {
			List<String> ppids = null;
			if (alignedFeature.getPpids() != null) {
				ppids = new ArrayList<String>();
				for (PpidCollectionType.Ppid ppid : alignedFeature.getPpids().getPpid())
					ppids.add(ppid.getRank() + ":" + ppid.getPeptideSequence());
			}
			result.put(alignedFeature.getId().intValue(), ppids);
		}
		return result;
	}

	/** identifications per peak list as "source:sequence,sequence|sequence|..." */
	private static List<String> identifications(String apmlFile) throws Exception {
		List<String> result = new ArrayList<String>();
		for (PeakListType.PeakList peakList : readApml(apmlFile).getData().getPeakLists().getPeakList()) {
			List<String> features = new ArrayList<String>();
			for (FeaturesType.Feature feature : peakList.getFeatures().getFeature()) {
				List<String> sequences = new ArrayList<String>();
				for (PpidCollectionType.Ppid ppid : feature.getPpids().getPpid())
					sequences.add(ppid.getPeptideSequence());
				// Sequences of one spectrum are joined by "," and spectra by "|", so
				// YLYEIAR,QTALVELVK is one spectrum with two identifications.
				features.add(String.join(",", sequences));
			}
			result.add(peakList.getSource() + ":" + String.join("|", features));
		}
		return result;
	}

	/** rows of a CSV output, keyed by header; every line must have as many values as the header */
	private static List<Map<String, String>> readCsv(String file) throws Exception {
		List<String> lines = Files.readAllLines(new File(file).toPath());
		// The limit -1 keeps trailing empty cells, so "a,," splits into three values; without it,
		// empty last columns such as qmCSP at the end of a line would be lost. Quoted commas are
		// not handled.
		String[] header = lines.get(0).split(",", -1);
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		for (String line : lines.subList(1, lines.size())) {
			String[] values = line.split(",", -1);
			// The line itself is the failure message, so a short row is shown in the error.
			assertEquals(line, header.length, values.length);
			Map<String, String> row = new LinkedHashMap<String, String>();
			for (int i = 0; i < header.length; i++)
				row.put(header[i], values[i]);
			rows.add(row);
		}
		return rows;
	}

	/**
	 * A header that is missing yields "null" for each row.
	 */
	private static String column(List<Map<String, String>> rows, String name) {
		List<String> values = new ArrayList<String>();
		for (Map<String, String> row : rows)
			values.add(row.get(name));
		return String.join(";", values);
	}

	@Test
	public void rankingOnly() throws Exception {
		GalroRexTool.main(new String[] { "-apmlFile", DATA + "alignment.apml", "-rankingMetadataFile", DATA + "ranking.csv",
				"-outApml", out("out.apml"), "-outFullCSV", out("full.csv"), "-outRankingTable", out("ranking.csv") });

		Map<Integer, List<String>> ppids = rankedPpids(out("out.apml"));
		// Ranking alone drops no alignment, so all five ids stay, in file order.
		assertEquals(Arrays.asList(1, 2, 3, 4, 5), new ArrayList<Integer>(ppids.keySet()));
		assertEquals(Arrays.asList("1:LVNELTEFAK", "2:AEFVEVTK"), ppids.get(1));
		assertEquals(Arrays.asList("1:YLYEIAR", "2:QTALVELVK"), ppids.get(2));
		assertEquals(Arrays.asList("1:LVNELTEFAK"), ppids.get(3));
		assertEquals(Arrays.asList("1:LVTDLTK"), ppids.get(4));
		assertNull(ppids.get(5));

		List<Map<String, String>> ranking = readCsv(out("ranking.csv"));
		// Six rows, one per ranked ppid: two each for alignments 1 and 2, one each for 3 and 4,
		// and none for the unannotated 5.
		assertEquals("1;1;2;2;3;4", column(ranking, "alignment id"));
		assertEquals("LVNELTEFAK;AEFVEVTK;YLYEIAR;QTALVELVK;LVNELTEFAK;LVTDLTK", column(ranking, "peptide sequence"));
		assertEquals("2;1;1;1;2;1", column(ranking, "nr proteins"));
		assertTrue(Double.parseDouble(ranking.get(0).get("rank score")) > Double.parseDouble(ranking.get(1).get("rank score")));
		// 3 of the 3 samples of alignment 1 annotated with LVNELTEFAK, 1 with AEFVEVTK
		assertEquals("1.0", ranking.get(0).get("alignment coverage (fraction)"));
		// 1 of the 3 samples gives 1/3, compared within 1e-9 since the text may not be exact.
		assertEquals(1 / 3.0, Double.parseDouble(ranking.get(1).get("alignment coverage (fraction)")), 1e-9);
		// Without an FP expression nothing is classified.
		assertEquals("UNKNOWN", ranking.get(0).get("classification"));

		List<Map<String, String>> full = readCsv(out("full.csv"));
		assertEquals("LVNELTEFAK;LVNELTEFAK;AEFVEVTK", column(full.subList(0, 3), "peptide sequence"));
		assertEquals("P1;P3;P2", column(full.subList(0, 3), "proteinAccession"));
		// One row per peptide and protein pair: the nr proteins column 2+1+1+1+2+1 adds up to 8.
		assertEquals(8, full.size());
	}

	@Test
	public void rankingWithIdentifications() throws Exception {
		GalroRexTool.main(new String[] { "-apmlFile", DATA + "alignment.apml", "-rankingMetadataFile", DATA + "ranking.csv",
				"-statisticalMeasuresConfigFile", DATA + "measures.csv", "-annotationSourceConfigFile", idsList(),
				"-outApml", out("out.apml"), "-outNewIdsApml", out("ids.apml"), "-outRankingTable", out("ranking.csv"),
				"-outProteinCoverageCSV", out("coverage.csv") });

		// P1: LVNELTEFAK 11-20 and YLYEIAR 41-47 cover 17 of 120
		List<Map<String, String>> coverage = readCsv(out("coverage.csv"));
		// 17 covered residues come from 10 (11 to 20) plus 7 (41 to 47); 17/120 is about 0.142.
		assertEquals("P1;P2;P3", column(coverage, "proteinAccession"));
		assertEquals("2;2;2", column(coverage, "nr peptides"));
		assertEquals(17 / 120.0, Double.parseDouble(coverage.get(0).get("coverage (fraction)")), 1e-9);
		assertEquals(1.0, Double.parseDouble(coverage.get(0).get("coverage (standard score)")), 1e-9);

		List<Map<String, String>> ranking = readCsv(out("ranking.csv"));
		assertEquals("LVNELTEFAK", ranking.get(0).get("peptide sequence"));
		assertEquals(1.0, Double.parseDouble(ranking.get(0).get("peptide's best proteinIdentifCoverage (standard score)")), 1e-9);
		assertEquals(-1.0, Double.parseDouble(ranking.get(1).get("peptide's best proteinIdentifCoverage (standard score)")), 1e-9);
		// the expect value is a statistical measure now, not a score
		assertEquals("0.001;0.04", column(ranking.subList(0, 2), "expect (Mascot)"));

		// nothing filtered: all 9 identifications of the 8 spectra written out
		assertEquals(Arrays.asList("run1:LVNELTEFAK|YLYEIAR|AEFVEVTK|LVTDLTK|LVNELTEFAK", "run2:LVNELTEFAK|YLYEIAR|YLYEIAR,QTALVELVK"),
				identifications(out("ids.apml")));
	}

	@Test
	public void filteringIdentificationsOnly() throws Exception {
		// Without -apmlFile only identifications are read and filtered; -fpCriteriaExpression is
		// still given so the report is written.
		GalroRexTool.main(new String[] { "-rankingMetadataFile", DATA + "ranking.csv", "-statisticalMeasuresConfigFile", DATA + "measures.csv",
				"-annotationSourceConfigFile", idsList(), "-outNewIdsApml", out("ids.apml"),
				"-fpCriteriaExpressionForIds", FP_EXPRESSION, "-filterOutFPIds", "true",
				"-fpCriteriaExpression", FP_EXPRESSION, "-outReport", out("report.html"), "-outReportPicturesPath", out("pictures") });

		// AEFVEVTK (poor score and mass) and LVTDLTK (expect 0.5) spectra dropped, QTALVELVK (expect
		// 0.2) dropped from the spectrum it shared with YLYEIAR
		assertEquals(Arrays.asList("run1:LVNELTEFAK|YLYEIAR|LVNELTEFAK", "run2:LVNELTEFAK|YLYEIAR|YLYEIAR"), identifications(out("ids.apml")));
		// no alignment, so no annotations: the annotation expression gets no control plots
		String html = new String(Files.readAllBytes(new File(out("report.html")).toPath()));
		assertTrue(html.contains("galrorex_fp_tp_scatter_Identification_1_2.png"));
		assertTrue(!html.contains("_Annotation"));
	}

	@Test
	public void filteringPepXmlIdentifications() throws Exception {
		// ids.pep.xml: LVNELTEFAK (expect 0.01) at 300 s and YLYEIAR (expect 0.5) at 600 s of run1
		File list = tmp.newFile("ids_pep.txt");
		Files.write(list.toPath(), (DATA + "ids.pep.xml\npepxml\n").getBytes());
		File measures = tmp.newFile("measures.csv");
		// Defines smEXP only, so the FP expression below can use no other alias.
		Files.write(measures.toPath(), "alias,name,type,mode\nsmEXP,expect,Statistical measure,min\n".getBytes());
		GalroRexTool.main(new String[] { "-rankingMetadataFile", DATA + "ranking.csv", "-statisticalMeasuresConfigFile", measures.getPath(),
				"-annotationSourceConfigFile", list.getPath(), "-outNewIdsApml", out("ids.apml"),
				"-fpCriteriaExpressionForIds", "smEXP > 0.1", "-filterOutFPIds", "true" });

		// YLYEIAR's expect of 0.5 exceeds 0.1, so only LVNELTEFAK remains.
		assertEquals(Arrays.asList("run1:LVNELTEFAK"), identifications(out("ids.apml")));
		PpidCollectionType.Ppid ppid = readApml(out("ids.apml")).getData().getPeakLists().getPeakList().get(0).getFeatures().getFeature()
				.get(0).getPpids().getPpid().get(0);
		assertEquals("0.01", ppid.getMs2SearchScore().get(1).getValue());
		// The spectrum at 300 s is written as 5.0, so the scan rt comes out in minutes.
		assertEquals(5.0f, ppid.getMs2ScanRt(), 1e-4);
	}

	@Test
	public void peptidesWithoutIdentificationsLeftOutForRenberel() throws Exception {
		// the identifications of YLYEIAR (expect 0.003-0.005) and AEFVEVTK (0.04) are all filtered out,
		// those of QTALVELVK (0.2), rank 2 after YLYEIAR on alignment 2, are kept
		GalroRexTool.main(new String[] { "-apmlFile", DATA + "alignment.apml", "-rankingMetadataFile", DATA + "ranking.csv",
				"-statisticalMeasuresConfigFile", DATA + "measures.csv", "-annotationSourceConfigFile", idsList(),
				"-outApml", out("out.apml"), "-outNewIdsApml", out("ids.apml"),
				"-fpCriteriaExpressionForIds", "smEXP > 0.0025 and smEXP < 0.1", "-filterOutFPIds", "true",
				"-filterOutUnannotatedAlignments", "true" });
		// Kept are expect values between 0.0025 and 0.1, so YLYEIAR and AEFVEVTK go while
		// QTALVELVK and LVNELTEFAK stay. QTALVELVK moves up to rank 1, and alignment 5 is dropped
		// as unannotated.
		assertEquals("{1=[1:LVNELTEFAK], 2=[1:QTALVELVK], 3=[1:LVNELTEFAK], 4=[1:LVTDLTK]}", rankedPpids(out("out.apml")).toString());

		// Renberel requires the rank-1 peptide of each aligned feature among the identifications (P2,
		// QTALVELVK's protein, covered 4.5 %, is kept with -minProtCoverage 1)
		Files.write(new File(tmp.getRoot(), "quant.list").toPath(), (out("out.apml") + "\n").getBytes());
		// The quantification list holds only a path; the identification list adds the format line.
		Files.write(new File(tmp.getRoot(), "renberel_ids.list").toPath(), (out("ids.apml") + "\napml\n").getBytes());
		RenberelTool.main(new String[] { "-annotatedQuantificationFilesList", out("quant.list"), "-identificationFilesList",
				out("renberel_ids.list"), "-minCorrel", "0.8", "-minProtCoverage", "1", "-minAboveAverageHits", "1",
				"-minNrIdsForInferencePeptide", "1", "-refineModel", "false", "-outputCSV", out("summary.csv"),
				"-outputInferenceLogCSV", out("inference_log.csv") });
		assertEquals("P1;P2;P3", column(readCsv(out("summary.csv")), "protein"));
	}

	@Test
	public void wholeRunWithReport() throws Exception {
		GalroRexTool.main(new String[] { "-apmlFile", DATA + "alignment.apml", "-rankingMetadataFile", DATA + "ranking.csv",
				"-statisticalMeasuresConfigFile", DATA + "measures.csv", "-annotationSourceConfigFile", idsList(),
				"-outApml", out("out.apml"), "-outNewIdsApml", out("ids.apml"), "-outFullCSV", out("full.csv"),
				"-outRankingTable", out("ranking.csv"), "-outProteinCoverageCSV", out("coverage.csv"),
				"-fpCriteriaExpression", FP_EXPRESSION, "-filterOutFPAnnotations", "true",
				"-fpCriteriaExpressionForIds", FP_EXPRESSION, "-filterOutFPIds", "true", "-filterOutUnannotatedAlignments", "true",
				"-addRawRankingInfo", "true", "-addScaledIntensityInfo", "true", "-addRawIntensityInfo", "true",
				"-outReport", out("report.html"), "-outReportPicturesPath", out("pictures") });

		// alignment 4 (only FP) and 5 (unannotated) gone; one rank-1 peptide on each remaining one
		Map<Integer, List<String>> ppids = rankedPpids(out("out.apml"));
		assertEquals("{1=[1:LVNELTEFAK], 2=[1:YLYEIAR], 3=[1:LVNELTEFAK]}", ppids.toString());
		// The same identification expression as in filteringIdentificationsOnly gives the same
		// identifications.
		assertEquals(Arrays.asList("run1:LVNELTEFAK|YLYEIAR|LVNELTEFAK", "run2:LVNELTEFAK|YLYEIAR|YLYEIAR"), identifications(out("ids.apml")));

		Map<String, String> row = readCsv(out("full.csv")).get(0);
		assertEquals("P1", row.get("proteinAccession"));
		assertEquals("TP", row.get("classification"));
		// raw information: the best score and its type in two columns, the features of the alignment
		assertEquals("60", row.get("raw qmBSCR best peptide score"));
		assertEquals("Mascot score", row.get("scoreType"));
		assertEquals("3", row.get("raw qmAC alignCov (nr features)"));
		// An empty cell, read only because readCsv keeps empty values.
		assertEquals("", row.get("raw qmCSP best correlating source or product (alignmentId)"));
		assertEquals("3", row.get("raw qmCCS best correlating other charge state (alignmentId)"));
		assertEquals("1000.0;2000.0;3000.0", row.get("raw_S1") + ";" + row.get("raw_S2") + ";" + row.get("raw_S3"));
		// Consistent with subtracting the mean 2000 and dividing by the sample standard deviation
		// 1000.
		assertEquals("-1.0;0.0;1.0", row.get("scaled_S1") + ";" + row.get("scaled_S2") + ";" + row.get("scaled_S3"));

		String html = new String(Files.readAllBytes(new File(out("report.html")).toPath()));
		// Three annotations: AEFVEVTK, QTALVELVK and LVTDLTK, which
		// fpAnnotationsClassifiedWithoutFiltering classifies FP.
		assertTrue(html.contains("Nr filtered out annotations: </td><td>3<"));
		assertTrue(html.contains("Nr filtered out unannotated alignments: </td><td>1<"));
		// Alignment 4, whose only annotation was FP.
		assertTrue(html.contains("Nr filtered out (previously annotated) alignments: </td><td>1<"));
		assertTrue(html.contains("Nr filtered out peptide identifications: </td><td>2<"));
		// the annotation and the identification control plots are separate pictures
		for (String picture : new String[] { "galrorex_fp_tp_scatter_Annotation_1_2.png", "galrorex_fp_tp_scatter_Identification_1_2.png",
				"stat_1_plot_Annotation.png", "stat_1_plot_Identification.png" }) {
			assertTrue(picture, html.contains("src='" + picture + "'"));
			// Each picture must be referenced in the HTML and exist non-empty on disk.
			assertTrue(picture, new File(out("pictures"), picture).length() > 0);
		}
	}

	@Test
	public void fpExpressionEndingInAlias() throws Exception {
		// qmCSP has no value for any peptide (no source or product peptides): used as 0, with a warning
		GalroRexTool.main(new String[] { "-apmlFile", DATA + "alignment.apml", "-rankingMetadataFile", DATA + "ranking.csv",
				"-statisticalMeasuresConfigFile", DATA + "measures.csv", "-outApml", out("out.apml"),
				"-fpCriteriaExpression", "smEXP > 0.1 or 0 > qmCSP", "-outReport", out("csp/report.html"), "-outReportPicturesPath", out("csp") });
		String html = new String(Files.readAllBytes(new File(out("csp/report.html")).toPath()));
		// Six peptides, the same as the six ranked rows of the alignment.
		assertTrue(html.contains("WARNING: 6 peptides were classified with quality measures that have no value (used as 0)"));

		// smEXP, qmBSCR and qmAC: three control plots
		GalroRexTool.main(new String[] { "-apmlFile", DATA + "alignment.apml", "-rankingMetadataFile", DATA + "ranking.csv",
				"-statisticalMeasuresConfigFile", DATA + "measures.csv", "-outApml", out("out.apml"),
				"-fpCriteriaExpression", "smEXP > 0.1 or qmBSCR < -0.5 and 0.5 > qmAC", "-outReport", out("ac/report.html"),
				"-outReportPicturesPath", out("ac") });
		html = new String(Files.readAllBytes(new File(out("ac/report.html")).toPath()));
		// Three measures in the expression give three pairs of plots: 1_2, 1_3 and 2_3.
		for (String picture : new String[] { "galrorex_fp_tp_scatter_Annotation_1_2.png", "galrorex_fp_tp_scatter_Annotation_1_3.png",
				"galrorex_fp_tp_scatter_Annotation_2_3.png" }) {
			assertTrue(picture, html.contains("src='" + picture + "'"));
		}
	}

	@Test
	public void annotationWithoutPrecursorMz() throws Exception {
		// the first annotation of LVNELTEFAK has no precursor m/z: no delta mass psm for it
		File alignment = tmp.newFile("alignment.apml");
		String apml = new String(Files.readAllBytes(new File(DATA + "alignment.apml").toPath()));
		// replaceFirst takes a regular expression, so the dots match any character; only the first
		// occurrence is removed.
		Files.write(alignment.toPath(), apml.replaceFirst(" precursor_mz=\"582.3191\"", "").getBytes());
		GalroRexTool.main(new String[] { "-apmlFile", alignment.getPath(), "-rankingMetadataFile", DATA + "ranking.csv",
				"-outApml", out("out.apml"), "-outRankingTable", out("ranking.csv") });

		for (Map<String, String> row : readCsv(out("ranking.csv"))) {
			// parseDouble reads "NaN" and "Infinity", so the check below catches both if a missing
			// precursor m/z spreads into the score.
			double deltaMassPsm = Double.parseDouble(row.get("delta mass psm (standard score)"));
			assertTrue(row.get("peptide sequence") + " " + deltaMassPsm, !Double.isNaN(deltaMassPsm) && !Double.isInfinite(deltaMassPsm));
		}
	}

	@Test
	public void distributionPlotWithBoundary() throws Exception {
		// a distribution plot of the report (z-score colouring, bottom legend) with boundary lines
		File data = tmp.newFile("data.txt");
		Files.write(data.toPath(), "-0.7\n-0.5\n-0.3\n-0.2\n-0.1\n".getBytes());
		List<RSeries> seriesList = new ArrayList<RSeries>();
		RSeries series = new RSeries();
		series.dataFile = data.getPath();
		series.type = RSeries.TYPE_LINE;
		series.legendLabel = "Delta mass";
		seriesList.add(series);
		RSeries boundary = new RSeries();
		boundary.type = RSeries.TYPE_BOUNDARY;
		boundary.boundaryType = 'v';
		boundary.boundaryStart = -0.5;
		boundary.boundaryEnd = -0.1;
		boundary.legendLabel = "Tolerance";
		seriesList.add(boundary);
		// Pictures go under the temporary folder; plotSeries returns the path of the PNG it wrote.
		RWrapper rapper = new RWrapper(tmp.getRoot().getPath(), out("pictures"), "R");
		rapper.showZscoreColoring = true;
		rapper.setLegendPosition(RWrapper.LEGEND_POS_BOTTOM);
		rapper.setPlotType(RWrapper.PLOT_TYPE_DISTRIBUTION);
		String png = rapper.plotSeries(seriesList, "Delta mass", "delta mass (ppm)", "density");
		assertTrue(new File(png).length() > 0);
	}

	@Test
	public void invalidRankingAttributeName() throws Exception {
		File ranking = tmp.newFile("ranking.csv");
		// The first attribute name is valid; the second, "best peptide scores", is the one
		// rejected.
		Files.write(ranking.toPath(), "alias,name,weight\nqmBSCR,best peptide score (standard score),1\nqmX,best peptide scores,1\n".getBytes());
		RuntimeException e = assertThrows(RuntimeException.class, () -> GalroRexTool.main(new String[] { "-apmlFile", DATA + "alignment.apml",
				"-rankingMetadataFile", ranking.getPath(), "-outApml", out("out.apml") }));
		assertEquals("Ranking attribute name not recognized: best peptide scores", e.getMessage());
		// The error comes before any output is written.
		assertTrue(!new File(out("out.apml")).exists());
	}

	@Test
	public void fpAnnotationsClassifiedWithoutFiltering() throws Exception {
		GalroRexTool.main(new String[] { "-apmlFile", DATA + "alignment.apml", "-rankingMetadataFile", DATA + "ranking.csv",
				"-statisticalMeasuresConfigFile", DATA + "measures.csv", "-outApml", out("out.apml"), "-outRankingTable", out("ranking.csv"),
				"-fpCriteriaExpression", FP_EXPRESSION, "-filterOutFPAnnotations", "false" });

		// classified only: the FP annotations stay, ranked as before (filtering them: wholeRunWithReport)
		List<Map<String, String>> ranking = readCsv(out("ranking.csv"));
		assertEquals("LVNELTEFAK;AEFVEVTK;YLYEIAR;QTALVELVK;LVNELTEFAK;LVTDLTK", column(ranking, "peptide sequence"));
		// The pattern TP;FP;TP;FP;TP;FP marks AEFVEVTK, QTALVELVK and LVTDLTK as FP.
		assertEquals("TP;FP;TP;FP;TP;FP", column(ranking, "classification"));
		// The FP QTALVELVK stays at rank 2.
		assertEquals(Arrays.asList("1:YLYEIAR", "2:QTALVELVK"), rankedPpids(out("out.apml")).get(2));
	}

	@Test
	public void statisticalMeasureModeMaxOrMin() throws Exception {
		// the same measure twice: LVNELTEFAK of alignment 1 has expect values 0.001, 0.002 and 0.001
		File measures = tmp.newFile("measures.csv");
		Files.write(measures.toPath(), "alias,name,type,mode\nsmMIN,expect,Mascot,min\nsmMAX,expect,Mascot,max\n".getBytes());
		GalroRexTool.main(new String[] { "-apmlFile", DATA + "alignment.apml", "-rankingMetadataFile", DATA + "ranking.csv",
				"-statisticalMeasuresConfigFile", measures.getPath(), "-outApml", out("out.apml"), "-outRankingTable", out("ranking.csv"),
				"-fpCriteriaExpression", "smMAX > 0.0015 and smMIN < 0.0015" });

		List<String> lines = Files.readAllLines(new File(out("ranking.csv")).toPath());
		// Without a limit, split drops trailing empty cells, which is harmless here because the
		// last two columns hold values.
		String[] header = lines.get(0).split(",");
		String[] values = lines.get(1).split(",");
		assertEquals("expect (Mascot);expect (Mascot)", header[header.length - 2] + ";" + header[header.length - 1]);
		// Index 2 is the peptide sequence; the last two columns hold min 0.001 and max 0.002 of
		// the same expect values.
		assertEquals("LVNELTEFAK;0.001;0.002", values[2] + ";" + values[values.length - 2] + ";" + values[values.length - 1]);
		// Index 4 is the classification column here. 0.002 > 0.0015 and 0.001 < 0.0015, so the
		// expression classifies the peptide as FP.
		assertEquals("FP", values[4]);
	}
}
