/*
 * Runs the DordaRio command-line entry point once on fixed test files, and passes if main returns
 * without throwing, since nothing about the output is asserted.
 */
package dordario.tool;

import com.mitaren.dordario.tool.DordaRioTool;

import junit.framework.TestCase;

public class DordaRioToolTest extends TestCase {
	
	public void test_basic() throws Exception {
		
		String identificationsFile = "test/data/renberel/DDA_Apoplast2005.apml";
		String outputFile = "test/data/dordario/DDA_Apoplast2005_FIXED.apml";
		String logFile = "test/data/dordario/DDA_Apoplast2005_FIXED.log";
		String fastaFile = "test/data/fasta/apoplast_set.fasta";

		// Flags and values alternate, so each flag name is followed by its value as a string;
		// "-rtTol" is passed as the text "15".
		String[] args = {
				"-identificationsFile", identificationsFile,
				"-format", "APML",
				"-outputFile", outputFile,
				"-logFile", logFile,
				"-rtTol", "15",
				"-fastaFile", fastaFile
				
		};
		
		DordaRioTool.main(args);
	}

}
