/*
 * Reads a Progenesis feature-table CSV whose fields are split on quote-comma-quote. It checks that
 * each of the 497 rows has a positive, non-NaN m/z, then that the per-run retention time block has
 * 24 subheader names and the expected first value.
 */
package syvara.parsers;

import com.mitaren.general.CsvReader;

import java.io.IOException;

import javax.xml.bind.JAXBException;

import junit.framework.TestCase;

public class CsvReaderTest extends TestCase {

	public void test_multiple_header_file() throws JAXBException, IOException {
		
		String fileName = "test/data/Progenesis_MS1/SMALL_RibO&S.PGv2.6.featuretable.noIDs.csv";
		CsvReader reader = new CsvReader(fileName, "\",\"", 3);
	
		int countNrLines = 0;	String line = null;
		
		while (reader.hasMoreLines()) {
			line = reader.getNextLine();
				
			// retrieve the header field that we need, then check what's in there
			String mzValue = reader.getFieldValue(line, "m/z");
			// A non-numeric field throws here, which also fails the test.
			double mz = Double.parseDouble(mzValue);
						
			assertTrue(!Double.isNaN(mz) && mz > 0);
		
			countNrLines ++;
		}
		assertTrue(countNrLines==497);
		
		// number of per-run retention time columns
		int arraySize = reader.getFieldPosition("Notes", 3) - 
			reader.getFieldPosition("Sample retention time (min)", 1);
		
		// return the subheader fields
		String headerNames[] = reader.getArrayOfSubHeaderNames("Sample retention time (min)", arraySize, 3);
	
		
		
		assertTrue(headerNames.length == 24);
		assertTrue(headerNames[0].equals("RibO_1_msE1"));
		assertTrue(headerNames[headerNames.length-1].equals("RibS_6_msE2"));
		
				
		// After the loop, line still holds the last row read, so these values come from the final
		// data row.
		String msRunValuesArray[] = reader.getArrayOfValues(line,
			"Sample retention time (min)", arraySize);
		assertTrue(msRunValuesArray[0].equals("32.5213"));
	
	}
}
