package syvara.parsers.mzml.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * The cvParams (from ParamGroupType) tell what the array holds ("m/z array", "intensity array"),
 * its precision ("64-bit float", "32-bit float") and its compression.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "BinaryDataArrayType", propOrder = {
    "binary"
})
public class BinaryDataArrayType extends ParamGroupType {

    // A byte[] field binds to xs:base64Binary, so JAXB decodes the base64 text on reading. The
    // bytes are returned as stored, still compressed if the array is compressed.
    @XmlElement(required = true)
    protected byte[] binary;

    // Returns the stored array itself, not a copy, so changes made by the caller show in this
    // object; the setter stores without copying too.
    public byte[] getBinary() {
        return binary;
    }

    public void setBinary(byte[] value) {
        this.binary = value;
    }

}
