/*
 * Runs the tool end to end on fixture data under test/data, so the relative paths only resolve
 * when the working directory holds the test folder. Two tests read list files into string arrays
 * and call runRenberelTool directly with positional parameters. The other two write list files
 * through Utils.string2file and drive the command-line main with a flag array. Only
 * test_renberel_classification_AND_inference reads results back, loading the summary CSV and the
 * inference log with CsvReader into maps keyed by protein and by peptide and asserting values for
 * chosen entries.
 */
package renberel.tool;

import com.mitaren.general.CsvReader;
import com.mitaren.general.Utils;
import com.mitaren.renberel.tool.RenberelTool;

import java.io.FileInputStream;
import java.util.HashMap;
import java.util.Map;

import junit.framework.TestCase;

public class RenberelToolTest extends TestCase {

	public void test_renberel_basic() throws Exception {
		
		// The quantification and identification lists come from .conf fixtures; the two true flags
		// are interpreted by Utils.file2StringArray and are kept the same for both lists.
		String [] annotatedQuantificationFiles = Utils.file2StringArray(new FileInputStream(
				"test/data/renberel/annotatedQuantificationFiles.conf"), true, true);
		String [] identificationFiles = Utils.file2StringArray(new FileInputStream(
				"test/data/renberel/identificationFiles.conf"), true, true);
		// Correlation threshold passed to the tool; the labeled-dataset test below uses a stricter
		// 0.88.
		double minCorrelation = 0.8d;
		String outputCSV = "test/data/renberel/result/summary.csv";
		String outputInferenceLogCSV = "test/data/renberel/result/full_inference_log.csv";
		
		// Every argument is positional, so the literals and nulls must stay in the order
		// runRenberelTool declares. No assertion follows, so the test passes whenever the call
		// returns without throwing.
		RenberelTool.runRenberelTool(annotatedQuantificationFiles, identificationFiles,
				null, null, minCorrelation, true, 0.05d, 1, 1, null, outputCSV, outputInferenceLogCSV, null, null, null);
	}
	
	public void test_renberel_labeledDataset() throws Exception {
		
		String [] annotatedQuantificationFiles = Utils.file2StringArray(new FileInputStream(
				"test/data/renberel/iPRG2008_study/annotatedQuantificationFiles.conf"), true, true);
		String [] identificationFiles = Utils.file2StringArray(new FileInputStream(
				"test/data/renberel/iPRG2008_study/identificationFiles.conf"), true, true);
		// This run differs from the basic test only in its inputs, the 0.88 correlation and the
		// 0.04 value in the position where the basic test passes 0.05.
		double minCorrelation = 0.88d;
		String outputCSV = "test/data/renberel/iPRG2008_study/result/summary.csv";
		String outputInferenceLogCSV = "test/data/renberel/iPRG2008_study/result/full_inference_log.csv";
		
		RenberelTool.runRenberelTool(annotatedQuantificationFiles, identificationFiles,
				null, null, minCorrelation, true, 0.04d, 1, 1, null, outputCSV, outputInferenceLogCSV, null, null, null);
	}
	

	public void test_renberel_classification_AND_inference() throws Exception {
		
		String galroRexAnnotationsOut = "test/data/renberel/misc_tests/galroRexOut.apml";
		
		// The list file holds a single line, the annotation APML path, and the string returned by
		// string2file is what the tool receives as the list argument.
		String annotatedQuantificationFilesList = Utils.string2file(galroRexAnnotationsOut);
		// The list holds two lines: the identifications path, derived from galroRexAnnotationsOut,
		// followed by the word apml.
		String identificationFilesList = Utils.string2file(galroRexAnnotationsOut + "_identifications_filtered.apml" + "\n" + "apml");		
		String statisticalMeasuresConfigFile = 
			"test/data_integration_tests/labeled_data_workflow/statisticalMeasuresConfigFile.csv";
		String outputCSV = "test/data/renberel/misc_tests/renberel_out/outputCSV.csv";
		
		// Both the inference log and the report names are made by appending a suffix to outputCSV,
		// so they sit beside it as outputCSV.csvout_inference_log.csv and
		// outputCSV.csvout_report.htm. The assertions further down reopen the log under that exact
		// name.
		String [] argsRenberel = new String [] {
				"-annotatedQuantificationFilesList", annotatedQuantificationFilesList,
				"-identificationFilesList", identificationFilesList,
				"-statisticalMeasuresConfigFile", statisticalMeasuresConfigFile,
				"-minCorrel", "0.85",
				"-minProtCoverage", "3.0",
				"-minAboveAverageHits", "1",
				"-minNrIdsForInferencePeptide", "1",
				"-refineModel", "true",
				"-outputCSV", outputCSV,
				"-outputInferenceLogCSV", outputCSV + "out_inference_log.csv",
				"-outReport", outputCSV + "out_report.htm",
				"-outReportPicturesPath", "test/data/renberel/misc_tests/renberel_out/",
		};
		// main must finish writing outputCSV before it is read below, which holds because the call
		// is synchronous.
		RenberelTool.main(argsRenberel);
		
		CsvReader reader = new CsvReader(outputCSV, 1);
		Map<String, String> proteinClassification = new HashMap<String, String>();
		Map<String, String> proteinInference = new HashMap<String, String>();
		// Fields are looked up by header name, so a renamed column breaks the lookups rather than
		// the parsing. If a protein appears on more than one row, the last row wins because put
		// overwrites.
		while (reader.hasMoreLines()) {
			String line = reader.getNextLine();
			String protein = reader.getFieldValue(line, "protein");
			String classification = reader.getFieldValue(line, "classification");
			String inference = reader.getFieldValue(line, "inference");
			
			proteinClassification.put(protein, classification);
			proteinInference.put(protein, inference);
		}
		
		// A protein missing from the CSV yields null from get, so the matching assertion fails and
		// shows null as the actual value.
		assertEquals("Primary_group", proteinClassification.get("Q91WU0"));
		assertEquals("Primary_group", proteinClassification.get("Q3UWB1"));
		assertEquals("Secondary", proteinClassification.get("Q924V7"));
		assertEquals("Secondary_group", proteinClassification.get("Q8VCC2"));
		assertEquals("Secondary_group", proteinClassification.get("Q3UW56"));
		assertEquals("Primary", proteinClassification.get("Q8VCT4"));
		
		// Inference labels are checked for the same six proteins. The two Secondary_group proteins
		// are Inferred and the single Secondary one is Not evidenced.
		assertEquals("Inferred", proteinInference.get("Q8VCC2"));
		assertEquals("Inferred", proteinInference.get("Q3UW56"));
		assertEquals("Not evidenced", proteinInference.get("Q924V7"));
		assertEquals("Selected", proteinInference.get("Q91WU0"));
		assertEquals("Selected", proteinInference.get("Q3UWB1"));
		assertEquals("Selected", proteinInference.get("Q8VCT4"));		
		
		// read inference log file
		reader = new CsvReader(outputCSV + "out_inference_log.csv", 1);
		Map<String, String> peptideIsInferencePeptide = new HashMap<String, String>();
		while (reader.hasMoreLines()) {
			String line = reader.getNextLine();
			String peptide = reader.getFieldValue(line, "peptide");			
			String isInferencePeptide = reader.getFieldValue(line, "is inference peptide");
			
			// The flag is upper-cased so that true, True and TRUE in the log all compare equal to
			// the TRUE and FALSE literals below.
			peptideIsInferencePeptide.put(peptide, isInferencePeptide.toUpperCase());
		}
		
		assertEquals("TRUE", peptideIsInferencePeptide.get("APEEILAEK"));
		assertEquals("FALSE", peptideIsInferencePeptide.get("EGASEEEINLSK"));
	}
	
	
	/**
	 * This test only checks that the run on NapQ quantifications completes, since no result file
	 * is read back.
	 */
	public void test_with_NapQ_data() throws Exception {
		
		String napQDataOut = "test/data/renberel/test_with_napq_data/NapQ_peptide_quantifications.apml";
		String identificationFile = "test/data/renberel/test_with_napq_data/GalroRex_on_data_1_and_data_2_identifications.apml";
		
		String annotatedQuantificationFilesList = Utils.string2file(napQDataOut);
		// The same two-line layout as the previous test is used: the identifications path, then
		// the word apml.
		String identificationFilesList = Utils.string2file(identificationFile + "\n" + "apml");		
		String statisticalMeasuresConfigFile = 
			"test/data_integration_tests/labeled_data_workflow/statisticalMeasuresConfigFile.csv";
		String outputCSV = "test/data/renberel/test_with_napq_data/renberel_out/outputCSV.csv";
		
		String [] argsRenberel = new String [] {
				"-annotatedQuantificationFilesList", annotatedQuantificationFilesList,
				"-identificationFilesList", identificationFilesList,
				"-statisticalMeasuresConfigFile", statisticalMeasuresConfigFile,
				"-minCorrel", "0.85",
				"-minProtCoverage", "3.0",
				"-minAboveAverageHits", "1",
				"-minNrIdsForInferencePeptide", "1",
				"-refineModel", "true",
				"-outputCSV", outputCSV,
				"-outputInferenceLogCSV", outputCSV + "out_inference_log.csv",
				"-outReport", outputCSV + "out_report.htm",
				"-outReportPicturesPath", "test/data/renberel/test_with_napq_data/renberel_out/",
		};
		RenberelTool.main(argsRenberel);	
	}
}
