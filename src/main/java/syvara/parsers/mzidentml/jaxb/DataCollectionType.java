/*
 * Binds DataCollection, which holds one Inputs element followed by one AnalysisData element, in
 * the order set by propOrder.
 */
package syvara.parsers.mzidentml.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "DataCollectionType", propOrder = {
    "inputs",
    "analysisData"
})
public class DataCollectionType {

    // Each field holds a single child element, not a list, and stays null until it is set or
    // unmarshalled.
    @XmlElement(name = "Inputs", required = true)
    protected InputsType inputs;
    @XmlElement(name = "AnalysisData", required = true)
    protected AnalysisDataType analysisData;

    public InputsType getInputs() {
        return inputs;
    }

    public void setInputs(InputsType value) {
        this.inputs = value;
    }

    public AnalysisDataType getAnalysisData() {
        return analysisData;
    }

    public void setAnalysisData(AnalysisDataType value) {
        this.analysisData = value;
    }

}
