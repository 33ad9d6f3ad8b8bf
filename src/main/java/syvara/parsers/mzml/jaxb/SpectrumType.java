/*
 * Binds one mzML spectrum: the inherited ParamGroupType members, its scanList, precursorList and
 * binaryDataArrayList children in that order, and the defaultArrayLength attribute. With field
 * access JAXB sets the fields directly, so the setters here run only when callers use them.
 */
package syvara.parsers.mzml.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * propOrder sets the order in which children are written when marshalling.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "SpectrumType", propOrder = {
    "scanList",
    "precursorList",
    "binaryDataArrayList"
})
public class SpectrumType extends ParamGroupType {

    // Each list is optional and stays null when absent; an MS1 spectrum has no precursorList.
    protected ScanListType scanList;
    protected PrecursorListType precursorList;
    protected BinaryDataArrayListType binaryDataArrayList;
    // The number of values in each binary data array of this spectrum.
    @XmlAttribute(name = "defaultArrayLength", required = true)
    protected int defaultArrayLength;

    public ScanListType getScanList() {
        return scanList;
    }

    public void setScanList(ScanListType value) {
        this.scanList = value;
    }

    public PrecursorListType getPrecursorList() {
        return precursorList;
    }

    public void setPrecursorList(PrecursorListType value) {
        this.precursorList = value;
    }

    public BinaryDataArrayListType getBinaryDataArrayList() {
        return binaryDataArrayList;
    }

    public void setBinaryDataArrayList(BinaryDataArrayListType value) {
        this.binaryDataArrayList = value;
    }

    // A primitive int, so a spectrum without the attribute reads as 0 rather than null.
    public int getDefaultArrayLength() {
        return defaultArrayLength;
    }

    public void setDefaultArrayLength(int value) {
        this.defaultArrayLength = value;
    }

}
