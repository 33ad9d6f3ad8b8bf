package syvara.parsers.mzidentml.jaxb;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElements;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ParamListType", propOrder = {
    "paramGroup"
})
public class ParamListType {

    // The ParamGroup choice: cvParam and userParam children in document order, each bound to
    // its own concrete subclass.
    @XmlElements({
        // Each element name maps to its own class, so a new param kind needs an entry here and a
        // subclass of AbstractParamType.
        @XmlElement(name = "cvParam", type = CVParamType.class),
        @XmlElement(name = "userParam", type = UserParamType.class)
    })
    protected List<AbstractParamType> paramGroup;

    /**
     * The live list of cvParam and userParam elements, created on first access.
     */
    public List<AbstractParamType> getParamGroup() {
        // Null until first access or unmarshalling. An absent ParamGroup reads as an empty list.
        if (paramGroup == null) {
            paramGroup = new ArrayList<AbstractParamType>();
        }
        return this.paramGroup;
    }

}
