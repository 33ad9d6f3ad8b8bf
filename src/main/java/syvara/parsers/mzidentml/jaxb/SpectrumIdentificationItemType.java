/*
 * Binds one candidate match for a spectrum. It holds links to peptide evidence, a mixed list of
 * cvParam and userParam scores or annotations, the charge, the measured and calculated m/z, and an
 * optional peptide id. JAXB fills the lists lazily through the getters and sets the scalar
 * attributes directly on the fields.
 */
package syvara.parsers.mzidentml.jaxb;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElements;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "SpectrumIdentificationItemType", propOrder = {
    "peptideEvidenceRef",
    "paramGroup"
})
public class SpectrumIdentificationItemType extends IdentifiableType {

    // Each PeptideEvidenceRef child links this match to one PeptideEvidence by id, and a single
    // match may carry several. They are stored in document order.
    @XmlElement(name = "PeptideEvidenceRef", required = true)
    protected List<PeptideEvidenceRefType> peptideEvidenceRef;
    // The ParamGroup choice, as in ParamListType.
    @XmlElements({
        // The child's element name picks the subclass: a cvParam becomes a CVParamType and a
        // userParam a UserParamType. Both go into one list in document order, so callers tell them
        // apart with instanceof.
        @XmlElement(name = "cvParam", type = CVParamType.class),
        @XmlElement(name = "userParam", type = UserParamType.class)
    })
    protected List<AbstractParamType> paramGroup;
    // Required attributes map to primitives and read as 0 when absent; calculatedMassToCharge is
    // optional and stays null when absent.
    @XmlAttribute(name = "chargeState", required = true)
    protected int chargeState;
    // A missing experimentalMassToCharge is indistinguishable from a real 0.0. Treat 0.0 with care
    // when checking for absence.
    @XmlAttribute(name = "experimentalMassToCharge", required = true)
    protected double experimentalMassToCharge;
    @XmlAttribute(name = "calculatedMassToCharge")
    protected Double calculatedMassToCharge;
    // Optional: null when the attribute is absent. It names a Peptide by id and is not resolved in
    // this class.
    @XmlAttribute(name = "peptide_ref")
    protected String peptideRef;

    /**
     * The live list of PeptideEvidenceRef elements, created on first access.
     */
    public List<PeptideEvidenceRefType> getPeptideEvidenceRef() {
        // The list is created lazily, so a match without PeptideEvidenceRef children returns an
        // empty list rather than null.
        if (peptideEvidenceRef == null) {
            peptideEvidenceRef = new ArrayList<PeptideEvidenceRefType>();
        }
        return this.peptideEvidenceRef;
    }

    /**
     * The live list of cvParam and userParam elements, created on first access.
     */
    public List<AbstractParamType> getParamGroup() {
        if (paramGroup == null) {
            paramGroup = new ArrayList<AbstractParamType>();
        }
        return this.paramGroup;
    }

    // Because the field is a primitive int, this returns 0 both for a stated charge of 0 and for a
    // missing attribute.
    public int getChargeState() {
        return chargeState;
    }

    public void setChargeState(int value) {
        this.chargeState = value;
    }

    public double getExperimentalMassToCharge() {
        return experimentalMassToCharge;
    }

    public void setExperimentalMassToCharge(double value) {
        this.experimentalMassToCharge = value;
    }

    // Null means the attribute was absent. Assigning the result straight to a double unboxes it
    // and throws NullPointerException in that case.
    public Double getCalculatedMassToCharge() {
        return calculatedMassToCharge;
    }

    public void setCalculatedMassToCharge(Double value) {
        this.calculatedMassToCharge = value;
    }

    public String getPeptideRef() {
        return peptideRef;
    }

    public void setPeptideRef(String value) {
        this.peptideRef = value;
    }

}
