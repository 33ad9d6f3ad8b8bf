package syvara.parsers.apml.jaxb;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for PeakListType complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="PeakListType">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element ref="{}peak_list" maxOccurs="unbounded"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "PeakListType", propOrder = {
    "peakList"
})
@XmlSeeAlso({
    // Listing Apml.Data.PeakLists here makes the JAXB context know that subclass whenever this
    // type is bound, so it can be read and written through this class.
    Apml.Data.PeakLists.class
})
public class PeakListType {

    // Required in the schema, yet the field stays null until getPeakList is called or the
    // unmarshaller fills it, so read it only through the getter.
    @XmlElement(name = "peak_list", required = true)
    protected List<PeakList> peakList;

    /**
     * Gets the value of the peakList property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the peakList property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getPeakList().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link PeakList }
     * 
     * 
     */
    public List<PeakList> getPeakList() {
        // Lazy creation means a caller never gets null here, and an empty list is marshalled as no
        // peak_list elements at all, which breaks the schema's one-or-more rule.
        if (peakList == null) {
            peakList = new ArrayList<PeakList>();
        }
        // The live list is returned, so adding to or removing from it changes what gets
        // marshalled.
        return this.peakList;
    }


    /**
     * <p>Java class for anonymous complex type.
     * 
     * <p>The following schema fragment specifies the expected content contained within this class.
     * 
     * <pre>
     * &lt;complexType>
     *   &lt;complexContent>
     *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
     *       &lt;sequence>
     *         &lt;element ref="{}features"/>
     *       &lt;/sequence>
     *       &lt;attribute name="source" use="required" type="{http://www.w3.org/2001/XMLSchema}anyURI" />
     *     &lt;/restriction>
     *   &lt;/complexContent>
     * &lt;/complexType>
     * </pre>
     * 
     * 
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {
        "features"
    })
    public static class PeakList {

        // JAXB does not enforce required when unmarshalling, so features may still be null for a
        // document that leaves it out.
        @XmlElement(required = true)
        protected FeaturesType features;
        // The anyURI value is kept as a plain String; nothing here checks that it is a valid URI.
        @XmlAttribute(name = "source", required = true)
        @XmlSchemaType(name = "anyURI")
        protected String source;

        /**
         * Gets the value of the features property.
         * 
         * @return
         *     possible object is
         *     {@link FeaturesType }
         *     
         */
        public FeaturesType getFeatures() {
            return features;
        }

        /**
         * Sets the value of the features property.
         * 
         * @param value
         *     allowed object is
         *     {@link FeaturesType }
         *     
         */
        public void setFeatures(FeaturesType value) {
            this.features = value;
        }

        /**
         * Gets the value of the source property.
         * 
         * @return
         *     possible object is
         *     {@link String }
         *     
         */
        public String getSource() {
            return source;
        }

        /**
         * Sets the value of the source property.
         * 
         * @param value
         *     allowed object is
         *     {@link String }
         *     
         */
        public void setSource(String value) {
            this.source = value;
        }

    }

}
