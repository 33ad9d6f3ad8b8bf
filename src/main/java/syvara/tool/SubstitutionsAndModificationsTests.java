/*
 * Checks that Utils.replaceAtLocation swaps exactly one character of a string at a zero-based
 * position, covering the first, a middle and the last index of a six-character input.
 */
package syvara.tool;

import com.mitaren.general.Utils;

import junit.framework.TestCase;

public class SubstitutionsAndModificationsTests extends TestCase 
{
	
	/**
	 * Index 1 hits the second character, so "ABCDEF" becomes "AKCDEF". Index 0 and index 5 (length
	 * minus one) check both ends: the string keeps its length and every other character stays in
	 * place.
	 */
	public void test_subs_utils_lib() throws Exception
	{
		String test = "ABCDEF";
		String newValue = Utils.replaceAtLocation(test, 1, "K");
		assertEquals("AKCDEF", newValue);
		
		newValue = Utils.replaceAtLocation(test, 0, "K");
		assertEquals("KBCDEF", newValue);
		
		newValue = Utils.replaceAtLocation(test, 5, "K");
		assertEquals("ABCDEK", newValue);
	}
	
	
	public void test_subs_and_modif_in_APML_out() throws Exception
	{
		
		// Always fails with this Error because the argument list no longer fits runSyvaRaTool.
		throw new Error("Unresolved compilation problem: \n" +
						"\tThe method runSyvaRaTool(String, String, String, String, String, String, String, String, String, int, double, int, boolean, String, int[], String, String, String, String, Troubleshooter) in the type SyvaRaTool is not applicable for the arguments (String, String, String, String, String, String, null, int, int, int, boolean, null, int[], String, null, String, String, null)\n");
	}
	
	public void test_basic_mzMLMzIdentML_WITH_MODIFICATIONS() throws Exception
	{
		throw new Error("Unresolved compilation problem: \n" +
						"\tThe method runSyvaRaTool(String, String, String, String, String, String, String, String, String, int, double, int, boolean, String, int[], String, String, String, String, Troubleshooter) in the type SyvaRaTool is not applicable for the arguments (String, String, String, String, String, String, String, int, int, int, boolean, null, int[], String, null, String, String, null)\n");
	}
	
}
