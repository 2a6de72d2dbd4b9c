/*
 * Binds the web-service element of the mapping file to a class that also implements the
 * javax.jws.WebService annotation interface, so a mapping entry can be used wherever that
 * annotation is read. JAXB fills the six fields directly through field access. Each getter turns
 * an omitted attribute (a null field) into "". The annotation-style members delegate to the
 * getters, so both views report the same values.
 */
package weblogic.wsee.databinding.spi.mapping.ext;

import java.lang.annotation.Annotation;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * A binding friendly version of @jws.WebService annotation
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "")
@XmlRootElement(name = "web-service")
public class WebService
    implements javax.jws.WebService
{
    /**
     * A field stays null when the XML omits the attribute; the getters then return the
     * javax.jws.WebService default "".
     */
    @XmlAttribute
    protected String name;
    /**
     * The XML attribute names are hyphenated while the fields are camel case, so every field after
     * name spells out its attribute name; name alone takes its attribute name from the field.
     */
    @XmlAttribute(name = "target-namespace")
    protected String targetNamespace;
    @XmlAttribute(name = "service-name")
    protected String serviceName;
    @XmlAttribute(name = "port-name")
    protected String portName;
    @XmlAttribute(name = "wsdl-location")
    protected String wsdlLocation;
    @XmlAttribute(name = "endpoint-interface")
    protected String endpointInterface;

    /**
     * An omitted attribute and name="" both come out as "", which Helper.getPortTypeName treats
     * alike through Helper.empty, replacing either with the simple class name.
     */
    public String getName() {
        if (name == null) {
            return "";
        } else {
            return name;
        }
    }

    /**
     * Storing null here puts the property back in its omitted state, which getName reports as "".
     */
    public void setName(String value) {
        this.name = value;
    }

    /**
     * Helper.getTargetNamespace passes this value on unchanged, so an omitted target-namespace
     * reaches callers as "", while null there means there is no annotation at all.
     */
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

    public String getServiceName() {
        if (serviceName == null) {
            return "";
        } else {
            return serviceName;
        }
    }

    public void setServiceName(String value) {
        this.serviceName = value;
    }

    public String getPortName() {
        if (portName == null) {
            return "";
        } else {
            return portName;
        }
    }

    public void setPortName(String value) {
        this.portName = value;
    }

    public String getWsdlLocation() {
        if (wsdlLocation == null) {
            return "";
        } else {
            return wsdlLocation;
        }
    }

    public void setWsdlLocation(String value) {
        this.wsdlLocation = value;
    }

    public String getEndpointInterface() {
        if (endpointInterface == null) {
            return "";
        } else {
            return endpointInterface;
        }
    }

    public void setEndpointInterface(String value) {
        this.endpointInterface = value;
    }

    /**
     * The annotation-style accessors go through the getters, so they apply the same defaults.
     */
    public String name() { return getName(); }

    public String targetNamespace() { return getTargetNamespace(); }

    public String serviceName() { return getServiceName(); }

    public String portName() { return getPortName(); }

    public String wsdlLocation() { return getWsdlLocation(); }

    public String endpointInterface() { return getEndpointInterface(); }

    /**
     * Reports the real annotation type, so callers can treat this object as a javax.jws.WebService.
     */
    public Class<? extends Annotation> annotationType() { return javax.jws.WebService.class; }
}
