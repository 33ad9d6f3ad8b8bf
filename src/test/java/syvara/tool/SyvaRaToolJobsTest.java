/*
 * Runs SyvaRaTool.main to match MS1 peaks against MS2 identifications and checks which features
 * each run annotates. run appends fixed APML inputs, tolerances and the output path after any test
 * options, so those options win. features gathers every feature from all peak lists by id, and
 * annotated renders the ppids of features 1 to n as text. Tests cover APML, MzMine and pepXML
 * input, paired mzML/mzIdentML files, and matching, charge and window options. Others check the
 * HTML report and its pictures, a run with no match, and the messages for invalid options.
 */
package syvara.tool;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.mitaren.jaxb.JaxbUtils;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import syvara.parsers.apml.jaxb.Apml;
import syvara.parsers.apml.jaxb.FeatureType;
import syvara.parsers.apml.jaxb.FeaturesType;
import syvara.parsers.apml.jaxb.ObjectFactory;
import syvara.parsers.apml.jaxb.PeakListType;
import syvara.parsers.apml.jaxb.PpidCollectionType;
import syvara.parsers.mzminempl.jaxb.Peaklist;

/**
 * MS1 peaks (ms1_A.raw: features 1-4, ms1_B.raw: feature 5) against identifications of source
 * A.raw: PEPTIDEK hits features 1 and 5, SAMPLERK feature 2, CHARGEK (2+) lies at the 3+ m/z of
 * feature 3, LONELYK matches nothing.
 */
public class SyvaRaToolJobsTest {

	private static final String DATA = "src/test/resources/syvara/";

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/** Options given first win, so extra options override the APML/APML defaults. */
	private File run(String out, String... extra) throws Exception {
		// The output sits in the per-test temporary folder, so each test starts without earlier
		// results.
		File outFile = new File(tmp.getRoot(), out);
		List<String> args = new ArrayList<String>(Arrays.asList(extra));
		// Defaults: APML peaks and identifications, -mtol 10 (ppm, as the no-match test shows),
		// -rttol 60 and an rt shift detection window of 60.
		args.addAll(Arrays.asList("-plInputFormat", "APML", "-pl", DATA + "ms1_peaks.apml",
				"-ppidsInputFormat", "APML", "-ppids", DATA + "ms2_ids.apml", "-ppidsFileDescription", "ms2_ids.apml",
				"-ppidsFileGrouping", "single", "-mtol", "10", "-rttol", "60", "-rtShiftDetectionWindow", "60",
				"-out", outFile.getPath()));
		// main takes an array, so the combined list is converted, test options first.
		SyvaRaTool.main(args.toArray(new String[0]));
		return outFile;
	}

	private static Map<String, FeatureType> features(File apml) throws Exception {
		// Features from every peak list go into one map by id string, so an id used twice across
		// lists keeps only the last feature.
		Apml a = (Apml) JaxbUtils.getNewUnmarshaller(Apml.class, new ObjectFactory()).unmarshal(apml);
		Map<String, FeatureType> result = new HashMap<String, FeatureType>();
		for (PeakListType.PeakList peakList : a.getData().getPeakLists().getPeakList())
			for (FeaturesType.Feature f : peakList.getFeatures().getFeature())
				result.put(f.getId().toString(), f);
		return result;
	}

	/** "1:PEPTIDEK/2 2:SAMPLERK/2": annotated features with peptide/charge of each ppid */
	private static String annotated(File apml) throws Exception {
		Map<String, FeatureType> features = features(apml);
		String result = "";
		// Walks ids 1 to n in numeric order, so the text does not depend on HashMap order, and it
		// expects ids to run from 1 without gaps.
		for (int id = 1; id <= features.size(); id++) {
			FeatureType f = features.get("" + id);
			// Features without ppids are left out of the text.
			if (f.getPpids() == null)
				continue;
			String peptides = "";
			for (PpidCollectionType.Ppid p : f.getPpids().getPpid())
				peptides += (peptides.isEmpty() ? "" : ",") + p.getPeptideSequence() + "/" + p.getCharge();
			result += (result.isEmpty() ? "" : " ") + id + ":" + peptides;
		}
		return result;
	}

	private static List<String> lines(File f) throws Exception {
		return Files.readAllLines(f.toPath());
	}

	@Test
	public void apmlPeaksWithApmlIdentifications() throws Exception {
		File out = run("annotated.apml");
		// Feature 3 stays unannotated because CHARGEK is given at 2+, and LONELYK matches nothing,
		// so only features 1, 2 and 5 appear.
		assertEquals("1:PEPTIDEK/2 2:SAMPLERK/2 5:PEPTIDEK/2", annotated(out));
		Map<String, FeatureType> features = features(out);
		// The annotation attribute lists both flags, separated by a comma.
		assertEquals("MATCHED_BY_MS2,ANNOTATED_BY_MS2", features.get("1").getAnnotation());
		assertNull(features.get("3").getAnnotation());
		PpidCollectionType.Ppid ppid = features.get("1").getPpids().getPpid().get(0);
		assertEquals("SYVARA", ppid.getAnnotationSourceType());
		assertEquals("ms2_ids.apml", ppid.getAnnotationSource());
		// The theoretical m/z is a float, compared within 1e-4.
		assertEquals(500.2501f, ppid.getTheoreticalMz(), 1e-4);
		assertEquals("P11111", ppid.getProteins().getProtein().get(0).getAccessionNum());
		assertEquals("Mascot", ppid.getMs2SearchScore().get(0).getType());
	}

	@Test
	public void mzminePeakListWithApmlIdentifications() throws Exception {
		// The later options replace the APML peak list with an MzMine one, and the output is then
		// written in that format.
		File out = run("annotated.mpl", "-plInputFormat", "MPL", "-pl", DATA + "ms1_peaks.mpl");
		// The MzMine list has its own JAXB classes, so it needs that package's ObjectFactory.
		Peaklist pl = (Peaklist) JaxbUtils.getNewUnmarshaller(Peaklist.class, new syvara.parsers.mzminempl.jaxb.ObjectFactory()).unmarshal(out);
		List<Peaklist.Row> rows = pl.getRow();
		assertEquals("P11111", rows.get(0).getComment());
		List<Peaklist.Row.Identity.IdentityProperty> props = rows.get(0).getIdentity().get(0).getIdentityProperty();
		assertEquals("PEPTIDEK", props.get(0).getValue());
		// The second identity property joins peptide and accession with "@".
		assertEquals("PEPTIDEK@P11111", props.get(1).getValue());
		assertEquals("Mascot / SyvaRa", props.get(3).getValue());
		assertEquals("SAMPLERK@P22222", rows.get(1).getIdentity().get(0).getIdentityProperty().get(1).getValue());
		// The third row has no identity, and its comment is an empty string rather than null.
		assertEquals(0, rows.get(2).getIdentity().size());
		assertEquals("", rows.get(2).getComment());
	}

	@Test
	public void pepXmlIdentifications() throws Exception {
		// the first query is written as a neutral mass and its rt in seconds (312), the second as MH+
		// and its rt in minutes (8.1, Proteome Discoverer 1.4)
		File csv = new File(tmp.getRoot(), "unmatched1.csv");
		// single_1d with the generic producer treats the first query's 312 as seconds, so PEPTIDEK
		// matches features 1 and 5.
		File out = run("pep1.apml", "-ppidsInputFormat", "PEPXML", "-ppids", DATA + "ms2_ids.pep.xml",
				"-pepxmlDataType", "single_1d", "-pepxmlGeneratedBy", "other", "-outUnmatchedMS2", csv.getPath());
		// SAMPLERK does not match in this mode, and that query shows up in the unmatched file.
		assertEquals("1:PEPTIDEK/2 5:PEPTIDEK/2", annotated(out));
		PpidCollectionType.Ppid ppid = features(out).get("1").getPpids().getPpid().get(0);
		assertEquals("P33333", ppid.getProteins().getProtein().get(1).getAccessionNum());
		assertEquals("XCorr", ppid.getMs2SearchScore().get(0).getName());
		assertEquals("Percolator: q-Value", ppid.getMs2SearchScore().get(3).getName());
		assertEquals("0.001", ppid.getMs2SearchScore().get(3).getValue());
		// single_1d takes the source from base_name
		assertTrue(lines(csv).get(1).startsWith("A_base,,2,8.1,600.80"));

		csv = new File(tmp.getRoot(), "unmatched2.csv");
		// With the Proteome Discoverer setting, times are read as minutes: 312 becomes 18720.0 s
		// (312 × 60) and no longer matches, while 8.1 becomes 486 s and reaches SAMPLERK.
		out = run("pep2.apml", "-ppidsInputFormat", "PEPXML", "-ppids", DATA + "ms2_ids.pep.xml",
				"-pepxmlDataType", "multi_2d", "-pepxmlGeneratedBy", "proteome_discoverer_v1.4", "-outUnmatchedMS2", csv.getPath());
		assertEquals("2:SAMPLERK/2", annotated(out));
		// multi_2d takes the source from the spectrum id
		assertTrue(lines(csv).get(1).startsWith("A.raw,,2,18720.0,499.74"));
	}

	@Test
	public void mzMLAndMzIdentMLIdentifications() throws Exception {
		// The mzML file supplies the spectra and the mzIdentML file the identifications, and both
		// are needed together for this format.
		File out = run("single.apml", "-ppidsInputFormat", "MZML_MZIDENTML_COMBI", "-spectraDataFile", DATA + "run.mzML",
				"-ppids", DATA + "run.mzid");
		assertEquals("1:PEPTIDEK/2 2:SAMPLERK/2 5:PEPTIDEK/2", annotated(out));
		Map<String, FeatureType> features = features(out);
		PpidCollectionType.Ppid ppid = features.get("1").getPpids().getPpid().get(0);
		assertEquals("Oxidation;", ppid.getModifications().getModification().get(0).getDescription());
		// The score name is the controlled-vocabulary accession, not a readable label.
		assertEquals("MS:1001171", ppid.getMs2SearchScore().get(0).getName());
		// SAMPLEAK with the A->R substitution at 7
		assertEquals("A}R(7);", features.get("2").getPpids().getPpid().get(0).getProteins().getProtein().get(0)
				.getSequenceLocations().getSequenceLocation().get(0).getSubstitutions());

		// two zips of two files each, paired by position: every match is found once per pair
		out = run("set.apml", "-ppidsInputFormat", "MZML_MZIDENTML_COMBI", "-spectraDataFile", DATA + "mzml_set.zip",
				"-ppids", DATA + "mzid_set.zip", "-ppidsFileGrouping", "fileSet");
		assertEquals("1:PEPTIDEK/2,PEPTIDEK/2 2:SAMPLERK/2,SAMPLERK/2 5:PEPTIDEK/2,PEPTIDEK/2", annotated(out));
		// the same mzML files in a folder of the zip
		out = run("folder.apml", "-ppidsInputFormat", "MZML_MZIDENTML_COMBI", "-spectraDataFile", DATA + "mzml_set_in_folder.zip",
				"-ppids", DATA + "mzid_set.zip", "-ppidsFileGrouping", "fileSet");
		assertEquals("1:PEPTIDEK/2,PEPTIDEK/2 2:SAMPLERK/2,SAMPLERK/2 5:PEPTIDEK/2,PEPTIDEK/2", annotated(out));
	}

	@Test
	public void options() throws Exception {
		// charge copies 1+ and 3+ of every identification: CHARGEK now reaches feature 3 at 3+;
		// the 2+ copy is skipped, so feature 1 keeps a single PEPTIDEK
		File csv = new File(tmp.getRoot(), "sub/unmatched.csv");
		// The unmatched file goes into a subfolder that does not exist yet.
		File out = run("charges.apml", "-chargeStatesToGenerate", "1,2,3", "-outUnmatchedMS2", csv.getPath());
		assertEquals("1:PEPTIDEK/2 2:SAMPLERK/2 3:CHARGEK/3 5:PEPTIDEK/2", annotated(out));
		// The theoretical m/z of the generated 3+ copy of CHARGEK.
		assertEquals(467.0024f, features(out).get("3").getPpids().getPpid().get(0).getTheoreticalMz(), 1e-4);
		// only original MS/MS features are listed; CHARGEK was used through its copy
		assertEquals(Arrays.asList(
				"ms2Source,feature,charge,rt,m/z,intensity,generatedChargeState,(1st)identification,identificationUsedAtAll",
				"A.raw,,2,180.0,550.0,400.0,false,LONELYK,false",
				"A.raw,,2,606.0,700.0,300.0,false,CHARGEK,true"), lines(csv));

		// ms1_A.raw contains A.raw (same source), ms1_B.raw does not
		assertEquals("1:PEPTIDEK/2 2:SAMPLERK/2", annotated(run("same.apml", "-matchOnSameSourceOnly", "true")));
		// Naming-convention matching with these codes links the same sources as same-source
		// matching, so feature 5 in ms1_B.raw loses its match.
		assertEquals("1:PEPTIDEK/2 2:SAMPLERK/2", annotated(run("naming.apml",
				"-matchOnNamingConvention", "yes", "-namingConventionCodesForMatching", "A.raw,B.raw")));

		// window 500-600 m/z, 300-480 s (bounds included: feature 1 sits at 300 s), sources with "A.raw"
		out = run("window.apml", "-troubleshootPeakLocations", "yes", "-mStart", "500", "-mEnd", "600",
				"-rtStart", "300", "-rtEnd", "480", "-filterSourceName", "A.raw");
		// Only feature 1 lies inside all three limits at once.
		assertEquals("1:PEPTIDEK/2", annotated(out));
		// The troubleshooting window limits matching only, and all five features are still
		// written.
		assertEquals(5, features(out).size());
	}

	@Test
	public void htmlReport() throws Exception {
		File report = new File(tmp.getRoot(), "report/report.html");
		// The old value is kept so the finally block can restore it and later tests don't write
		// into this test's folder.
		String tmpDir = System.getProperty("java.io.tmpdir");
		// the heat map data files are left in java.io.tmpdir
		System.setProperty("java.io.tmpdir", tmp.getRoot().getPath());
		try {
			run("annotated.apml", "-rtShiftDetectionWindow", "400", "-outReport", report.getPath(),
					"-outReportPicturesPath", report.getParent());
		} finally {
			System.setProperty("java.io.tmpdir", tmpDir);
		}
		String html = new String(Files.readAllBytes(report.toPath()), "UTF-8");
		assertFalse(html, html.contains("ERROR"));
		// Three matched peaks, as in the default run: features 1, 2 and 5.
		assertTrue(html.contains("<tr><td>Nr MS matched peaks: </td><td>3</td>"));
		// two heat maps, one delta rt density, one scatter per MS1 source
		Matcher m = Pattern.compile("src='([^']+\\.png)'").matcher(html);
		List<String> pictures = new ArrayList<String>();
		while (m.find())
			pictures.add(m.group(1));
		assertEquals(5, pictures.size());
		assertTrue(pictures.contains("ms2file_1_vs_ms1_deltaRt.png"));
		assertTrue(pictures.contains("ms2file_1_vs_ms1_2_rtDelta_scatter.png"));
		for (String picture : pictures) {
			// Arrays.copyOf pads a shorter file with zeros, so an empty or cut picture fails the
			// comparison of its first four bytes.
			byte[] head = Arrays.copyOf(Files.readAllBytes(new File(report.getParent(), picture).toPath()), 4);
			assertArrayEquals(picture, new byte[] { (byte) 0x89, 'P', 'N', 'G' }, head);
		}
	}

	@Test
	public void noMatchAtAll() throws Exception {
		// 0.1 ppm is below the 0.4 ppm between the closest peaks
		try {
			// With a tolerance this tight no peak matches, and the tool throws instead of writing
			// output.
			run("none.apml", "-mtol", "0.1");
			fail();
		} catch (RuntimeException e) {
			assertTrue(e.getMessage(), e.getMessage().startsWith("No matches found"));
		}
		// The failed run leaves no output file.
		assertFalse(new File(tmp.getRoot(), "none.apml").exists());
	}

	private void assertFails(String message, String... extra) throws Exception {
		try {
			run("failed.apml", extra);
			// The AssertionError from fail is not a RuntimeException, so a run that succeeds fails
			// the test with the expected message.
			fail(message);
		} catch (RuntimeException e) {
			// The expected text may sit anywhere in the message.
			assertTrue(e.getMessage(), e.getMessage().contains(message));
		}
	}

	@Test
	public void wrongOptionsAndFormats() throws Exception {
		// Same-source and naming-convention matching exclude each other, and the mixed-case TRUE
		// still counts as enabled.
		assertFails("either match on same source only OR match according to naming convention", "-matchOnSameSourceOnly", "TRUE",
				"-matchOnNamingConvention", "yes", "-namingConventionCodesForMatching", "A.raw");
		assertFails("Input file format [CSV] not yet supported", "-plInputFormat", "CSV");
		// the pair goes by MZML_MZIDENTML_COMBI only
		assertFails("Input file format [MZID] not supported", "-ppidsInputFormat", "MZID", "-spectraDataFile", DATA + "run.mzML");
		assertFails("Expected parameter not found: spectraDataFile", "-ppidsInputFormat", "MZML_MZIDENTML_COMBI");
		assertFails("Expected parameter not found: pepxmlGeneratedBy", "-ppidsInputFormat", "PEPXML", "-pepxmlDataType", "single_1d");
		assertFails("Wrong value for parameter pepxmlGeneratedBy: mascot", "-ppidsInputFormat", "PEPXML", "-ppids", DATA + "ms2_ids.pep.xml",
				"-pepxmlDataType", "single_1d", "-pepxmlGeneratedBy", "mascot");
		try {
			// With no arguments at all, main throws a generic message before any input is read.
			SyvaRaTool.main(new String[0]);
			fail();
		} catch (RuntimeException e) {
			assertEquals("wrong arguments", e.getMessage());
		}
	}
}
