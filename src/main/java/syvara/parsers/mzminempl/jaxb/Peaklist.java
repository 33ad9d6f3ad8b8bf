/*
 * Maps a peaklist XML document onto nested objects through JAXB field binding: a Peaklist holds a
 * name, creation text, a count, one AppliedMethod, raw-file names and Rows. Each Row holds
 * Identity and Peak entries, and each Peak holds an optional IsotopePattern and one Mzpeaks block.
 * JAXB reads and writes the fields directly and does not go through the accessors. List members
 * have no setters; callers fill them through getters that create an empty list on first use, and
 * propOrder fixes the order in which child elements are written.
 */
package syvara.parsers.mzminempl.jaxb;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.XmlValue;

/**
 * FIELD access binds every non-static field, including unannotated ones, so quantity and row map
 * to child elements named after the fields; the empty type name makes this an anonymous type tied
 * to the peaklist root element, which has no namespace.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {"plName", "created", "quantity", "appliedMethod", "rawFile", "row"})
@XmlRootElement(name = "peaklist")
public class Peaklist
{

    // required = true marks the element as mandatory in the mapping; with no schema set on the
    // unmarshaller, a missing pl_name leaves this field null.
    @XmlElement(name = "pl_name", required = true)
    protected String plName;
    // Held as raw text; no date parsing happens here, so callers interpret the format themselves.
    @XmlElement(required = true)
    protected String created;
    // Primitive short: an absent quantity element leaves 0, which cannot be told apart from an
    // explicit zero, and values must fit -32768..32767.
    protected short quantity;
    @XmlElement(name = "applied_method", required = true)
    protected AppliedMethod appliedMethod;
    // Each repeated raw_file element adds one entry, in document order.
    @XmlElement(name = "raw_file")
    protected List<String> rawFile;
    protected List<Row> row;

    public String getPlName()
    {
        return plName;
    }

    public void setPlName(String value)
    {
        this.plName = value;
    }

    public String getCreated()
    {
        return created;
    }

    public void setCreated(String value)
    {
        this.created = value;
    }

    public short getQuantity()
    {
        return quantity;
    }

    public void setQuantity(short value)
    {
        this.quantity = value;
    }

    public AppliedMethod getAppliedMethod()
    {
        return appliedMethod;
    }

    public void setAppliedMethod(AppliedMethod value)
    {
        this.appliedMethod = value;
    }

    // A null field becomes an empty ArrayList, so this never returns null; the live list is
    // returned, and with no setter it is the only way to add or remove raw file names.
    public List<String> getRawFile()
    {
        if (rawFile == null)
        {
            rawFile = new ArrayList<String>();
        }
        return this.rawFile;
    }

    // Same lazy pattern as getRawFile; adding a Row to the returned list is how rows get into the
    // peaklist before marshalling.
    public List<Row> getRow()
    {
        if (row == null)
        {
            row = new ArrayList<Row>();
        }
        return this.row;
    }

    // The single applied_method element; its two string children are written as method_name then
    // method_parameters.
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {"methodName", "methodParameters"})
    public static class AppliedMethod
    {

        @XmlElement(name = "method_name", required = true)
        protected String methodName;
        // Parameters stay one string; no structure is parsed here.
        @XmlElement(name = "method_parameters", required = true)
        protected String methodParameters;

        public String getMethodName()
        {
            return methodName;
        }

        public void setMethodName(String value)
        {
            this.methodName = value;
        }

        public String getMethodParameters()
        {
            return methodParameters;
        }

        public void setMethodParameters(String value)
        {
            this.methodParameters = value;
        }

    }

    // One row: zero or more identity children followed by zero or more peak children, plus
    // optional id and comment attributes.
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {"identity", "peak"})
    public static class Row
    {

        protected List<Identity> identity;
        protected List<Peak> peak;
        // Wrapper Short, so null means the id attribute was absent, unlike the primitive quantity
        // of the parent.
        @XmlAttribute(name = "id")
        protected Short id;
        @XmlAttribute(name = "comment")
        protected String comment;

        // Lazy, never null, returns the live list, like getRawFile.
        public List<Identity> getIdentity()
        {
            if (identity == null)
            {
                identity = new ArrayList<Identity>();
            }
            return this.identity;
        }

        public List<Peak> getPeak()
        {
            if (peak == null)
            {
                peak = new ArrayList<Peak>();
            }
            return this.peak;
        }

        public Short getId()
        {
            return id;
        }

        public void setId(Short value)
        {
            this.id = value;
        }

        public String getComment()
        {
            return comment;
        }

        public void setComment(String value)
        {
            this.comment = value;
        }

        // An identity of a row: a list of identity_property elements and two string attributes.
        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "", propOrder = {"identityProperty"})
        public static class Identity
        {

            @XmlElement(name = "identity_property")
            protected List<IdentityProperty> identityProperty;
            @XmlAttribute(name = "id")
            protected String id;
            // Kept as text; nothing here converts it to a boolean.
            @XmlAttribute(name = "preferred")
            protected String preferred;

            public List<IdentityProperty> getIdentityProperty()
            {
                if (identityProperty == null)
                {
                    identityProperty = new ArrayList<IdentityProperty>();
                }
                return this.identityProperty;
            }

            public String getId()
            {
                return id;
            }

            public void setId(String value)
            {
                this.id = value;
            }

            public String getPreferred()
            {
                return preferred;
            }

            public void setPreferred(String value)
            {
                this.preferred = value;
            }

            // One identity_property element: its text goes to value and its name attribute to
            // name, so <identity_property name="x">abc</identity_property> gives name "x" and
            // value "abc".
            @XmlAccessorType(XmlAccessType.FIELD)
            @XmlType(name = "", propOrder = {"value"})
            public static class IdentityProperty
            {

                // @XmlValue binds the character content, so this type can carry no child elements.
                @XmlValue
                protected String value;
                @XmlAttribute(name = "name")
                protected String name;

                public String getValue()
                {
                    return value;
                }

                public void setValue(String value)
                {
                    this.value = value;
                }

                public String getName()
                {
                    return name;
                }

                public void setName(String value)
                {
                    this.name = value;
                }

            }

        }

        // One peak of a row: child elements best_scan, fragment_scan, isotope_pattern and mzpeaks
        // in that order, with the measurements carried as attributes.
        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "", propOrder = {"bestScan", "fragmentScan", "isotopePattern", "mzpeaks"})
        public static class Peak
        {

            // Primitive short, so a missing best_scan reads as 0.
            @XmlElement(name = "best_scan")
            protected short bestScan;
            @XmlElement(name = "fragment_scan", required = true)
            protected String fragmentScan;
            // Null when no isotope_pattern element is present.
            @XmlElement(name = "isotope_pattern")
            protected IsotopePattern isotopePattern;
            @XmlElement(required = true)
            protected Mzpeaks mzpeaks;
            @XmlAttribute(name = "column_id")
            protected String columnId;
            // The Double attributes mz, rt, height and area are each null when absent, so unboxing
            // one without a check throws NullPointerException.
            @XmlAttribute(name = "mz")
            protected Double mz;
            @XmlAttribute(name = "rt")
            protected Double rt;
            @XmlAttribute(name = "height")
            protected Double height;
            @XmlAttribute(name = "area")
            protected Double area;
            @XmlAttribute(name = "status")
            protected String status;
            // Charge stays text and is not parsed to a number.
            @XmlAttribute(name = "charge")
            protected String charge;

            public short getBestScan()
            {
                return bestScan;
            }

            public void setBestScan(short value)
            {
                this.bestScan = value;
            }

            public String getFragmentScan()
            {
                return fragmentScan;
            }

            public void setFragmentScan(String value)
            {
                this.fragmentScan = value;
            }

            public IsotopePattern getIsotopePattern()
            {
                return isotopePattern;
            }

            public void setIsotopePattern(IsotopePattern value)
            {
                this.isotopePattern = value;
            }

            public Mzpeaks getMzpeaks()
            {
                return mzpeaks;
            }

            public void setMzpeaks(Mzpeaks value)
            {
                this.mzpeaks = value;
            }

            public String getColumnId()
            {
                return columnId;
            }

            public void setColumnId(String value)
            {
                this.columnId = value;
            }

            public Double getMz()
            {
                return mz;
            }

            public void setMz(Double value)
            {
                this.mz = value;
            }

            public Double getRt()
            {
                return rt;
            }

            public void setRt(Double value)
            {
                this.rt = value;
            }

            public Double getHeight()
            {
                return height;
            }

            public void setHeight(Double value)
            {
                this.height = value;
            }

            public Double getArea()
            {
                return area;
            }

            public void setArea(Double value)
            {
                this.area = value;
            }

            public String getStatus()
            {
                return status;
            }

            public void setStatus(String value)
            {
                this.status = value;
            }

            public String getCharge()
            {
                return charge;
            }

            public void setCharge(String value)
            {
                this.charge = value;
            }

            // Optional isotope pattern: repeated isotope elements as strings plus status and
            // description attributes.
            @XmlAccessorType(XmlAccessType.FIELD)
            @XmlType(name = "", propOrder = {"isotope"})
            public static class IsotopePattern
            {

                protected List<String> isotope;
                @XmlAttribute(name = "status")
                protected String status;
                @XmlAttribute(name = "description")
                protected String description;

                // Lazy, never null, returns the live list.
                public List<String> getIsotope()
                {
                    if (isotope == null)
                    {
                        isotope = new ArrayList<String>();
                    }
                    return this.isotope;
                }

                public String getStatus()
                {
                    return status;
                }

                public void setStatus(String value)
                {
                    this.status = value;
                }

                public String getDescription()
                {
                    return description;
                }

                public void setDescription(String value)
                {
                    this.description = value;
                }

            }

            // The mzpeaks block: scan_id, mz and height are each one required string element, and
            // quantity is an optional attribute.
            @XmlAccessorType(XmlAccessType.FIELD)
            @XmlType(name = "", propOrder = {"scanId", "mz", "height"})
            public static class Mzpeaks
            {

                @XmlElement(name = "scan_id", required = true)
                protected String scanId;
                // A String element, separate from the Double mz attribute on Peak; its text is not
                // parsed here.
                @XmlElement(required = true)
                protected String mz;
                @XmlElement(required = true)
                protected String height;
                // Wrapper Short: null when the quantity attribute is missing.
                @XmlAttribute(name = "quantity")
                protected Short quantity;

                public String getScanId()
                {
                    return scanId;
                }

                public void setScanId(String value)
                {
                    this.scanId = value;
                }

                public String getMz()
                {
                    return mz;
                }

                public void setMz(String value)
                {
                    this.mz = value;
                }

                public String getHeight()
                {
                    return height;
                }

                public void setHeight(String value)
                {
                    this.height = value;
                }

                public Short getQuantity()
                {
                    return quantity;
                }

                public void setQuantity(Short value)
                {
                    this.quantity = value;
                }

            }

        }

    }

}
