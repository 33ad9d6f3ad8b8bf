/*
 * Supplies the id and name attributes that subclasses such as DBSequenceType, ExternalDataType and
 * AbstractContactType inherit, so these two are read and written alongside each subclass's own
 * attributes.
 */
package syvara.parsers.mzidentml.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * Abstract base of the mzIdentML types that carry an id and an optional name.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "IdentifiableType")
public abstract class IdentifiableType {

    /**
     * The id is stored as given; nothing here checks that it is unique within the document.
     */
    @XmlAttribute(name = "id", required = true)
    protected String id;
    @XmlAttribute(name = "name")
    protected String name;

    public String getId() {
        return id;
    }

    public void setId(String value) {
        this.id = value;
    }

    public String getName() {
        return name;
    }

    public void setName(String value) {
        this.name = value;
    }

}
