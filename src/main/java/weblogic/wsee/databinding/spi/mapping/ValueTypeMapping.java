/*
 * Holds a mutable description of one Java value type as bound to XML: its schema type, content
 * type, plug-in binding data and the forms of its Java type. Subclasses add component, key and
 * value mappings for collections and maps, so a tree of these describes a nested type.
 */
package weblogic.wsee.databinding.spi.mapping;

import javax.xml.namespace.QName;

/**
 * Mutable mapping of a Java value type. javaType holds the generic type (a Class,
 * ParameterizedType or GenericArrayType) and javaClass its Class; both are held as Object.
 */
public class ValueTypeMapping {
    protected String rawJavaType;
    protected String mimeType;
    protected QName  schemaType;
    /**
     * Held as Object and not inspected here; its meaning is up to whoever sets it.
     */
    protected Object customBindingInfo;

    /**
     * The accessors for javaType, javaClass and javaClassName use the field's own name, with one
     * argument to set, rather than a get or set prefix like the members above.
     */
    protected Object javaType;
    protected Object javaClass;
    protected String javaClassName;

    public String getRawJavaType() {
        return rawJavaType;
    }

    public void setRawJavaType(final String rawJavaType) {
        this.rawJavaType = rawJavaType;
    }

    public String getMimeType() {
        return mimeType;
    }

    public void setMimeType(final String mimeType) {
        this.mimeType = mimeType;
    }

    public QName getSchemaType() {
        return schemaType;
    }

    public void setSchemaType(final QName schemaType) {
        this.schemaType = schemaType;
    }

    public Object getCustomBindingInfo() {
        return customBindingInfo;
    }

    public void setCustomBindingInfo(final Object customBindingInfo) {
        this.customBindingInfo = customBindingInfo;
    }

    public Object javaType() {
        return javaType;
    }

    public void javaType(final Object javaType) {
        this.javaType = javaType;
    }

    public Object javaClass() {
        return javaClass;
    }

    public void javaClass(final Object javaClass) {
        this.javaClass = javaClass;
    }

    public String javaClassName() {
        return javaClassName;
    }

    public void javaClassName(final String javaClassName) {
        this.javaClassName = javaClassName;
    }
}
