/*
 * Binds an mzML scanList: the ParamGroupType members plus repeated scan elements, which JAXB adds
 * to the list in document order.
 */
package syvara.parsers.mzml.jaxb;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ScanListType", propOrder = {
    "scan"
})
public class ScanListType extends ParamGroupType {

    @XmlElement(required = true)
    protected List<ScanType> scan;

    /**
     * The live list of scan elements, created on first access.
     */
    public List<ScanType> getScan() {
        // Callers can iterate without a null check, even when no scan element was read.
        if (scan == null) {
            scan = new ArrayList<ScanType>();
        }
        return this.scan;
    }

}
