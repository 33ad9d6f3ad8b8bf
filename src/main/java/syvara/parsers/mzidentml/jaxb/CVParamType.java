/*
 * Binds a cvParam: the inherited name, value and unit attributes, plus a required cvRef and
 * accession that identify the controlled-vocabulary term.
 */
package syvara.parsers.mzidentml.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "CVParamType")
public class CVParamType extends AbstractParamType {

    /**
     * Both fields stay null until they are set or unmarshalled from the element's attributes.
     */
    @XmlAttribute(name = "cvRef", required = true)
    protected String cvRef;
    @XmlAttribute(name = "accession", required = true)
    protected String accession;

    public String getCvRef() {
        return cvRef;
    }

    public void setCvRef(String value) {
        this.cvRef = value;
    }

    public String getAccession() {
        return accession;
    }

    public void setAccession(String value) {
        this.accession = value;
    }

}
