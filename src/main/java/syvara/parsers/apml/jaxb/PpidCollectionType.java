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
 * <p>Java class for PpidCollectionType complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="PpidCollectionType">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element ref="{}ppid" maxOccurs="unbounded"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "PpidCollectionType", propOrder = {
    "ppid"
})
@XmlSeeAlso({
    // These two Ppids classes extend this type, and naming them here puts them in the same JAXB
    // context.
    AlignedFeatureType.Ppids.class,
    FeatureType.Ppids.class
})
public class PpidCollectionType {

    // Required with unbounded repeats in the schema; the field holds every ppid child in document
    // order.
    @XmlElement(required = true)
    protected List<Ppid> ppid;

    /**
     * Gets the value of the ppid property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the ppid property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getPpid().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link Ppid }
     * 
     * 
     */
    public List<Ppid> getPpid() {
        // Created on first access so callers can always add to it; an empty list writes no ppid
        // elements.
        if (ppid == null) {
            ppid = new ArrayList<Ppid>();
        }
        // The live list is returned, not a copy.
        return this.ppid;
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
     *         &lt;element ref="{}dta" minOccurs="0"/>
     *         &lt;element ref="{}ms2_search_score" maxOccurs="unbounded" minOccurs="0"/>
     *         &lt;element ref="{}ms1_quality_score" maxOccurs="unbounded" minOccurs="0"/>
     *         &lt;element ref="{}peptide_sequence"/>
     *         &lt;element ref="{}proteins" minOccurs="0"/>
     *         &lt;element ref="{}modifications" minOccurs="0"/>
     *       &lt;/sequence>
     *       &lt;attribute name="ms2_scan_num" type="{http://www.w3.org/2001/XMLSchema}int" />
     *       &lt;attribute name="rank" type="{http://www.w3.org/2001/XMLSchema}int" />
     *       &lt;attribute name="rank_score" type="{http://www.w3.org/2001/XMLSchema}float" />
     *       &lt;attribute name="precursor_mz" type="{http://www.w3.org/2001/XMLSchema}float" />
     *       &lt;attribute name="theoretical_mz" type="{http://www.w3.org/2001/XMLSchema}float" />
     *       &lt;attribute name="charge" type="{http://www.w3.org/2001/XMLSchema}integer" />
     *       &lt;attribute name="previous_aa" type="{http://www.w3.org/2001/XMLSchema}string" />
     *       &lt;attribute name="next_aa" type="{http://www.w3.org/2001/XMLSchema}string" />
     *       &lt;attribute name="ms2_scan_rt" type="{http://www.w3.org/2001/XMLSchema}float" />
     *       &lt;attribute name="annotation_corrected_delta_rt" type="{http://www.w3.org/2001/XMLSchema}float" />
     *       &lt;attribute name="annotation_source_type" type="{http://www.w3.org/2001/XMLSchema}string" />
     *       &lt;attribute name="annotation_source" type="{http://www.w3.org/2001/XMLSchema}string" />
     *     &lt;/restriction>
     *   &lt;/complexContent>
     * &lt;/complexType>
     * </pre>
     * 
     * 
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {
        "dta",
        "ms2SearchScore",
        "ms1QualityScore",
        "peptideSequence",
        "proteins",
        "modifications"
    })
    public static class Ppid {

        // With no XmlElement, the element name defaults to the field name, dta, which matches the
        // schema's element ref.
        protected String dta;
        // Both score lists are optional and repeatable; propOrder keeps ms2_search_score ahead of
        // ms1_quality_score on output as the sequence demands.
        @XmlElement(name = "ms2_search_score")
        protected List<Ms2SearchScore> ms2SearchScore;
        @XmlElement(name = "ms1_quality_score")
        protected List<Ms1QualityScore> ms1QualityScore;
        // Required, yet it can come back null if the input leaves it out, because unmarshalling
        // does not validate.
        @XmlElement(name = "peptide_sequence", required = true)
        protected String peptideSequence;
        // Optional; the field stays null when the element is absent.
        protected Proteins proteins;
        protected Modifications modifications;
        // Every attribute here is optional, so the boxed types stay null when it is missing
        // instead of falling back to zero.
        @XmlAttribute(name = "ms2_scan_num")
        protected Integer ms2ScanNum;
        @XmlAttribute(name = "rank")
        protected Integer rank;
        @XmlAttribute(name = "rank_score")
        protected Float rankScore;
        @XmlAttribute(name = "precursor_mz")
        protected Float precursorMz;
        @XmlAttribute(name = "theoretical_mz")
        protected Float theoreticalMz;
        // The schema type integer has no bound, which is why this is BigInteger and not Integer.
        @XmlAttribute(name = "charge")
        protected BigInteger charge;
        @XmlAttribute(name = "previous_aa")
        protected String previousAa;
        @XmlAttribute(name = "next_aa")
        protected String nextAa;
        @XmlAttribute(name = "ms2_scan_rt")
        protected Float ms2ScanRt;
        @XmlAttribute(name = "annotation_corrected_delta_rt")
        protected Float annotationCorrectedDeltaRt;
        @XmlAttribute(name = "annotation_source_type")
        protected String annotationSourceType;
        @XmlAttribute(name = "annotation_source")
        protected String annotationSource;

        /**
         * Gets the value of the dta property.
         * 
         * @return
         *     possible object is
         *     {@link String }
         *     
         */
        public String getDta() {
            return dta;
        }

        /**
         * Sets the value of the dta property.
         * 
         * @param value
         *     allowed object is
         *     {@link String }
         *     
         */
        public void setDta(String value) {
            this.dta = value;
        }

        /**
         * Gets the value of the ms2SearchScore property.
         * 
         * <p>
         * This accessor method returns a reference to the live list,
         * not a snapshot. Therefore any modification you make to the
         * returned list will be present inside the JAXB object.
         * This is why there is not a <CODE>set</CODE> method for the ms2SearchScore property.
         * 
         * <p>
         * For example, to add a new item, do as follows:
         * <pre>
         *    getMs2SearchScore().add(newItem);
         * </pre>
         * 
         * 
         * <p>
         * Objects of the following type(s) are allowed in the list
         * {@link Ms2SearchScore }
         * 
         * 
         */
        public List<Ms2SearchScore> getMs2SearchScore() {
            // Created on first access; an empty list marshals to no ms2_search_score elements.
            if (ms2SearchScore == null) {
                ms2SearchScore = new ArrayList<Ms2SearchScore>();
            }
            return this.ms2SearchScore;
        }

        /**
         * Gets the value of the ms1QualityScore property.
         * 
         * <p>
         * This accessor method returns a reference to the live list,
         * not a snapshot. Therefore any modification you make to the
         * returned list will be present inside the JAXB object.
         * This is why there is not a <CODE>set</CODE> method for the ms1QualityScore property.
         * 
         * <p>
         * For example, to add a new item, do as follows:
         * <pre>
         *    getMs1QualityScore().add(newItem);
         * </pre>
         * 
         * 
         * <p>
         * Objects of the following type(s) are allowed in the list
         * {@link Ms1QualityScore }
         * 
         * 
         */
        public List<Ms1QualityScore> getMs1QualityScore() {
            // Created on first access; an empty list marshals to no ms1_quality_score elements.
            if (ms1QualityScore == null) {
                ms1QualityScore = new ArrayList<Ms1QualityScore>();
            }
            return this.ms1QualityScore;
        }

        /**
         * Gets the value of the peptideSequence property.
         * 
         * @return
         *     possible object is
         *     {@link String }
         *     
         */
        public String getPeptideSequence() {
            return peptideSequence;
        }

        /**
         * Sets the value of the peptideSequence property.
         * 
         * @param value
         *     allowed object is
         *     {@link String }
         *     
         */
        public void setPeptideSequence(String value) {
            this.peptideSequence = value;
        }

        /**
         * Gets the value of the proteins property.
         * 
         * @return
         *     possible object is
         *     {@link Proteins }
         *     
         */
        public Proteins getProteins() {
            return proteins;
        }

        /**
         * Sets the value of the proteins property.
         * 
         * @param value
         *     allowed object is
         *     {@link Proteins }
         *     
         */
        public void setProteins(Proteins value) {
            this.proteins = value;
        }

        /**
         * Gets the value of the modifications property.
         * 
         * @return
         *     possible object is
         *     {@link Modifications }
         *     
         */
        public Modifications getModifications() {
            return modifications;
        }

        /**
         * Sets the value of the modifications property.
         * 
         * @param value
         *     allowed object is
         *     {@link Modifications }
         *     
         */
        public void setModifications(Modifications value) {
            this.modifications = value;
        }

        /**
         * Gets the value of the ms2ScanNum property.
         * 
         * @return
         *     possible object is
         *     {@link Integer }
         *     
         */
        public Integer getMs2ScanNum() {
            return ms2ScanNum;
        }

        /**
         * Sets the value of the ms2ScanNum property.
         * 
         * @param value
         *     allowed object is
         *     {@link Integer }
         *     
         */
        public void setMs2ScanNum(Integer value) {
            this.ms2ScanNum = value;
        }

        /**
         * Gets the value of the rank property.
         * 
         * @return
         *     possible object is
         *     {@link Integer }
         *     
         */
        public Integer getRank() {
            return rank;
        }

        /**
         * Sets the value of the rank property.
         * 
         * @param value
         *     allowed object is
         *     {@link Integer }
         *     
         */
        public void setRank(Integer value) {
            this.rank = value;
        }

        /**
         * Gets the value of the rankScore property.
         * 
         * @return
         *     possible object is
         *     {@link Float }
         *     
         */
        public Float getRankScore() {
            return rankScore;
        }

        /**
         * Sets the value of the rankScore property.
         * 
         * @param value
         *     allowed object is
         *     {@link Float }
         *     
         */
        public void setRankScore(Float value) {
            this.rankScore = value;
        }

        /**
         * Gets the value of the precursorMz property.
         * 
         * @return
         *     possible object is
         *     {@link Float }
         *     
         */
        public Float getPrecursorMz() {
            return precursorMz;
        }

        /**
         * Sets the value of the precursorMz property.
         * 
         * @param value
         *     allowed object is
         *     {@link Float }
         *     
         */
        public void setPrecursorMz(Float value) {
            this.precursorMz = value;
        }

        /**
         * Gets the value of the theoreticalMz property.
         * 
         * @return
         *     possible object is
         *     {@link Float }
         *     
         */
        public Float getTheoreticalMz() {
            return theoreticalMz;
        }

        /**
         * Sets the value of the theoreticalMz property.
         * 
         * @param value
         *     allowed object is
         *     {@link Float }
         *     
         */
        public void setTheoreticalMz(Float value) {
            this.theoreticalMz = value;
        }

        /**
         * Gets the value of the charge property.
         * 
         * @return
         *     possible object is
         *     {@link BigInteger }
         *     
         */
        public BigInteger getCharge() {
            return charge;
        }

        /**
         * Sets the value of the charge property.
         * 
         * @param value
         *     allowed object is
         *     {@link BigInteger }
         *     
         */
        public void setCharge(BigInteger value) {
            this.charge = value;
        }

        /**
         * Gets the value of the previousAa property.
         * 
         * @return
         *     possible object is
         *     {@link String }
         *     
         */
        public String getPreviousAa() {
            return previousAa;
        }

        /**
         * Sets the value of the previousAa property.
         * 
         * @param value
         *     allowed object is
         *     {@link String }
         *     
         */
        public void setPreviousAa(String value) {
            this.previousAa = value;
        }

        /**
         * Gets the value of the nextAa property.
         * 
         * @return
         *     possible object is
         *     {@link String }
         *     
         */
        public String getNextAa() {
            return nextAa;
        }

        /**
         * Sets the value of the nextAa property.
         * 
         * @param value
         *     allowed object is
         *     {@link String }
         *     
         */
        public void setNextAa(String value) {
            this.nextAa = value;
        }

        /**
         * Gets the value of the ms2ScanRt property.
         * 
         * @return
         *     possible object is
         *     {@link Float }
         *     
         */
        public Float getMs2ScanRt() {
            return ms2ScanRt;
        }

        /**
         * Sets the value of the ms2ScanRt property.
         * 
         * @param value
         *     allowed object is
         *     {@link Float }
         *     
         */
        public void setMs2ScanRt(Float value) {
            this.ms2ScanRt = value;
        }

        /**
         * Gets the value of the annotationCorrectedDeltaRt property.
         * 
         * @return
         *     possible object is
         *     {@link Float }
         *     
         */
        public Float getAnnotationCorrectedDeltaRt() {
            return annotationCorrectedDeltaRt;
        }

        /**
         * Sets the value of the annotationCorrectedDeltaRt property.
         * 
         * @param value
         *     allowed object is
         *     {@link Float }
         *     
         */
        public void setAnnotationCorrectedDeltaRt(Float value) {
            this.annotationCorrectedDeltaRt = value;
        }

        /**
         * Gets the value of the annotationSourceType property.
         * 
         * @return
         *     possible object is
         *     {@link String }
         *     
         */
        public String getAnnotationSourceType() {
            return annotationSourceType;
        }

        /**
         * Sets the value of the annotationSourceType property.
         * 
         * @param value
         *     allowed object is
         *     {@link String }
         *     
         */
        public void setAnnotationSourceType(String value) {
            this.annotationSourceType = value;
        }

        /**
         * Gets the value of the annotationSource property.
         * 
         * @return
         *     possible object is
         *     {@link String }
         *     
         */
        public String getAnnotationSource() {
            return annotationSource;
        }

        /**
         * Sets the value of the annotationSource property.
         * 
         * @param value
         *     allowed object is
         *     {@link String }
         *     
         */
        public void setAnnotationSource(String value) {
            this.annotationSource = value;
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
         *         &lt;element ref="{}modification" maxOccurs="unbounded"/>
         *       &lt;/sequence>
         *     &lt;/restriction>
         *   &lt;/complexContent>
         * &lt;/complexType>
         * </pre>
         * 
         * 
         */
        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "", propOrder = {
            "modification"
        })
        public static class Modifications {

            // Required with unbounded repeats; an empty list writes a modifications element with
            // no children.
            @XmlElement(required = true)
            protected List<Modification> modification;

            /**
             * Gets the value of the modification property.
             * 
             * <p>
             * This accessor method returns a reference to the live list,
             * not a snapshot. Therefore any modification you make to the
             * returned list will be present inside the JAXB object.
             * This is why there is not a <CODE>set</CODE> method for the modification property.
             * 
             * <p>
             * For example, to add a new item, do as follows:
             * <pre>
             *    getModification().add(newItem);
             * </pre>
             * 
             * 
             * <p>
             * Objects of the following type(s) are allowed in the list
             * {@link Modification }
             * 
             * 
             */
            public List<Modification> getModification() {
                // Created on first access so callers can add to it without a null check.
                if (modification == null) {
                    modification = new ArrayList<Modification>();
                }
                return this.modification;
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
             *       &lt;attribute name="position" use="required" type="{http://www.w3.org/2001/XMLSchema}nonNegativeInteger" />
             *       &lt;attribute name="value" use="required" type="{http://www.w3.org/2001/XMLSchema}float" />
             *       &lt;attribute name="description" type="{http://www.w3.org/2001/XMLSchema}string" />
             *       &lt;attribute name="ms2_search_type" type="{http://www.w3.org/2001/XMLSchema}string" />
             *     &lt;/restriction>
             *   &lt;/complexContent>
             * &lt;/complexType>
             * </pre>
             * 
             * 
             */
            @XmlAccessorType(XmlAccessType.FIELD)
            @XmlType(name = "")
            public static class Modification {

                /**
                 * nonNegativeInteger maps to BigInteger, but the setter does not reject negative
                 * values.
                 */
                @XmlAttribute(name = "position", required = true)
                protected BigInteger position;
                /**
                 * A primitive float, so a missing value attribute reads back as 0.0 and cannot be
                 * told apart from an explicit zero.
                 */
                @XmlAttribute(name = "value", required = true)
                protected float value;
                @XmlAttribute(name = "description")
                protected String description;
                @XmlAttribute(name = "ms2_search_type")
                protected String ms2SearchType;

                /**
                 * Gets the value of the position property.
                 * 
                 * @return
                 *     possible object is
                 *     {@link BigInteger }
                 *     
                 */
                public BigInteger getPosition() {
                    return position;
                }

                /**
                 * Sets the value of the position property.
                 * 
                 * @param value
                 *     allowed object is
                 *     {@link BigInteger }
                 *     
                 */
                public void setPosition(BigInteger value) {
                    this.position = value;
                }

                /**
                 * Gets the value of the value property.
                 * 
                 */
                public float getValue() {
                    return value;
                }

                /**
                 * Sets the value of the value property.
                 * 
                 */
                public void setValue(float value) {
                    this.value = value;
                }

                /**
                 * Gets the value of the description property.
                 * 
                 * @return
                 *     possible object is
                 *     {@link String }
                 *     
                 */
                public String getDescription() {
                    return description;
                }

                /**
                 * Sets the value of the description property.
                 * 
                 * @param value
                 *     allowed object is
                 *     {@link String }
                 *     
                 */
                public void setDescription(String value) {
                    this.description = value;
                }

                /**
                 * Gets the value of the ms2SearchType property.
                 * 
                 * @return
                 *     possible object is
                 *     {@link String }
                 *     
                 */
                public String getMs2SearchType() {
                    return ms2SearchType;
                }

                /**
                 * Sets the value of the ms2SearchType property.
                 * 
                 * @param value
                 *     allowed object is
                 *     {@link String }
                 *     
                 */
                public void setMs2SearchType(String value) {
                    this.ms2SearchType = value;
                }

            }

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
         *       &lt;attribute name="name" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
         *       &lt;attribute name="value" use="required" type="{http://www.w3.org/2001/XMLSchema}anySimpleType" />
         *       &lt;attribute name="type" type="{http://www.w3.org/2001/XMLSchema}anySimpleType" />
         *     &lt;/restriction>
         *   &lt;/complexContent>
         * &lt;/complexType>
         * </pre>
         * 
         * 
         */
        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "")
        public static class Ms1QualityScore {

            @XmlAttribute(name = "name", required = true)
            protected String name;
            /**
             * anySimpleType is kept as its raw lexical String; parsing it, perhaps guided by type,
             * is left to the caller.
             */
            @XmlAttribute(name = "value", required = true)
            @XmlSchemaType(name = "anySimpleType")
            protected String value;
            @XmlAttribute(name = "type")
            @XmlSchemaType(name = "anySimpleType")
            protected String type;

            /**
             * Gets the value of the name property.
             * 
             * @return
             *     possible object is
             *     {@link String }
             *     
             */
            public String getName() {
                return name;
            }

            /**
             * Sets the value of the name property.
             * 
             * @param value
             *     allowed object is
             *     {@link String }
             *     
             */
            public void setName(String value) {
                this.name = value;
            }

            /**
             * Gets the value of the value property.
             * 
             * @return
             *     possible object is
             *     {@link String }
             *     
             */
            public String getValue() {
                return value;
            }

            /**
             * Sets the value of the value property.
             * 
             * @param value
             *     allowed object is
             *     {@link String }
             *     
             */
            public void setValue(String value) {
                this.value = value;
            }

            /**
             * Gets the value of the type property.
             * 
             * @return
             *     possible object is
             *     {@link String }
             *     
             */
            public String getType() {
                return type;
            }

            /**
             * Sets the value of the type property.
             * 
             * @param value
             *     allowed object is
             *     {@link String }
             *     
             */
            public void setType(String value) {
                this.type = value;
            }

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
         *       &lt;attribute name="name" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
         *       &lt;attribute name="value" use="required" type="{http://www.w3.org/2001/XMLSchema}anySimpleType" />
         *       &lt;attribute name="type" type="{http://www.w3.org/2001/XMLSchema}anySimpleType" />
         *     &lt;/restriction>
         *   &lt;/complexContent>
         * &lt;/complexType>
         * </pre>
         * 
         * 
         */
        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "")
        public static class Ms2SearchScore {

            @XmlAttribute(name = "name", required = true)
            protected String name;
            /**
             * anySimpleType is kept as its raw lexical String; parsing it, perhaps guided by type,
             * is left to the caller.
             */
            @XmlAttribute(name = "value", required = true)
            @XmlSchemaType(name = "anySimpleType")
            protected String value;
            @XmlAttribute(name = "type")
            @XmlSchemaType(name = "anySimpleType")
            protected String type;

            /**
             * Gets the value of the name property.
             * 
             * @return
             *     possible object is
             *     {@link String }
             *     
             */
            public String getName() {
                return name;
            }

            /**
             * Sets the value of the name property.
             * 
             * @param value
             *     allowed object is
             *     {@link String }
             *     
             */
            public void setName(String value) {
                this.name = value;
            }

            /**
             * Gets the value of the value property.
             * 
             * @return
             *     possible object is
             *     {@link String }
             *     
             */
            public String getValue() {
                return value;
            }

            /**
             * Sets the value of the value property.
             * 
             * @param value
             *     allowed object is
             *     {@link String }
             *     
             */
            public void setValue(String value) {
                this.value = value;
            }

            /**
             * Gets the value of the type property.
             * 
             * @return
             *     possible object is
             *     {@link String }
             *     
             */
            public String getType() {
                return type;
            }

            /**
             * Sets the value of the type property.
             * 
             * @param value
             *     allowed object is
             *     {@link String }
             *     
             */
            public void setType(String value) {
                this.type = value;
            }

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
         *         &lt;element ref="{}protein" maxOccurs="unbounded"/>
         *       &lt;/sequence>
         *     &lt;/restriction>
         *   &lt;/complexContent>
         * &lt;/complexType>
         * </pre>
         * 
         * 
         */
        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "", propOrder = {
            "protein"
        })
        public static class Proteins {

            // Required with unbounded repeats; the field holds the protein children in order.
            @XmlElement(required = true)
            protected List<Protein> protein;

            /**
             * Gets the value of the protein property.
             * 
             * <p>
             * This accessor method returns a reference to the live list,
             * not a snapshot. Therefore any modification you make to the
             * returned list will be present inside the JAXB object.
             * This is why there is not a <CODE>set</CODE> method for the protein property.
             * 
             * <p>
             * For example, to add a new item, do as follows:
             * <pre>
             *    getProtein().add(newItem);
             * </pre>
             * 
             * 
             * <p>
             * Objects of the following type(s) are allowed in the list
             * {@link Protein }
             * 
             * 
             */
            public List<Protein> getProtein() {
                // Created on first access; an empty list writes a proteins element with no protein
                // children.
                if (protein == null) {
                    protein = new ArrayList<Protein>();
                }
                return this.protein;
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
             *         &lt;element ref="{}sequence_locations" minOccurs="0"/>
             *       &lt;/sequence>
             *       &lt;attribute name="accession_num" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
             *       &lt;attribute name="length" type="{http://www.w3.org/2001/XMLSchema}int" />
             *     &lt;/restriction>
             *   &lt;/complexContent>
             * &lt;/complexType>
             * </pre>
             * 
             * 
             */
            @XmlAccessorType(XmlAccessType.FIELD)
            @XmlType(name = "", propOrder = {
                "sequenceLocations"
            })
            public static class Protein {

                @XmlElement(name = "sequence_locations")
                protected SequenceLocationsType sequenceLocations;
                // Required, yet it can be null after unmarshalling because no validation is done.
                @XmlAttribute(name = "accession_num", required = true)
                protected String accessionNum;
                // Boxed so that a missing length stays null instead of reading as 0.
                @XmlAttribute(name = "length")
                protected Integer length;

                /**
                 * Gets the value of the sequenceLocations property.
                 * 
                 * @return
                 *     possible object is
                 *     {@link SequenceLocationsType }
                 *     
                 */
                public SequenceLocationsType getSequenceLocations() {
                    return sequenceLocations;
                }

                /**
                 * Sets the value of the sequenceLocations property.
                 * 
                 * @param value
                 *     allowed object is
                 *     {@link SequenceLocationsType }
                 *     
                 */
                public void setSequenceLocations(SequenceLocationsType value) {
                    this.sequenceLocations = value;
                }

                /**
                 * Gets the value of the accessionNum property.
                 * 
                 * @return
                 *     possible object is
                 *     {@link String }
                 *     
                 */
                public String getAccessionNum() {
                    return accessionNum;
                }

                /**
                 * Sets the value of the accessionNum property.
                 * 
                 * @param value
                 *     allowed object is
                 *     {@link String }
                 *     
                 */
                public void setAccessionNum(String value) {
                    this.accessionNum = value;
                }

                /**
                 * Gets the value of the length property.
                 * 
                 * @return
                 *     possible object is
                 *     {@link Integer }
                 *     
                 */
                public Integer getLength() {
                    return length;
                }

                /**
                 * Sets the value of the length property.
                 * 
                 * @param value
                 *     allowed object is
                 *     {@link Integer }
                 *     
                 */
                public void setLength(Integer value) {
                    this.length = value;
                }

            }

        }

    }

}
