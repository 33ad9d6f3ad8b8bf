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
 * Fields are bound directly by JAXB, so renaming a field changes nothing in the XML but adding a
 * field adds a binding. The propOrder list fixes the element order on output and must name every
 * element field.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "AlignedFeatureType", propOrder = {
    "coordinate",
    "features",
    "ppids"
})
public class AlignedFeatureType {

    // Required only in the schema sense: JAXB does not reject a document that omits it, so this
    // can still be null after unmarshalling.
    @XmlElement(required = true)
    protected Coordinate coordinate;
    @XmlElement(required = true)
    protected Features features;
    // No required flag, so an absent ppids element leaves this null and callers must check before
    // use.
    protected Ppids ppids;
    // BigInteger holds any nonNegativeInteger without overflow; nothing here stops a caller from
    // setting a negative value, which would then be written out as is.
    @XmlAttribute(name = "id", required = true)
    @XmlSchemaType(name = "nonNegativeInteger")
    protected BigInteger id;

    /**
     * Gets the value of the coordinate property.
     * 
     * @return
     *     possible object is
     *     {@link AlignedFeatureType.Coordinate }
     *     
     */
    public Coordinate getCoordinate() {
        return coordinate;
    }

    /**
     * Sets the value of the coordinate property.
     * 
     * @param value
     *     allowed object is
     *     {@link AlignedFeatureType.Coordinate }
     *     
     */
    public void setCoordinate(Coordinate value) {
        this.coordinate = value;
    }

    /**
     * Gets the value of the features property.
     * 
     * @return
     *     possible object is
     *     {@link AlignedFeatureType.Features }
     *     
     */
    public Features getFeatures() {
        return features;
    }

    /**
     * Sets the value of the features property.
     * 
     * @param value
     *     allowed object is
     *     {@link AlignedFeatureType.Features }
     *     
     */
    public void setFeatures(Features value) {
        this.features = value;
    }

    /**
     * Gets the value of the ppids property.
     * 
     * @return
     *     possible object is
     *     {@link AlignedFeatureType.Ppids }
     *     
     */
    public Ppids getPpids() {
        return ppids;
    }

    /**
     * Sets the value of the ppids property.
     * 
     * @param value
     *     allowed object is
     *     {@link AlignedFeatureType.Ppids }
     *     
     */
    public void setPpids(Ppids value) {
        this.ppids = value;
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
     * <p>Java class for anonymous complex type.</p>
     * 
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "")
    public static class Coordinate
        extends CoordinateType {


    }


    /**
     * <p>Java class for anonymous complex type.</p>
     * 
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {
        "feature"
    })
    public static class Features {

        // May stay null until getFeature is first called; the getter creates the list lazily, so
        // read it through the getter rather than the field.
        @XmlElement(required = true)
        protected List<AlignedFeatureType.Features.Feature> feature;
        // The count is stored as given and is never checked against the size of the feature list;
        // keeping the two in step is up to the caller.
        @XmlAttribute(name = "count", required = true)
        @XmlSchemaType(name = "nonNegativeInteger")
        protected BigInteger count;

        /**
         * Gets the value of the feature property.
         * 
         * <p>
         * This accessor method returns a reference to the live list,
         * not a snapshot. Therefore any modification you make to the
         * returned list will be present inside the JAXB object.
         * This is why there is not a <CODE>set</CODE> method for the feature property.
         * 
         * <p>
         * For example, to add a new item, do as follows:
         * <pre>
         *    getFeature().add(newItem);
         * </pre>
         * 
         * 
         * <p>
         * Objects of the following type(s) are allowed in the list
         * {@link AlignedFeatureType.Features.Feature }
         * 
         * 
         */
        public List<AlignedFeatureType.Features.Feature> getFeature() {
            // Lazy creation means an element with no feature children and one never read look the
            // same: both give an empty list, never null.
            if (feature == null) {
                feature = new ArrayList<AlignedFeatureType.Features.Feature>();
            }
            return this.feature;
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
        public static class Feature
            extends FeatureType
        {

            /**
             * Declared as anyURI, but held as a plain String with no URI parsing or validation.
             */
            @XmlAttribute(name = "source", required = true)
            @XmlSchemaType(name = "anyURI")
            protected String source;
            /**
             * A Boolean, not a boolean, so an absent attribute reads as null rather than false;
             * unboxing it directly can throw.
             */
            @XmlAttribute(name = "StandardPeptide")
            protected Boolean standardPeptide;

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

            /**
             * Gets the value of the standardPeptide property.
             * 
             * @return
             *     possible object is
             *     {@link Boolean }
             *     
             */
            public Boolean isStandardPeptide() {
                return standardPeptide;
            }

            /**
             * Sets the value of the standardPeptide property.
             * 
             * @param value
             *     allowed object is
             *     {@link Boolean }
             *     
             */
            public void setStandardPeptide(Boolean value) {
                this.standardPeptide = value;
            }

        }

    }


    /**
     * <p>Java class for anonymous complex type.</p>
     * 
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "")
    public static class Ppids
        extends PpidCollectionType
    {

        /**
         * Same rule as the other counts: stored as read and not checked against the collection
         * this type inherits.
         */
        @XmlAttribute(name = "count", required = true)
        @XmlSchemaType(name = "nonNegativeInteger")
        protected BigInteger count;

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

    }

}
