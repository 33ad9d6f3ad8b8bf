/*
 * Runs DordaRioTool's main on an APML file of identifications and reads back the APML it writes,
 * collecting the first peptide sequence of each feature in the first peak list. The expected
 * results show a shorter peptide gaining the extra leading residues of a longer one followed by
 * "}", as TIDEK becomes PEP}TIDEK. Tests vary the retention-time tolerance and whether a FASTA
 * file is given, and check the log lines the tool writes.
 */
package com.mitaren.dordario.tool;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.mitaren.jaxb.JaxbUtils;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import syvara.parsers.apml.jaxb.Apml;
import syvara.parsers.apml.jaxb.FeaturesType;
import syvara.parsers.apml.jaxb.ObjectFactory;

/**
 * identifications.apml, one run: TIDEK at 600 s, PEPTIDEK at 607.5 s, ELVISK at 1200 s, LVNELVISK at 1800 s.
 * proteins.fasta: PROT1_MADE holds all four.
 */
public class DordaRioToolJobsTest {

	private static final String DATA = "src/test/resources/dordario/";

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void marksInSourceDecayProducts() throws Exception {
		File log = new File(tmp.getRoot(), "dordario.log");
		// A tolerance of 15 s covers the 7.5 s between TIDEK and PEPTIDEK but not the 600 s
		// between ELVISK and LVNELVISK.
		String[] sequences = runDordaRio(15, null, log);

		assertArrayEquals(new String[] { "PEP}TIDEK", "PEPTIDEK", "ELVISK", "LVNELVISK" }, sequences);
		List<String> lines = Files.readAllLines(log.toPath());
		// Without FASTA only the TIDEK and PEPTIDEK pair is logged, as one line.
		assertEquals(1, lines.size());
		assertTrue(lines.get(0), lines.get(0).startsWith("PEP}TIDEK(600.0, "));
		assertTrue(lines.get(0), lines.get(0).contains(" <- (607.5, ") && lines.get(0).endsWith(") PEPTIDEK"));
	}

	@Test
	public void marksGeneralSourcesFromFasta() throws Exception {
		File log = new File(tmp.getRoot(), "dordario.log");
		String[] sequences = runDordaRio(15, DATA + "proteins.fasta", log);

		// ELVISK does not co-elute with LVNELVISK, but both lie once on the same protein
		assertArrayEquals(new String[] { "PEP}TIDEK", "PEPTIDEK", "LVN}ELVISK", "LVNELVISK" }, sequences);
		String text = new String(Files.readAllBytes(log.toPath()));
		// The leading newline shows that this entry is not the first line of the log.
		assertTrue(text, text.contains("\nLVN}ELVISK(1200.0, "));
		assertTrue(text, text.contains(" <- (1800.0, "));
	}

	@Test
	public void decaySourceMustEluteWithinRtTol() throws Exception {
		// PEPTIDEK elutes 7.5 s after TIDEK
		assertEquals("TIDEK", runDordaRio(7, null, null)[0]);
		// With a 7.5 s gap, a tolerance of 7 leaves TIDEK as it is and a tolerance of 8 marks it.
		assertEquals("PEP}TIDEK", runDordaRio(8, null, null)[0]);
	}

	/**
	 * A null FASTA file or log is passed as "None"; tmp.newFile creates an empty file for the tool
	 * to overwrite, and every feature is assumed to have at least one ppid.
	 */
	private String[] runDordaRio(int rtTol, String fastaFile, File log) throws Exception {
		File out = tmp.newFile();
		DordaRioTool.main(new String[] { "-identificationsFile", DATA + "identifications.apml", "-format", "APML",
				"-rtTol", "" + rtTol, "-outputFile", out.getPath(),
				"-fastaFile", fastaFile == null ? "None" : fastaFile, "-logFile", log == null ? "None" : log.getPath() });
		Apml apml = (Apml) JaxbUtils.getNewUnmarshaller(Apml.class, new ObjectFactory()).unmarshal(out);
		List<FeaturesType.Feature> features = apml.getData().getPeakLists().getPeakList().get(0).getFeatures().getFeature();
		String[] sequences = new String[features.size()];
		for (int i = 0; i < sequences.length; i++) {
			sequences[i] = features.get(i).getPpids().getPpid().get(0).getPeptideSequence();
		}
		return sequences;
	}
}
