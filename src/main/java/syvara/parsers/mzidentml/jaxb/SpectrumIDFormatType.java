/*
 * Wraps the single cvParam element for a spectrum ID format; it has the same shape as RoleType but
 * is a distinct type, so each maps to its own schema type.
 */
package syvara.parsers.mzidentml.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "SpectrumIDFormatType", propOrder = {"cvParam"})
public class SpectrumIDFormatType {
    @XmlElement(required = true)
    protected CVParamType cvParam;

    public CVParamType getCvParam() {
        return cvParam;
    }

    public void setCvParam(CVParamType value) {
        this.cvParam = value;
    }
}
