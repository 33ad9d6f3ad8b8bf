/*
 * Root binding for an mzIdentML document. Unmarshalling a MzIdentML element yields this object,
 * and from it the software list, sequence collection, protocol collection and data collection are
 * reached through plain getters and setters. It extends IdentifiableType, so it also holds
 * whatever that base class binds.
 */
package syvara.parsers.mzidentml.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * The root element MzIdentML. The JAXB context is built from this class alone, so the root element
 * name is declared here as well as in the ObjectFactory.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "MzIdentMLType", propOrder = {
    "analysisSoftwareList",
    "sequenceCollection",
    "analysisProtocolCollection",
    "dataCollection"
})
@XmlRootElement(name = "MzIdentML")
public class MzIdentMLType extends IdentifiableType {

    // AnalysisSoftwareList and SequenceCollection are optional, and their fields stay null when
    // the element is absent. Unlike the list getters elsewhere in this package, these getters do
    // not create an object on first access.
    @XmlElement(name = "AnalysisSoftwareList")
    protected AnalysisSoftwareListType analysisSoftwareList;
    @XmlElement(name = "SequenceCollection")
    protected SequenceCollectionType sequenceCollection;
    // Marked required, but nothing in this class enforces that. The field is null if the element
    // is missing and no schema validation is applied.
    @XmlElement(name = "AnalysisProtocolCollection", required = true)
    protected AnalysisProtocolCollectionType analysisProtocolCollection;
    @XmlElement(name = "DataCollection", required = true)
    protected DataCollectionType dataCollection;

    // Returns the field as is. Callers must null-check it before going on to the software entries.
    public AnalysisSoftwareListType getAnalysisSoftwareList() {
        return analysisSoftwareList;
    }

    public void setAnalysisSoftwareList(AnalysisSoftwareListType value) {
        this.analysisSoftwareList = value;
    }

    // May return null. Reach peptides and evidence through getPeptide and getPeptideEvidence on
    // the result only after a null check.
    public SequenceCollectionType getSequenceCollection() {
        return sequenceCollection;
    }

    public void setSequenceCollection(SequenceCollectionType value) {
        this.sequenceCollection = value;
    }

    public AnalysisProtocolCollectionType getAnalysisProtocolCollection() {
        return analysisProtocolCollection;
    }

    public void setAnalysisProtocolCollection(AnalysisProtocolCollectionType value) {
        this.analysisProtocolCollection = value;
    }

    public DataCollectionType getDataCollection() {
        return dataCollection;
    }

    public void setDataCollection(DataCollectionType value) {
        this.dataCollection = value;
    }

}
