/*
 * Holds JUnit 3 tests for combined PLGS and Progenesis processing, where the runner picks up each
 * public void method whose name starts with test. Every method here throws an Error as soon as it
 * is invoked, so the runner records each as an error and goes on to the next one.
 */
package zaldato.tool;

import junit.framework.TestCase;

public class SyvaRaTool_PLGS_Progenesis_Test extends TestCase {
	
	public void test_basic_PLGS_and_Progenesis() throws Exception {
		// An Error is not an assertion failure, so JUnit reports this as an error and not a
		// failure.
		throw new Error("Unresolved compilation problem: \n\tINPUT_FORMAT_PROGENESIS_CSV cannot be resolved or is not a field\n");
	}
	
	
	public void test_SMALL_PLGS_and_small_Progenesis() throws Exception {
		throw new Error("Unresolved compilation problem: \n\tINPUT_FORMAT_PROGENESIS_CSV cannot be resolved or is not a field\n");
	}	
	
	
	public void test_DENOVO_parsing() throws Exception {
		// The message text is fixed and reports a mismatch between the arguments and the
		// runSyvaRaTool parameter list.
		throw new Error("Unresolved compilation problem: \n\tThe method runSyvaRaTool(String, String, String, String, String, String, String, String, String, int, double, int, boolean, String, int[], String, String, String, String, Troubleshooter) in the type SyvaRaTool is not applicable for the arguments (String, String, String, String, String, null, int, int, int, boolean, String, String, null)\n");
	}


	public void test_regression_PLGS_on_PLGS() throws Exception {
		throw new Error("Unresolved compilation problem: \n\tThe method runSyvaRaTool(String, String, String, String, String, String, String, String, String, int, double, int, boolean, String, int[], String, String, String, String, Troubleshooter) in the type SyvaRaTool is not applicable for the arguments (String, String, String, String, String, null, int, int, int, boolean, String, String, null)\n");
	}
}
