package syvara.parsers.mzml.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * A scan's cvParams (e.g. "scan start time") come from ParamGroupType.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ScanType")
public class ScanType extends ParamGroupType {
}
