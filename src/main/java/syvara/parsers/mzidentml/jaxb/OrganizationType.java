/*
 * JAXB binding for an organization contact: it extends AbstractContactType with one optional
 * Parent element holding a ParentOrganizationType, bound through the field.
 */
package syvara.parsers.mzidentml.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "OrganizationType", propOrder = {"parent"})
public class OrganizationType extends AbstractContactType {
    // Null when the XML has no Parent element; the setter accepts null to drop it on output.
    @XmlElement(name = "Parent")
    protected ParentOrganizationType parent;

    public ParentOrganizationType getParent() {
        return parent;
    }

    public void setParent(ParentOrganizationType value) {
        this.parent = value;
    }
}
