/**
 * Puts this package's classes in the mzIdentML namespace, with qualified local elements.
 */
@javax.xml.bind.annotation.XmlSchema(namespace = "http://psidev.info/psi/pi/mzIdentML/1.1", elementFormDefault = javax.xml.bind.annotation.XmlNsForm.QUALIFIED)
package syvara.parsers.mzidentml.jaxb;
