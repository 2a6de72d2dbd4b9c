/*
 * Keeps the WSDL-facing settings of one Java endpoint as protected fields that callers read
 * through getters. Only the enveloping style and the Java interface have setters here. The other
 * values are filled in by subclasses, or by code in this package that reaches the protected fields
 * directly.
 */
package weblogic.wsee.databinding.spi.mapping;

import java.util.HashSet;
import java.util.Set;

import javax.xml.namespace.QName;
import javax.xml.ws.WebServiceFeature;

import weblogic.wsee.databinding.mapping.MessageEnvelopingStyle;
import weblogic.wsee.databinding.mapping.SoapBodyStyle;

/**
 * Mapping of a Java endpoint to its WSDL port type, binding, port and service. A new instance is
 * empty: every value is null except the operation set, which is empty and mutable, so an empty
 * instance can serve as a customization that sets nothing.
 */
public class EndpointMapping {
    protected String                 address;
    protected String                 databindingMode;
    /**
     * Null until setEnvelopingStyle is called.
     */
    protected MessageEnvelopingStyle envelopingStyle;
    protected String                 javaInterfaceName;
    protected WebServiceFeature[]    features;
    protected String                 wsdlPort;
    protected SoapBodyStyle          soapBodyStyle;
    protected QName                  wsdlBinding;
    protected QName                  wsdlPortType;
    protected QName                  wsdlService;
    protected String                 defaultSchemaNamespace;
    /**
     * A HashSet, so an operation that OperationMapping's equals and hashCode find equal to one
     * already present is not added a second time.
     */
    protected Set<OperationMapping>  methodMapping = new HashSet<OperationMapping>();
    /**
     * Unlike methodMapping, these two sets start as null and stay null until something assigns
     * them, so callers must check for null.
     */
    protected Set<String>            additionalType;
    protected Set<Object>            additionalValueTypes;

    protected Object javaInterface;

    public String getAddress() {
        return address;
    }

    public String getDatabindingMode() {
        return databindingMode;
    }

    public MessageEnvelopingStyle getEnvelopingStyle() {
        return envelopingStyle;
    }

    public void setEnvelopingStyle(final MessageEnvelopingStyle envelopingStyle) {
        this.envelopingStyle = envelopingStyle;
    }

    public String getJavaInterfaceName() {
        return javaInterfaceName;
    }

    /**
     * Returns the array itself, so a caller that changes an entry changes this mapping as well.
     */
    public WebServiceFeature[] features() {
        return features;
    }

    public String getWsdlPort() {
        return wsdlPort;
    }

    public SoapBodyStyle getSoapBodyStyle() {
        return soapBodyStyle;
    }

    public QName getWsdlBinding() {
        return wsdlBinding;
    }

    public QName getWsdlPortType() {
        return wsdlPortType;
    }

    public QName getWsdlService() {
        return wsdlService;
    }

    public String getDefaultSchemaNamespace() {
        return defaultSchemaNamespace;
    }

    /**
     * Returns the live set, so any operation a caller adds becomes part of this mapping.
     */
    public Set<OperationMapping> getMethodMapping() {
        return methodMapping;
    }

    public Set<String> getAdditionalType() {
        return additionalType;
    }

    public Set<Object> additionalValueTypes() {
        return additionalValueTypes;
    }

    public Object javaInterface() {
        return javaInterface;
    }

    /**
     * Has the same name as the getter above; this one-argument form stores the value instead of
     * reading it.
     */
    public void javaInterface(final Object javaInterface) {
        this.javaInterface = javaInterface;
    }
}
