package syvara.parsers.mzml.jaxb;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * A selected ion's m/z, charge and intensity come only as cvParams, so they must be looked up by
 * accession in getCvParam.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "SelectedIonListType", propOrder = {
    "selectedIon"
})
public class SelectedIonListType {

    // A selectedIon has no type of its own; it is a plain group of cvParams.
    @XmlElement(required = true)
    protected List<ParamGroupType> selectedIon;

    /**
     * The live list of selectedIon elements, created on first access.
     */
    public List<ParamGroupType> getSelectedIon() {
        if (selectedIon == null) {
            selectedIon = new ArrayList<ParamGroupType>();
        }
        return this.selectedIon;
    }

}
