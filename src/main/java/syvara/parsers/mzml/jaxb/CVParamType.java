/*
 * Binds an mzML cvParam element to its four attributes, each kept as a string with plain getters
 * and setters.
 */
package syvara.parsers.mzml.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "CVParamType")
public class CVParamType {

    /**
     * accession and name are required by the schema. This class does not check them, so either
     * stays null if the attribute is missing.
     */
    @XmlAttribute(name = "accession", required = true)
    protected String accession;
    @XmlAttribute(name = "name", required = true)
    protected String name;
    // value and unitName are optional and stay null when absent.
    @XmlAttribute(name = "value")
    protected String value;
    @XmlAttribute(name = "unitName")
    protected String unitName;

    public String getAccession() {
        return accession;
    }

    public void setAccession(String value) {
        this.accession = value;
    }

    public String getName() {
        return name;
    }

    public void setName(String value) {
        this.name = value;
    }

    /**
     * The value is raw attribute text. Numeric values must be parsed by the caller, who should
     * check for null first.
     */
    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    /**
     * Null when the parameter carries no unit.
     */
    public String getUnitName() {
        return unitName;
    }

    public void setUnitName(String value) {
        this.unitName = value;
    }

}
