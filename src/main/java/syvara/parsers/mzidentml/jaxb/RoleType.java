/*
 * JAXB binding for a role that wraps a single cvParam child element, bound through the field.
 */
package syvara.parsers.mzidentml.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "RoleType", propOrder = {"cvParam"})
public class RoleType {
    // Marked required in the mapping, but the setter still accepts null.
    @XmlElement(required = true)
    protected CVParamType cvParam;

    public CVParamType getCvParam() {
        return cvParam;
    }

    public void setCvParam(CVParamType value) {
        this.cvParam = value;
    }
}
