package syvara.parsers.apml.jaxb;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for ClusterType complex type.</p>
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ClusterType", propOrder = {
    "reference"
})
public class ClusterType {

    // At least one reference is expected in the schema, but an empty or missing list still reads
    // back as an empty list through the getter.
    @XmlElement(required = true)
    protected List<ClusterType.Reference> reference;
    @XmlAttribute(name = "id", required = true)
    @XmlSchemaType(name = "nonNegativeInteger")
    protected BigInteger id;
    // Classification is free text here; no set of allowed values is enforced in this class.
    @XmlAttribute(name = "classification", required = true)
    protected String classification;
    // Optional; when null the references carry ids with no element kind named alongside them.
    @XmlAttribute(name = "ref_element")
    protected String refElement;
    // Stored as read and not tied to the size of the reference list.
    @XmlAttribute(name = "count", required = true)
    @XmlSchemaType(name = "nonNegativeInteger")
    protected BigInteger count;

    /**
     * Gets the value of the reference property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the reference property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getReference().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link ClusterType.Reference }
     * 
     * 
     */
    public List<ClusterType.Reference> getReference() {
        // Created lazily, so callers always get a live list and never null.
        if (reference == null) {
            reference = new ArrayList<ClusterType.Reference>();
        }
        return this.reference;
    }

    /**
     * Gets the value of the id property.
     * 
     * @return
     *     possible object is
     *     {@link BigInteger }
     *     
     */
    public BigInteger getId() {
        return id;
    }

    /**
     * Sets the value of the id property.
     * 
     * @param value
     *     allowed object is
     *     {@link BigInteger }
     *     
     */
    public void setId(BigInteger value) {
        this.id = value;
    }

    /**
     * Gets the value of the classification property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getClassification() {
        return classification;
    }

    /**
     * Sets the value of the classification property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setClassification(String value) {
        this.classification = value;
    }

    /**
     * Gets the value of the refElement property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getRefElement() {
        return refElement;
    }

    /**
     * Sets the value of the refElement property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setRefElement(String value) {
        this.refElement = value;
    }

    /**
     * Gets the value of the count property.
     * 
     * @return
     *     possible object is
     *     {@link BigInteger }
     *     
     */
    public BigInteger getCount() {
        return count;
    }

    /**
     * Sets the value of the count property.
     * 
     * @param value
     *     allowed object is
     *     {@link BigInteger }
     *     
     */
    public void setCount(BigInteger value) {
        this.count = value;
    }


    /**
     * <p>Java class for anonymous complex type.</p>
     * 
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "")
    public static class Reference {

        /**
         * The id is read as a nonNegativeInteger into BigInteger, so large ids do not overflow.
         */
        @XmlAttribute(name = "ref_element_id", required = true)
        @XmlSchemaType(name = "nonNegativeInteger")
        protected BigInteger refElementId;

        /**
         * Gets the value of the refElementId property.
         * 
         * @return
         *     possible object is
         *     {@link BigInteger }
         *     
         */
        public BigInteger getRefElementId() {
            return refElementId;
        }

        /**
         * Sets the value of the refElementId property.
         * 
         * @param value
         *     allowed object is
         *     {@link BigInteger }
         *     
         */
        public void setRefElementId(BigInteger value) {
            this.refElementId = value;
        }

    }

}
