package com.mitaren.bradarel.tool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.mitaren.jaxb.JaxbUtils;

import java.io.File;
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

	private static final String DATA = "src/test/resources/bradarel/";

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void matchListToPeakLists() throws Exception {
		File out = new File(tmp.getRoot(), "matches.apml");
		BradaRelTool.main(new String[] { "-peptideAndProteinMatchListCSV", DATA + "matches.csv",
				"-attributesMappingCSV", DATA + "mapping.csv", "-apmlFile", out.getPath() });

		Apml apml = (Apml) JaxbUtils.getNewUnmarshaller(Apml.class, new ObjectFactory()).unmarshal(out);
		List<PeakListType.PeakList> peakLists = apml.getData().getPeakLists().getPeakList();
		assertEquals(2, peakLists.size());
		assertEquals("RunA", peakLists.get(0).getSource());
		assertEquals("RunB", peakLists.get(1).getSource());

		// RunA: rows 2 and 3 in row order
		List<FeaturesType.Feature> runA = peakLists.get(0).getFeatures().getFeature();
		assertEquals(2, runA.size());
		FeaturesType.Feature first = runA.get(0);
		assertEquals(523.7394, first.getCoordinate().getMz(), 1e-9);
		assertEquals(53.89f, first.getCoordinate().getRt(), 1e-4);
		assertEquals(2, first.getCoordinate().getCharge().intValue());
		PpidCollectionType.Ppid ppid = first.getPpids().getPpid().get(0);
		assertEquals("ECADLWPR", ppid.getPeptideSequence());
		assertEquals(1, ppid.getMs2SearchScore().size());
		assertEquals("Mascot score", ppid.getMs2SearchScore().get(0).getName());
		assertEquals("41.2", ppid.getMs2SearchScore().get(0).getValue());
		assertEquals(2, ppid.getModifications().getModification().get(0).getPosition().intValue());
		assertEquals("Carbamidomethyl C", ppid.getModifications().getModification().get(0).getDescription());
		PpidCollectionType.Ppid.Proteins.Protein protein = ppid.getProteins().getProtein().get(0);
		assertEquals("AT1G04480.1", protein.getAccessionNum());
		SequenceLocationType location = protein.getSequenceLocations().getSequenceLocation().get(0);
		assertEquals(123, location.getStart().intValue());
		assertEquals(130, location.getEnd().intValue());

		// two proteins, each with its own location; q-value as second score
		PpidCollectionType.Ppid twoProteins = runA.get(1).getPpids().getPpid().get(0);
		assertEquals("MDYKDHDGK", twoProteins.getPeptideSequence());
		assertEquals("q-value", twoProteins.getMs2SearchScore().get(1).getName());
		assertEquals("0.02", twoProteins.getMs2SearchScore().get(1).getValue());
		PpidCollectionType.Ppid.Proteins.Protein second = twoProteins.getProteins().getProtein().get(1);
		assertEquals("P2", second.getAccessionNum());
		assertEquals(40, second.getSequenceLocations().getSequenceLocation().get(0).getStart().intValue());
		assertEquals(48, second.getSequenceLocations().getSequenceLocation().get(0).getEnd().intValue());

		// RunB: unmodified peptide, then a row without sequence (feature without ppids)
		List<FeaturesType.Feature> runB = peakLists.get(1).getFeatures().getFeature();
		assertEquals(2, runB.size());
		assertEquals("TLSDQFEAK", runB.get(0).getPpids().getPpid().get(0).getPeptideSequence());
		assertNull(runB.get(0).getPpids().getPpid().get(0).getModifications());
		assertEquals(611.3, runB.get(1).getCoordinate().getMz(), 1e-9);
		assertNull(runB.get(1).getPpids());
	}
}
