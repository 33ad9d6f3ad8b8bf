package syvara.parsers.mzml.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * The root element mzML. Only the run is bound; the other children are skipped on reading. A file
 * wrapped in indexedmzML has another root element and is not read by this class.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "mzMLType", propOrder = {
    "run"
})
@XmlRootElement(name = "mzML")
public class MzMLType {

    // Required in the schema but not enforced on reading, so a document without a run gives null
    // here.
    @XmlElement(required = true)
    protected RunType run;

    public RunType getRun() {
        return run;
    }

    public void setRun(RunType value) {
        this.run = value;
    }

}
