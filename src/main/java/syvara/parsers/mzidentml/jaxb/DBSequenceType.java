/*
 * Binds a DBSequence: the inherited id and name, plus an optional sequence length and a required
 * accession.
 */
package syvara.parsers.mzidentml.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "DBSequenceType")
public class DBSequenceType extends IdentifiableType {

    // Optional, so null when the attribute is absent.
    @XmlAttribute(name = "length")
    protected Integer length;
    /**
     * The accession string is stored exactly as it is read, with no check of its format.
     */
    @XmlAttribute(name = "accession", required = true)
    protected String accession;

    /**
     * Returns the boxed Integer, so a caller that unboxes it must first handle the null from a
     * missing attribute.
     */
    public Integer getLength() {
        return length;
    }

    public void setLength(Integer value) {
        this.length = value;
    }

    public String getAccession() {
        return accession;
    }

    public void setAccession(String value) {
        this.accession = value;
    }

}
