/*
 * Uses JAXB to read an mzIdentML file from an X!Tandem search. It checks that the file holds
 * exactly one spectrum identification list and that this list has 28 results.
 */
package syvara.parsers;

import com.mitaren.jaxb.JaxbUtils;

import java.io.File;

import javax.xml.bind.JAXBException;
import javax.xml.bind.Unmarshaller;

import junit.framework.TestCase;

import syvara.parsers.apml.jaxb.ObjectFactory;
import syvara.parsers.mzidentml.jaxb.MzIdentMLType;

public class MzIdentMLParserTest extends TestCase {

	public void test_Jaxb_processMzidFile()
			throws JAXBException {
		String fileName = "test/data/parsers/20091015_spiking_0_05fmol_CytC_MSMS_XTANDEM.out.mzid";
		
		Unmarshaller m2PXml = JaxbUtils.getNewUnmarshaller(MzIdentMLType.class,
				new ObjectFactory());

		MzIdentMLType identML = (MzIdentMLType) m2PXml
				.unmarshal(new File(fileName));
		assertTrue(identML.getDataCollection().getAnalysisData()
				.getSpectrumIdentificationList().size() == 1);
		// Indexing with get(0) relies on the assertion above, which confirms the list holds
		// exactly one entry.
		assertEquals(28, identML.getDataCollection().getAnalysisData()
				.getSpectrumIdentificationList().get(0).getSpectrumIdentificationResult().size());
	}
}
