package syvara.parsers.apml.jaxb;

import java.math.BigInteger;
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
 * <p>Java class for AlignmentType complex type.</p>
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "AlignmentType", propOrder = {
    "featureSourceList",
    "alignedFeatures"
})
@XmlSeeAlso({
    // Lets JAXB know the subclass Apml.Data.Alignment, so a context built from this type can also
    // bind the subclass.
    Apml.Data.Alignment.class
})
public class AlignmentType {

    // Element name is feature_source_list; without the name attribute JAXB would use the field
    // name instead.
    @XmlElement(name = "feature_source_list", required = true)
    protected AlignmentType.FeatureSourceList featureSourceList;
    @XmlElement(name = "aligned_features", required = true)
    protected AlignedFeaturesType alignedFeatures;

    /**
     * Gets the value of the featureSourceList property.
     * 
     * @return
     *     possible object is
     *     {@link AlignmentType.FeatureSourceList }
     *     
     */
    public AlignmentType.FeatureSourceList getFeatureSourceList() {
        return featureSourceList;
    }

    /**
     * Sets the value of the featureSourceList property.
     * 
     * @param value
     *     allowed object is
     *     {@link AlignmentType.FeatureSourceList }
     *     
     */
    public void setFeatureSourceList(AlignmentType.FeatureSourceList value) {
        this.featureSourceList = value;
    }

    /**
     * Gets the value of the alignedFeatures property.
     * 
     * @return
     *     possible object is
     *     {@link AlignedFeaturesType }
     *     
     */
    public AlignedFeaturesType getAlignedFeatures() {
        return alignedFeatures;
    }

    /**
     * Sets the value of the alignedFeatures property.
     * 
     * @param value
     *     allowed object is
     *     {@link AlignedFeaturesType }
     *     
     */
    public void setAlignedFeatures(AlignedFeaturesType value) {
        this.alignedFeatures = value;
    }


    /**
     * <p>Java class for anonymous complex type.</p>
     * 
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {
        "source"
    })
    public static class FeatureSourceList {

        // No element name given, so each entry is a source element; read it through getSource to
        // avoid a null field.
        @XmlElement(required = true)
        protected List<AlignmentType.FeatureSourceList.Source> source;
        // A primitive int, unlike the BigInteger counts elsewhere: an absent attribute reads as 0,
        // not null, and values above Integer.MAX_VALUE do not fit.
        @XmlAttribute(name = "count", required = true)
        protected int count;

        /**
         * Gets the value of the source property.
         * 
         * <p>
         * This accessor method returns a reference to the live list,
         * not a snapshot. Therefore any modification you make to the
         * returned list will be present inside the JAXB object.
         * This is why there is not a <CODE>set</CODE> method for the source property.
         * 
         * <p>
         * For example, to add a new item, do as follows:
         * <pre>
         *    getSource().add(newItem);
         * </pre>
         * 
         * 
         * <p>
         * Objects of the following type(s) are allowed in the list
         * {@link AlignmentType.FeatureSourceList.Source }
         * 
         * 
         */
        public List<AlignmentType.FeatureSourceList.Source> getSource() {
            // The list is created on first access, so the result is never null and edits to it
            // change this object.
            if (source == null) {
                source = new ArrayList<AlignmentType.FeatureSourceList.Source>();
            }
            return this.source;
        }

        /**
         * Gets the value of the count property.
         * 
         */
        public int getCount() {
            return count;
        }

        /**
         * Sets the value of the count property.
         * 
         */
        public void setCount(int value) {
            this.count = value;
        }


        /**
         * <p>Java class for anonymous complex type.</p>
         * 
         */
        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "")
        public static class Source {

            /**
             * Optional, so sources may lack an id; code that matches aligned features to sources
             * by id has to allow for null here.
             */
            @XmlAttribute(name = "id")
            @XmlSchemaType(name = "nonNegativeInteger")
            protected BigInteger id;
            @XmlAttribute(name = "location", required = true)
            @XmlSchemaType(name = "anyURI")
            protected String location;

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
             * Gets the value of the location property.
             * 
             * @return
             *     possible object is
             *     {@link String }
             *     
             */
            public String getLocation() {
                return location;
            }

            /**
             * Sets the value of the location property.
             * 
             * @param value
             *     allowed object is
             *     {@link String }
             *     
             */
            public void setLocation(String value) {
                this.location = value;
            }

        }

    }

}
