/*
 * Runs the tool end to end on small APML scenarios kept under test/data/dummy/debugSet, each
 * writing an _annotated.apml file and an HTML report beside its inputs. The first two scenarios go
 * through main with a command-line style argument array. The others call runSyvaRaTool directly so
 * they can check the returned matcher's counts. Each test then reads the written file back with a
 * JAXB unmarshaller for the Apml type, so a missing or malformed output file makes the test fail
 * with an exception.
 */
package syvara.tool;

import com.mitaren.jaxb.JaxbUtils;

import java.io.File;

import javax.xml.bind.Unmarshaller;

import junit.framework.TestCase;

import syvara.core.PeaksAndPeptidesMatcher;
import syvara.parsers.apml.jaxb.Apml;
import syvara.parsers.apml.jaxb.ObjectFactory;

/*
 * The aim of these tests is to set up datasets that can be used for debugging.
 * Instead of using the huge datasets used for testing, we specify a group
 * of small datasets. The output is written as an APML file next to the input
 * files with an _annotated.apml suffix.
 */
public class SyvaRaToolDebugTest extends TestCase
{		
	/**
	 * Goes through main, so arguments are given as "-name value" pairs. Single grouping reads each
	 * file on its own, with a mass tolerance of 50 and a retention-time tolerance of 60.
	 */
	public void test_basic_allAPML_SyvaRaTool() throws Exception
	{
		String annotatedPeaksFile = "test/data/dummy/debugSet/scenario1/annotatedPeaks.apml";
		String msPeaksFile = "test/data/dummy/debugSet/scenario1/msPeaks.apml";
		String msPeaksFileAnnotated = "test/data/dummy/debugSet/scenario1/msPeaks_annotated.apml";
		
		String[] args = { 
				"-pl", msPeaksFile, 
				"-ppids", annotatedPeaksFile, "-ppidsFileDescription", new File(annotatedPeaksFile).getName(), "-ppidsFileGrouping", "single",
				"-out", msPeaksFileAnnotated, "-mtol", "50", "-rttol", "60", "-rtShiftDetectionWindow", "10", 
				"-outReport", "" + msPeaksFileAnnotated + ".html", "-outReportPicturesPath", "test/data/dummy/debugSet/scenario1/", 
				"-plInputFormat", "APML", "-ppidsInputFormat", "APML" };
        syvara.tool.SyvaRaTool.main(args);
        
        // Reading the annotated file back as Apml throws if the tool wrote nothing there or wrote
        // XML that does not fit the Apml type.
        Unmarshaller unmarshaller = JaxbUtils.getNewUnmarshaller(Apml.class, new ObjectFactory());
		Apml apml = (Apml)unmarshaller.unmarshal(new File(msPeaksFileAnnotated));
        
	} 
	
	/**
	 * Same argument set as the first scenario, pointed at the scenario2 files.
	 */
	public void test_basic_allAPML_SyvaRaTool2() throws Exception
	{
		String annotatedPeaksFile = "test/data/dummy/debugSet/scenario2/annotatedPeaks.apml";
		String msPeaksFile = "test/data/dummy/debugSet/scenario2/msPeaks.apml";
		String msPeaksFileAnnotated = "test/data/dummy/debugSet/scenario2/msPeaks_annotated.apml";
		
		String[] args = { 
				"-pl", msPeaksFile, 
				"-ppids", annotatedPeaksFile, "-ppidsFileDescription", new File(annotatedPeaksFile).getName(), "-ppidsFileGrouping", "single",
				"-out", msPeaksFileAnnotated, "-mtol", "50", "-rttol", "60", "-rtShiftDetectionWindow", "10", 
				"-outReport", "" + msPeaksFileAnnotated + ".html", "-outReportPicturesPath", "test/data/dummy/debugSet/scenario2/", 
				"-plInputFormat", "APML", "-ppidsInputFormat", "APML" };
        syvara.tool.SyvaRaTool.main(args);
        
        Unmarshaller unmarshaller = JaxbUtils.getNewUnmarshaller(Apml.class, new ObjectFactory());
		Apml apml = (Apml)unmarshaller.unmarshal(new File(msPeaksFileAnnotated));
        
	} 
	
	public void test_basic_allAPML_SyvaRaTool3() throws Exception
	{
		String annotatedPeaksFile = "test/data/dummy/debugSet/scenario3/annotatedPeaks.apml";
		String msPeaksFile = "test/data/dummy/debugSet/scenario3/msPeaks.apml";
		String msPeaksFileAnnotated = "test/data/dummy/debugSet/scenario3/msPeaks_annotated.apml";
		
		// Calls runSyvaRaTool directly with fileSet grouping, rtTol 60, mTol 50.0 and window 10.
		// This gives back the matcher, which main throws away. Nulls switch off pepXML, spectra,
		// naming-convention, charge-state, unmatched-MS2 and troubleshooting options.
		PeaksAndPeptidesMatcher result = SyvaRaTool.runSyvaRaTool("fileSet", msPeaksFile, "APML", 
												annotatedPeaksFile, new File(annotatedPeaksFile).getName(), 
												null, null, // no pepxml info
												"APML", null, // no mzML info
												60, 50.0,
											    10, // rtShiftDetectionWindow
											    false, null, // matchOnSameSourceOnly, namingConventionCodesForMatching 
											    null, // chargeStatesToGenerate array 
											    msPeaksFileAnnotated,
												null, // outUnmatchedMS2 filename
												"" + msPeaksFileAnnotated + ".html", "test/data/dummy/debugSet/scenario3/",
												null); // troubleshooter

        
        Unmarshaller unmarshaller = JaxbUtils.getNewUnmarshaller(Apml.class, new ObjectFactory());
		Apml apml = (Apml)unmarshaller.unmarshal(new File(msPeaksFileAnnotated));
        
		// Seven MS peaks, all matched, with seven matches in total: each peak in scenario3 finds
		// exactly one partner.
		assertTrue(result.getNrMsPeaks() == 7);
		assertTrue(result.getNrMatchedMsPeaks() == 7);
		assertTrue(result.getTotalNrMatches() == 7);
	} 

	public void test_basic_allAPML_SyvaRaTool3B() throws Exception
	{
		String annotatedPeaksFile = "test/data/dummy/debugSet/scenario3/annotatedPeaks.apml";
		// Feeding one file as both inputs means every peak should find itself within the
		// tolerances.
		String msPeaksFile = annotatedPeaksFile;  // using the same file for both inputs here
		String msPeaksFileAnnotated = "test/data/dummy/debugSet/scenario3b/msPeaks_annotated.apml";
		
		PeaksAndPeptidesMatcher result = SyvaRaTool.runSyvaRaTool("fileSet", msPeaksFile, "APML", 
												annotatedPeaksFile, new File(annotatedPeaksFile).getName(), 
												null, null, // no pepxml info
												"APML", null, // no mzML info
												60, 50.0,
											    10, // rtShiftDetectionWindow
											    false, null, // matchOnSameSourceOnly, namingConventionCodesForMatching 
											    null, // chargeStatesToGenerate array 
											    msPeaksFileAnnotated,
												null, // outUnmatchedMS2 filename
												"" + msPeaksFileAnnotated + ".html", "test/data/dummy/debugSet/scenario3b/",
												null); // troubleshooter

        
        Unmarshaller unmarshaller = JaxbUtils.getNewUnmarshaller(Apml.class, new ObjectFactory());
		Apml apml = (Apml)unmarshaller.unmarshal(new File(msPeaksFileAnnotated));
        
		// All four peaks match, yet only three count as annotated, so a match does not by itself
		// make a peak annotated.
		assertTrue(result.getNrMsPeaks() == 4);
		assertTrue(result.getNrMatchedMsPeaks() == 4);
		assertTrue(result.getNrAnnotatedMsPeaks() == 3);
		
	} 
	
}
