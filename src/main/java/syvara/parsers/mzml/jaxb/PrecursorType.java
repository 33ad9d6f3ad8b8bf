/*
 * Binds a precursor element and keeps only its optional selectedIonList child.
 */
package syvara.parsers.mzml.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "PrecursorType", propOrder = {
    "selectedIonList"
})
public class PrecursorType {

    // Optional in the schema, so null when absent.
    protected SelectedIonListType selectedIonList;

    // May return null. Callers must check it before reading selected ions.
    public SelectedIonListType getSelectedIonList() {
        return selectedIonList;
    }

    public void setSelectedIonList(SelectedIonListType value) {
        this.selectedIonList = value;
    }

}
