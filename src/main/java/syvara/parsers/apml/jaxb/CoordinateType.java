package syvara.parsers.apml.jaxb;

import java.math.BigInteger;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for CoordinateType complex type.</p>
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "CoordinateType", propOrder = {
    "scanRange",
    "timeRange",
    "mzRange"
})
@XmlSeeAlso({
    // Lists both Coordinate subclasses, so a context built from CoordinateType can also bind them.
    AlignedFeatureType.Coordinate.class,
    FeatureType.Coordinate.class
})
public class CoordinateType {

    // The three range elements are optional and may be null independently of each other.
    @XmlElement(name = "scan_range")
    protected CoordinateType.ScanRange scanRange;
    @XmlElement(name = "time_range")
    protected CoordinateType.TimeRange timeRange;
    @XmlElement(name = "mz_range")
    protected CoordinateType.MzRange mzRange;
    // Primitive: if the attribute is missing this reads as 0.0, not null, so a zero mz cannot be
    // told apart from an absent one.
    @XmlAttribute(name = "mz", required = true)
    protected double mz;
    // Held as float while mz is double, so retention times carry only about 7 significant digits.
    @XmlAttribute(name = "rt", required = true)
    protected float rt;
    // The optional numeric attributes use wrapper types so an absent attribute stays null;
    // unboxing one without a check can throw.
    @XmlAttribute(name = "intensity")
    protected Float intensity;
    @XmlAttribute(name = "normalized_intensity")
    protected Float normalizedIntensity;
    @XmlAttribute(name = "mass")
    protected Double mass;
    @XmlAttribute(name = "apex_intensity")
    protected Float apexIntensity;
    // BigInteger for a nonNegativeInteger, so large scan numbers do not overflow.
    @XmlAttribute(name = "apex_scan")
    @XmlSchemaType(name = "nonNegativeInteger")
    protected BigInteger apexScan;
    @XmlAttribute(name = "background_estimate")
    protected Float backgroundEstimate;
    @XmlAttribute(name = "median_estimate")
    protected Float medianEstimate;
    // A signed Integer; no sign or range is enforced here.
    @XmlAttribute(name = "charge")
    protected Integer charge;
    @XmlAttribute(name = "other_details")
    protected String otherDetails;

    /**
     * Gets the value of the scanRange property.
     * 
     * @return
     *     possible object is
     *     {@link CoordinateType.ScanRange }
     *     
     */
    public CoordinateType.ScanRange getScanRange() {
        return scanRange;
    }

    /**
     * Sets the value of the scanRange property.
     * 
     * @param value
     *     allowed object is
     *     {@link CoordinateType.ScanRange }
     *     
     */
    public void setScanRange(CoordinateType.ScanRange value) {
        this.scanRange = value;
    }

    /**
     * Gets the value of the timeRange property.
     * 
     * @return
     *     possible object is
     *     {@link CoordinateType.TimeRange }
     *     
     */
    public CoordinateType.TimeRange getTimeRange() {
        return timeRange;
    }

    /**
     * Sets the value of the timeRange property.
     * 
     * @param value
     *     allowed object is
     *     {@link CoordinateType.TimeRange }
     *     
     */
    public void setTimeRange(CoordinateType.TimeRange value) {
        this.timeRange = value;
    }

    /**
     * Gets the value of the mzRange property.
     * 
     * @return
     *     possible object is
     *     {@link CoordinateType.MzRange }
     *     
     */
    public CoordinateType.MzRange getMzRange() {
        return mzRange;
    }

    /**
     * Sets the value of the mzRange property.
     * 
     * @param value
     *     allowed object is
     *     {@link CoordinateType.MzRange }
     *     
     */
    public void setMzRange(CoordinateType.MzRange value) {
        this.mzRange = value;
    }

    /**
     * Gets the value of the mz property.
     * 
     */
    public double getMz() {
        return mz;
    }

    /**
     * Sets the value of the mz property.
     * 
     */
    public void setMz(double value) {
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
     * Gets the value of the intensity property.
     * 
     * @return
     *     possible object is
     *     {@link Float }
     *     
     */
    public Float getIntensity() {
        return intensity;
    }

    /**
     * Sets the value of the intensity property.
     * 
     * @param value
     *     allowed object is
     *     {@link Float }
     *     
     */
    public void setIntensity(Float value) {
        this.intensity = value;
    }

    /**
     * Gets the value of the normalizedIntensity property.
     * 
     * @return
     *     possible object is
     *     {@link Float }
     *     
     */
    public Float getNormalizedIntensity() {
        return normalizedIntensity;
    }

    /**
     * Sets the value of the normalizedIntensity property.
     * 
     * @param value
     *     allowed object is
     *     {@link Float }
     *     
     */
    public void setNormalizedIntensity(Float value) {
        this.normalizedIntensity = value;
    }

    /**
     * Gets the value of the mass property.
     * 
     * @return
     *     possible object is
     *     {@link Double }
     *     
     */
    public Double getMass() {
        return mass;
    }

    /**
     * Sets the value of the mass property.
     * 
     * @param value
     *     allowed object is
     *     {@link Double }
     *     
     */
    public void setMass(Double value) {
        this.mass = value;
    }

    /**
     * Gets the value of the apexIntensity property.
     * 
     * @return
     *     possible object is
     *     {@link Float }
     *     
     */
    public Float getApexIntensity() {
        return apexIntensity;
    }

    /**
     * Sets the value of the apexIntensity property.
     * 
     * @param value
     *     allowed object is
     *     {@link Float }
     *     
     */
    public void setApexIntensity(Float value) {
        this.apexIntensity = value;
    }

    /**
     * Gets the value of the apexScan property.
     * 
     * @return
     *     possible object is
     *     {@link BigInteger }
     *     
     */
    public BigInteger getApexScan() {
        return apexScan;
    }

    /**
     * Sets the value of the apexScan property.
     * 
     * @param value
     *     allowed object is
     *     {@link BigInteger }
     *     
     */
    public void setApexScan(BigInteger value) {
        this.apexScan = value;
    }

    /**
     * Gets the value of the backgroundEstimate property.
     * 
     * @return
     *     possible object is
     *     {@link Float }
     *     
     */
    public Float getBackgroundEstimate() {
        return backgroundEstimate;
    }

    /**
     * Sets the value of the backgroundEstimate property.
     * 
     * @param value
     *     allowed object is
     *     {@link Float }
     *     
     */
    public void setBackgroundEstimate(Float value) {
        this.backgroundEstimate = value;
    }

    /**
     * Gets the value of the medianEstimate property.
     * 
     * @return
     *     possible object is
     *     {@link Float }
     *     
     */
    public Float getMedianEstimate() {
        return medianEstimate;
    }

    /**
     * Sets the value of the medianEstimate property.
     * 
     * @param value
     *     allowed object is
     *     {@link Float }
     *     
     */
    public void setMedianEstimate(Float value) {
        this.medianEstimate = value;
    }

    /**
     * Gets the value of the charge property.
     * 
     * @return
     *     possible object is
     *     {@link Integer }
     *     
     */
    public Integer getCharge() {
        return charge;
    }

    /**
     * Sets the value of the charge property.
     * 
     * @param value
     *     allowed object is
     *     {@link Integer }
     *     
     */
    public void setCharge(Integer value) {
        this.charge = value;
    }

    /**
     * Gets the value of the otherDetails property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getOtherDetails() {
        return otherDetails;
    }

    /**
     * Sets the value of the otherDetails property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setOtherDetails(String value) {
        this.otherDetails = value;
    }


    /**
     * <p>Java class for anonymous complex type.</p>
     * 
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "")
    public static class MzRange {

        /**
         * Both bounds are primitive and required; nothing checks that min is at most max.
         */
        @XmlAttribute(name = "min", required = true)
        protected double min;
        @XmlAttribute(name = "max", required = true)
        protected double max;

        /**
         * Gets the value of the min property.
         * 
         */
        public double getMin() {
            return min;
        }

        /**
         * Sets the value of the min property.
         * 
         */
        public void setMin(double value) {
            this.min = value;
        }

        /**
         * Gets the value of the max property.
         * 
         */
        public double getMax() {
            return max;
        }

        /**
         * Sets the value of the max property.
         * 
         */
        public void setMax(double value) {
            this.max = value;
        }

    }


    /**
     * <p>Java class for anonymous complex type.</p>
     * 
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "")
    public static class ScanRange {

        /**
         * Nothing checks that min is at most max, or that count agrees with the span from min to
         * max.
         */
        @XmlAttribute(name = "min", required = true)
        @XmlSchemaType(name = "nonNegativeInteger")
        protected BigInteger min;
        @XmlAttribute(name = "max", required = true)
        @XmlSchemaType(name = "nonNegativeInteger")
        protected BigInteger max;
        /**
         * Optional, so it may be null even when min and max are set.
         */
        @XmlAttribute(name = "count")
        @XmlSchemaType(name = "nonNegativeInteger")
        protected BigInteger count;

        /**
         * Gets the value of the min property.
         * 
         * @return
         *     possible object is
         *     {@link BigInteger }
         *     
         */
        public BigInteger getMin() {
            return min;
        }

        /**
         * Sets the value of the min property.
         * 
         * @param value
         *     allowed object is
         *     {@link BigInteger }
         *     
         */
        public void setMin(BigInteger value) {
            this.min = value;
        }

        /**
         * Gets the value of the max property.
         * 
         * @return
         *     possible object is
         *     {@link BigInteger }
         *     
         */
        public BigInteger getMax() {
            return max;
        }

        /**
         * Sets the value of the max property.
         * 
         * @param value
         *     allowed object is
         *     {@link BigInteger }
         *     
         */
        public void setMax(BigInteger value) {
            this.max = value;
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

    }


    /**
     * <p>Java class for anonymous complex type.</p>
     * 
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "")
    public static class TimeRange {

        /**
         * Float, like rt; nothing checks that min is at most max.
         */
        @XmlAttribute(name = "min", required = true)
        protected float min;
        @XmlAttribute(name = "max", required = true)
        protected float max;

        /**
         * Gets the value of the min property.
         * 
         */
        public float getMin() {
            return min;
        }

        /**
         * Sets the value of the min property.
         * 
         */
        public void setMin(float value) {
            this.min = value;
        }

        /**
         * Gets the value of the max property.
         * 
         */
        public float getMax() {
            return max;
        }

        /**
         * Sets the value of the max property.
         * 
         */
        public void setMax(float value) {
            this.max = value;
        }

    }

}
