/*
 * Binds the AnalysisSoftwareList element, whose only mapped content is a repeated AnalysisSoftware
 * child.
 */
package syvara.parsers.mzidentml.jaxb;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "AnalysisSoftwareListType", propOrder = {
    "analysisSoftware"
})
public class AnalysisSoftwareListType {

    // Each entry maps to one AnalysisSoftware element, in document order; JAXB fills the field
    // directly.
    @XmlElement(name = "AnalysisSoftware", required = true)
    protected List<AnalysisSoftwareType> analysisSoftware;

    /**
     * The live list of AnalysisSoftware elements, created on first access.
     */
    public List<AnalysisSoftwareType> getAnalysisSoftware() {
        // The empty list is stored, so the caller's additions to it are kept and later marshalled.
        if (analysisSoftware == null) {
            analysisSoftware = new ArrayList<AnalysisSoftwareType>();
        }
        return this.analysisSoftware;
    }

}
