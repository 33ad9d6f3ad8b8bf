/**
 * Places this package's classes in the mzML namespace with qualified elements.
 */
@javax.xml.bind.annotation.XmlSchema(namespace = "http://psi.hupo.org/ms/mzml", elementFormDefault = javax.xml.bind.annotation.XmlNsForm.QUALIFIED)
package syvara.parsers.mzml.jaxb;
