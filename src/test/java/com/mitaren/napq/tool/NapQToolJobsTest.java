/*
 * Runs NapQTool.main end to end and checks that peptide intensities are summed over fractions and
 * averaged over replicates. config writes a temporary list of APML inputs, and each test passes it
 * with sample codes, fraction codes and output paths. assertQuantification reads back both
 * outputs, the APML alignment through JAXB and the tab-separated table. It checks each against the
 * same map of expected per-sample values, in the order of the alignment's feature sources. Other
 * tests check HTML report text, written pictures, rank handling and the messages of rejected
 * input.
 */
package com.mitaren.napq.tool;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.mitaren.jaxb.JaxbUtils;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import syvara.parsers.apml.jaxb.AlignedFeatureType;
import syvara.parsers.apml.jaxb.AlignmentType;
import syvara.parsers.apml.jaxb.Apml;
import syvara.parsers.apml.jaxb.ObjectFactory;

/**
 * runs_1.apml and runs_2.apml hold runs S1_R1_F1, S1_R1_F2, S1_R2_F1, S2_R1_F1, S2_R1_F2, S3_R1_F1 and S3_R2_F1.
 */
public class NapQToolJobsTest {

	/**
	 * Relative path, resolved against the working directory, so the tests expect to run from the
	 * project root.
	 */
	private static final String DATA = "src/test/resources/napq/";

	/**
	 * JUnit gives each test a fresh folder and deletes it afterwards, so tests can reuse the same
	 * output file names.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void quantifiesEveryRunAsReplicate() throws Exception {
		File apml = new File(tmp.getRoot(), "quant.apml");
		File tsv = new File(tmp.getRoot(), "quant.tsv");
		// With no fraction codes, every run of a sample counts as one replicate, and the sample
		// value is the mean of its runs.
		NapQTool.main(new String[] { "-identificationsConfigFile", config("runs_1.apml", "runs_2.apml"),
				"-namingConventionCodesForSamples", "S1,S2,S3", "-outputApml", apml.getPath(), "-outputTsv", tsv.getPath() });

		// PEPTIDEK in S1: runs 100, 50 and 150 averaged; S2: 400 and 200; S3: 300 and 500
		Map<String, float[]> expected = new HashMap<String, float[]>();
		// Worked values: S1 (100+50+150)/3 = 100, S2 (400+200)/2 = 300, S3 (300+500)/2 = 400.
		expected.put("PEPTIDEK", new float[] { 100, 300, 400 });
		// The middle sample is expected as 0, so a sample without this peptide still has a feature
		// and a column, because assertQuantification requires one feature per source.
		expected.put("LVNELTEFAK", new float[] { 2000, 0, 2000 });
		assertQuantification(expected, apml, tsv);
	}

	@Test
	public void foldsFractionsIntoReplicatesAndReports() throws Exception {
		File apml = new File(tmp.getRoot(), "quant.apml");
		File tsv = new File(tmp.getRoot(), "quant.tsv");
		File report = new File(tmp.getRoot(), "report/napq.html");
		File pictures = new File(tmp.getRoot(), "report/pictures");
		// The fraction codes make runs that differ only in _F1/_F2 one replicate, and the report
		// options also write the HTML summary and its pictures.
		NapQTool.main(new String[] { "-identificationsConfigFile", config("runs_1.apml", "runs_2.apml"),
				"-namingConventionCodesForSamples", "S1,S2,S3", "-namingConventionCodesForFractions", "_F1,_F2",
				"-outputApml", apml.getPath(), "-outputTsv", tsv.getPath(),
				"-outReport", report.getPath(), "-outReportPicturesPath", pictures.getPath() });

		// fractions summed per replicate: PEPTIDEK S1_R1 = 150, S1_R2 = 150; S2_R1 = 600
		Map<String, float[]> expected = new HashMap<String, float[]>();
		// S1 averages its two replicates, (150+150)/2 = 150, and S2 has only S2_R1 at 600. S3's
		// replicates each hold one fraction, so (300+500)/2 = 400 as before.
		expected.put("PEPTIDEK", new float[] { 150, 600, 400 });
		expected.put("LVNELTEFAK", new float[] { 2000, 0, 2000 });
		assertQuantification(expected, apml, tsv);

		String html = new String(Files.readAllBytes(report.toPath()));
		// S2 has a single replicate after folding, while S1 and S3 have two each, which gives the
		// range 1 to 2.
		assertTrue(html.contains("Total of 3 samples, each with: between 1 and 2 replicate runs"));
		assertTrue(html.contains("|-->Replicate(1): S2_R1</br>"));
		// The HTML refers to the picture by its bare file name, while the file itself goes to the
		// pictures path, where a non-zero length shows it was written.
		assertTrue(html.contains("src='sample_pattern_similarity_distance.png'"));
		assertTrue(new File(pictures, "sample_pattern_similarity_distance.png").length() > 0);
	}

	@Test
	public void rejectsUnknownSampleCodesAndInputWithoutIntensities() throws Exception {
		String apml = new File(tmp.getRoot(), "quant.apml").getPath();
		String tsv = new File(tmp.getRoot(), "quant.tsv").getPath();
		try {
			// runs_1.apml alone has no S3 or S4 run names, so the tool lists both missing codes,
			// each quoted and followed by a semicolon.
			NapQTool.main(new String[] { "-identificationsConfigFile", config("runs_1.apml"),
					"-namingConventionCodesForSamples", "S1,S3,S4", "-outputApml", apml, "-outputTsv", tsv });
			// fail throws an AssertionError, which is not a RuntimeException, so a call that
			// returns normally is not swallowed by the catch below.
			fail();
		} catch (RuntimeException e) {
			assertTrue(e.getMessage(), e.getMessage().endsWith("were NOT found in the 'run names' of the input data: \"S3\";\"S4\";"));
		}
		try {
			NapQTool.main(new String[] { "-identificationsConfigFile", config("no_intensity.apml"),
					"-namingConventionCodesForSamples", "S1", "-outputApml", apml, "-outputTsv", tsv });
			fail();
		} catch (RuntimeException e) {
			assertEquals("No intensity(quantification) information could be found in the given input file.", e.getMessage());
		}
		// Neither rejected run leaves an output APML behind.
		assertFalse(new File(apml).exists());
	}

	@Test
	public void creditsFeatureWithSeveralPeptidesToRank1() throws Exception {
		File apml = new File(tmp.getRoot(), "quant.apml");
		File tsv = new File(tmp.getRoot(), "quant.tsv");
		File report = new File(tmp.getRoot(), "napq.html");
		NapQTool.main(new String[] { "-identificationsConfigFile", config("ranks.apml"),
				"-namingConventionCodesForSamples", "S1", "-outputApml", apml.getPath(), "-outputTsv", tsv.getPath(),
				"-outReport", report.getPath(), "-outReportPicturesPath", tmp.getRoot().getPath() });

		// 500: LVNELTEFAK rank 2, AEFVEVTK rank 1; 70: PEPTIDEK and LVNELTEFAK unranked, the first one counts
		Map<String, float[]> expected = new HashMap<String, float[]>();
		// Only the rank-1 peptide of the 500 feature is credited, so LVNELTEFAK gets no aligned
		// feature and the expected map holds two peptides.
		expected.put("AEFVEVTK", new float[] { 500 });
		expected.put("PEPTIDEK", new float[] { 70 });
		assertQuantification(expected, apml, tsv);
		String html = new String(Files.readAllBytes(report.toPath()));
		assertTrue(html.contains("WARNING: ambiguous identification: feature found with multiple peptide annotations and not ranked [m/z=500.25file=S1_a]"));
	}

	/**
	 * Writes one path line and one format line per input, and tmp.newFile picks a fresh name, so
	 * several calls in one test don't overwrite each other.
	 */
	private String config(String... apmlFiles) throws Exception {
		File config = tmp.newFile();
		String text = "";
		for (String apmlFile : apmlFiles) {
			text += DATA + apmlFile + "\nAPML\n";
		}
		Files.write(config.toPath(), text.getBytes());
		return config.getPath();
	}

	/** Checks the intensity per sample in both outputs: the APML alignment and the TSV table. */
	private void assertQuantification(Map<String, float[]> expected, File apmlFile, File tsvFile) throws Exception {
		Apml apml = (Apml) JaxbUtils.getNewUnmarshaller(Apml.class, new ObjectFactory()).unmarshal(apmlFile);
		List<AlignmentType.FeatureSourceList.Source> sources = apml.getData().getAlignment().getFeatureSourceList().getSource();
		List<AlignedFeatureType> alignedFeatures = apml.getData().getAlignment().getAlignedFeatures().getAlignedFeature();
		// Exactly one aligned feature per expected peptide, so an extra or missing peptide fails
		// here.
		assertEquals(expected.size(), alignedFeatures.size());
		for (AlignedFeatureType alignedFeature : alignedFeatures) {
			// Aligned features are keyed by the peptide sequence of their first ppid.
			float[] values = expected.get(alignedFeature.getPpids().getPpid().get(0).getPeptideSequence());
			assertEquals(values.length, alignedFeature.getFeatures().getFeature().size());
			for (int i = 0; i < values.length; i++) {
				AlignedFeatureType.Features.Feature feature = alignedFeature.getFeatures().getFeature().get(i);
				// Feature i must come from source i, so features keep the order of the feature
				// source list, which is also the TSV column order.
				assertEquals(sources.get(i).getLocation(), feature.getSource());
				assertEquals(values[i], feature.getCoordinate().getIntensity(), 0.001f);
			}
		}

		List<String> lines = Files.readAllLines(tsvFile.toPath());
		// Expected header: "peptide" followed by each source location, separated by tabs.
		String header = "peptide";
		for (AlignmentType.FeatureSourceList.Source source : sources) {
			header += "\t" + source.getLocation();
		}
		assertEquals(header, lines.get(0));
		// The header plus one line per expected peptide.
		assertEquals(expected.size() + 1, lines.size());
		for (String line : lines.subList(1, lines.size())) {
			// String.split drops trailing empty fields, so a line ending in empty cells would give
			// a shorter array and fail the comparison.
			String[] fields = line.split("\t");
			float[] values = new float[fields.length - 1];
			for (int i = 1; i < fields.length; i++) {
				values[i - 1] = Float.parseFloat(fields[i]);
			}
			// The line itself is the failure message, and the first field picks the expected
			// values.
			assertArrayEquals(line, expected.get(fields[0]), values, 0.001f);
		}
	}
}
