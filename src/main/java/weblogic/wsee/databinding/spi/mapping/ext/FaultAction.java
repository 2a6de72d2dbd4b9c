package weblogic.wsee.databinding.spi.mapping.ext;

import java.lang.annotation.Annotation;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.ws.WebServiceException;

/**
 * <p>Java class for anonymous complex type.</p>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "")
@XmlRootElement(name = "fault-action")
public class FaultAction
    implements javax.xml.ws.FaultAction {

    /**
     * The exception class is named in the XML; className() loads it with the context class loader.
     */
    @XmlAttribute(name = "class-name")
    protected String className;
    @XmlAttribute
    protected String value;

    /**
     * Gets the value of the className property.
     */
    public String getClassName() {
        return className;
    }

    /**
     * Sets the value of the className property.
     */
    public void setClassName(String value) {
        this.className = value;
    }

    /**
     * Gets the value of the value property.
     */
    public String getValue() {
        if (value == null) {
            return "";
        } else {
            return value;
        }
    }

    /**
     * Sets the value of the value property.
     */
    public void setValue(String value) {
        this.value = value;
    }

    public Class<? extends Exception> className() {
        try {
            return Class.forName(className, false, Thread.currentThread().getContextClassLoader()).asSubclass(Exception.class);
        } catch (ClassNotFoundException e) {
            throw new WebServiceException(e);
        }
    }

    public String value() {
        return getValue();
    }

    public Class<? extends Annotation> annotationType() {
        return javax.xml.ws.FaultAction.class;
    }

}
