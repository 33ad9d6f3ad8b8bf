package com.mitaren.renberel.tool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.mitaren.general.CsvReader;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Samples S1..S6; quant_F1.apml holds one aligned feature per peptide, quant_F2.apml (fraction 2) a
 * second one for LVNELTEFAK and GDLGIEIPAEK. Proteins and patterns (ids.apml):
 * PA {LVNELTEFAK, AEFVEVTK, GDLGIEIPAEK, FKDLGEEHFK}, PB {YLYEIAR, QTALVELVK, SLHTLFGDK, LVTDLTK}:
 * the first two and the last peptide of each follow one pattern (rising in PA, falling in PB);
 * PC {GDLGIEIPAEK, SLHTLFGDK} zigzag, its own pattern; PD {FKDLGEEHFK, LVTDLTK} follows PA and PB;
 * PE = PF {ETYGDMADCCEK, SLGKVGTR}; PK {EACFAVEGPK, AVMDDFAAFVEK (both not quantified), ATEEQLK,
 * CCTESLVNR}; PJ {ATEEQLK, CCTESLVNR}; PL {EACFAVEGPK}; PG {NECFLSHK} covers 0.8 % of its 1000
 * residues, on a feature where SLGKVGTR is rank 2; PH {TPVSEK} has the lowest scores only.
 */
public class RenberelToolJobsTest {

	/**
	 * Paths in the list files are built by prefixing this folder.
	 */
	private static final String DATA = "src/test/resources/renberel/";

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void infersWithoutFunctionalAnnotation() throws Exception {
		File out = run("quant_F1.apml");

		// Without fraction codes, the column name keeps the fraction suffix of the sample:
		// ps_peps_S1_F1.
		Map<String, String> psPeps = column(out + "/summary.csv", "protein", "ps_peps_S1_F1");
		// proteospecific peptides of PA: LVNELTEFAK, AEFVEVTK and FKDLGEEHFK (PD not evidenced): 100+210+55
		assertEquals("365.0", psPeps.get("PA"));
		assertEquals("PE_and_alikes", column(out + "/summary.csv", "protein", "protein group").get("PF"));
		assertEquals("", column(out + "/summary.csv", "protein", "functional annotation").get("PA"));

		List<String[]> log = rows(out + "/inference_log.csv", "protein group", "peptide", "is inference peptide", "raw_S1_F1");
		assertTrue(contains(log, "PC", "GDLGIEIPAEK", "true", "100.0"));
		assertTrue(contains(log, "PD", "FKDLGEEHFK", "false", "55.0"));

		// one row per rank-1 feature; a peptide without quantification gets a row without alignment
		List<String[]> detailed = rows(out + "/inference_log.csv_detailed.csv", "protein", "peptide", "alignmentUid");
		assertTrue(contains(detailed, "PA", "LVNELTEFAK", "LVNELTEFAK_1"));
		// Arrays.equals treats null as equal to null, so this matches a row whose alignmentUid
		// field is absent.
		assertTrue(contains(detailed, "PK", "EACFAVEGPK", null));

		Map<String, String> classification = column(out + "/summary.csv", "protein", "classification");
		Map<String, String> inference = column(out + "/summary.csv", "protein", "inference");
		assertEquals("Primary", classification.get("PA"));
		assertEquals("Primary_group", classification.get("PE"));
		assertEquals("Selected", inference.get("PE"));
		// PC's peptides correlate with each other only, PD's with the peptides of PA and PB
		assertEquals("Secondary", classification.get("PC"));
		assertEquals("Inferred", inference.get("PC"));
		assertEquals("Secondary", classification.get("PD"));
		assertEquals("Not evidenced", inference.get("PD"));
		assertEquals("Inferred", inference.get("PJ"));
		assertEquals("?", inference.get("PL"));
	}

	@Test
	public void infersFractionsWithFunctionalAnnotationAndRefinedModel() throws Exception {
		// run prefixes DATA only to the start of the string, so the second file on its own line
		// carries DATA itself.
		File out = run("quant_F1.apml\n" + DATA + "quant_F2.apml", "-namingConventionCodesForFractions", "_F1,_F2",
				"-statisticalMeasuresConfigFile", DATA + "sm_config.csv", "-refineModel", "true",
				"-functionalAnnotationCSV", DATA + "annotation.csv", "-outputSummaryAnnotationCSV", tmp.getRoot() + "/out/annotation.csv");

		List<String> annotationSummary = Files.readAllLines(new File(out, "annotation.csv").toPath());
		// kinase: PA primary, PC inferred with the (only, so average) inference score
		assertTrue(annotationSummary.contains("kinase,1,0,1,2,2"));
		assertTrue(annotationSummary.contains("ribosome,1,0,0,1,1"));
		Map<String, String> annotation = column(out + "/summary.csv", "protein", "functional annotation");
		assertEquals("kinase", annotation.get("PC"));
		assertEquals("UNKNOWN", annotation.get("PD"));
		// fraction codes dropped from the sample names; fraction 2 adds 110 of LVNELTEFAK to 365
		assertEquals("475.0", column(out + "/summary.csv", "protein", "ps_peps_S1").get("PA"));

		// evalue is a statistical measure, so the peptide score is the standard score of "score" alone
		for (String[] row : rows(out + "/inference_log.csv_detailed.csv", "avg qm score peptide", "best qm score peptide")) {
			assertNotNull(row[0]);
			assertEquals(row[1], row[0]);
		}

		// without the fraction codes the two files name different samples
		try {
			run("quant_F1.apml\n" + DATA + "quant_F2.apml");
			fail();
		} catch (RuntimeException e) {
			// The tool wraps the failure, so the check is made on the message of the cause.
			assertTrue(e.getCause().getMessage(), e.getCause().getMessage().startsWith("The alignment files do not refer to the same samples"));
		}
	}

	@Test
	public void writesReportWithPlots() throws Exception {
		File out = run("quant_F1.apml", "-outReport", tmp.getRoot() + "/out/report.html", "-outReportPicturesPath", tmp.getRoot() + "/out/pictures");

		String html = new String(Files.readAllBytes(new File(out, "report.html").toPath()));
		// The group is PE and PF. Inferred is PC and PJ. "?" is PL alone.
		assertTrue(html.contains("<tr><td>Primary_group: </td><td>2</td>"));
		assertTrue(html.contains("<tr><td>Inferred: </td><td>2</td>"));
		assertTrue(html.contains("<tr><td>?: </td><td>1</td>"));
		// NECFLSHK is 8 of PG's 1000 residues, which is 0.80 %.
		assertTrue(html.contains("<tr><td>PG</td><td>0.80</td><td>1</td></tr>"));
		assertTrue(html.contains("PA</br>\nPB</br>"));
		for (String plot : new String[] { "renberel_sample_tic_raw.png", "renberel_pattern_deviation.png" }) {
			assertTrue(html.contains("src='pictures/" + plot + "'"));
			assertTrue(new File(out, "pictures/" + plot).length() > 0);
		}
	}

	@Test
	public void excludesProteinsBelowCoverageOrAboveAverageHits() throws Exception {
		// With the default -minProtCoverage 5, PG (0.8 %) is left out, and with no minimum of
		// above-average hits PH stays.
		File out = run("quant_F1.apml", "-minAboveAverageHits", "0");
		Map<String, String> classification = column(out + "/summary.csv", "protein", "classification");
		assertFalse(classification.containsKey("PG"));
		assertEquals("Primary", classification.get("PH"));
		// the rank-2 SLGKVGTR takes the rank of the removed NECFLSHK on its feature
		assertEquals(2, count(rows(out + "/inference_log.csv_detailed.csv", "protein", "peptide"), "PE", "SLGKVGTR"));

		// With no coverage minimum PG stays, and the default of one above-average hit removes PH.
		out = run("quant_F1.apml", "-minProtCoverage", "0");
		classification = column(out + "/summary.csv", "protein", "classification");
		assertFalse(classification.containsKey("PH"));
		assertEquals("Primary", classification.get("PG"));
		assertEquals(1, count(rows(out + "/inference_log.csv_detailed.csv", "protein", "peptide"), "PE", "SLGKVGTR"));

		// the same alignments without rank attributes are ranked by their order: same result
		File unranked = tmp.newFile("unranked.apml");
		// Strips every single-digit rank attribute.
		Files.write(unranked.toPath(), new String(Files.readAllBytes(new File(DATA, "quant_F1.apml").toPath())).replaceAll(" rank=\"\\d\"", "").getBytes());
		// run prefixes DATA, so the temporary file is named relative to DATA's absolute path.
		out = run(new File(DATA).getAbsoluteFile().toPath().relativize(unranked.toPath()).toString(), "-minProtCoverage", "0");
		assertEquals(classification, column(out + "/summary.csv", "protein", "classification"));
		assertEquals(1, count(rows(out + "/inference_log.csv_detailed.csv", "protein", "peptide"), "PE", "SLGKVGTR"));
	}

	@Test
	public void inferenceOptions() throws Exception {
		// no pair reaches 0.999: PD's peptides (Not evidenced by default) stand alone in every cluster
		File out = run("quant_F1.apml", "-minCorrel", "0.999");
		assertEquals("Inferred", column(out + "/summary.csv", "protein", "inference").get("PD"));

		// refined: PJ's peptides correlate with their only quantified sibling in PK, so PK explains them
		out = run("quant_F1.apml", "-refineModel", "true");
		Map<String, String> inference = column(out + "/summary.csv", "protein", "inference");
		assertEquals("Not evidenced", inference.get("PJ"));
		assertEquals("Not evidenced", inference.get("PL"));
		assertEquals("Inferred", inference.get("PC"));

		// each peptide of PC is rank 1 on one feature only
		out = run("quant_F1.apml", "-minNrIdsForInferencePeptide", "2");
		assertEquals("Not evidenced", column(out + "/summary.csv", "protein", "inference").get("PC"));
	}

	/**
	 * Runs RenberelTool.main on the given alignment files (one a line) with ids.apml; options given
	 * come first, so they win over the defaults that follow. Outputs go to tmp/out, emptied first.
	 */
	private File run(String quantFiles, String... options) throws Exception {
		// Only plain files and empty folders are removed. File.delete leaves a folder that still
		// holds files.
		File out = new File(tmp.getRoot(), "out");
		if (out.exists())
			for (File f : out.listFiles())
				f.delete();
		File quantList = new File(tmp.getRoot(), "quant.list");
		Files.write(quantList.toPath(), (DATA + quantFiles + "\n").getBytes());
		File idsList = new File(tmp.getRoot(), "ids.list");
		Files.write(idsList.toPath(), (DATA + "ids.apml\napml\n").getBytes());
		List<String> args = new ArrayList<String>(Arrays.asList(options));
		args.addAll(Arrays.asList("-annotatedQuantificationFilesList", quantList.getPath(), "-identificationFilesList", idsList.getPath(),
				"-minCorrel", "0.8", "-minProtCoverage", "5", "-minAboveAverageHits", "1", "-minNrIdsForInferencePeptide", "1",
				"-refineModel", "false", "-outputCSV", out + "/summary.csv", "-outputInferenceLogCSV", out + "/inference_log.csv"));
		RenberelTool.main(args.toArray(new String[0]));
		return out;
	}

	private List<String[]> rows(String csv, String... fields) throws Exception {
		List<String[]> result = new ArrayList<String[]>();
		CsvReader reader = new CsvReader(csv, 1);
		try {
			while (reader.hasMoreLines()) {
				String line = reader.getNextLine();
				String[] row = new String[fields.length];
				for (int i = 0; i < fields.length; i++)
					row[i] = reader.getFieldValue(line, fields[i], true);
				result.add(row);
			}
		} finally {
			reader.close();
		}
		return result;
	}

	private Map<String, String> column(String csv, String keyField, String valueField) throws Exception {
		Map<String, String> result = new HashMap<String, String>();
		for (String[] row : rows(csv, keyField, valueField))
			result.put(row[0], row[1] == null ? "" : row[1]);
		return result;
	}

	private boolean contains(List<String[]> rows, String... row) {
		return count(rows, row) > 0;
	}

	private int count(List<String[]> rows, String... row) {
		int count = 0;
		for (String[] r : rows)
			if (Arrays.equals(Arrays.copyOf(r, row.length), row))
				count++;
		return count;
	}
}
