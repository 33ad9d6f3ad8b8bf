/*
 * Uses JAXB to read an mzML run. It checks that the spectrum list's declared count and its actual
 * number of spectrum elements are both 4102.
 */
package syvara.parsers;

import com.mitaren.jaxb.JaxbUtils;

import java.io.File;
import java.math.BigInteger;

import javax.xml.bind.JAXBException;
import javax.xml.bind.Unmarshaller;

import junit.framework.TestCase;

import syvara.parsers.mzml.jaxb.MzMLType;
import syvara.parsers.mzml.jaxb.ObjectFactory;

public class MzMLParserTest extends TestCase {
	public void test_Jaxb_processMzdataFile()
	throws JAXBException {
	String fileName = "test/data/mzML_Ribo/JC2_Ribo3a.mzML";
	Unmarshaller m2PXml = JaxbUtils.getNewUnmarshaller(MzMLType.class, new ObjectFactory());

	MzMLType mzML = (MzMLType) m2PXml.unmarshal(new File(fileName));
	// The count is a BigInteger, so it is compared with equals rather than ==.
	assertTrue(mzML.getRun().getSpectrumList().getCount().equals( new BigInteger("4102")));
	assertTrue(mzML.getRun().getSpectrumList().getSpectrum().size() ==  4102);
}
}
