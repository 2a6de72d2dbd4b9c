/*
 * Describes the wrapper element of one operation direction: its element and type names, WSDL part
 * name, a list of integer parameter links, the wrapper class name, and untyped Java type and XSD
 * element objects. ParameterMapping reads the wrapper's element namespace to decide whether a
 * wrapped part is global. It also treats a null javaType() as meaning there is no wrapper bean,
 * and in that case a collection parameter binds its component type.
 */
package weblogic.wsee.databinding.spi.mapping;

import java.lang.annotation.Annotation;
import java.util.List;

import javax.xml.namespace.QName;

import weblogic.wsee.databinding.spi.XmlTypeBindingInfo;

public class ParameterWrapper {
    protected QName                 elementName;
    protected QName                 typeName;
    protected String                partName;
    protected List<Integer>         parameterLink;
    protected String                wrapperClassName;

    protected Object                javaType;
    protected Object                xsdElement;
    protected XmlTypeBindingInfo<?> xmlInfo;

    public QName getElementName() {
        return elementName;
    }

    public void setElementName(final QName elementName) {
        this.elementName = elementName;
    }

    public QName getTypeName() {
        return typeName;
    }

    public void setTypeName(final QName typeName) {
        this.typeName = typeName;
    }

    public String getPartName() {
        return partName;
    }

    public void setPartName(final String partName) {
        this.partName = partName;
    }

    public List<Integer> getParameterLink() {
        return parameterLink;
    }

    public void setParameterLink(final List<Integer> parameterLink) {
        this.parameterLink = parameterLink;
    }

    public String getWrapperClassName() {
        return wrapperClassName;
    }

    public void setWrapperClassName(final String wrapperClassName) {
        this.wrapperClassName = wrapperClassName;
    }

    public Object javaType() {
        return javaType;
    }

    public void javaType(final Object javaType) {
        this.javaType = javaType;
    }

    public Object xsdElement() {
        return xsdElement;
    }

    public void xsdElement(final Object xsdElement) {
        this.xsdElement = xsdElement;
    }

    /**
     * Built on the first call from the element name and javaType(), then reused, so later setter
     * calls do not change it. The first argument is always true, the slot that ParameterMapping
     * fills from isGlobal().
     */
    public XmlTypeBindingInfo<?> xmlInfo() {
        if (xmlInfo == null) {
            xmlInfo = new XmlTypeBindingInfo(true,
                    getElementName(),
                    javaType(),
                    new Annotation[0],
                    null,
                    null);
        }
        return xmlInfo;
    }
}
