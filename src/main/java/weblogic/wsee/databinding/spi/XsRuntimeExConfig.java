package weblogic.wsee.databinding.spi;

import java.util.HashSet;
import java.util.Set;

import weblogic.wsee.databinding.XsRuntimeConfig;
import weblogic.wsee.databinding.spi.mapping.ext.JavaWsdlMappingType;

/**
 * What an XML binding runtime is configured with: besides the XsRuntimeConfig values, the element
 * bindings of the endpoint, the external schema mapping and the class loader.
 */
public class XsRuntimeExConfig extends XsRuntimeConfig {
    /**
     * Live and mutable. As in JavaToXsdExInfo, membership is by identity, so equal-looking entries
     * are all kept.
     */
    protected Set<XmlTypeBindingInfo<?>> elements = new HashSet<XmlTypeBindingInfo<?>>();

    protected JavaWsdlMappingType.XmlSchemaMapping xmlSchemaMapping;

    protected ClassLoader classLoader;

    public Set<XmlTypeBindingInfo<?>> getTypeBindingInfoSet() {
        return elements;
    }

    public JavaWsdlMappingType.XmlSchemaMapping getXmlSchemaMapping() {
        return xmlSchemaMapping;
    }

    public void setXmlSchemaMapping(JavaWsdlMappingType.XmlSchemaMapping value) {
        this.xmlSchemaMapping = value;
    }

    public ClassLoader getClassLoader() {
        return classLoader;
    }

    public void setClassLoader(ClassLoader classLoader) {
        this.classLoader = classLoader;
    }
}
