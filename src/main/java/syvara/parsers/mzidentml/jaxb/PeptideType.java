/*
 * Binds a Peptide element: its sequence text plus any Modification and SubstitutionModification
 * children, each kept in document order. It extends IdentifiableType, so PeptideEvidence and match
 * entries can refer to it by id.
 */
package syvara.parsers.mzidentml.jaxb;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "PeptideType", propOrder = {
    "peptideSequence",
    "modification",
    "substitutionModification"
})
public class PeptideType extends IdentifiableType {

    // The PeptideSequence element's text content, kept exactly as read.
    @XmlElement(name = "PeptideSequence", required = true)
    protected String peptideSequence;
    // Repeated Modification and SubstitutionModification children collect in these two lists. A
    // peptide with neither has both fields null until a getter is called.
    @XmlElement(name = "Modification")
    protected List<ModificationType> modification;
    @XmlElement(name = "SubstitutionModification")
    protected List<SubstitutionModificationType> substitutionModification;

    public String getPeptideSequence() {
        return peptideSequence;
    }

    public void setPeptideSequence(String value) {
        this.peptideSequence = value;
    }

    /**
     * The live list of Modification elements, created on first access.
     */
    public List<ModificationType> getModification() {
        // The list is created lazily, so an unmodified peptide returns an empty list rather than
        // null. Callers add to the returned list directly.
        if (modification == null) {
            modification = new ArrayList<ModificationType>();
        }
        return this.modification;
    }

    /**
     * The live list of SubstitutionModification elements, created on first access.
     */
    public List<SubstitutionModificationType> getSubstitutionModification() {
        // Same lazy creation as getModification. An empty list means the peptide has no
        // substitutions.
        if (substitutionModification == null) {
            substitutionModification = new ArrayList<SubstitutionModificationType>();
        }
        return this.substitutionModification;
    }

}
