/*
 * Runs BradaRelTool's main end to end on the CSV files under the test resources and reads back the
 * APML file it writes, using JAXB, to check what it built: peak lists per run, feature
 * coordinates, and peptide identifications with their scores, modifications and protein locations.
 * Each run writes into the test's own temporary folder, so no test sees another's output. quoted
 * derives a copy of a data file with every field in double quotes, to check that quotes are
 * stripped. The last test gives a data row one cell shorter than its header and expects main to
 * fail with the reader's message as the cause.
 */
package com.mitaren.bradarel.tool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import com.mitaren.jaxb.JaxbUtils;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import syvara.parsers.apml.jaxb.Apml;
import syvara.parsers.apml.jaxb.FeaturesType;
import syvara.parsers.apml.jaxb.ObjectFactory;
import syvara.parsers.apml.jaxb.PeakListType;
import syvara.parsers.apml.jaxb.PpidCollectionType;
import syvara.parsers.apml.jaxb.SequenceLocationType;

public class BradaRelToolJobsTest {

	/**
	 * Relative path, resolved against the working directory, so the tests must run from the
	 * project root.
	 */
	private static final String DATA = "src/test/resources/bradarel/";

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private List<PeakListType.PeakList> run(String matches, String mapping) throws Exception {
		// A fixed name in the temporary root, so a second call within one test overwrites the
		// first output.
		File out = new File(tmp.getRoot(), "matches.apml");
		BradaRelTool.main(new String[] { "-peptideAndProteinMatchListCSV", matches,
				"-attributesMappingCSV", mapping, "-apmlFile", out.getPath() });
		// The cast assumes the root element unmarshals to Apml; getData().getPeakLists() has no
		// null checks, so a file without peak lists fails here with a NullPointerException.
		Apml apml = (Apml) JaxbUtils.getNewUnmarshaller(Apml.class, new ObjectFactory()).unmarshal(out);
		return apml.getData().getPeakLists().getPeakList();
	}

	/** a copy of a data file with every field quoted: "a","b" */
	private String quoted(String name) throws Exception {
		// The prefix keeps the copy apart from any other file of the same name in the temporary
		// root.
		File copy = new File(tmp.getRoot(), "quoted_" + name);
		List<String> lines = new ArrayList<String>();
		for (String line : Files.readAllLines(new File(DATA + name).toPath()))
			lines.add("\"" + line.replace(",", "\",\"") + "\"");
		Files.write(copy.toPath(), lines);
		return copy.getPath();
	}

	@Test
	public void matchListToPeakLists() throws Exception {
		// The runs come back as two peak lists, asserted in this order.
		List<PeakListType.PeakList> peakLists = run(DATA + "matches.csv", DATA + "mapping.csv");
		assertEquals(2, peakLists.size());
		assertEquals("RunA", peakLists.get(0).getSource());
		assertEquals("RunB", peakLists.get(1).getSource());

		// RunA: rows 2 and 3 in row order
		List<FeaturesType.Feature> runA = peakLists.get(0).getFeatures().getFeature();
		assertEquals(2, runA.size());
		FeaturesType.Feature first = runA.get(0);
		assertEquals(523.7394, first.getCoordinate().getMz(), 1e-9);
		// rt is a float, so 53.89f is compared within 1e-4 rather than the 1e-9 used for the
		// double m/z.
		assertEquals(53.89f, first.getCoordinate().getRt(), 1e-4);
		assertEquals(2, first.getCoordinate().getCharge().intValue());
		PpidCollectionType.Ppid ppid = first.getPpids().getPpid().get(0);
		assertEquals("ECADLWPR", ppid.getPeptideSequence());
		// The first row yields exactly one score entry, while the second feature below has a
		// second one at index 1.
		assertEquals(1, ppid.getMs2SearchScore().size());
		assertEquals("Mascot score", ppid.getMs2SearchScore().get(0).getName());
		// Scores are compared as strings, so the text must be carried over exactly as written in
		// the CSV.
		assertEquals("41.2", ppid.getMs2SearchScore().get(0).getValue());
		// Position 2 is the C of ECADLWPR counted from 1 (E=1, C=2).
		assertEquals(2, ppid.getModifications().getModification().get(0).getPosition().intValue());
		assertEquals("Carbamidomethyl C", ppid.getModifications().getModification().get(0).getDescription());
		PpidCollectionType.Ppid.Proteins.Protein protein = ppid.getProteins().getProtein().get(0);
		assertEquals("AT1G04480.1", protein.getAccessionNum());
		SequenceLocationType location = protein.getSequenceLocations().getSequenceLocation().get(0);
		// 123 to 130 spans 8 residues, the length of ECADLWPR.
		assertEquals(123, location.getStart().intValue());
		assertEquals(130, location.getEnd().intValue());

		// two proteins, each with its own location; q-value as second score
		PpidCollectionType.Ppid twoProteins = runA.get(1).getPpids().getPpid().get(0);
		assertEquals("MDYKDHDGK", twoProteins.getPeptideSequence());
		assertEquals("q-value", twoProteins.getMs2SearchScore().get(1).getName());
		assertEquals("0.02", twoProteins.getMs2SearchScore().get(1).getValue());
		PpidCollectionType.Ppid.Proteins.Protein second = twoProteins.getProteins().getProtein().get(1);
		assertEquals("P2", second.getAccessionNum());
		// 40 to 48 spans 9 residues, the length of MDYKDHDGK.
		assertEquals(40, second.getSequenceLocations().getSequenceLocation().get(0).getStart().intValue());
		assertEquals(48, second.getSequenceLocations().getSequenceLocation().get(0).getEnd().intValue());

		// RunB: unmodified peptide, then a row without sequence (feature without ppids)
		List<FeaturesType.Feature> runB = peakLists.get(1).getFeatures().getFeature();
		assertEquals(2, runB.size());
		assertEquals("TLSDQFEAK", runB.get(0).getPpids().getPpid().get(0).getPeptideSequence());
		// An unmodified peptide gets no modifications element at all, not an empty one.
		assertNull(runB.get(0).getPpids().getPpid().get(0).getModifications());
		assertEquals(611.3, runB.get(1).getCoordinate().getMz(), 1e-9);
		// A row without a sequence still yields a feature with its coordinates, but with no ppids
		// element.
		assertNull(runB.get(1).getPpids());
	}

	@Test
	public void quotedFields() throws Exception {
		// the last column of each line (q-value, and Run in the mapping) reads without its quote
		List<PeakListType.PeakList> peakLists = run(quoted("matches.csv"), quoted("mapping.csv"));
		// Source and the last-column q-value both match the unquoted run, so quotes must be
		// stripped at both ends of a field.
		assertEquals("RunA", peakLists.get(0).getSource());
		PpidCollectionType.Ppid twoProteins = peakLists.get(0).getFeatures().getFeature().get(1).getPpids().getPpid().get(0);
		assertEquals("0.02", twoProteins.getMs2SearchScore().get(1).getValue());
	}

	@Test
	public void rowOneColumnShort() throws Exception {
		// the row has no q-value cell at all
		File matches = new File(tmp.getRoot(), "short.csv");
		// Reuses the original header line, followed by a data row of 10 cells.
		Files.write(matches.toPath(), Arrays.asList(Files.readAllLines(new File(DATA + "matches.csv").toPath()).get(0),
				"RunA,523.7394,53.89,2,ECADLWPR,41.2,,AT1G04480.1,123,130"));
		try {
			run(matches.getPath(), DATA + "mapping.csv");
			// fail() throws an AssertionError, which is not a RuntimeException, so it is not
			// swallowed by the catch below.
			fail();
		} catch (RuntimeException e) {
			// main wraps the reader's error, so the message is read from the cause, not from the
			// exception itself.
			assertEquals("Error in xsvReader: data line not the same size as header line", e.getCause().getMessage());
		}
	}
}
