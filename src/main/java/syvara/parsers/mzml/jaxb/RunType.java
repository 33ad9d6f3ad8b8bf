/*
 * JAXB binding for an mzML run: it keeps whatever ParamGroupType binds and adds one optional
 * spectrumList child.
 */
package syvara.parsers.mzml.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "RunType", propOrder = {
    "spectrumList"
})
public class RunType extends ParamGroupType {

    // Optional in the schema, so null for a run without spectra.
    @XmlElement
    protected SpectrumListType spectrumList;

    // Returns null when the run had no spectrumList, so check before reading spectra.
    public SpectrumListType getSpectrumList() {
        return spectrumList;
    }

    public void setSpectrumList(SpectrumListType value) {
        this.spectrumList = value;
    }

}
