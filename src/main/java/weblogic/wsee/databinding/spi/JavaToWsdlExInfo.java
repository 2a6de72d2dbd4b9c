package weblogic.wsee.databinding.spi;

import weblogic.wsee.databinding.JavaToWsdlInfo;
import weblogic.wsee.databinding.spi.mapping.EndpointMapping;

/**
 * A JavaToWsdlInfo together with what WSDL generation works from: the endpoint source config, the
 * endpoint mapping, and the result that collects the notes.
 */
public class JavaToWsdlExInfo extends JavaToWsdlInfo {
    protected JavaEndpointSourceConfig sourceConfig;
    protected EndpointMapping endpointMapping;
    protected GenerationResult result;

    public JavaToWsdlExInfo(JavaToWsdlInfo info, JavaEndpointSourceConfig sourceConfig, EndpointMapping endpointMapping, GenerationResult result) {
        // The input is taken over field by field; info itself is not kept, so a WSDL file name
        // set later on this object does not reach it.
        contractClass = info.getContractClass();
        implBeanClass = info.getImplBeanClass();
        mapping = info.getMapping();
        embedSchema = info.getEmbedSchema();
        outputDir = info.getOutputDir();
        schemaInfo = info.getSchemaInfo();
        classLoader = info.getClassLoader();
        wsdlFileName = info.getWsdlFileName();
        abstractWsdlName = info.getAbstractWsdlName();

        this.sourceConfig = sourceConfig;
        this.endpointMapping = endpointMapping;
        this.result = result;
    }

    public JavaEndpointSourceConfig getSourceConfig() {
        return sourceConfig;
    }

    public EndpointMapping getEndpointMapping() {
        return endpointMapping;
    }

    public GenerationResult getResult() {
        return result;
    }
}
