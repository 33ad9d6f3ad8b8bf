/*
 * Extends ExternalDataType with one required SpectrumIDFormat child element, bound by field
 * access; as an extension, this element follows the inherited ones.
 */
package syvara.parsers.mzidentml.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "SpectraDataType", propOrder = {"spectrumIDFormat"})
public class SpectraDataType extends ExternalDataType {
    // The XML name is the capitalised SpectrumIDFormat, not the field name.
    @XmlElement(name = "SpectrumIDFormat", required = true)
    protected SpectrumIDFormatType spectrumIDFormat;

    public SpectrumIDFormatType getSpectrumIDFormat() {
        return spectrumIDFormat;
    }

    public void setSpectrumIDFormat(SpectrumIDFormatType value) {
        this.spectrumIDFormat = value;
    }
}
