package syvara.parsers.apml.jaxb;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for ClusterProfileType complex type.</p>
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ClusterProfileType", propOrder = {
    "cluster"
})
public class ClusterProfileType {

    // Each entry is a cluster element; the list has no wrapper of its own.
    @XmlElement(required = true)
    protected List<ClusterType> cluster;

    /**
     * Gets the value of the cluster property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the cluster property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getCluster().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link ClusterType }
     * 
     * 
     */
    public List<ClusterType> getCluster() {
        // Created on first access, so callers never see null.
        if (cluster == null) {
            // An empty list writes no cluster elements at all; nothing here enforces the one entry
            // that required implies.
            cluster = new ArrayList<ClusterType>();
        }
        // The same instance is returned on every call, so a cached reference keeps seeing later
        // additions.
        return this.cluster;
    }

}
