/*
 * Holds the attributes that both param kinds share: a required name, plus an optional value and
 * unit fields, each mapped to the XML attribute of the same name. Access is by field, so JAXB
 * fills the fields directly and the getters and setters serve only Java callers.
 */
package syvara.parsers.mzidentml.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlType;

/**
 * Abstract base of cvParam (CVParamType) and userParam (UserParamType).
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "AbstractParamType")
@XmlSeeAlso({
    // Registers both subclasses with any JAXB context that reaches this class, so their extra
    // attributes are bound as well.
    CVParamType.class,
    UserParamType.class
})
public abstract class AbstractParamType {

    @XmlAttribute(name = "name", required = true)
    protected String name;
    @XmlAttribute(name = "value")
    protected String value;
    @XmlAttribute(name = "unitAccession")
    protected String unitAccession;
    @XmlAttribute(name = "unitName")
    protected String unitName;
    // The three unit attributes are independent fields, and nothing here requires them to be set
    // together.
    @XmlAttribute(name = "unitCvRef")
    protected String unitCvRef;

    public String getName() {
        return name;
    }

    public void setName(String value) {
        this.name = value;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getUnitAccession() {
        return unitAccession;
    }

    public void setUnitAccession(String value) {
        this.unitAccession = value;
    }

    public String getUnitName() {
        return unitName;
    }

    public void setUnitName(String value) {
        this.unitName = value;
    }

    public String getUnitCvRef() {
        return unitCvRef;
    }

    public void setUnitCvRef(String value) {
        this.unitCvRef = value;
    }

}
