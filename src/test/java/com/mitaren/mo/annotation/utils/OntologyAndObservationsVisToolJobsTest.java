package com.mitaren.mo.annotation.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileReader;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * End-to-end runs of OntologyAndObservationsVisTool on tiny.obo and observations.tsv, plus direct
 * checks of Ontology and OntologyAndObservationsParser.
 */
public class OntologyAndObservationsVisToolJobsTest {

	private static final String OBO = "src/test/resources/ontology/tiny.obo";
	private static final String OBSERVATIONS = "src/test/resources/ontology/observations.tsv";

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/** runs the tool into a new folder; returns the trees of onto_tree<i>.json by root name */
	private Map<String, JSONObject> run(String folder, String... options) throws Exception {
		File out = tmp.newFolder(folder);
		// The fixed arguments come first and each test's own options are appended after them.
		List<String> args = new ArrayList<String>(List.of("-ontologyFile", OBO, "-htmlReportFile",
				out + "/report.html", "-htmlReportFilesPath", out.getPath(), "-oneTermOnlyAnnotation", "true",
				"-allowMultipleSuperClasses", "false"));
		args.addAll(List.of(options));
		OntologyAndObservationsVisTool.main(args.toArray(new String[0]));

		Map<String, JSONObject> trees = new HashMap<String, JSONObject>();
		// Tree files are numbered from 0. The loop stops at the first missing index, so a gap in
		// the numbering would hide every later tree.
		for (int i = 0; new File(out, "onto_tree" + i + ".json").exists(); i++) {
			JSONObject tree = (JSONObject) new JSONParser().parse(new FileReader(new File(out, "onto_tree" + i + ".json")));
			// Trees are keyed by their root name, so two roots with the same name would leave only
			// the last one in the map.
			trees.put((String) tree.get("name"), tree);
		}
		return trees;
	}

	private String report(String folder) throws Exception {
		return new String(Files.readAllBytes(new File(tmp.getRoot(), folder + "/report.html").toPath()));
	}

	/**
	 * Returns null when no child has that name. Because callers chain child(child(...)), a missing
	 * node shows up as a NullPointerException rather than a failed assertion.
	 */
	private static JSONObject child(JSONObject node, String name) {
		for (Object c : (JSONArray) node.get("children")) {
			if (name.equals(((JSONObject) c).get("name")))
				return (JSONObject) c;
		}
		return null;
	}

	private static double size(JSONObject node) {
		// json-simple parses integers as Long and decimals as Double, so the value is read through
		// Number.
		return ((Number) node.get("size")).doubleValue();
	}

	@Test
	public void visJobsThroughMain() throws Exception {
		// simple sizing: one circle of size 2 per observation item; rows of another quantification code (P5) left out
		Map<String, JSONObject> trees = run("simple", "-ontologyObservationsFile", OBSERVATIONS, "-maxDepth", "5",
				"-showObservationItems", "true", "-sizingMethod", "simple");
		assertEquals(Set.of("cell", "process"), trees.keySet());
		JSONObject nucleus = child(child(trees.get("cell"), "cell body"), "nucleus");
		assertEquals(1, ((JSONArray) nucleus.get("children")).size());
		assertEquals("P1", child(nucleus, "P1").get("name"));
		assertEquals(2.0, size(child(child(trees.get("process"), "transport"), "P3")), 0);
		String report = report("simple");
		assertTrue(report.contains("pack-hierarchy2.html?oResults=onto_tree0.json"));
		assertTrue(report.contains("pack-hierarchy2.html?oResults=onto_tree1.json"));
		assertTrue(report.contains("WARNING: data rows with quantification code sB ignored"));
		assertFalse(report.contains("<h3>Info</h3>"));
		for (String file : new String[] { "pack-hierarchy2.html", "style.css", "d3.v3.js" })
			assertTrue(file, new File(tmp.getRoot(), "simple/" + file).length() > 0);

		// quantification sizing on log10: 100 gives 2, 16 gives log10(16), 8 (< 10) a tiny circle and a warning
		trees = run("quant", "-ontologyObservationsFile", OBSERVATIONS, "-maxDepth", "5", "-showObservationItems",
				"true", "-sizingMethod", "quantification_based", "-circleSizeScale", "10");
		assertEquals(2.0, size(child(child(trees.get("process"), "transport"), "P3")), 1e-9);
		JSONObject cell = trees.get("cell");
		assertEquals(Math.log10(16), size(child(child(child(cell, "cell body"), "nucleus"), "P1")), 1e-9);
		assertEquals(0.0001, size(child(child(cell, "organelle"), "P4")), 0);
		report = report("quant");
		assertTrue(report.contains("Circle sizes based on values found in [<b>sA</b>]"));
		assertTrue(report.contains("Quantification value&#39; &lt; 10. Item[P4]"));

		// without the items the terms are the leaves, sized by the log2 of their summed values
		trees = run("quant2", "-ontologyObservationsFile", OBSERVATIONS, "-maxDepth", "5", "-showObservationItems",
				"false", "-sizingMethod", "quantification_based", "-circleSizeScale", "2");
		// With base 2, organelle's values sum to 8, giving log2(8) = 3. Nucleus sums to 16, giving
		// log2(16) = 4.
		assertEquals(3.0, size(child(trees.get("cell"), "organelle")), 1e-9);
		assertEquals(4.0, size(child(child(trees.get("cell"), "cell body"), "nucleus")), 1e-9);
		// a term whose values sum to zero has no log: it gets a tiny circle, as a zero item does
		File zero = tmp.newFile("zero.tsv");
		// A header and a single row that gives T:8 the value 0.
		Files.write(zero.toPath(), List.of("Term Code\tQuantification value\tQuantification code\tObservation Code", "T:8\t0\tsA\tP3"));
		trees = run("zero", "-ontologyObservationsFile", zero.getPath(), "-maxDepth", "5", "-showObservationItems", "false",
				"-sizingMethod", "quantification_based", "-circleSizeScale", "2");
		assertEquals(0.0001, size(child(trees.get("process"), "transport")), 0);

		// no observations: every term of the ontology, sized 2 plus the sizes below it, cut at depth 1
		trees = run("none", "-ontologyObservationsFile", "None", "-maxDepth", "1", "-showObservationItems", "false",
				"-sizingMethod", "simple");
		cell = trees.get("cell");
		// Depth 1 keeps only cell's direct children.
		assertEquals(3, ((JSONArray) cell.get("children")).size());
		assertEquals(2.0, size(child(cell, "membrane")), 0);
		// Cell body is 4: its own 2 plus 2 for the one term below the cut.
		assertEquals(4.0, size(child(cell, "cell body")), 0);
		assertEquals(Boolean.TRUE, child(cell, "cell body").get("maxDepthReached"));
	}

	@Test
	public void rootWithoutObservationsIsLeftOut() throws Exception {
		// observations only under process: the root cell is left out and process takes onto_tree0.json
		File observations = tmp.newFile("process_only.tsv");
		Files.write(observations.toPath(), List.of("Term Code\tQuantification value\tQuantification code\tObservation Code",
				"T:8\t100\tsA\tP3"));
		Map<String, JSONObject> trees = run("process", "-ontologyObservationsFile", observations.getPath(), "-maxDepth", "5",
				"-showObservationItems", "true", "-sizingMethod", "quantification_based", "-circleSizeScale", "10");
		assertEquals(Set.of("process"), trees.keySet());
		assertEquals(2.0, size(child(child(trees.get("process"), "transport"), "P3")), 1e-9);
		String report = report("process");
		// The index is 0 because the left-out root takes no file number.
		assertTrue(report.contains("<td>process</td><td><a href='pack-hierarchy2.html?oResults=onto_tree0.json'>"));
		assertFalse(report.contains("<td>cell</td>"));
		assertTrue(report.contains("INFO: ontology root cell left out: no observations under it"));
	}

	@Test
	public void ontologyTreeRules() throws Exception {
		// The ontology is built straight from the parsed term frames, without running the tool.
		Ontology ontology = new Ontology(new ArrayList<>(OntologyAndObservationsParser.parseOBOFile(OBO).getTermFrames()));
		// the obsolete term T:6 (no is_a) is neither a root nor named
		assertEquals(Set.of("T:1", "T:7"), Set.copyOf(ontology.ontologyRootTerms));
		assertNull(ontology.mapOfTermNames.get("T:6"));
		// nucleus has is_a organelle and part_of cell body: only part_of is followed
		assertEquals(List.of("T:4"), ontology.mapSuperClassesOfATerm.get("T:3"));
		assertNull(ontology.mapSubClassesOfATerm.get("T:2"));

		// allowed subsets: terms without a subset stay, membrane (slim_b) goes, organelle (slim_a) stays
		OntologyAndObservationsParser parser = new OntologyAndObservationsParser(false, false, true);
		String out = tmp.newFolder("subsets").getPath();
		parser.parseOntologyAndObservations(OBO, null, out, 5, "slim_a", SizeCalculator.SIMPLE_SIZING, -1);
		// Both trees are concatenated, so the checks hold whichever root was given which index.
		String json = new String(Files.readAllBytes(new File(out, "onto_tree1.json").toPath()))
				+ new String(Files.readAllBytes(new File(out, "onto_tree0.json").toPath()));
		assertFalse(json.contains("membrane"));
		assertTrue(json.contains("organelle") && json.contains("nucleus"));
		// Membrane is the only term dropped by the subset filter, which leaves 7 of the 8 terms.
		assertEquals("INFO: Continuing with 7 of 8 after filtering...", parser.logsAndWarnings.get(0));
	}
}
