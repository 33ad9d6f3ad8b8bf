/*
 * Binds a precursorList element and keeps its precursor children, in document order, in one list.
 */
package syvara.parsers.mzml.jaxb;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "PrecursorListType", propOrder = {
    "precursor"
})
public class PrecursorListType {

    // No name is given, so the element name defaults to precursor, the field name.
    @XmlElement(required = true)
    protected List<PrecursorType> precursor;

    /**
     * The live list of precursor elements, created on first access.
     */
    public List<PrecursorType> getPrecursor() {
        // The list is created lazily, so a precursor list with no children returns an empty list
        // rather than null.
        if (precursor == null) {
            precursor = new ArrayList<PrecursorType>();
        }
        return this.precursor;
    }

}
