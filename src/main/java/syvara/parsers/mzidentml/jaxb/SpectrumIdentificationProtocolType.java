/*
 * Binds a SpectrumIdentificationProtocol and keeps only its AdditionalSearchParams child, a
 * ParamListType. It extends IdentifiableType.
 */
package syvara.parsers.mzidentml.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "SpectrumIdentificationProtocolType", propOrder = {
    "additionalSearchParams"
})
public class SpectrumIdentificationProtocolType extends IdentifiableType {

    // Optional in the schema, so null when the element is absent.
    @XmlElement(name = "AdditionalSearchParams")
    protected ParamListType additionalSearchParams;

    // May return null. Check for it before calling getParamGroup on the result.
    public ParamListType getAdditionalSearchParams() {
        return additionalSearchParams;
    }

    public void setAdditionalSearchParams(ParamListType value) {
        this.additionalSearchParams = value;
    }

}
