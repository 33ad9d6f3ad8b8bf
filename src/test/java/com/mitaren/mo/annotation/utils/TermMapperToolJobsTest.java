/*
 * Tests run the term mapper end to end, through the command-line entry point and through one
 * TermMapper instance called three times with different multiple-mapping solutions and zero
 * handling, writing to the same output paths each time. The mapped file is compared line by line
 * in input order. The observations file is compared after its header is checked and its rows are
 * sorted. One test passes the averaged observations to the visualisation tool to check that the
 * joined item codes reach its JSON trees.
 */
package com.mitaren.mo.annotation.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class TermMapperToolJobsTest {

	/**
	 * Relative path, so the tests expect the project root as working directory.
	 */
	private static final String DATA = "src/test/resources/ontology/";

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private static List<String> lines(File file) throws Exception {
		return Files.readAllLines(file.toPath());
	}

	/** observations file rows without the header, sorted (terms come in HashMap order) */
	private static List<String> observations(File file) throws Exception {
		List<String> rows = new ArrayList<String>(lines(file));
		// remove(0) both checks the header and drops it, so a changed header fails here rather
		// than in a row comparison.
		assertEquals("Term Code\tQuantification value\tQuantification code\tObservation Code", rows.remove(0));
		// Sorting makes the comparison independent of the order in which terms are written.
		Collections.sort(rows);
		return rows;
	}

	@Test
	public void mapJobThroughMain() throws Exception {
		File out = tmp.getRoot();
		TermMapperTool.main(new String[] { "-inputFileName", DATA + "input.tsv", "-inputIdColumnName", "id",
				"-quantifColumn", "intensity", "-multipleMappingSolution", "not", "-filterZeros", "true",
				"-mappingFileName", DATA + "mapping.tsv", "-mappingFileIdColName", "protein",
				"-mappingFileTermColName", "go", "-mappedTermsColName", "terms",
				"-outputFileName", out + "/mapped.tsv", "-outputObservationsFileName", out + "/obs.tsv",
				"-numberOfHeaderLines", "1", "-htmlReportFile", out + "/report.html",
				"-htmlReportFilesPath", out + "/report_files" });

		// one row per input row; P2.1 falls back to P2; P9 has no mapping and stays as it was
		assertEquals(List.of("id\tintensity\tterms", "P1\t16\t\"T:3; \"", "P2.1\t4\t\"T:5; T:2; \"",
				"P3\t100\t\"T:8; \"", "P4\t8\t\"T:2; \"", "P9\t3", "P3\t0\t\"T:8; \""), lines(new File(out, "mapped.tsv")));
		// the zero of the second P3 is filtered out; P2.1 counts under both its terms
		assertEquals(List.of("T:2\t4.0\tintensity\tP2.1", "T:2\t8.0\tintensity\tP4", "T:3\t16.0\tintensity\tP1",
				"T:5\t4.0\tintensity\tP2.1", "T:8\t100.0\tintensity\tP3"), observations(new File(out, "obs.tsv")));

		String report = new String(Files.readAllBytes(new File(out, "report.html").toPath()));
		// Six data rows reach mapped.tsv, and five of them got terms (all but P9), which gives the
		// totals checked here and on the next line.
		assertTrue(report.contains("Total nr of items: </td><td>6<"));
		assertTrue(report.contains("Annotated/mapped items: </td><td>5<"));
		assertTrue(report.contains("no quantification: </td><td>1<"));
		assertTrue(report.contains("2 or more items: </td><td>1<"));
		assertTrue(report.contains("None."));
	}

	@Test
	public void quantificationAggregationAndZeros() throws Exception {
		TermMapper mapper = new TermMapper("protein", null, "go", DATA + "mapping.tsv", 1);
		String in = DATA + "input.tsv";
		String out = tmp.getRoot() + "/mapped.tsv";
		String obs = tmp.getRoot() + "/obs.tsv";

		// T:2 holds P2.1 (4) and P4 (8); T:8 holds P3 (100) and, when zeros are kept, P3 (0)
		mapper.addTerms(in, "id", null, out, obs, "intensity", "terms", TermMapper.MULTI_MAPPING_MAX, true);
		// MAX with zeros filtered: T:2 keeps P4 because 8 > 4, and T:8 keeps only P3's 100 because
		// the zero row is dropped.
		assertEquals(List.of("T:2\t8.0\tintensity\tP4", "T:3\t16.0\tintensity\tP1", "T:5\t4.0\tintensity\tP2.1",
				"T:8\t100.0\tintensity\tP3"), observations(new File(obs)));
		assertEquals(1, mapper.logsAndWarnings.size());

		// MIN with zeros kept: T:2 keeps P2.1's 4, and T:8 keeps the 0 row, since 0 < 100.
		mapper.addTerms(in, "id", null, out, obs, "intensity", "terms", TermMapper.MULTI_MAPPING_MIN, false);
		assertEquals(List.of("T:2\t4.0\tintensity\tP2.1", "T:3\t16.0\tintensity\tP1", "T:5\t4.0\tintensity\tP2.1",
				"T:8\t0.0\tintensity\tP3"), observations(new File(obs)));
		assertEquals(0, mapper.getTotalFilteredOut());
		// T:2 (P2.1, P4) and T:8 (two P3 rows) are the two terms with more than one item.
		assertEquals(2, mapper.getNrTermsWithTwoOrMoreItems());

		mapper.addTerms(in, "id", null, out, obs, "intensity", "terms", TermMapper.MULTI_MAPPING_AVG, false);
		// AVG averages the values and joins the codes with ", ". T:2 gives (4 + 8) / 2 = 6, and
		// T:8 gives (100 + 0) / 2 = 50.
		assertEquals(List.of("T:2\t6.0\tintensity\tP2.1, P4", "T:3\t16.0\tintensity\tP1", "T:5\t4.0\tintensity\tP2.1",
				"T:8\t50.0\tintensity\tP3, P3"), observations(new File(obs)));
		assertEquals(2, mapper.logsAndWarnings.size());

		// the averaged rows, one value per code, are read by the visualisation tool (the mapping's terms are tiny.obo's)
		File vis = tmp.newFolder("vis");
		OntologyAndObservationsVisTool.main(new String[] { "-ontologyFile", DATA + "tiny.obo", "-ontologyObservationsFile", obs,
				"-maxDepth", "5", "-htmlReportFile", vis + "/report.html", "-htmlReportFilesPath", vis.getPath(),
				"-showObservationItems", "true", "-oneTermOnlyAnnotation", "true", "-allowMultipleSuperClasses", "false",
				"-sizingMethod", "quantification_based", "-circleSizeScale", "2" });
		// Both tree files are joined so the check does not depend on which root was written to
		// which file.
		String json = new String(Files.readAllBytes(new File(vis, "onto_tree0.json").toPath()))
				+ new String(Files.readAllBytes(new File(vis, "onto_tree1.json").toPath()));
		assertTrue(json.contains("\"name\":\"P2.1, P4\"") && json.contains("\"name\":\"P3, P3\""));
	}

	@Test
	public void withoutQuantificationEveryIdKeepsItsRow() throws Exception {
		File out = tmp.getRoot();
		// no -quantifColumn and no -multipleMappingSolution: each mapped id is one observation of value 1
		TermMapperTool.main(new String[] { "-inputFileName", DATA + "input.tsv", "-inputIdColumnName", "id",
				"-mappingFileName", DATA + "mapping.tsv", "-mappingFileIdColName", "protein",
				"-mappingFileTermColName", "go,hp", "-mappedTermsColName", "terms", "-numberOfHeaderLines", "1",
				"-outputFileName", out + "/mapped.tsv", "-outputObservationsFileName", out + "/obs.tsv" });
		// the terms of both columns are merged
		assertTrue(lines(new File(out, "mapped.tsv")).contains("P1\t16\t\"T:3; H:1; \""));
		List<String> observations = observations(new File(out, "obs.tsv"));
		// Without a quantification column, each mapped id becomes an observation with value 1.0
		// and code dummy, once for each of its terms.
		assertTrue(observations.containsAll(List.of("H:1\t1.0\tdummy\tP1", "T:3\t1.0\tdummy\tP1")));
		// T:2 is reached by P2.1 and P4
		assertTrue(observations.containsAll(List.of("T:2\t1.0\tdummy\tP2.1", "T:2\t1.0\tdummy\tP4")));
	}
}
