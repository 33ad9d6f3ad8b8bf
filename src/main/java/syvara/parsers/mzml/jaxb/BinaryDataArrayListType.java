/*
 * Binds a binaryDataArrayList element and keeps its binaryDataArray children, in document order,
 * in one list.
 */
package syvara.parsers.mzml.jaxb;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "BinaryDataArrayListType", propOrder = {
    "binaryDataArray"
})
public class BinaryDataArrayListType {

    // No name is given, so the element name defaults to the field name binaryDataArray.
    @XmlElement(required = true)
    protected List<BinaryDataArrayType> binaryDataArray;

    /**
     * The live list of binaryDataArray elements, created on first access.
     */
    public List<BinaryDataArrayType> getBinaryDataArray() {
        // The list is created lazily, so a list element with no arrays returns an empty list
        // rather than null.
        if (binaryDataArray == null) {
            binaryDataArray = new ArrayList<BinaryDataArrayType>();
        }
        return this.binaryDataArray;
    }

}
