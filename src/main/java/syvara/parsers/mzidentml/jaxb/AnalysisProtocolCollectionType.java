/*
 * Binds the AnalysisProtocolCollection element, whose only mapped content is a repeated
 * SpectrumIdentificationProtocol child.
 */
package syvara.parsers.mzidentml.jaxb;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "AnalysisProtocolCollectionType", propOrder = {
    "spectrumIdentificationProtocol"
})
public class AnalysisProtocolCollectionType {

    // Each entry maps to one SpectrumIdentificationProtocol element, in document order; JAXB
    // writes this field directly rather than through the getter.
    @XmlElement(name = "SpectrumIdentificationProtocol", required = true)
    protected List<SpectrumIdentificationProtocolType> spectrumIdentificationProtocol;

    /**
     * The live list of SpectrumIdentificationProtocol elements, created on first access.
     */
    public List<SpectrumIdentificationProtocolType> getSpectrumIdentificationProtocol() {
        // The empty list is kept in the field, so later calls return the same list and the
        // caller's additions are marshalled.
        if (spectrumIdentificationProtocol == null) {
            spectrumIdentificationProtocol = new ArrayList<SpectrumIdentificationProtocolType>();
        }
        return this.spectrumIdentificationProtocol;
    }

}
