/*
 * JUnit 3 tests that drive NapQTool's command-line main with test data files and different sample
 * and fraction naming codes, then check what it writes. Some tests only require main to finish
 * without an exception. Others read the written APML back through JAXB and InputUtils and assert
 * source counts, aligned-feature counts and per-sample intensities for chosen peptides. One test
 * requires main to fail for its input. The private helper finds the aligned feature for a peptide
 * sequence, and several tests use it.
 */
package napq.tool;

import com.mitaren.jaxb.JaxbUtils;
import com.mitaren.napq.tool.NapQTool;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.bind.Unmarshaller;

import junit.framework.TestCase;

import syvara.core.entities.AnnotatedFeatureCoordinate;
import syvara.io.InputUtils;
import syvara.parsers.apml.jaxb.AlignedFeatureType;
import syvara.parsers.apml.jaxb.AlignmentType;
import syvara.parsers.apml.jaxb.Apml;
import syvara.parsers.apml.jaxb.ObjectFactory;
import syvara.parsers.apml.jaxb.PpidCollectionType;

/**
 * JUnit 3 runs each public void method whose name starts with "test", so the underscore-style
 * names below are still picked up.
 */
public class NapQToolTest extends TestCase {
	

	/**
	 * No assertions follow, so this passes as long as main returns without throwing; the fourteen
	 * sample codes already join sample and fraction parts, and the fraction code list is an empty
	 * string.
	 */
	public void test_basic_mdsplot_napq() throws Exception{
		final String identificationsConfigFile = "test/data/napq/ms2filesList.txt";
		final String resultApmlFile = "test/data/napq/result_plot/new_pseudo_alignment_file.apml";
		final String outReport = "test/data/napq/result_plot/napq_report.html";
		final String outReportPicturesPath = "test/data/napq/result_plot";
		
		String[] args = new String[] {
				"-identificationsConfigFile", identificationsConfigFile, 
				"-namingConventionCodesForSamples", "msE1_F1,msE1_F2,msE1_F3,msE1_F4,msE1_F5,msE1_F6,msE1_F7,msE2_F1,msE2_F2,msE2_F3,msE2_F4,msE2_F5,msE2_F6,msE2_F7",
				"-namingConventionCodesForFractions", "",
				"-outputApml", resultApmlFile,
				"-outputTsv", resultApmlFile+".tsv",
				"-outReport",outReport,
				"-outReportPicturesPath",outReportPicturesPath
		};
		NapQTool.main(args);	
	}

	
	/**
	 * Forty-two numbered sample codes with an empty fraction list, checked only for a run without
	 * exceptions.
	 */
	public void test_basic_shanna_napq() throws Exception{
		final String identificationsConfigFile = "test/data/napq/ms2filesList_scenario4.txt";
		final String resultApmlFile = "test/data/napq/result_shanna/new_pseudo_alignment_file.apml";
		final String outReport = "test/data/napq/result_shanna/napq_report.html";
		final String outReportPicturesPath = "test/data/napq/result_shanna";
		
		String[] args = new String[] {
				"-identificationsConfigFile", identificationsConfigFile, 
				"-namingConventionCodesForSamples", "#01,#02,#03,#04,#05,#06,#07,#08,#09,#10,#11,#12,#13,#14,#15,#16,#17,#18,#19,#20,#21,#22,#23,#24,#25,#26,#27,#28,#29,#30,#31,#32,#33,#34,#35,#36,#37,#38,#39,#40,#41,#42",
				"-namingConventionCodesForFractions", "",
				"-outputApml", resultApmlFile,
				"-outputTsv", resultApmlFile+".tsv",
				"-outReport",outReport,
				"-outReportPicturesPath",outReportPicturesPath
		};
		NapQTool.main(args);	
	}

	
	/**
	 * Two sample codes each combined with seven fraction suffixes, the same input file as the
	 * mdsplot test but with the suffixes split out.
	 */
	public void test_basic_napq() throws Exception{
		final String identificationsConfigFile = "test/data/napq/ms2filesList.txt";
		final String resultApmlFile = "test/data/napq/result/new_pseudo_alignment_file.apml";
		final String outReport = "test/data/napq/result/napq_report.html";
		final String outReportPicturesPath = "test/data/napq/result";
		
		String[] args = new String[] {
				"-identificationsConfigFile", identificationsConfigFile, 
				"-namingConventionCodesForSamples", "msE1,msE2",
				"-namingConventionCodesForFractions", "_F1,_F2,_F3,_F4,_F5,_F6,_F7",
				"-outputApml", resultApmlFile,
				"-outputTsv", resultApmlFile+".tsv",
				"-outReport",outReport,
				"-outReportPicturesPath",outReportPicturesPath
		};
		NapQTool.main(args);
		
		//now do some plausibility checks - parse result APML and check
		Unmarshaller unmarshaller = JaxbUtils.getNewUnmarshaller(Apml.class, new ObjectFactory());
		Apml apml = (Apml) unmarshaller.unmarshal(new File(resultApmlFile));
		// Two sources are expected, one per sample code, even though each sample spans seven
		// fractions.
		assertEquals(2, apml.getData().getAlignment().getFeatureSourceList().getSource().size());	
		assertEquals(3768, apml.getData().getAlignment().getAlignedFeatures().getAlignedFeature().size());	
		assertEquals(2, (apml.getData().getAlignment().getAlignedFeatures().getAlignedFeature().get(0)).getFeatures().getFeature().size());	
		//check the peaks parsed from the result apml
		List<AnnotatedFeatureCoordinate> parsedFeatures = InputUtils.parseApmlPeaks(apml, null);
		// 7536 is 3768 aligned features times 2 features each, matching the two assertions above.
		assertEquals(7536,parsedFeatures.size());

		//check quality of result
		String[] annotatedQuantificationFiles = new String[] { resultApmlFile };
		String allowedReplicatesSuffixes = "_F1,_F2,_F3,_F4,_F5,_F6,_F7";
		// Splitting on commas gives the seven suffixes "_F1" through "_F7", the same list passed
		// to main.
		String[] namingConventionCodesForFractions = allowedReplicatesSuffixes.split(",");
		List<AlignedFeatureType> annotatedAlignedFeatures = InputUtils.parseAlignmentsInApmlFiles(annotatedQuantificationFiles, namingConventionCodesForFractions );
		List<AlignmentType.FeatureSourceList.Source> listOfSamples = InputUtils.parseAndValidateListOfSourcesInAlignmentFiles(annotatedQuantificationFiles,namingConventionCodesForFractions);
		assertEquals(2,listOfSamples.size());
		
		//check number of AlignedFeatures
		Map<String,String> peptides = new HashMap<String,String>();
		for (AlignedFeatureType alignedFeature: annotatedAlignedFeatures) {
			// Every aligned feature must carry exactly one peptide identification.
			assertEquals(1,alignedFeature.getPpids().getPpid().size());
			for (PpidCollectionType.Ppid ppid: alignedFeature.getPpids().getPpid()) {
				peptides.put(ppid.getPeptideSequence(),"");	
			}
		}
		// 3768 distinct sequences equals the aligned-feature count, so no peptide appears in two
		// aligned features.
		assertEquals(3768,peptides.keySet().size());
		
		//check peptide AAFEEAGYK
		AlignedFeatureType alignedFeatureForPep = getAlignedFeatureForPeptide("AAFEEAGYK", annotatedAlignedFeatures);
		// The feature order is assumed to follow the sample codes, msE1 then msE2; get(1) throws
		// if a peptide has fewer than two features.
		AlignedFeatureType.Features.Feature firstFeature = alignedFeatureForPep.getFeatures().getFeature().get(0);
		AlignedFeatureType.Features.Feature secondFeature = alignedFeatureForPep.getFeatures().getFeature().get(1);
		assertEquals("msE1",firstFeature.getSource());
		// The double values are boxed and compared with equals, so the intensity has to match
		// exactly.
		assertEquals(44346d,firstFeature.getCoordinate().getIntensity().doubleValue());
		assertEquals("msE2",secondFeature.getSource());
		assertEquals(9556d,secondFeature.getCoordinate().getIntensity().doubleValue());
		
		//check peptide AASLISLFTLDELIANTGNTGLGVSR
		alignedFeatureForPep = getAlignedFeatureForPeptide("AASLISLFTLDELIANTGNTGLGVSR", annotatedAlignedFeatures);
		firstFeature = alignedFeatureForPep.getFeatures().getFeature().get(0);
		secondFeature = alignedFeatureForPep.getFeatures().getFeature().get(1);
		assertEquals("msE1",firstFeature.getSource());
		assertEquals(255642d,firstFeature.getCoordinate().getIntensity().doubleValue());
		assertEquals("msE2",secondFeature.getSource());
		assertEquals(284105d,secondFeature.getCoordinate().getIntensity().doubleValue());
		
		
	}
	
	/**
	 * The input file and sample codes are expected to be rejected by main.
	 */
	public void test_basic_napq2() throws Exception{
		final String identificationsConfigFile = "test/data/napq/ms2filesList_scenario3.txt";
		final String resultApmlFile = "test/data/napq/result/alignment_wei_results.apml";
		
		String[] args = new String[] {
				"-identificationsConfigFile", identificationsConfigFile, 
				"-namingConventionCodesForSamples", "_MSK1,_MSK2,_MSK3,_MSK4,_spo1,_spo2,_spo3,_spo4,_sup1,_sup2,_sup3,_sup4",
				"-namingConventionCodesForFractions", "_F1,_F2,_F3,_F4,_F5,_F6,_F7",
				"-outputApml", resultApmlFile,
				"-outputTsv", resultApmlFile+".tsv"
		};
		// assertTrue(false) throws an AssertionFailedError, which is an Error and not an
		// Exception, so it is not swallowed by the catch below and the test fails if main returns
		// normally.
		try {
			NapQTool.main(args);
			assertTrue(false);	//should throw exception
		} catch (Exception e) {
			assertTrue(true);
		}
	}


	/**
	 * The first run passes no fraction codes at all; the second reuses the same input with
	 * "_R1,_R2" as fraction codes.
	 */
	public void test_advanced_napq() throws Exception{
		final String identificationsConfigFile = "test/data/napq/ms2filesList_scenario2.txt";
		String resultApmlFile = "test/data/napq/result_scenario2/new_pseudo_alignment_file.apml";
		
		String[] args = new String[] {
				"-identificationsConfigFile", identificationsConfigFile, 
				"-namingConventionCodesForSamples", "sample1,sample2",
				"-outputApml", resultApmlFile,
				"-outputTsv", resultApmlFile+".tsv"
		};
		NapQTool.main(args);

		//check quality of result
		String[] annotatedQuantificationFiles = new String[] { resultApmlFile };
		// Null fraction codes are passed to the parser here, and again for the second run.
		String[] namingConventionCodesForFractions = null;
		List<AlignedFeatureType> annotatedAlignedFeatures = InputUtils.parseAlignmentsInApmlFiles(annotatedQuantificationFiles, namingConventionCodesForFractions );
		
		//now for SLTT peptide
		AlignedFeatureType alignedFeatureForPep = getAlignedFeatureForPeptide("SLTT", annotatedAlignedFeatures);
		AlignedFeatureType.Features.Feature firstFeature = alignedFeatureForPep.getFeatures().getFeature().get(0);
		AlignedFeatureType.Features.Feature secondFeature = alignedFeatureForPep.getFeatures().getFeature().get(1);
		assertEquals("sample1",firstFeature.getSource());
		// Expected intensities for the first run; the second run's expected values are exactly
		// twice these, 8085 = 2 × 4042.5 and 10085 = 2 × 5042.5.
		assertEquals(4042.5,firstFeature.getCoordinate().getIntensity().doubleValue());
		assertEquals("sample2",secondFeature.getSource());
		assertEquals(5042.5,secondFeature.getCoordinate().getIntensity().doubleValue());
		
		
		//now for SLTT peptide, but we are not going to use reps
		resultApmlFile = "test/data/napq/result_scenario2/new_pseudo_alignment_file_NO_REPS.apml";
		args = new String[] {
				"-identificationsConfigFile", identificationsConfigFile, 
				"-namingConventionCodesForSamples", "sample1,sample2",
				"-namingConventionCodesForFractions", "_R1,_R2",
				"-outputApml", resultApmlFile,
				"-outputTsv", resultApmlFile+".tsv"
		};
		// Same input and sample codes as the first run; only the "_R1,_R2" fraction codes differ.
		NapQTool.main(args);

		//check quality of result
		annotatedQuantificationFiles = new String[] { resultApmlFile };
		namingConventionCodesForFractions = null;
		annotatedAlignedFeatures = InputUtils.parseAlignmentsInApmlFiles(annotatedQuantificationFiles, namingConventionCodesForFractions );
		
		alignedFeatureForPep = getAlignedFeatureForPeptide("SLTT", annotatedAlignedFeatures);
		firstFeature = alignedFeatureForPep.getFeatures().getFeature().get(0);
		secondFeature = alignedFeatureForPep.getFeatures().getFeature().get(1);
		assertEquals("sample1",firstFeature.getSource());
		assertEquals(8085d,firstFeature.getCoordinate().getIntensity().doubleValue());
		assertEquals("sample2",secondFeature.getSource());
		assertEquals(10085d,secondFeature.getCoordinate().getIntensity().doubleValue());
	}


	/**
	 * Linear scan that returns the first aligned feature whose identification has the given
	 * sequence, or null when none matches; callers dereference the result directly, so a missing
	 * peptide shows up as a NullPointerException. Every feature scanned before the match must also
	 * hold exactly one identification, or the assertion fails.
	 */
	private AlignedFeatureType getAlignedFeatureForPeptide(String peptideSequence, List<AlignedFeatureType> annotatedAlignedFeatures) {
		for (AlignedFeatureType alignedFeature: annotatedAlignedFeatures) {
			assertEquals(1,alignedFeature.getPpids().getPpid().size());
			for (PpidCollectionType.Ppid ppid : alignedFeature.getPpids().getPpid()) {
				if (!ppid.getPeptideSequence().equals(peptideSequence)) {
					continue;
				}
				//this is our aligned feature
				return alignedFeature;
			}
		}

		return null;

	}


}
