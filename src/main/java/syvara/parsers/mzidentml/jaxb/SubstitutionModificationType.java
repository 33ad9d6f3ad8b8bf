/*
 * Binds a SubstitutionModification element, which records one residue replaced by another and
 * optionally where. All three values come from attributes and are exposed through plain getters
 * and setters.
 */
package syvara.parsers.mzidentml.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "SubstitutionModificationType")
public class SubstitutionModificationType {

    /**
     * Both residues are kept as the attribute text. Nothing here checks their length or letters.
     */
    @XmlAttribute(name = "originalResidue", required = true)
    protected String originalResidue;
    @XmlAttribute(name = "replacementResidue", required = true)
    protected String replacementResidue;
    // 1-based position in the peptide; null when the attribute is absent.
    @XmlAttribute(name = "location")
    protected Integer location;

    public String getOriginalResidue() {
        return originalResidue;
    }

    public void setOriginalResidue(String value) {
        this.originalResidue = value;
    }

    public String getReplacementResidue() {
        return replacementResidue;
    }

    public void setReplacementResidue(String value) {
        this.replacementResidue = value;
    }

    /**
     * Null when the attribute is absent. Unboxing the result without a check throws
     * NullPointerException.
     */
    public Integer getLocation() {
        return location;
    }

    public void setLocation(Integer value) {
        this.location = value;
    }

}
