/*
 * Binds a SpectrumIdentificationList: one SpectrumIdentificationResult per identified spectrum,
 * kept in document order. It inherits its identity from IdentifiableType.
 */
package syvara.parsers.mzidentml.jaxb;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "SpectrumIdentificationListType", propOrder = {
    "spectrumIdentificationResult"
})
public class SpectrumIdentificationListType extends IdentifiableType {

    // Each child becomes a SpectrumIdentificationResultType holding the matches for one spectrum.
    @XmlElement(name = "SpectrumIdentificationResult", required = true)
    protected List<SpectrumIdentificationResultType> spectrumIdentificationResult;

    /**
     * The live list of SpectrumIdentificationResult elements, created on first access.
     */
    public List<SpectrumIdentificationResultType> getSpectrumIdentificationResult() {
        // The list is created lazily, so a list element with no results returns an empty list
        // rather than null.
        if (spectrumIdentificationResult == null) {
            spectrumIdentificationResult = new ArrayList<SpectrumIdentificationResultType>();
        }
        return this.spectrumIdentificationResult;
    }

}
