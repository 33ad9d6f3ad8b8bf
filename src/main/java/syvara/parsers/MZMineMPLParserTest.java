/*
 * Uses JAXB to read an MZmine peak-list XML file. The first test checks that the first row holds
 * two peaks. The second adds an identity with four name and value properties to the first row and
 * writes the changed tree to a new file. Both tests read the same input named in fileName.
 */
package syvara.parsers;

import com.mitaren.jaxb.JaxbUtils;

import java.io.File;

import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.bind.Unmarshaller;

import junit.framework.TestCase;

import syvara.parsers.mzminempl.jaxb.ObjectFactory;
import syvara.parsers.mzminempl.jaxb.Peaklist;

public class MZMineMPLParserTest extends TestCase {
	
	/**
	 * A relative path, resolved against the working directory the tests run in.
	 */
	private String fileName = "galaxy/examples/mpl/mzmine_alignment_results2.mpl.xml";

	public void test_Jaxb_processMZMine_MPL_File()
			throws JAXBException {
		Unmarshaller m2PXml = JaxbUtils.getNewUnmarshaller(Peaklist.class,
				new ObjectFactory());

		Peaklist peakList = (Peaklist) m2PXml
				.unmarshal(new File(fileName));
		
		assertTrue(peakList.getRow().get(0).getPeak().size() == 2);
	}
	
	public void test_Jaxb_writeAPMLFile()
	throws JAXBException {
		Unmarshaller m2PXml = JaxbUtils.getNewUnmarshaller(Peaklist.class,
				new ObjectFactory());

		Peaklist peakList = (Peaklist) m2PXml
				.unmarshal(new File(fileName));
		
		// marshaller to write the modified peak list
		Marshaller marshaller = JaxbUtils.getNewMarshaller(
				Peaklist.class, new ObjectFactory(), true);
			
		String outputFileName = "galaxy/examples/mpl/mzmine_alignment_test_out.mpl";
		
		
		// add the identities
		Peaklist.Row.Identity newIdentity = new Peaklist.Row.Identity();
		newIdentity.setId("1");
	    
		Peaklist.Row.Identity.IdentityProperty seq = new Peaklist.Row.Identity.IdentityProperty();
		seq.setName("Name");
		seq.setValue("AAKFKFKFFPPP");
		newIdentity.getIdentityProperty().add(seq);
		
		// A new property object is needed for each entry, because the earlier one is already
		// stored in the identity's list.
		seq = new Peaklist.Row.Identity.IdentityProperty();
		seq.setName("ID");
		seq.setValue("AAKFKFKFFPPP");
		newIdentity.getIdentityProperty().add(seq);
	    
		seq = new Peaklist.Row.Identity.IdentityProperty();
		seq.setName("Molecular formula");
		seq.setValue("AAKFKFKFFPPP");
		newIdentity.getIdentityProperty().add(seq);
	    
		seq = new Peaklist.Row.Identity.IdentityProperty();
		seq.setName("Identification method");
		seq.setValue("X!Tandem / SyvaRa");
		newIdentity.getIdentityProperty().add(seq);
		
		// add the identity to the first row of the list
		peakList.getRow().get(0).getIdentity().add(newIdentity);
	
		// There is no assertion; the test passes as long as marshalling throws nothing.
		marshaller.marshal(peakList, new File(outputFileName));
	}
}
