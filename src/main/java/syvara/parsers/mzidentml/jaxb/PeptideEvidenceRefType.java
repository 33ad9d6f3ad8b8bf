/*
 * Binds a PeptideEvidenceRef element to its single peptideEvidence_ref attribute, which is kept as
 * an id string.
 */
package syvara.parsers.mzidentml.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "PeptideEvidenceRefType")
public class PeptideEvidenceRefType {

    // Holds the referenced PeptideEvidence id as text; it is not resolved here.
    @XmlAttribute(name = "peptideEvidence_ref", required = true)
    protected String peptideEvidenceRef;

    /**
     * Returns the raw id. Matching it against the PeptideEvidence entries in the sequence
     * collection is left to the caller, and the value is null if the attribute was absent.
     */
    public String getPeptideEvidenceRef() {
        return peptideEvidenceRef;
    }

    public void setPeptideEvidenceRef(String value) {
        this.peptideEvidenceRef = value;
    }

}
