/*
 * Binds an Inputs element and keeps only its SpectraData children, in document order, in a single
 * list. No other child is bound.
 */
package syvara.parsers.mzidentml.jaxb;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "InputsType", propOrder = {
    "spectraData"
})
public class InputsType {

    // Repeated SpectraData elements collect here. There is no setter, so the list is filled by
    // JAXB or through the getter.
    @XmlElement(name = "SpectraData", required = true)
    protected List<SpectraDataType> spectraData;

    /**
     * The live list of SpectraData elements, created on first access.
     */
    public List<SpectraDataType> getSpectraData() {
        // The list is created lazily, so an Inputs element with no SpectraData still returns an
        // empty list rather than null.
        if (spectraData == null) {
            spectraData = new ArrayList<SpectraDataType>();
        }
        return this.spectraData;
    }

}
