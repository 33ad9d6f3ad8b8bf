// Every element of the APML binding lives in the APML namespace; attributes stay unqualified.
@javax.xml.bind.annotation.XmlSchema(namespace = "http://www.systemsbiology.org/apml", elementFormDefault = javax.xml.bind.annotation.XmlNsForm.QUALIFIED)
package syvara.parsers.apml.jaxb;
