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
 * <p>Java class for AlignedFeaturesType complex type.</p>
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "AlignedFeaturesType", propOrder = {
    "alignedFeature"
})
public class AlignedFeaturesType {

    // Each list entry is written as an aligned_feature element; the list itself has no wrapper
    // element.
    @XmlElement(name = "aligned_feature", required = true)
    protected List<AlignedFeatureType> alignedFeature;
    // Not derived from the list; after adding or removing entries, set this to match or the
    // written count will disagree.
    @XmlAttribute(name = "count", required = true)
    @XmlSchemaType(name = "nonNegativeInteger")
    protected BigInteger count;

    /**
     * Gets the value of the alignedFeature property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the alignedFeature property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getAlignedFeature().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link AlignedFeatureType }
     * 
     * 
     */
    public List<AlignedFeatureType> getAlignedFeature() {
        // Created lazily, so an empty alignment gives an empty list, never null, and changes to
        // the returned list go straight into this object.
        if (alignedFeature == null) {
            alignedFeature = new ArrayList<AlignedFeatureType>();
        }
        return this.alignedFeature;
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
