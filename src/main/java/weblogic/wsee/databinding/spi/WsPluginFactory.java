/*
 * Gives a plug-in access back to the factory that loaded it: mappings and runtimes built from
 * endpoint configs, XML binding parts looked up by plug-in name, and a property map.
 */
package weblogic.wsee.databinding.spi;

import java.util.Map;

import weblogic.wsee.databinding.EndpointRuntimeConfig;
import weblogic.wsee.databinding.WsRuntime;
import weblogic.wsee.databinding.XsRuntime;
import weblogic.wsee.databinding.mapping.MappingInfo;
import weblogic.wsee.databinding.spi.mapping.EndpointMapping;

/**
 * What the plug-ins may ask of the factory that loaded them.
 */
public interface WsPluginFactory {
    EndpointMapping createMapping(JavaEndpointSourceConfig javaConfig, MappingInfo mappingInfo);

    WsRuntime createRuntime(EndpointRuntimeConfig config);

    XsRuntime createXsRuntime(String pluginName);

    XsToolEx createXsToolEx(String pluginName);

    Map<String, Object> properties();
}
