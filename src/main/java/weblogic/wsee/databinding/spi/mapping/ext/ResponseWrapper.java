package weblogic.wsee.databinding.spi.mapping.ext;

import java.lang.annotation.Annotation;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for anonymous complex type.</p>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "")
@XmlRootElement(name = "response-wrapper")
public class ResponseWrapper
    implements javax.xml.ws.ResponseWrapper {

    /**
     * Absent attributes stay null and read back as empty strings, matching the defaults of the
     * javax.xml.ws.ResponseWrapper members.
     */
    @XmlAttribute(name = "local-name")
    protected String localName;
    @XmlAttribute(name = "target-namespace")
    protected String targetNamespace;
    @XmlAttribute(name = "class-name")
    protected String className;

    /**
     * Gets the value of the localName property.
     */
    public String getLocalName() {
        if (localName == null) {
            return "";
        } else {
            return localName;
        }
    }

    /**
     * Sets the value of the localName property.
     */
    public void setLocalName(String value) {
        this.localName = value;
    }

    /**
     * Gets the value of the targetNamespace property.
     */
    public String getTargetNamespace() {
        if (targetNamespace == null) {
            return "";
        } else {
            return targetNamespace;
        }
    }

    /**
     * Sets the value of the targetNamespace property.
     */
    public void setTargetNamespace(String value) {
        this.targetNamespace = value;
    }

    /**
     * Gets the value of the className property.
     */
    public String getClassName() {
        if (className == null) {
            return "";
        } else {
            return className;
        }
    }

    /**
     * Sets the value of the className property.
     */
    public void setClassName(String value) {
        this.className = value;
    }

    /**
     * These members go through the getters, so unlike Action.input() they never return null.
     */
    public String className() {
        return getClassName();
    }

    public String localName() {
        return getLocalName();
    }

    public String targetNamespace() {
        return getTargetNamespace();
    }

    public String partName() { return ""; }

    /**
     * Reports the standard annotation type so code that looks up javax.xml.ws.ResponseWrapper
     * accepts this object.
     */
    public Class<? extends Annotation> annotationType() {
        return javax.xml.ws.ResponseWrapper.class;
    }

}
