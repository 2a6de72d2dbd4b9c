/*
 * Holds the attributes of a javax.jws.WebParam annotation in fields that JAXB binds from a
 * web-param XML element. It implements that annotation so it can be used where one is expected.
 * The getters map a missing attribute to a default: false, IN, or an empty string. mode() then
 * translates the local WebParamMode into the javax.jws.WebParam.Mode constant of the same name.
 */
package weblogic.wsee.databinding.spi.mapping.ext;

import java.lang.annotation.Annotation;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * A binding friendly version of @jws.WebParam annotation
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "")
@XmlRootElement(name = "web-param")
public class WebParam
    implements javax.jws.WebParam
{

    @XmlAttribute
    protected Boolean header;
    /**
     * Uses the local WebParamMode enum rather than the annotation's nested Mode type, and mode()
     * converts between the two.
     */
    @XmlAttribute
    protected WebParamMode mode;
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

    /**
     * An unset mode reads as IN, so this getter never returns null.
     */
    public WebParamMode getMode() {
        if (mode == null) {
            return WebParamMode.IN;
        } else {
            return mode;
        }
    }

    public void setMode(WebParamMode value) {
        this.mode = value;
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

    /**
     * Converts by switching on getMode(): IN, OUT and INOUT map to the constant of the same name,
     * and any other value falls to INOUT. An unset mode arrives here as IN and so yields IN.
     */
    public javax.jws.WebParam.Mode mode() {
        if (getMode() != null) {
            switch (getMode()) {
                case IN:
                    return javax.jws.WebParam.Mode.IN;
                case OUT:
                    return javax.jws.WebParam.Mode.OUT;
                case INOUT:
                    return javax.jws.WebParam.Mode.INOUT;
                default:
                    return javax.jws.WebParam.Mode.INOUT;
            }
        }
        return null;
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

    public Class<? extends Annotation> annotationType() { return javax.jws.WebParam.class;    }
}
