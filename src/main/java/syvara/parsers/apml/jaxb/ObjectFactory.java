package syvara.parsers.apml.jaxb;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * Registry of the APML binding classes. JaxbUtils builds its JAXBContext from the root class
 * alone, so callers only pass an instance of this class along; no create methods are needed.
 */
@XmlRegistry
public class ObjectFactory {


    /**
     * Create a new ObjectFactory that can be used to create new instances of schema derived classes for package: syvara.parsers.apml.jaxb
     * 
     */
    public ObjectFactory() {
    }

}
