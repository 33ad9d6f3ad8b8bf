/*
 * Runs ProgenesisConversionTool.main on CSV feature tables from the test resources and checks the
 * APML it writes, read back through read and alignedFeatures. One test converts a table without
 * peptide matches and checks sources, coordinates, per-sample intensities and empty cells. Another
 * converts a table with peptide columns, once with and once without the scoring-scheme and
 * statistical-measure column options, and checks the resulting ppids, scores, proteins and
 * modifications. The last two check that a table with headers but no rows still writes an empty
 * alignment and then throws, and that a table ending inside its header lines is rejected.
 */
package com.mitaren.zaldato.tool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.mitaren.jaxb.JaxbUtils;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import syvara.parsers.apml.jaxb.AlignedFeatureType;
import syvara.parsers.apml.jaxb.Apml;
import syvara.parsers.apml.jaxb.ObjectFactory;
import syvara.parsers.apml.jaxb.PpidCollectionType;

public class ProgenesisConversionToolJobsTest {

	/**
	 * Relative path, resolved against the working directory, so the tests expect to run from the
	 * project root.
	 */
	private static final String DATA = "src/test/resources/zaldato/";

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private static Apml read(File apml) throws Exception {
		// Unmarshals with JAXB into the Apml root, so the cast holds only for an APML document.
		return (Apml) JaxbUtils.getNewUnmarshaller(Apml.class, new ObjectFactory()).unmarshal(apml);
	}

	private static List<AlignedFeatureType> alignedFeatures(Apml apml) {
		return apml.getData().getAlignment().getAlignedFeatures().getAlignedFeature();
	}

	@Test
	public void featureTableWithoutPeptideMatches() throws Exception {
		File out = new File(tmp.getRoot(), "no_ids.apml");
		// Only the input table and output path are given, so no score-column options apply.
		ProgenesisConversionTool.main(new String[] { "-progenesisFile", DATA + "features_no_ids.csv", "-apmlFile", out.getPath() });

		Apml apml = read(out);
		// Source locations come from the sample names, S1 first, and each aligned feature lists
		// its per-sample features in this same order, as s1 and s2 below show.
		assertEquals("S1", apml.getData().getAlignment().getFeatureSourceList().getSource().get(0).getLocation());
		assertEquals("S2", apml.getData().getAlignment().getFeatureSourceList().getSource().get(1).getLocation());
		List<AlignedFeatureType> aligned = alignedFeatures(apml);
		assertEquals(2, aligned.size());
		// m/z is compared as a double with a tight tolerance, and rt as a float with 1e-6.
		assertEquals(612.8, aligned.get(1).getCoordinate().getMz(), 1e-9);
		assertEquals(22.1f, aligned.get(1).getCoordinate().getRt(), 1e-6);
		assertEquals(3, aligned.get(1).getCoordinate().getCharge().intValue());
		List<AlignedFeatureType.Features.Feature> features = aligned.get(1).getFeatures().getFeature();
		assertEquals(2, features.size());
		AlignedFeatureType.Features.Feature s1 = features.get(0), s2 = features.get(1);
		assertEquals("S1", s1.getSource());
		assertEquals(3, s1.getId().intValue());
		assertEquals(22.0f, s1.getCoordinate().getRt(), 1e-6);
		// Apex, normalized and raw intensity each carry a distinct value, so the assertions would
		// catch two of them being swapped.
		assertEquals(2000f, s1.getCoordinate().getApexIntensity(), 0);
		assertEquals(200f, s1.getCoordinate().getNormalizedIntensity(), 0);
		assertEquals(180f, s1.getCoordinate().getIntensity(), 0);
		// empty abundance cells of S2 become 0
		assertEquals("S2", s2.getSource());
		assertEquals(0f, s2.getCoordinate().getIntensity(), 0);
		// Without peptide matches no ppid collection is created at all, rather than an empty one.
		assertNull(s1.getPpids());
	}

	@Test
	public void featureTableWithPeptideMatchesScoresAndModifications() throws Exception {
		File out = new File(tmp.getRoot(), "ids.apml");
		// One option names the score after the value of a per-row column, and the other adds a
		// second score taken from the named column.
		ProgenesisConversionTool.main(new String[] { "-progenesisFile", DATA + "features_with_ids.csv", "-apmlFile", out.getPath(),
				"-scoringSchemeNameColumn", "Scoring_scheme_name", "-statisticalMeasureColumn", "p_value" });

		List<AlignedFeatureType> aligned = alignedFeatures(read(out));
		assertEquals(3, aligned.size());

		// row 1: score named by the scheme column, the p_value as second score, no modifications
		for (AlignedFeatureType.Features.Feature feature : aligned.get(0).getFeatures().getFeature()) {
			// Each per-sample feature of the row carries the row's single peptide match.
			assertEquals(1, feature.getPpids().getPpid().size());
			PpidCollectionType.Ppid ppid = feature.getPpids().getPpid().get(0);
			assertEquals("PEPTIDEK", ppid.getPeptideSequence());
			assertEquals("PROGENESIS", ppid.getAnnotationSourceType());
			assertEquals(2, ppid.getMs2SearchScore().size());
			assertEquals("Mascot", ppid.getMs2SearchScore().get(0).getName());
			assertEquals("9.93", ppid.getMs2SearchScore().get(0).getValue());
			assertEquals("p_value", ppid.getMs2SearchScore().get(1).getName());
			assertEquals("0.01", ppid.getMs2SearchScore().get(1).getValue());
			assertEquals("P12345", ppid.getProteins().getProtein().get(0).getAccessionNum());
			// Modifications stay null rather than an empty list when the row has none.
			assertNull(ppid.getModifications());
		}

		// row 2: empty p_value gives one score; two proteins; two modifications
		PpidCollectionType.Ppid ppid = aligned.get(1).getFeatures().getFeature().get(1).getPpids().getPpid().get(0);
		assertEquals("KMEVPYCIVK", ppid.getPeptideSequence());
		assertEquals(1, ppid.getMs2SearchScore().size());
		assertEquals("7.5", ppid.getMs2SearchScore().get(0).getValue());
		assertEquals(2, ppid.getProteins().getProtein().size());
		assertEquals("P22222", ppid.getProteins().getProtein().get(1).getAccessionNum());
		List<PpidCollectionType.Ppid.Modifications.Modification> mods = ppid.getModifications().getModification();
		assertEquals(2, mods.size());
		// Each position is a number and its description a separate text, the two given in the
		// order expected here.
		assertEquals(2, mods.get(0).getPosition().intValue());
		assertEquals("Oxidation M", mods.get(0).getDescription());
		assertEquals(7, mods.get(1).getPosition().intValue());
		assertEquals("Carbamidomethyl C", mods.get(1).getDescription());

		// row 3: no sequence, so no ppid on any of its features
		for (AlignedFeatureType.Features.Feature feature : aligned.get(2).getFeatures().getFeature())
			assertNull(feature.getPpids());

		// without the two column options the score is named after its own column, and the p_value is no score
		out = new File(tmp.getRoot(), "ids_no_options.apml");
		// The same table converted again with defaults, written to another file so both results
		// stay readable.
		ProgenesisConversionTool.main(new String[] { "-progenesisFile", DATA + "features_with_ids.csv", "-apmlFile", out.getPath() });
		ppid = alignedFeatures(read(out)).get(0).getFeatures().getFeature().get(0).getPpids().getPpid().get(0);
		assertEquals(1, ppid.getMs2SearchScore().size());
		assertEquals("Score", ppid.getMs2SearchScore().get(0).getName());
		assertEquals("9.93", ppid.getMs2SearchScore().get(0).getValue());
	}

	@Test
	public void tableWithoutRowsIsGeneratedFileIsEmptyError() throws Exception {
		// subList(0, 3) keeps only the three header lines, giving a table with no data rows.
		File headerOnly = tmp.newFile("header_only.csv");
		Files.write(headerOnly.toPath(), Files.readAllLines(Paths.get(DATA + "features_no_ids.csv")).subList(0, 3));
		File out = new File(tmp.getRoot(), "empty.apml");
		try {
			ProgenesisConversionTool.main(new String[] { "-progenesisFile", headerOnly.getPath(), "-apmlFile", out.getPath() });
			fail("expected an exception");
		} catch (RuntimeException e) {
			// Only the start of the message is fixed, so the text after it may vary.
			assertTrue(e.getMessage(), e.getMessage().startsWith("Generated file is empty"));
		}
		// the file is still written, with no aligned features
		assertEquals(0, alignedFeatures(read(out)).size());
	}

	@Test
	public void quotedTableCutInItsHeaderLines() throws Exception {
		// two of the three header lines, every field quoted
		File cut = tmp.newFile("cut.csv");
		// Files.write puts each list entry on its own line.
		Files.write(cut.toPath(), Arrays.asList("\"\",\"Intensity\"", "\"#\",\"S1\""));
		try {
			ProgenesisConversionTool.main(new String[] { "-progenesisFile", cut.getPath(), "-apmlFile", new File(tmp.getRoot(), "cut.apml").getPath() });
			fail("expected an exception");
		} catch (RuntimeException e) {
			// The exact message is expected, as the tool produces it.
			assertEquals("Unnexpected end of file during the parsing of the header lines!", e.getMessage());
		}
	}
}
