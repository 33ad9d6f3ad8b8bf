/*
 * Empty JAXB binding for ProteinDetectionProtocolType: it declares no fields, so none of its
 * content is kept.
 */
package syvara.parsers.mzidentml.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ProteinDetectionProtocolType")
public class ProteinDetectionProtocolType {
}
