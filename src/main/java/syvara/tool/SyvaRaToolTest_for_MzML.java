package syvara.tool;

import junit.framework.TestCase;

/**
 * Holds the mzML plus mzIdentML case.
 */
public class SyvaRaToolTest_for_MzML extends TestCase {
	
		public void test_basic_mzMLMzIdentML_atMS2_AMPLOut_SyvaRaTool() throws Exception
		{
			
			// Always fails: the call it would make no longer fits the runSyvaRaTool signature
			// shown in the message.
			throw new Error("Unresolved compilation problem: \n" +
							"\tThe method runSyvaRaTool(String, String, String, String, String, String, String, String, String, int, double, int, boolean, String, int[], String, String, String, String, Troubleshooter) in the type SyvaRaTool is not applicable for the arguments (String, String, String, String, String, String, String, int, int, int, boolean, null, int[], String, String, String, String, null)\n");
		}
		
}
