package weblogic.wsee.databinding.spi;

import java.lang.annotation.Annotation;
import java.util.Map;

import javax.xml.namespace.QName;

import org.w3c.dom.Element;

import weblogic.wsee.databinding.spi.mapping.ValueTypeMapping;

/**
 * XmlTypeBindingInfo is a template class that encapsulates xml element user annotations.
 */
public class XmlTypeBindingInfo<T> {
    protected QName name;
    protected T javaType;
    protected Annotation[] annotation;
    protected Element[] xmlElementAnnotation;
    protected Map<QName, String> xmlAttributeAnnotation;
    protected boolean globalScope;
    /**
     * null means the element is not an item of a collection type.
     */
    protected ValueTypeMapping parentCollectionType = null;

    /**
     * True once a parent collection type has been set; setting it back to null clears this.
     */
    public boolean isRepeatedElement() {
        return parentCollectionType != null;
    }

    public void setParentCollectionType(ValueTypeMapping parentType) {
        parentCollectionType = parentType;
    }

    public ValueTypeMapping getParentCollectionType() {
        return parentCollectionType;
    }

    /**
     * Constructor that stores a set of user inputs.
     *
     * @param globalScope         flag
     * @param name                global element qname
     * @param javaType            java type
     * @param annotation          user annotations
     * @param xmlElementAnnotation xml element annotation
     * @param xmlAttributeAnnotation (QName, String) map
     */
    public XmlTypeBindingInfo(boolean globalScope, QName name, T javaType, Annotation[] annotation, Element[] xmlElementAnnotation, Map<QName, String> xmlAttributeAnnotation) {
        // The arrays and the map are stored as passed, without copying, so later changes by the
        // caller show through the getters.
        this.annotation = annotation;
        this.javaType = javaType;
        this.name = name;
        this.globalScope = globalScope;
        this.xmlElementAnnotation = xmlElementAnnotation;
        this.xmlAttributeAnnotation = xmlAttributeAnnotation;
    }

    /**
     * @return element qualified name
     */
    public QName getName() {
        return name;
    }

    /**
     * @return element's java type
     */
    public T getJavaType() {
        return javaType;
    }

    /**
     * Sets java object type
     *
     * @param javaType owner java type
     */
    public void setJavaType(T javaType) {
        this.javaType = javaType;
    }

    /* Gets all annotatations enclosed by an element
     *
     * @return all user annotation relevant to this element
     */
    public Annotation[] getAnnotation() {
        return annotation;
    }

    /**
     * @return xml element annotations
     */
    public Element[] getXmlElementAnnotation() {
        return xmlElementAnnotation;
    }

    /**
     * @return xml attribute annotations as (QName, String) map
     */
    public Map<QName, String> getXmlAttributeAnnotation() {
        return xmlAttributeAnnotation;
    }

    /**
     * @return true if element is a global element
     */
    public boolean isGlobalElement() {
        // Reflects the globalScope flag given at construction; it has no setter.
        return globalScope;
    }

    public <X> XmlTypeBindingInfo<X> typed(Class<X> clz) {
        // Unchecked cast that returns this same instance without checking javaType against X. A
        // mismatch surfaces only where getJavaType's result is used as an X.
        return (XmlTypeBindingInfo<X>) this;
    }
}
