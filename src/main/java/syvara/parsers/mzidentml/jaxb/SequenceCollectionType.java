package syvara.parsers.mzidentml.jaxb;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * propOrder writes all DBSequence, then Peptide, then PeptideEvidence elements. Each list is
 * optional, and an absent one reads as empty through its getter.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "SequenceCollectionType", propOrder = {
    "dbSequence",
    "peptide",
    "peptideEvidence"
})
public class SequenceCollectionType {

    @XmlElement(name = "DBSequence")
    protected List<DBSequenceType> dbSequence;
    @XmlElement(name = "Peptide")
    protected List<PeptideType> peptide;
    @XmlElement(name = "PeptideEvidence")
    protected List<PeptideEvidenceType> peptideEvidence;

    /**
     * The live list of DBSequence elements, created on first access.
     */
    public List<DBSequenceType> getDBSequence() {
        // Null until first access. There is no setter, so callers add to the returned list.
        if (dbSequence == null) {
            dbSequence = new ArrayList<DBSequenceType>();
        }
        return this.dbSequence;
    }

    /**
     * The live list of Peptide elements, created on first access.
     */
    public List<PeptideType> getPeptide() {
        if (peptide == null) {
            peptide = new ArrayList<PeptideType>();
        }
        return this.peptide;
    }

    /**
     * The live list of PeptideEvidence elements, created on first access.
     */
    public List<PeptideEvidenceType> getPeptideEvidence() {
        if (peptideEvidence == null) {
            peptideEvidence = new ArrayList<PeptideEvidenceType>();
        }
        return this.peptideEvidence;
    }

}
