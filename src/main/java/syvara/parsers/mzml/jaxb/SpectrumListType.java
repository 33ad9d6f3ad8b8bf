package syvara.parsers.mzml.jaxb;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "SpectrumListType", propOrder = {
    "spectrum"
})
public class SpectrumListType {

    // There is no @XmlElement: the field name spectrum matches the element name, and that is what
    // binds it.
    protected List<SpectrumType> spectrum;
    // The declared number of spectra, as written in the file; it is not checked against the list.
    @XmlAttribute(name = "count", required = true)
    @XmlSchemaType(name = "nonNegativeInteger")
    protected BigInteger count;

    /**
     * The live list of spectrum elements in file order, created on first access.
     */
    public List<SpectrumType> getSpectrum() {
        if (spectrum == null) {
            spectrum = new ArrayList<SpectrumType>();
        }
        return this.spectrum;
    }

    // BigInteger because nonNegativeInteger is unbounded. Converting with intValue silently wraps
    // values above Integer.MAX_VALUE.
    public BigInteger getCount() {
        return count;
    }

    public void setCount(BigInteger value) {
        this.count = value;
    }

}
