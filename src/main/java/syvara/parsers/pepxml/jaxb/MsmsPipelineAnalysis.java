package syvara.parsers.pepxml.jaxb;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAnyElement;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for anonymous complex type.</p>
 * 
 * Only the parts of pepXML that PepXmlInput reads are bound. Elements and attributes not declared
 * here (analysis_summary, search_summary, sample_enzyme, ...) are skipped on reading.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "msmsRunSummary"
})
@XmlRootElement(name = "msms_pipeline_analysis")
public class MsmsPipelineAnalysis {

    // The root element of a pepXML file; a JAXBContext built from this class reads documents whose
    // root is msms_pipeline_analysis in the pepXML namespace.
    @XmlElement(name = "msms_run_summary", required = true)
    protected List<MsmsPipelineAnalysis.MsmsRunSummary> msmsRunSummary;

    /**
     * Gets the value of the msmsRunSummary property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the msmsRunSummary property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getMsmsRunSummary().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link MsmsPipelineAnalysis.MsmsRunSummary }
     * 
     * 
     */
    public List<MsmsPipelineAnalysis.MsmsRunSummary> getMsmsRunSummary() {
        // Created on first access, so a file without run summaries gives an empty list.
        if (msmsRunSummary == null) {
            // The new list is assigned to the field, so later calls return this same list and any
            // additions persist in the object.
            msmsRunSummary = new ArrayList<MsmsPipelineAnalysis.MsmsRunSummary>();
        }
        return this.msmsRunSummary;
    }


    /**
     * <p>Java class for anonymous complex type.</p>
     * 
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {
        "spectrumQuery"
    })
    public static class MsmsRunSummary {

        // Queries are kept in file order. Nothing here sorts or deduplicates them, so repeated
        // spectrum names stay as separate entries.
        @XmlElement(name = "spectrum_query")
        protected List<MsmsPipelineAnalysis.MsmsRunSummary.SpectrumQuery> spectrumQuery;
        // The source name for single-source data; kept as the text read.
        @XmlAttribute(name = "base_name", required = true)
        protected String baseName;

        /**
         * Gets the value of the spectrumQuery property.
         * 
         * <p>
         * This accessor method returns a reference to the live list,
         * not a snapshot. Therefore any modification you make to the
         * returned list will be present inside the JAXB object.
         * This is why there is not a <CODE>set</CODE> method for the spectrumQuery property.
         * 
         * <p>
         * For example, to add a new item, do as follows:
         * <pre>
         *    getSpectrumQuery().add(newItem);
         * </pre>
         * 
         * 
         * <p>
         * Objects of the following type(s) are allowed in the list
         * {@link MsmsPipelineAnalysis.MsmsRunSummary.SpectrumQuery }
         * 
         * 
         */
        public List<MsmsPipelineAnalysis.MsmsRunSummary.SpectrumQuery> getSpectrumQuery() {
            // Created on first access, so callers never see null.
            if (spectrumQuery == null) {
                spectrumQuery = new ArrayList<MsmsPipelineAnalysis.MsmsRunSummary.SpectrumQuery>();
            }
            return this.spectrumQuery;
        }

        /**
         * Gets the value of the baseName property.
         * 
         * @return
         *     possible object is
         *     {@link String }
         *     
         */
        public String getBaseName() {
            // Returned exactly as read, with no path or extension stripped, so a comparison
            // against spectrum titles must do that itself.
            return baseName;
        }

        /**
         * Sets the value of the baseName property.
         * 
         * @param value
         *     allowed object is
         *     {@link String }
         *     
         */
        public void setBaseName(String value) {
            this.baseName = value;
        }


        /**
         * <p>Java class for anonymous complex type.</p>
         * 
         */
        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "", propOrder = {
            "searchResult"
        })
        public static class SpectrumQuery {

            // A query may hold several search results. Each result keeps its own list of hits, and
            // they are not merged here.
            @XmlElement(name = "search_result")
            protected List<MsmsPipelineAnalysis.MsmsRunSummary.SpectrumQuery.SearchResult> searchResult;
            // Required in the schema but not enforced on reading, so it can be null. Nothing here
            // splits the title into its parts.
            @XmlAttribute(name = "spectrum", required = true)
            protected String spectrum;
            // Primitive: a missing attribute reads as 0.
            @XmlAttribute(name = "precursor_neutral_mass", required = true)
            protected float precursorNeutralMass;
            // Required in the schema but not enforced on reading, so it can be null.
            @XmlAttribute(name = "assumed_charge", required = true)
            @XmlSchemaType(name = "nonNegativeInteger")
            protected BigInteger assumedCharge;
            // Both optional, so the boxed values stay null when the attribute is absent.
            @XmlAttribute(name = "retention_time_sec")
            protected Float retentionTimeSec;
            @XmlAttribute(name = "precursor_intensity")
            protected Float precursorIntensity;

            /**
             * Gets the value of the searchResult property.
             * 
             * <p>
             * This accessor method returns a reference to the live list,
             * not a snapshot. Therefore any modification you make to the
             * returned list will be present inside the JAXB object.
             * This is why there is not a <CODE>set</CODE> method for the searchResult property.
             * 
             * <p>
             * For example, to add a new item, do as follows:
             * <pre>
             *    getSearchResult().add(newItem);
             * </pre>
             * 
             * 
             * <p>
             * Objects of the following type(s) are allowed in the list
             * {@link MsmsPipelineAnalysis.MsmsRunSummary.SpectrumQuery.SearchResult }
             * 
             * 
             */
            public List<MsmsPipelineAnalysis.MsmsRunSummary.SpectrumQuery.SearchResult> getSearchResult() {
                // Created on first access, so a query without results gives an empty list.
                if (searchResult == null) {
                    searchResult = new ArrayList<MsmsPipelineAnalysis.MsmsRunSummary.SpectrumQuery.SearchResult>();
                }
                return this.searchResult;
            }

            /**
             * Gets the value of the spectrum property.
             * 
             * @return
             *     possible object is
             *     {@link String }
             *     
             */
            public String getSpectrum() {
                return spectrum;
            }

            /**
             * Sets the value of the spectrum property.
             * 
             * @param value
             *     allowed object is
             *     {@link String }
             *     
             */
            public void setSpectrum(String value) {
                this.spectrum = value;
            }

            /**
             * Gets the value of the precursorNeutralMass property.
             * 
             */
            public float getPrecursorNeutralMass() {
                // A float holds about 7 significant digits. For example, a mass written as
                // 1234.56789 reads back as 1234.5679, and the finer digits are lost.
                return precursorNeutralMass;
            }

            /**
             * Sets the value of the precursorNeutralMass property.
             * 
             */
            public void setPrecursorNeutralMass(float value) {
                this.precursorNeutralMass = value;
            }

            /**
             * Gets the value of the assumedCharge property.
             * 
             * @return
             *     possible object is
             *     {@link BigInteger }
             *     
             */
            public BigInteger getAssumedCharge() {
                // nonNegativeInteger admits 0, so a charge of 0 reaches callers unchanged. Nothing
                // here rejects it, so a division by the charge needs a check first.
                return assumedCharge;
            }

            /**
             * Sets the value of the assumedCharge property.
             * 
             * @param value
             *     allowed object is
             *     {@link BigInteger }
             *     
             */
            public void setAssumedCharge(BigInteger value) {
                // Passing null leaves the attribute out when writing, even though the schema marks
                // it required.
                this.assumedCharge = value;
            }

            /**
             * Gets the value of the retentionTimeSec property.
             * 
             * @return
             *     possible object is
             *     {@link Float }
             *     
             */
            public Float getRetentionTimeSec() {
                // Seconds, as the attribute name says. It is null when the attribute is absent, so
                // unboxing it without a check throws NullPointerException.
                return retentionTimeSec;
            }

            /**
             * Sets the value of the retentionTimeSec property.
             * 
             * @param value
             *     allowed object is
             *     {@link Float }
             *     
             */
            public void setRetentionTimeSec(Float value) {
                // Passing null leaves the attribute out when writing.
                this.retentionTimeSec = value;
            }

            /**
             * Gets the value of the precursorIntensity property.
             * 
             * @return
             *     possible object is
             *     {@link Float }
             *     
             */
            public Float getPrecursorIntensity() {
                // Null when the attribute is absent. Auto-unboxing a null Float throws, so
                // comparing or summing needs a null check first.
                return precursorIntensity;
            }

            /**
             * Sets the value of the precursorIntensity property.
             * 
             * @param value
             *     allowed object is
             *     {@link Float }
             *     
             */
            public void setPrecursorIntensity(Float value) {
                // Passing null leaves the attribute out when writing.
                this.precursorIntensity = value;
            }


            /**
             * <p>Java class for anonymous complex type.</p>
             * 
             */
            @XmlAccessorType(XmlAccessType.FIELD)
            @XmlType(name = "", propOrder = {
                "searchHit"
            })
            public static class SearchResult {

                // Hits are kept in file order and are not sorted by hit_rank here, so the hit of
                // rank 1 need not come first.
                @XmlElement(name = "search_hit")
                protected List<MsmsPipelineAnalysis.MsmsRunSummary.SpectrumQuery.SearchResult.SearchHit> searchHit;

                /**
                 * Gets the value of the searchHit property.
                 * 
                 * <p>
                 * This accessor method returns a reference to the live list,
                 * not a snapshot. Therefore any modification you make to the
                 * returned list will be present inside the JAXB object.
                 * This is why there is not a <CODE>set</CODE> method for the searchHit property.
                 * 
                 * <p>
                 * For example, to add a new item, do as follows:
                 * <pre>
                 *    getSearchHit().add(newItem);
                 * </pre>
                 * 
                 * 
                 * <p>
                 * Objects of the following type(s) are allowed in the list
                 * {@link MsmsPipelineAnalysis.MsmsRunSummary.SpectrumQuery.SearchResult.SearchHit }
                 * 
                 * 
                 */
                public List<MsmsPipelineAnalysis.MsmsRunSummary.SpectrumQuery.SearchResult.SearchHit> getSearchHit() {
                    // Created on first access, so callers never see null.
                    if (searchHit == null) {
                        searchHit = new ArrayList<MsmsPipelineAnalysis.MsmsRunSummary.SpectrumQuery.SearchResult.SearchHit>();
                    }
                    return this.searchHit;
                }


                /**
                 * <p>Java class for anonymous complex type.</p>
                 * 
                 */
                @XmlAccessorType(XmlAccessType.FIELD)
                @XmlType(name = "", propOrder = {
                    "alternativeProtein",
                    "modificationInfo",
                    "searchScore",
                    "analysisResult"
                })
                public static class SearchHit {

                    // Other proteins the peptide maps to. The main protein is held in the protein
                    // attribute, not in this list.
                    @XmlElement(name = "alternative_protein")
                    protected List<MsmsPipelineAnalysis.MsmsRunSummary.SpectrumQuery.SearchResult.SearchHit.AlternativeProtein> alternativeProtein;
                    // Optional; absent modification info leaves this null.
                    @XmlElement(name = "modification_info")
                    protected MsmsPipelineAnalysis.MsmsRunSummary.SpectrumQuery.SearchResult.SearchHit.ModificationInfo modificationInfo;
                    // Each score is a NameValueType entry, kept in file order. Scores are not
                    // indexed by name here, so finding one means scanning the list.
                    @XmlElement(name = "search_score")
                    protected List<NameValueType> searchScore;
                    // One entry per post-search analysis. The analysis attribute names it, and its
                    // payload is reached through getAny.
                    @XmlElement(name = "analysis_result")
                    protected List<MsmsPipelineAnalysis.MsmsRunSummary.SpectrumQuery.SearchResult.SearchHit.AnalysisResult> analysisResult;
                    // Primitive, so a missing hit_rank reads as 0.
                    @XmlAttribute(name = "hit_rank", required = true)
                    @XmlSchemaType(name = "unsignedInt")
                    protected long hitRank;
                    // The bare sequence. Modifications are held apart in modificationInfo, and
                    // their positions count from 1 along this string.
                    @XmlAttribute(name = "peptide", required = true)
                    protected String peptide;
                    @XmlAttribute(name = "protein", required = true)
                    protected String protein;
                    // Stored as a float like precursor_neutral_mass, so their difference carries
                    // float rounding. Near 2000 one float step is about 0.000122.
                    @XmlAttribute(name = "calc_neutral_pep_mass", required = true)
                    protected float calcNeutralPepMass;

                    /**
                     * Gets the value of the alternativeProtein property.
                     * 
                     * <p>
                     * This accessor method returns a reference to the live list,
                     * not a snapshot. Therefore any modification you make to the
                     * returned list will be present inside the JAXB object.
                     * This is why there is not a <CODE>set</CODE> method for the alternativeProtein property.
                     * 
                     * <p>
                     * For example, to add a new item, do as follows:
                     * <pre>
                     *    getAlternativeProtein().add(newItem);
                     * </pre>
                     * 
                     * 
                     * <p>
                     * Objects of the following type(s) are allowed in the list
                     * {@link MsmsPipelineAnalysis.MsmsRunSummary.SpectrumQuery.SearchResult.SearchHit.AlternativeProtein }
                     * 
                     * 
                     */
                    public List<MsmsPipelineAnalysis.MsmsRunSummary.SpectrumQuery.SearchResult.SearchHit.AlternativeProtein> getAlternativeProtein() {
                        // Created on first access, so a hit without alternatives gives an empty list.
                        if (alternativeProtein == null) {
                            alternativeProtein = new ArrayList<MsmsPipelineAnalysis.MsmsRunSummary.SpectrumQuery.SearchResult.SearchHit.AlternativeProtein>();
                        }
                        return this.alternativeProtein;
                    }

                    /**
                     * Gets the value of the modificationInfo property.
                     * 
                     * @return
                     *     possible object is
                     *     {@link MsmsPipelineAnalysis.MsmsRunSummary.SpectrumQuery.SearchResult.SearchHit.ModificationInfo }
                     *     
                     */
                    public MsmsPipelineAnalysis.MsmsRunSummary.SpectrumQuery.SearchResult.SearchHit.ModificationInfo getModificationInfo() {
                        // Null for an unmodified hit, so getModAminoacidMass can only be reached
                        // after a null check.
                        return modificationInfo;
                    }

                    /**
                     * Sets the value of the modificationInfo property.
                     * 
                     * @param value
                     *     allowed object is
                     *     {@link MsmsPipelineAnalysis.MsmsRunSummary.SpectrumQuery.SearchResult.SearchHit.ModificationInfo }
                     *     
                     */
                    public void setModificationInfo(MsmsPipelineAnalysis.MsmsRunSummary.SpectrumQuery.SearchResult.SearchHit.ModificationInfo value) {
                        this.modificationInfo = value;
                    }

                    /**
                     * Gets the value of the searchScore property.
                     * 
                     * <p>
                     * This accessor method returns a reference to the live list,
                     * not a snapshot. Therefore any modification you make to the
                     * returned list will be present inside the JAXB object.
                     * This is why there is not a <CODE>set</CODE> method for the searchScore property.
                     * 
                     * <p>
                     * For example, to add a new item, do as follows:
                     * <pre>
                     *    getSearchScore().add(newItem);
                     * </pre>
                     * 
                     * 
                     * <p>
                     * Objects of the following type(s) are allowed in the list
                     * {@link NameValueType }
                     * 
                     * 
                     */
                    public List<NameValueType> getSearchScore() {
                        // Created on first access, so callers never see null.
                        if (searchScore == null) {
                            searchScore = new ArrayList<NameValueType>();
                        }
                        return this.searchScore;
                    }

                    /**
                     * Gets the value of the analysisResult property.
                     * 
                     * <p>
                     * This accessor method returns a reference to the live list,
                     * not a snapshot. Therefore any modification you make to the
                     * returned list will be present inside the JAXB object.
                     * This is why there is not a <CODE>set</CODE> method for the analysisResult property.
                     * 
                     * <p>
                     * For example, to add a new item, do as follows:
                     * <pre>
                     *    getAnalysisResult().add(newItem);
                     * </pre>
                     * 
                     * 
                     * <p>
                     * Objects of the following type(s) are allowed in the list
                     * {@link MsmsPipelineAnalysis.MsmsRunSummary.SpectrumQuery.SearchResult.SearchHit.AnalysisResult }
                     * 
                     * 
                     */
                    public List<MsmsPipelineAnalysis.MsmsRunSummary.SpectrumQuery.SearchResult.SearchHit.AnalysisResult> getAnalysisResult() {
                        // Created on first access, so callers never see null.
                        if (analysisResult == null) {
                            analysisResult = new ArrayList<MsmsPipelineAnalysis.MsmsRunSummary.SpectrumQuery.SearchResult.SearchHit.AnalysisResult>();
                        }
                        return this.analysisResult;
                    }

                    /**
                     * Gets the value of the hitRank property.
                     * 
                     */
                    public long getHitRank() {
                        // A long, since unsignedInt reaches 4294967295, beyond int's maximum of
                        // 2147483647. Casting to int turns values above that into negatives.
                        return hitRank;
                    }

                    /**
                     * Sets the value of the hitRank property.
                     * 
                     */
                    public void setHitRank(long value) {
                        // Accepts any long, including negatives; no range check against
                        // unsignedInt is made here.
                        this.hitRank = value;
                    }

                    /**
                     * Gets the value of the peptide property.
                     * 
                     * @return
                     *     possible object is
                     *     {@link String }
                     *     
                     */
                    public String getPeptide() {
                        return peptide;
                    }

                    /**
                     * Sets the value of the peptide property.
                     * 
                     * @param value
                     *     allowed object is
                     *     {@link String }
                     *     
                     */
                    public void setPeptide(String value) {
                        // Stored without any check, so the sequence is kept as given, whatever its
                        // case or notation.
                        this.peptide = value;
                    }

                    /**
                     * Gets the value of the protein property.
                     * 
                     * @return
                     *     possible object is
                     *     {@link String }
                     *     
                     */
                    public String getProtein() {
                        return protein;
                    }

                    /**
                     * Sets the value of the protein property.
                     * 
                     * @param value
                     *     allowed object is
                     *     {@link String }
                     *     
                     */
                    public void setProtein(String value) {
                        this.protein = value;
                    }

                    /**
                     * Gets the value of the calcNeutralPepMass property.
                     * 
                     */
                    public float getCalcNeutralPepMass() {
                        // Primitive, so a missing attribute reads as 0 and cannot be told apart
                        // from a stated 0.
                        return calcNeutralPepMass;
                    }

                    /**
                     * Sets the value of the calcNeutralPepMass property.
                     * 
                     */
                    public void setCalcNeutralPepMass(float value) {
                        this.calcNeutralPepMass = value;
                    }


                    /**
                     * <p>Java class for anonymous complex type.</p>
                     * 
                     */
                    @XmlAccessorType(XmlAccessType.FIELD)
                    @XmlType(name = "")
                    public static class AlternativeProtein {

                        /**
                         * Required in the schema but not enforced on reading, so it can be null.
                         */
                        @XmlAttribute(name = "protein", required = true)
                        protected String protein;

                        /**
                         * Gets the value of the protein property.
                         * 
                         * @return
                         *     possible object is
                         *     {@link String }
                         *     
                         */
                        public String getProtein() {
                            return protein;
                        }

                        /**
                         * Sets the value of the protein property.
                         * 
                         * @param value
                         *     allowed object is
                         *     {@link String }
                         *     
                         */
                        public void setProtein(String value) {
                            this.protein = value;
                        }

                    }


                    /**
                     * <p>Java class for anonymous complex type.</p>
                     * 
                     */
                    @XmlAccessorType(XmlAccessType.FIELD)
                    @XmlType(name = "", propOrder = {
                        "any"
                    })
                    public static class AnalysisResult {

                        // The payload (peptideprophet_result, percolator_result, ...) has no
                        // class here, so it is kept as a DOM Element; with several children
                        // only the last one is kept.
                        @XmlAnyElement(lax = true)
                        protected Object any;
                        // The analysis name as written. Nothing here checks that it agrees with
                        // the payload element.
                        @XmlAttribute(name = "analysis", required = true)
                        protected String analysis;

                        /**
                         * Gets the value of the any property.
                         * 
                         * @return
                         *     possible object is
                         *     {@link Object }
                         *     
                         */
                        public Object getAny() {
                            // Null when no child element is present. Cast to org.w3c.dom.Element
                            // only after an instanceof check, since lax binding can also give a
                            // bound object.
                            return any;
                        }

                        /**
                         * Sets the value of the any property.
                         * 
                         * @param value
                         *     allowed object is
                         *     {@link Object }
                         *     
                         */
                        public void setAny(Object value) {
                            // Replaces any payload already held; only one is kept.
                            this.any = value;
                        }

                        /**
                         * Gets the value of the analysis property.
                         * 
                         * @return
                         *     possible object is
                         *     {@link String }
                         *     
                         */
                        public String getAnalysis() {
                            return analysis;
                        }

                        /**
                         * Sets the value of the analysis property.
                         * 
                         * @param value
                         *     allowed object is
                         *     {@link String }
                         *     
                         */
                        public void setAnalysis(String value) {
                            this.analysis = value;
                        }

                    }


                    /**
                     * <p>Java class for anonymous complex type.</p>
                     * 
                     */
                    @XmlAccessorType(XmlAccessType.FIELD)
                    @XmlType(name = "", propOrder = {
                        "modAminoacidMass"
                    })
                    public static class ModificationInfo {

                        // One entry per modified residue. Terminal modifications are attributes of
                        // modification_info, which binds no attributes, so they are dropped on
                        // reading.
                        @XmlElement(name = "mod_aminoacid_mass")
                        protected List<MsmsPipelineAnalysis.MsmsRunSummary.SpectrumQuery.SearchResult.SearchHit.ModificationInfo.ModAminoacidMass> modAminoacidMass;

                        /**
                         * Gets the value of the modAminoacidMass property.
                         * 
                         * <p>
                         * This accessor method returns a reference to the live list,
                         * not a snapshot. Therefore any modification you make to the
                         * returned list will be present inside the JAXB object.
                         * This is why there is not a <CODE>set</CODE> method for the modAminoacidMass property.
                         * 
                         * <p>
                         * For example, to add a new item, do as follows:
                         * <pre>
                         *    getModAminoacidMass().add(newItem);
                         * </pre>
                         * 
                         * 
                         * <p>
                         * Objects of the following type(s) are allowed in the list
                         * {@link MsmsPipelineAnalysis.MsmsRunSummary.SpectrumQuery.SearchResult.SearchHit.ModificationInfo.ModAminoacidMass }
                         * 
                         * 
                         */
                        public List<MsmsPipelineAnalysis.MsmsRunSummary.SpectrumQuery.SearchResult.SearchHit.ModificationInfo.ModAminoacidMass> getModAminoacidMass() {
                            // Created on first access, so terminal-only modifications give an empty list.
                            if (modAminoacidMass == null) {
                                modAminoacidMass = new ArrayList<MsmsPipelineAnalysis.MsmsRunSummary.SpectrumQuery.SearchResult.SearchHit.ModificationInfo.ModAminoacidMass>();
                            }
                            return this.modAminoacidMass;
                        }


                        /**
                         * <p>Java class for anonymous complex type.</p>
                         * 
                         */
                        @XmlAccessorType(XmlAccessType.FIELD)
                        @XmlType(name = "")
                        public static class ModAminoacidMass {

                            // Required in the schema but not enforced on reading, so it can be
                            // null.
                            @XmlAttribute(name = "position", required = true)
                            protected BigInteger position;
                            /**
                             * A double, unlike the float peptide and precursor masses, so it keeps
                             * full precision. Being primitive, a missing attribute reads as 0.
                             */
                            @XmlAttribute(name = "mass", required = true)
                            protected double mass;

                            /**
                             * Gets the value of the position property.
                             * 
                             * @return
                             *     possible object is
                             *     {@link BigInteger }
                             *     
                             */
                            public BigInteger getPosition() {
                                // Counted from 1 along the peptide string. intValueExact converts
                                // it and throws on overflow, where intValue would wrap.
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
                                // Passing null leaves the attribute out when writing.
                                this.position = value;
                            }

                            /**
                             * Gets the value of the mass property.
                             * 
                             */
                            public double getMass() {
                                return mass;
                            }

                            /**
                             * Sets the value of the mass property.
                             * 
                             */
                            public void setMass(double value) {
                                this.mass = value;
                            }

                        }

                    }

                }

            }

        }

    }

}
