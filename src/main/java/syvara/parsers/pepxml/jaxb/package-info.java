// Every element of the pepXML binding lives in the pepXML namespace; attributes stay unqualified.
@javax.xml.bind.annotation.XmlSchema(namespace = "http://regis-web.systemsbiology.net/pepXML", elementFormDefault = javax.xml.bind.annotation.XmlNsForm.QUALIFIED)
package syvara.parsers.pepxml.jaxb;
