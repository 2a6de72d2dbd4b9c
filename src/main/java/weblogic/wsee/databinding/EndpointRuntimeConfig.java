package weblogic.wsee.databinding;

import java.net.URL;
import java.util.Set;

import javax.wsdl.Definition;

import weblogic.wsee.databinding.mapping.MappingInfo;

/**
 * What a runtime is built from: the contract class (required), the implementation bean class, and
 * optionally a mapping, schemas, extra value types, a class loader and a WSDL (as a Definition or a
 * URL to read it from). No defaults are applied here; every field stays null until set.
 */
public class EndpointRuntimeConfig {
    protected Class<?> contractClass;
    protected Class<?> implBeanClass;
    protected Set<Object> additionalValueTypes;
    protected Set<SchemaInfo> schemaInfo;
    protected MappingInfo mapping;
    protected Definition wsdl;
    protected URL wsdlURL;
    protected ClassLoader classLoader;

    public Class<?> getContractClass() {
        return contractClass;
    }

    public void setContractClass(Class<?> contractClass) {
        this.contractClass = contractClass;
    }

    public Class<?> getImplBeanClass() {
        return implBeanClass;
    }

    public void setImplBeanClass(Class<?> implBeanClass) {
        this.implBeanClass = implBeanClass;
    }

    public Set<Object> getAdditionalValueTypes() {
        return additionalValueTypes;
    }

    public void setAdditionalValueTypes(Set<Object> additionalValueTypes) {
        this.additionalValueTypes = additionalValueTypes;
    }

    public Set<SchemaInfo> getSchemaInfo() {
        return schemaInfo;
    }

    public void setSchemaInfo(Set<SchemaInfo> schemaInfo) {
        this.schemaInfo = schemaInfo;
    }

    public MappingInfo getMapping() {
        return mapping;
    }

    public void setMapping(MappingInfo mapping) {
        this.mapping = mapping;
    }

    public Definition getWsdl() {
        return wsdl;
    }

    public void setWsdl(Definition wsdl) {
        this.wsdl = wsdl;
    }

    /**
     * Null means no WSDL: the runtime then initializes at once instead of on first use.
     */
    public URL getWsdlURL() {
        return wsdlURL;
    }

    public void setWsdlURL(URL wsdlURL) {
        this.wsdlURL = wsdlURL;
    }

    public ClassLoader getClassLoader() {
        return classLoader;
    }

    public void setClassLoader(ClassLoader classLoader) {
        this.classLoader = classLoader;
    }
}
