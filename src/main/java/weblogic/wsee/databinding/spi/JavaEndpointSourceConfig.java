/*
 * Gathers the inputs for building an endpoint from Java classes: the contract class, the
 * implementation bean class, the caller's GenerationResult and any mapping information. Both
 * create factories copy the same three values from their source and then call setExternalMapping.
 * That method stores the MappingInfo and, when it names an external mapping document, reads the
 * document into a JavaWsdlMappingType.
 */
package weblogic.wsee.databinding.spi;

import weblogic.wsee.databinding.EndpointRuntimeConfig;
import weblogic.wsee.databinding.JavaToWsdlInfo;
import weblogic.wsee.databinding.mapping.MappingInfo;
import weblogic.wsee.databinding.spi.mapping.ext.JavaWsdlMappingType;
import weblogic.wsee.databinding.spi.mapping.ext.JwsExCusHelper;

public class JavaEndpointSourceConfig<T> {

    protected T contractClass;

    /**
     * Target implementation bean class
     */
    protected T implBeanClass;

    protected MappingInfo mapping;

    protected JavaWsdlMappingType externalMapping;

    protected GenerationResult result;

    public T getContractClass() {
        return contractClass;
    }

    public T getImplBeanClass() {
        return implBeanClass;
    }

    public MappingInfo getMapping() {
        return mapping;
    }

    public JavaWsdlMappingType getExternalMapping() {
        return externalMapping;
    }

    public GenerationResult result() {
        return result;
    }

    public static JavaEndpointSourceConfig create(JavaToWsdlInfo info, GenerationResult result) {
        JavaEndpointSourceConfig src = new JavaEndpointSourceConfig();
        src.contractClass = info.getContractClass();
        src.implBeanClass = info.getImplBeanClass();
        src.result = result;
        setExternalMapping(src, info.getMapping());
        return src;
    }

    public static JavaEndpointSourceConfig create(EndpointRuntimeConfig info, GenerationResult result) {
        JavaEndpointSourceConfig src = new JavaEndpointSourceConfig();
        src.contractClass = info.getContractClass();
        src.implBeanClass = info.getImplBeanClass();
        src.result = result;
        setExternalMapping(src, info.getMapping());
        return src;
    }

    /**
     * The type name given to the reader is the text after the first space of the contract class's
     * toString, so "interface com.example.Hello" gives "com.example.Hello". With no space, indexOf
     * returns -1 and the whole string is used. contractClass must already be set when an external
     * mapping is present.
     */
    private static void setExternalMapping(JavaEndpointSourceConfig src, MappingInfo mi) {
        src.mapping = mi;
        if (mi != null) {
            if (mi.getExternalMapping() != null) {
                String name = src.getContractClass().toString();
                String typeName = name.substring(name.indexOf(" ") + 1, name.length());
                src.externalMapping = JwsExCusHelper.read(mi.getExternalMapping(), mi.getExternalMappingSchemaValidation(), typeName);
                // When the parsed mapping has a schema mapping part, the system id of the source
                // document is recorded on it.
                if (src.externalMapping.getXmlSchemaMapping() != null) {
                    src.externalMapping.getXmlSchemaMapping().systemId(mi.getExternalMapping().getSystemId());
                }
            }
        }
    }

}
