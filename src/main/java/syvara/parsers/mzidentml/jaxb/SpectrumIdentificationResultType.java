/*
 * Binds a SpectrumIdentificationResult: the spectrum it refers to, given by spectrumID, and the
 * candidate SpectrumIdentificationItem matches found for it, in document order. Extending
 * IdentifiableType adds the inherited identity fields.
 */
package syvara.parsers.mzidentml.jaxb;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "SpectrumIdentificationResultType", propOrder = {
    "spectrumIdentificationItem"
})
public class SpectrumIdentificationResultType extends IdentifiableType {

    // All candidate matches for this one spectrum are kept in document order. This class does not
    // rank or sort them.
    @XmlElement(name = "SpectrumIdentificationItem", required = true)
    protected List<SpectrumIdentificationItemType> spectrumIdentificationItem;
    // The spectrum's id within the spectra file, e.g. "index=3"; kept as plain text.
    @XmlAttribute(name = "spectrumID", required = true)
    protected String spectrumID;

    /**
     * The live list of SpectrumIdentificationItem elements, created on first access.
     */
    public List<SpectrumIdentificationItemType> getSpectrumIdentificationItem() {
        // The list is created lazily, so a result with no items returns an empty list rather than
        // null.
        if (spectrumIdentificationItem == null) {
            spectrumIdentificationItem = new ArrayList<SpectrumIdentificationItemType>();
        }
        return this.spectrumIdentificationItem;
    }

    // Returns the text as read and does not parse it. Finding the matching spectrum in the spectra
    // file is up to the caller.
    public String getSpectrumID() {
        return spectrumID;
    }

    public void setSpectrumID(String value) {
        this.spectrumID = value;
    }

}
