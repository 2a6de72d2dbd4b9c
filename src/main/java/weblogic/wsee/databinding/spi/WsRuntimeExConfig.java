/*
 * Extends EndpointRuntimeConfig with what is produced while processing an endpoint: the generation
 * status, the Java source config, the endpoint mapping and the plugin factory.
 */
package weblogic.wsee.databinding.spi;

import weblogic.wsee.databinding.EndpointRuntimeConfig;
import weblogic.wsee.databinding.spi.mapping.EndpointMapping;

public class WsRuntimeExConfig extends EndpointRuntimeConfig {
    protected GenerationResult status;
    protected JavaEndpointSourceConfig sourceConfig;
    protected EndpointMapping endpointMapping;
    protected WsPluginFactory pluginFactory;

    /**
     * The eight inherited settings are taken from eRunConfig's getters at construction, so
     * reassigning a setting on eRunConfig afterwards does not change this instance.
     */
    public WsRuntimeExConfig(EndpointRuntimeConfig eRunConfig, WsPluginFactory pluginFactory, JavaEndpointSourceConfig sourceConfig, EndpointMapping endpointMapping, GenerationResult status) {
        contractClass = eRunConfig.getContractClass();
        implBeanClass = eRunConfig.getImplBeanClass();
        additionalValueTypes = eRunConfig.getAdditionalValueTypes();
        schemaInfo = eRunConfig.getSchemaInfo();
        mapping = eRunConfig.getMapping();
        wsdl = eRunConfig.getWsdl();
        wsdlURL = eRunConfig.getWsdlURL();
        classLoader = eRunConfig.getClassLoader();

        this.endpointMapping = endpointMapping;
        this.pluginFactory = pluginFactory;
        this.sourceConfig = sourceConfig;
        this.status = status;
    }

    public GenerationResult getStatus() {
        return status;
    }

    public JavaEndpointSourceConfig getSourceConfig() {
        return sourceConfig;
    }

    public EndpointMapping getEndpointMapping() {
        return endpointMapping;
    }

    public WsPluginFactory getPluginFactory() {
        return pluginFactory;
    }
}
