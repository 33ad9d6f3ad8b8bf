package syvara.parsers.pepxml.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.XmlValue;

/**
 * <p>Java class for nameValueType complex type.</p>
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "nameValueType", propOrder = {
    "value"
})
public class NameValueType {

    // The element text, bound as an untyped Object; search_score elements usually leave it empty
    // and carry their value in the value attribute instead.
    @XmlValue
    @XmlSchemaType(name = "anySimpleType")
    protected Object value;
    // The score or measure name. required = true only marks the attribute as required for schema
    // generation and validation. Without a schema set on the unmarshaller, an element lacking it
    // reads with a null name.
    @XmlAttribute(name = "name", required = true)
    protected String name;
    // The value attribute, renamed so it does not clash with the element text above. Kept as the
    // text read; callers parse it themselves.
    @XmlAttribute(name = "value", required = true)
    @XmlSchemaType(name = "anySimpleType")
    protected String valueAttribute;

    /**
     * Gets the value of the value property.
     * 
     * @return
     *     possible object is
     *     {@link Object }
     *     
     */
    public Object getValue() {
        // The element text is bound as Object, so callers should not rely on a particular Java
        // type coming back here.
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
     * Gets the value of the valueAttribute property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getValueAttribute() {
        // This is null when the attribute is absent and no schema validation runs. Nothing in this
        // class checks for that case.
        return valueAttribute;
    }

    /**
     * Sets the value of the valueAttribute property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setValueAttribute(String value) {
        this.valueAttribute = value;
    }

}
