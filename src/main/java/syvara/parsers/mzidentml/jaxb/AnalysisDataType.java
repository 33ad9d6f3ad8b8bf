package syvara.parsers.mzidentml.jaxb;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Binds the AnalysisData element, whose only mapped content is a repeated
 * SpectrumIdentificationList child.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "AnalysisDataType", propOrder = {
    "spectrumIdentificationList"
})
public class AnalysisDataType {

    // Each entry maps to one SpectrumIdentificationList element, in document order; JAXB sets the
    // field directly, so it can be filled without the getter ever running.
    @XmlElement(name = "SpectrumIdentificationList", required = true)
    protected List<SpectrumIdentificationListType> spectrumIdentificationList;

    /**
     * The live list of SpectrumIdentificationList elements, created on first access.
     */
    public List<SpectrumIdentificationListType> getSpectrumIdentificationList() {
        // The new list is stored in the field, so items the caller adds to it are marshalled
        // later.
        if (spectrumIdentificationList == null) {
            spectrumIdentificationList = new ArrayList<SpectrumIdentificationListType>();
        }
        return this.spectrumIdentificationList;
    }

}
