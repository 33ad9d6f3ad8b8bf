/*
 * Holds a single JUnit 3 test for Progenesis-style CSV output. Its only statement throws an Error,
 * which the runner reports as an error for this test.
 */
package zaldato.tool;

import junit.framework.TestCase;

public class SyvaRaTool_Progenesis_output_Test extends TestCase {

	public void test_CSV_annotation_features() throws Exception {
		// The message repeats the same argument-mismatch text twice, and nothing after the throw
		// runs.
		throw new Error("Unresolved compilation problems: \n\tThe method runSyvaRaTool(String, String, String, String, String, String, String, String, String, int, double, int, boolean, String, int[], String, String, String, String, Troubleshooter) in the type SyvaRaTool is not applicable for the arguments (String, String, String, String, String, String, null, int, int, int, boolean, null, null, String, null, String, String, null)\n\tThe method runSyvaRaTool(String, String, String, String, String, String, String, String, String, int, double, int, boolean, String, int[], String, String, String, String, Troubleshooter) in the type SyvaRaTool is not applicable for the arguments (String, String, String, String, String, String, null, int, int, int, boolean, null, null, String, null, String, String, null)\n");
	}
	
}
