package weblogic.wsee.databinding.spi;

import weblogic.wsee.databinding.GenerationStatus;
import weblogic.wsee.databinding.WsdlToJavaInfo;

/**
 * Generates Java from a WSDL. Implementations have a public (WsPluginFactory) constructor.
 */
public interface JavaWebServiceGenerator {
    GenerationStatus generate(WsdlToJavaInfo info);
}
