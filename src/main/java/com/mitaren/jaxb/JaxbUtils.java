/*
 * Creates JAXB marshallers and unmarshallers for a given class, building a new JAXBContext on
 * every call instead of reusing one. The pretty flag turns on indented output, and the
 * package-private external variant also installs an object factory.
 */
package com.mitaren.jaxb;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.bind.Unmarshaller;

public class JaxbUtils {
	
	public static Unmarshaller getNewUnmarshaller(@SuppressWarnings("rawtypes") Class clazz, Object objectFactory) throws JAXBException {
		JAXBContext jc = JAXBContext.newInstance(clazz);
		return jc.createUnmarshaller();
	}

	public static Marshaller getNewMarshaller(Class clazz, Object objectFactory, boolean pretty) throws JAXBException {
		JAXBContext jc = JAXBContext.newInstance(clazz);
		Marshaller marshaller = jc.createMarshaller();
		
        if (pretty) {
			// This key is the standard Marshaller.JAXB_FORMATTED_OUTPUT property.
			marshaller.setProperty("jaxb.formatted.output", Boolean.TRUE);
		}
		return marshaller;
	}
	
	static Unmarshaller getNewExternalUnmarshaller(Class clazz, Object objectFactory) throws JAXBException {
		JAXBContext jc = JAXBContext.newInstance(clazz);
		Unmarshaller unmarshaller = jc.createUnmarshaller();
		
		// This property name is specific to the JAXB reference implementation; other providers may
		// reject it with a PropertyException.
		unmarshaller.setProperty("com.sun.xml.bind.ObjectFactory", objectFactory);
		return unmarshaller;
	}
	
}
