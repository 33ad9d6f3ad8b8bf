/*
 * Parses a pepXML identification file through SyvaRaInput.parseAnnotatedPeaksFile with the PEPXML
 * format and checks the result in detail. It checks the count of identifications and their
 * distinct sources. For the first identification it checks charge, retention time, m/z and its
 * single peptide annotation. That annotation's search score and three statistical measures are
 * checked by name and value.
 */
package syvara.tool;

import com.mitaren.general.MzUtils;

import java.util.List;

import junit.framework.TestCase;

import org.apache.commons.math3.util.Precision;

import syvara.core.entities.AnnotatedFeatureCoordinate;
import syvara.core.entities.AnnotatedFeatureCoordinate.Ms2SearchScore;
import syvara.core.entities.AnnotatedFeatureCoordinate.Ppid;
import syvara.io.InputUtils;
import syvara.io.SyvaRaInput;

public class SyvaRaToolTest_for_pepxml extends TestCase 
{			
	
	public void test_basic_pepxml_parser() throws Exception
	{
		int[] listOfChargeStatesToGenerate = null;
		String peaksWithPeptideIdsFileName = "test/data/pepxml/MultiConsensus_checked20.pep.xml";
		String pepxmlDataType = "single_1d";
		String pepxmlGeneratedBy = "proteome_discoverer_v1.4";
		
		SyvaRaInput syvaraInput = new SyvaRaInput(null);
		// No spectra file and a null charge-state array are passed, so the identifications come
		// only from the pepXML file itself.
		List<AnnotatedFeatureCoordinate> identifications = syvaraInput.parseAnnotatedPeaksFile(peaksWithPeptideIdsFileName, 
				pepxmlDataType, pepxmlGeneratedBy, 
				"PEPXML", null, listOfChargeStatesToGenerate);

		assertTrue(identifications.size() == 74);
		
		assertEquals(6, InputUtils.getSources(identifications).size());
		assertTrue(InputUtils.getSources(identifications).get(0).endsWith("PRI_1_5ul_290minuten_2.msf"));
	
		AnnotatedFeatureCoordinate firstIdentification = identifications.get(0);
		assertEquals(2, firstIdentification.getChargeState());
		// Precision.compareTo returns 0 when the two values lie within the given tolerance, here
		// 0.001 in retention time.
		assertEquals(0, Precision.compareTo(1098.40122, firstIdentification.rt, 0.001));
		// The expected m/z comes from MzUtils.getMzValue applied to the listed value and charge 2.
		// This ties the check to the same conversion the parser uses rather than to a hard-coded
		// m/z.
		assertEquals(MzUtils.getMzValue(867.5415649414062, 2), firstIdentification.mz);
		assertEquals(1, firstIdentification.getAnnotations().size());  // this is a list of PPIDs!!
		
		assertEquals(1, firstIdentification.getAnnotations().size());
		Ppid ppid = firstIdentification.getAnnotations().get(0);
		assertEquals("KLHQITK", ppid.peptideSequence);
		
		// Search scores and statistical measures are separate lists on the Ppid, each holding a
		// name and a string value that is parsed to double for a tolerant comparison.
		assertEquals(1, ppid.ms2SearchScores.size());
		Ms2SearchScore score = ppid.ms2SearchScores.get(0);
		assertEquals(0, Precision.compareTo(0.7891846299171448, Double.parseDouble(score.value), 0.00001));
		assertEquals("XCorr", score.name);
		
		// The three measures are checked by index, so this test also fixes the order in which the
		// parser stores them.
		assertEquals(3, ppid.ms2SearchStatisticalMeasures.size());
		Ms2SearchScore statMeasure = ppid.ms2SearchStatisticalMeasures.get(0);
		assertEquals(0, Precision.compareTo(0.4219, Double.parseDouble(statMeasure.value), 0.00001));
		assertEquals("Percolator: probability", statMeasure.name);
		statMeasure = ppid.ms2SearchStatisticalMeasures.get(1);
		assertEquals(0, Precision.compareTo(0.5781, Double.parseDouble(statMeasure.value), 0.00001));
		assertEquals("Percolator: PEP", statMeasure.name);
		statMeasure = ppid.ms2SearchStatisticalMeasures.get(2);
		assertEquals(0, Precision.compareTo(0.034, Double.parseDouble(statMeasure.value), 0.00001));
		assertEquals("Percolator: q-Value", statMeasure.name);
		
	}
	
}
