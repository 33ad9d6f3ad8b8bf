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
import javax.xml.bind.annotation.XmlValue;

/**
 * <p>Java class for FeatureType complex type.</p>
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "FeatureType", propOrder = {
    "coordinate",
    "ppids",
    "multiScanPeak",
    "qualityScore"
})
@XmlSeeAlso({
    // Names both FeatureType subclasses, so JAXB can bind them when given only this type.
    AlignedFeatureType.Features.Feature.class,
    FeaturesType.Feature.class
})
public class FeatureType {

    @XmlElement(required = true)
    protected Coordinate coordinate;
    // Optional; absent ppids leave this null.
    protected Ppids ppids;
    // Multi scan peaks and quality scores are optional repeated elements; a feature with none
    // reads back as an empty list through the getter.
    @XmlElement(name = "multi_scan_peak")
    protected List<MultiScanPeak> multiScanPeak;
    protected List<QualityScore> qualityScore;
    // Not derived from the multi scan peak list; the two can disagree.
    @XmlAttribute(name = "numPeaks")
    protected Integer numPeaks;
    @XmlAttribute(name = "annotation")
    protected String annotation;
    // Required in the schema but not enforced on reading, so it can be null.
    @XmlAttribute(name = "id", required = true)
    @XmlSchemaType(name = "nonNegativeInteger")
    protected BigInteger id;

    /**
     * Gets the value of the coordinate property.
     * 
     * @return
     *     possible object is
     *     {@link Coordinate }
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
     *     {@link Coordinate }
     *     
     */
    public void setCoordinate(Coordinate value) {
        this.coordinate = value;
    }

    /**
     * Gets the value of the ppids property.
     * 
     * @return
     *     possible object is
     *     {@link Ppids }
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
     *     {@link Ppids }
     *     
     */
    public void setPpids(Ppids value) {
        this.ppids = value;
    }

    /**
     * Gets the value of the multiScanPeak property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the multiScanPeak property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getMultiScanPeak().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link MultiScanPeak }
     * 
     * 
     */
    public List<MultiScanPeak> getMultiScanPeak() {
        // Created on first access, so callers never see null and edits go into this object.
        if (multiScanPeak == null) {
            multiScanPeak = new ArrayList<MultiScanPeak>();
        }
        return this.multiScanPeak;
    }

    /**
     * Gets the value of the qualityScore property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the qualityScore property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getQualityScore().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link QualityScore }
     * 
     * 
     */
    public List<QualityScore> getQualityScore() {
        // Created on first access, so callers never see null and edits go into this object.
        if (qualityScore == null) {
            qualityScore = new ArrayList<QualityScore>();
        }
        return this.qualityScore;
    }

    /**
     * Gets the value of the numPeaks property.
     * 
     * @return
     *     possible object is
     *     {@link Integer }
     *     
     */
    public Integer getNumPeaks() {
        return numPeaks;
    }

    /**
     * Sets the value of the numPeaks property.
     * 
     * @param value
     *     allowed object is
     *     {@link Integer }
     *     
     */
    public void setNumPeaks(Integer value) {
        this.numPeaks = value;
    }

    /**
     * Gets the value of the annotation property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getAnnotation() {
        return annotation;
    }

    /**
     * Sets the value of the annotation property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setAnnotation(String value) {
        this.annotation = value;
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
        "singleScanPeak",
        "coordinate"
    })
    public static class MultiScanPeak {

        // Comes before coordinate in propOrder, so on output the single scan peaks are written
        // ahead of the coordinate.
        @XmlElement(name = "single_scan_peak")
        protected List<MultiScanPeak.SingleScanPeak> singleScanPeak;
        // Uses the base CoordinateType, not the nested Coordinate subclass used by FeatureType
        // itself.
        @XmlElement(required = true)
        protected CoordinateType coordinate;
        // Has no nonNegativeInteger schema type, unlike the other BigInteger fields, so a negative
        // offset is kept as read.
        @XmlAttribute(name = "peak_offset", required = true)
        protected BigInteger peakOffset;

        /**
         * Gets the value of the singleScanPeak property.
         * 
         * <p>
         * This accessor method returns a reference to the live list,
         * not a snapshot. Therefore any modification you make to the
         * returned list will be present inside the JAXB object.
         * This is why there is not a <CODE>set</CODE> method for the singleScanPeak property.
         * 
         * <p>
         * For example, to add a new item, do as follows:
         * <pre>
         *    getSingleScanPeak().add(newItem);
         * </pre>
         * 
         * 
         * <p>
         * Objects of the following type(s) are allowed in the list
         * {@link MultiScanPeak.SingleScanPeak }
         * 
         * 
         */
        public List<MultiScanPeak.SingleScanPeak> getSingleScanPeak() {
            // Created on first access, so the result is never null.
            if (singleScanPeak == null) {
                singleScanPeak = new ArrayList<MultiScanPeak.SingleScanPeak>();
            }
            return this.singleScanPeak;
        }

        /**
         * Gets the value of the coordinate property.
         * 
         * @return
         *     possible object is
         *     {@link CoordinateType }
         *     
         */
        public CoordinateType getCoordinate() {
            return coordinate;
        }

        /**
         * Sets the value of the coordinate property.
         * 
         * @param value
         *     allowed object is
         *     {@link CoordinateType }
         *     
         */
        public void setCoordinate(CoordinateType value) {
            this.coordinate = value;
        }

        /**
         * Gets the value of the peakOffset property.
         * 
         * @return
         *     possible object is
         *     {@link BigInteger }
         *     
         */
        public BigInteger getPeakOffset() {
            return peakOffset;
        }

        /**
         * Sets the value of the peakOffset property.
         * 
         * @param value
         *     allowed object is
         *     {@link BigInteger }
         *     
         */
        public void setPeakOffset(BigInteger value) {
            this.peakOffset = value;
        }


        /**
         * <p>Java class for anonymous complex type.</p>
         * 
         */
        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "", propOrder = {
            "value"
        })
        public static class SingleScanPeak {

            // The element text is bound as an untyped Object, so its Java type depends on how JAXB
            // reads anySimpleType; check it before casting.
            @XmlValue
            @XmlSchemaType(name = "anySimpleType")
            protected Object value;
            // All four attributes are required, but the three floats are primitive, so missing
            // ones read as 0 instead of failing.
            @XmlAttribute(name = "mz", required = true)
            protected float mz;
            @XmlAttribute(name = "rt", required = true)
            protected float rt;
            @XmlAttribute(name = "scan", required = true)
            @XmlSchemaType(name = "nonNegativeInteger")
            protected BigInteger scan;
            // Held as a float here, while the Coordinate intensity is a nullable Float.
            @XmlAttribute(name = "intensity", required = true)
            protected float intensity;

            /**
             * Gets the value of the value property.
             * 
             * @return
             *     possible object is
             *     {@link Object }
             *     
             */
            public Object getValue() {
                return value;
            }

            /**
             * Sets the value of the value property.
             * 
             * @param value
             *     allowed object is
             *     {@link Object }
             *     
             */
            public void setValue(Object value) {
                this.value = value;
            }

            /**
             * Gets the value of the mz property.
             * 
             */
            public float getMz() {
                return mz;
            }

            /**
             * Sets the value of the mz property.
             * 
             */
            public void setMz(float value) {
                this.mz = value;
            }

            /**
             * Gets the value of the rt property.
             * 
             */
            public float getRt() {
                return rt;
            }

            /**
             * Sets the value of the rt property.
             * 
             */
            public void setRt(float value) {
                this.rt = value;
            }

            /**
             * Gets the value of the scan property.
             * 
             * @return
             *     possible object is
             *     {@link BigInteger }
             *     
             */
            public BigInteger getScan() {
                return scan;
            }

            /**
             * Sets the value of the scan property.
             * 
             * @param value
             *     allowed object is
             *     {@link BigInteger }
             *     
             */
            public void setScan(BigInteger value) {
                this.scan = value;
            }

            /**
             * Gets the value of the intensity property.
             * 
             */
            public float getIntensity() {
                return intensity;
            }

            /**
             * Sets the value of the intensity property.
             * 
             */
            public void setIntensity(float value) {
                this.intensity = value;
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
         * Stored as read and not checked against the collection this type inherits.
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


    /**
     * <p>Java class for anonymous complex type.</p>
     * 
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "")
    public static class QualityScore {

        @XmlAttribute(name = "scoreName", required = true)
        protected String scoreName;
        /**
         * Kept as a String because anySimpleType can carry any lexical value; callers must parse
         * it themselves, and it may not be numeric.
         */
        @XmlAttribute(name = "scoreValue", required = true)
        @XmlSchemaType(name = "anySimpleType")
        protected String scoreValue;
        /**
         * Optional, so it may be null.
         */
        @XmlAttribute(name = "scoreType")
        protected String scoreType;

        /**
         * Gets the value of the scoreName property.
         * 
         * @return
         *     possible object is
         *     {@link String }
         *     
         */
        public String getScoreName() {
            return scoreName;
        }

        /**
         * Sets the value of the scoreName property.
         * 
         * @param value
         *     allowed object is
         *     {@link String }
         *     
         */
        public void setScoreName(String value) {
            this.scoreName = value;
        }

        /**
         * Gets the value of the scoreValue property.
         * 
         * @return
         *     possible object is
         *     {@link String }
         *     
         */
        public String getScoreValue() {
            return scoreValue;
        }

        /**
         * Sets the value of the scoreValue property.
         * 
         * @param value
         *     allowed object is
         *     {@link String }
         *     
         */
        public void setScoreValue(String value) {
            this.scoreValue = value;
        }

        /**
         * Gets the value of the scoreType property.
         * 
         * @return
         *     possible object is
         *     {@link String }
         *     
         */
        public String getScoreType() {
            return scoreType;
        }

        /**
         * Sets the value of the scoreType property.
         * 
         * @param value
         *     allowed object is
         *     {@link String }
         *     
         */
        public void setScoreType(String value) {
            this.scoreType = value;
        }

    }

}
