package syvara.parsers.mzml.jaxb;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * Registry of the mzML binding classes. The classes are reached from the root MzMLType, so no
 * create methods are needed here.
 */
@XmlRegistry
public class ObjectFactory {

    /**
     * Holds no state, so any instance serves equally.
     */
    public ObjectFactory() {
    }

}
