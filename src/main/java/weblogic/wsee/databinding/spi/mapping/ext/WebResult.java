/*
 * Holds the attributes of a javax.jws.WebResult annotation in fields bound by JAXB from a
 * web-result XML element, and implements that annotation so it can replace one at run time. Each
 * getter returns a default for an unset attribute: false for header and an empty string for the
 * names. Each annotation method returns its getter's value.
 */
package weblogic.wsee.databinding.spi.mapping.ext;

import java.lang.annotation.Annotation;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * A binding friendly version of @jws.WebResult annotation
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "")
@XmlRootElement(name = "web-result")
public class WebResult
    implements javax.jws.WebResult
{
    /**
     * Header is a boxed Boolean, so an attribute absent from the XML stays null and isHeader() can
     * report false for it.
     */
    @XmlAttribute
    protected Boolean header;
    @XmlAttribute
    protected String name;
    @XmlAttribute(name = "part-name")
    protected String partName;
    @XmlAttribute(name = "target-namespace")
    protected String targetNamespace;
    
    public boolean isHeader() {
        if (header == null) {
            return false;
        } else {
            return header;
        }
    }

    public void setHeader(Boolean value) {
        this.header = value;
    }

    public String getName() {
        if (name == null) {
            return "";
        } else {
            return name;
        }
    }

    public void setName(String value) {
        this.name = value;
    }

    public String getPartName() {
        if (partName == null) {
            return "";
        } else {
            return partName;
        }
    }

    public void setPartName(String value) {
        this.partName = value;
    }

    public String getTargetNamespace() {
        if (targetNamespace == null) {
            return "";
        } else {
            return targetNamespace;
        }
    }

    public void setTargetNamespace(String value) {
        this.targetNamespace = value;
    }

    public boolean header() {
        return isHeader();
    }

    public String name() {
        return getName();
    }

    public String partName() {
        return getPartName();
    }

    public String targetNamespace() {
        return getTargetNamespace();
    }    

    /**
     * Returns javax.jws.WebResult.class, so code that inspects annotationType() treats this object
     * as that annotation.
     */
    public Class<? extends Annotation> annotationType() { return javax.jws.WebResult.class;   }
}
