/*
 * Holds the binding description of one fault: the Java exception type name, the fault element
 * name, the fault bean's value type mapping, the WSDL message name, the generated bean name and
 * the bean's property mappings, plus an untyped Java type object. Plain setters fill these fields.
 * faultBeanXmlInfo then turns the element name and bean class into an XmlTypeBindingInfo and
 * caches it.
 */
package weblogic.wsee.databinding.spi.mapping;

import java.lang.annotation.Annotation;
import java.util.List;

import javax.xml.namespace.QName;

import weblogic.wsee.databinding.spi.XmlTypeBindingInfo;

public class FaultMapping {
    protected String                     javaExceptionType;
    protected QName                      webFaultName;
    protected ValueTypeMapping           faultBeanType;
    protected QName                      wsdlMessage;
    protected XmlTypeBindingInfo<?> xmlInfo;
    protected String                     generatedBeanName;
    protected List<BeanPropertyMapping>  exceptionBeanProperty;

    /**
     * Untyped slot that is set and read only through the javaType(...) pair; nothing here inspects
     * what it holds.
     */
    protected Object javaType;

    public String getJavaExceptionType() {
        return javaExceptionType;
    }

    public void setJavaExceptionType(final String javaExceptionType) {
        this.javaExceptionType = javaExceptionType;
    }

    public QName getWebFaultName() {
        return webFaultName;
    }

    public void setWebFaultName(final QName webFaultName) {
        this.webFaultName = webFaultName;
    }

    public ValueTypeMapping getFaultBeanType() {
        return faultBeanType;
    }

    public void setFaultBeanType(final ValueTypeMapping faultBeanType) {
        this.faultBeanType = faultBeanType;
    }

    public String getGeneratedBeanName() {
        return generatedBeanName;
    }

    public void setGeneratedBeanName(final String generatedBeanName) {
        this.generatedBeanName = generatedBeanName;
    }

    public List<BeanPropertyMapping> getExceptionBeanProperty() {
        return exceptionBeanProperty;
    }

    public void setExceptionBeanProperty(final List<BeanPropertyMapping> exceptionBeanProperty) {
        this.exceptionBeanProperty = exceptionBeanProperty;
    }

    public QName getWsdlMessage() {
        return wsdlMessage;
    }

    public void setWsdlMessage(final QName wsdlMessage) {
        this.wsdlMessage = wsdlMessage;
    }

    public Object javaType() {
        return javaType;
    }

    public void javaType(final Object javaType) {
        this.javaType = javaType;
    }

    /**
     * Builds the binding info on the first call and returns that same object afterwards, so
     * calling setWebFaultName or setFaultBeanType after that call leaves it unchanged. The fault
     * bean type must already be set, because its javaClass() is read. The first argument is fixed
     * to true, the slot that ParameterMapping fills from its isGlobal() result.
     */
    public XmlTypeBindingInfo<?> faultBeanXmlInfo() {
        if (xmlInfo == null) {
            xmlInfo = new XmlTypeBindingInfo(true,
                    getWebFaultName(),
                    getFaultBeanType().javaClass(),
                    new Annotation[0],
                    null,
                    null);
        }
        return xmlInfo;
    }
}
