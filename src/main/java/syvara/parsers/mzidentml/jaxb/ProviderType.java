/*
 * JAXB binding for a provider: an IdentifiableType with an optional ContactRole child element and
 * an analysisSoftware_ref attribute, both bound directly through the fields.
 */
package syvara.parsers.mzidentml.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ProviderType", propOrder = {"contactRole"})
public class ProviderType extends IdentifiableType {
    @XmlElement(name = "ContactRole")
    protected ContactRoleType contactRole;
    // Kept as the raw reference string; nothing here resolves it to the software entry it names,
    // and it is null when the attribute is absent.
    @XmlAttribute(name = "analysisSoftware_ref")
    protected String analysisSoftwareRef;

    public ContactRoleType getContactRole() {
        return contactRole;
    }

    public void setContactRole(ContactRoleType value) {
        this.contactRole = value;
    }

    public String getAnalysisSoftwareRef() {
        return analysisSoftwareRef;
    }

    public void setAnalysisSoftwareRef(String value) {
        this.analysisSoftwareRef = value;
    }
}
