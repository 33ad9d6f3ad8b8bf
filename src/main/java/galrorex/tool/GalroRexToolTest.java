/*
 * Every test here throws an Error as soon as it starts, so no tool is invoked and nothing is
 * asserted. Each message lists a method signature of SyvaRaTool or GalroRexTool next to a list of
 * argument types.
 */
package galrorex.tool;

import junit.framework.TestCase;

public class GalroRexToolTest extends TestCase {

	/**
	 * The Error is thrown without any condition, so JUnit reports this test as an error rather
	 * than as an assertion failure; its message names both runSyvaRaTool and runGalroRexTool.
	 */
	public void test_msmsranking_basic() throws Exception {
		throw new Error("Unresolved compilation problems: \n" +
                        "\tThe method runSyvaRaTool(String, String, String, String, String, String, String, String, String, int, double, int, boolean, String, int[], String, String, String, String, Troubleshooter) in the type SyvaRaTool is not applicable for the arguments (String, String, String, String, String, String, null, int, int, int, boolean, null, int[], String, null, String, String, null)\n" +
                        "\tThe method runGalroRexTool(String, String, String[], String, String, String, String, String, String, String, String, String, boolean, String, boolean, boolean, boolean, boolean, boolean, String, String, String) in the type GalroRexTool is not applicable for the arguments (String, String, null, String, String, null, String, String, null, String, String, null, boolean, null, boolean, boolean, boolean, boolean, boolean, null)\n");
    }
	
	
	/**
	 * The message names only runGalroRexTool; here a String[] appears in the third position of
	 * both the signature and the argument list.
	 */
	public void test_ranking_with_ms2Files() throws Exception {
		throw new Error("Unresolved compilation problem: \n" +
                        "\tThe method runGalroRexTool(String, String, String[], String, String, String, String, String, String, String, String, String, boolean, String, boolean, boolean, boolean, boolean, boolean, String, String, String) in the type GalroRexTool is not applicable for the arguments (String, String, String[], String, String, String, String, String, String, String, String, String, boolean, null, boolean, boolean, boolean, boolean, boolean, String)\n");
    }

	/**
	 * This test behaves the same way, and its argument list differs from the previous test only in
	 * which positions hold null.
	 */
	public void test_filtering_on_ms2Files_only() throws Exception {
		throw new Error("Unresolved compilation problem: \n" +
                        "\tThe method runGalroRexTool(String, String, String[], String, String, String, String, String, String, String, String, String, boolean, String, boolean, boolean, boolean, boolean, boolean, String, String, String) in the type GalroRexTool is not applicable for the arguments (String, String, String[], String, null, String, String, String, String, String, String, null, boolean, String, boolean, boolean, boolean, boolean, boolean, String)\n");
    }
	
}
