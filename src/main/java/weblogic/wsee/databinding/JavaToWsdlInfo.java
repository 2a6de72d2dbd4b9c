package weblogic.wsee.databinding;

import java.io.File;
import java.util.Set;

import weblogic.wsee.databinding.mapping.MappingInfo;

/**
 * What a WSDL is generated from: the contract class (an SEI or an implementation class), the
 * implementation bean class, a mapping, schemas and a class loader; and where and under which names
 * it is written. No defaults are applied here, every field stays null until set: a null embedSchema
 * means the schemas are embedded, a null outputDir means nothing is written, an empty
 * wsdlFileName is replaced by the service name.
 */
public class JavaToWsdlInfo {
    protected Object contractClass;
    protected Object implBeanClass;
    protected MappingInfo mapping;
    protected Boolean embedSchema;
    protected File outputDir;
    protected Set<SchemaInfo> schemaInfo;
    protected ClassLoader classLoader;
    protected String wsdlFileName;
    protected String abstractWsdlName;

    public Object getContractClass() {
        return contractClass;
    }

    public void setContractClass(Object contractClass) {
        this.contractClass = contractClass;
    }

    public Object getImplBeanClass() {
        return implBeanClass;
    }

    public void setImplBeanClass(Object implBeanClass) {
        this.implBeanClass = implBeanClass;
    }

    public MappingInfo getMapping() {
        return mapping;
    }

    public void setMapping(MappingInfo mapping) {
        this.mapping = mapping;
    }

    public Boolean getEmbedSchema() {
        return embedSchema;
    }

    public void setEmbedSchema(Boolean embedSchema) {
        this.embedSchema = embedSchema;
    }

    public File getOutputDir() {
        return outputDir;
    }

    public void setOutputDir(File outputDir) {
        this.outputDir = outputDir;
    }

    public Set<SchemaInfo> getSchemaInfo() {
        return schemaInfo;
    }

    public void setSchemaInfo(Set<SchemaInfo> schemaInfo) {
        this.schemaInfo = schemaInfo;
    }

    public ClassLoader getClassLoader() {
        return classLoader;
    }

    public void setClassLoader(ClassLoader classLoader) {
        this.classLoader = classLoader;
    }

    public String getWsdlFileName() {
        return wsdlFileName;
    }

    public void setWsdlFileName(String wsdlFileName) {
        this.wsdlFileName = wsdlFileName;
    }

    /**
     * Name of the abstract WSDL, used when the port type and the service are in different
     * namespaces; when null, the WSDL file name with a suffix is used.
     */
    public String getAbstractWsdlName() {
        return abstractWsdlName;
    }

    public void setAbstractWsdlName(String abstractWsdlName) {
        this.abstractWsdlName = abstractWsdlName;
    }
}
