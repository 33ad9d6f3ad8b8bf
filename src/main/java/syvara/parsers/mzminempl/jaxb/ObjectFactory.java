package syvara.parsers.mzminempl.jaxb;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * Registry of the MZmine peak list binding classes. JaxbUtils builds its JAXBContext from Peaklist
 * alone, so callers only pass an instance of this class along; no create methods are needed.
 */
@XmlRegistry
public class ObjectFactory
{

    /**
     * Holds no state, so any instance serves equally.
     */
    public ObjectFactory()
    {
    }

}
