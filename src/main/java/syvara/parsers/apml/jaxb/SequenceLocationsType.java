package syvara.parsers.apml.jaxb;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for sequence_locationsType complex type.</p>
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "sequence_locationsType", propOrder = {
    "sequenceLocation"
})
public class SequenceLocationsType {

    // Each entry is written as a sequence_location element, in list order.
    @XmlElement(name = "sequence_location", required = true)
    protected List<SequenceLocationType> sequenceLocation;

    /**
     * Gets the value of the sequenceLocation property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the sequenceLocation property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getSequenceLocation().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link SequenceLocationType }
     * 
     * 
     */
    public List<SequenceLocationType> getSequenceLocation() {
        // Created on first access, so callers never see null.
        if (sequenceLocation == null) {
            // A fresh empty list writes no sequence_location elements even though the element is
            // marked required; nothing here enforces at least one entry.
            sequenceLocation = new ArrayList<SequenceLocationType>();
        }
        // The same instance comes back on every call, so entries added through any reference are
        // written, in insertion order.
        return this.sequenceLocation;
    }

}
