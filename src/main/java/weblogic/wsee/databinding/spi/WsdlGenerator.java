package weblogic.wsee.databinding.spi;

import weblogic.wsee.databinding.GenerationStatus;

/**
 * Generates a WSDL from a Java endpoint. Implementations have a public (WsPluginFactory)
 * constructor.
 */
public interface WsdlGenerator {
    GenerationStatus generate(JavaToWsdlExInfo info);
}
