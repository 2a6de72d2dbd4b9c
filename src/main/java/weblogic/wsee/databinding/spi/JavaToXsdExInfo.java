/*
 * Extends the Java-to-schema request with what schema generation needs beyond the base info: the
 * XmlTypeBindingInfo entries to bind, a class loader, existing schema info, a ToolOutput sink and
 * an external schema mapping. Instances come from the no-arg constructor plus setters, or from
 * create, which seeds one from a plain JavaToXsdInfo.
 */
package weblogic.wsee.databinding.spi;

import java.util.HashSet;
import java.util.Set;

import weblogic.wsee.databinding.JavaToXsdInfo;
import weblogic.wsee.databinding.SchemaInfo;
import weblogic.wsee.databinding.spi.mapping.ext.JavaWsdlMappingType;

public class JavaToXsdExInfo extends JavaToXsdInfo {
    /**
     * This is a HashSet, and XmlTypeBindingInfo does not override equals, so addTypeBindingInfo
     * drops only a second add of the same instance.
     */
    protected Set<XmlTypeBindingInfo<?>> elements = new HashSet<XmlTypeBindingInfo<?>>();

    protected ClassLoader classLoader;

    protected Set<SchemaInfo> schemaInfo;
    protected ToolOutput output;

    protected JavaWsdlMappingType.XmlSchemaMapping xmlSchemaMapping;

    public JavaToXsdExInfo() {
        //empty constructor
    }

    public Set<XmlTypeBindingInfo<?>> getTypeBindingInfoSet() {
        return elements;
    }

    
    public void addTypeBindingInfo(XmlTypeBindingInfo<?> member) {
        this.elements.add(member);
    }

    public ClassLoader getClassLoader() {
        return classLoader;
    }

    public void setClassLoader(ClassLoader classLoader) {
        this.classLoader = classLoader;
    }

    public ToolOutput getOutput() {
        return output;
    }

    public void setOutput(ToolOutput output) {
        this.output = output;
    }

    public Set<SchemaInfo> getSchemaInfo() {
        return schemaInfo;
    }

    public void setSchemaInfo(Set<SchemaInfo> schemaInfo) {
        this.schemaInfo = schemaInfo;
    }

    /**
     * Factory method that builds a JavaToXsdExInfo from a
     * {@link weblogic.wsee.databinding.JavaToXsdInfo JavaToXsdInfo}, copying its schema
     * namespace, output directory and java classes.
     *
     * @param javaToXsdInfo the source info
     * @return the extended info
     */
    public static JavaToXsdExInfo create(JavaToXsdInfo javaToXsdInfo) {
        // The classes are put into a new set here, so adding to or removing from the returned
        // info's set leaves the source's set unchanged.
        Set<Class<?>> newClzSet = new HashSet<Class<?>>();
        newClzSet.addAll(javaToXsdInfo.getJavaClasses());

        // Only the namespace, output directory and classes carry over. The class loader, schema
        // info, output and schema mapping stay null, and the binding set starts empty.
        JavaToXsdExInfo javaToXsdExInfo = new JavaToXsdExInfo();
        javaToXsdExInfo.setSchemaNamespace(javaToXsdInfo.getSchemaNamespace());
        javaToXsdExInfo.setOutputDir(javaToXsdInfo.getOutputDir());
        javaToXsdExInfo.setJavaClasses(newClzSet);

        return javaToXsdExInfo;
    }

    public JavaWsdlMappingType.XmlSchemaMapping getXmlSchemaMapping() {
        return xmlSchemaMapping;
    }

    public void setXmlSchemaMapping(JavaWsdlMappingType.XmlSchemaMapping value) {
        this.xmlSchemaMapping = value;
    }

}
