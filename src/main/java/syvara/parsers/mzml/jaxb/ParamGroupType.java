package syvara.parsers.mzml.jaxb;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * Base of the mzML types that carry cvParams (run, spectrum, scanList, scan, binaryDataArray), and
 * the type of the selectedIon elements. Only the cvParams are bound; referenceableParamGroupRef
 * and userParam children are skipped, so params held in a referenced group are not seen here.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ParamGroupType", propOrder = {
    "cvParam"
})
public class ParamGroupType {

    // There is no @XmlElement: with FIELD access the field binds to cvParam elements by its own
    // name, so renaming it breaks reading.
    protected List<CVParamType> cvParam;

    /**
     * The live list of cvParam elements, created on first access.
     */
    public List<CVParamType> getCvParam() {
        if (cvParam == null) {
            cvParam = new ArrayList<CVParamType>();
        }
        return this.cvParam;
    }

}
