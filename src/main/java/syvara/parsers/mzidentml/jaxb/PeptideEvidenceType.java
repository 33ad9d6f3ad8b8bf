/*
 * Binds a PeptideEvidence element, which ties a peptide to a database sequence through two id
 * attributes and optionally gives start and end positions. Extending IdentifiableType adds
 * whatever identity that base class binds. All four values are plain fields with getters and
 * setters.
 */
package syvara.parsers.mzidentml.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "PeptideEvidenceType")
public class PeptideEvidenceType extends IdentifiableType {

    // Both references hold ids as text; they are not resolved here.
    @XmlAttribute(name = "dBSequence_ref", required = true)
    protected String dbSequenceRef;
    /**
     * Names a Peptide by id. Resolving it to a PeptideType is left to the caller.
     */
    @XmlAttribute(name = "peptide_ref", required = true)
    protected String peptideRef;
    /**
     * start and end are boxed Integers, so an absent attribute reads as null and stays distinct
     * from a real position of 0.
     */
    @XmlAttribute(name = "start")
    protected Integer start;
    @XmlAttribute(name = "end")
    protected Integer end;

    /**
     * The accessor's casing differs from the field name. This does not affect binding, because
     * FIELD access maps the field and not the getter.
     */
    public String getDBSequenceRef() {
        return dbSequenceRef;
    }

    public void setDBSequenceRef(String value) {
        this.dbSequenceRef = value;
    }

    public String getPeptideRef() {
        return peptideRef;
    }

    public void setPeptideRef(String value) {
        this.peptideRef = value;
    }

    public Integer getStart() {
        return start;
    }

    public void setStart(Integer value) {
        this.start = value;
    }

    public Integer getEnd() {
        return end;
    }

    public void setEnd(Integer value) {
        this.end = value;
    }

}
