/*
 * Carries out code generation in both directions by choosing generator plugins by databinding
 * mode. WSDL-to-Java takes its mode from the request, defaulting to the factory's default flavor.
 * Java-to-WSDL builds a Java endpoint source and mapping through the parent factory and takes the
 * mode from that mapping. Both loaders are created per facade and build generators with the parent
 * factory as their only constructor argument.
 */
package weblogic.wsee.databinding.spi.util;

import javax.xml.ws.WebServiceException;

import weblogic.wsee.databinding.GenerationStatus;
import weblogic.wsee.databinding.JavaToWsdlInfo;
import weblogic.wsee.databinding.WsTool;
import weblogic.wsee.databinding.WsdlToJavaInfo;
import weblogic.wsee.databinding.spi.GenerationResult;
import weblogic.wsee.databinding.spi.JavaEndpointSourceConfig;
import weblogic.wsee.databinding.spi.JavaToWsdlExInfo;
import weblogic.wsee.databinding.spi.JavaWebServiceGenerator;
import weblogic.wsee.databinding.spi.WsPluginFactory;
import weblogic.wsee.databinding.spi.WsdlGenerator;
import weblogic.wsee.databinding.spi.mapping.EndpointMapping;

/**
 * @see WsFactoryImpl
 */
public class WsToolFacade implements WsTool
{
  protected WsPluginFactory parent;
  private PluginLoader<WsdlGenerator> wsdlGenLoader;
  private PluginLoader<JavaWebServiceGenerator> jwsGenLoader;

  public WsToolFacade(WsPluginFactory parent)
  {
    this.parent = parent;

    // Each generator is given the parent factory so it can obtain schema tools and mappings
    // itself.
    Class[] parameterType = new Class[]{WsPluginFactory.class};
    wsdlGenLoader = new PluginLoader<WsdlGenerator>(WsFactoryImpl.WsdlGenConfig, parameterType, WsFactoryImpl.DefaultWsdlGenClassName);
    jwsGenLoader = new PluginLoader<JavaWebServiceGenerator>(WsFactoryImpl.JwsGenConfig, parameterType, WsFactoryImpl.DefaultJavaGenClassName);
  }

  public GenerationStatus generateJava(WsdlToJavaInfo wsdlInfo)
  {
    String mode = WsFactoryImpl.DefaultDatabindingFlavor;
    // An empty mode in the request selects "toplink.jaxb"; the error message below still shows the
    // requested mode, not the one tried.
    if (!Helper.empty(wsdlInfo.getDatabindingMode()))
    {
      mode = wsdlInfo.getDatabindingMode();
    }
    JavaWebServiceGenerator gen = jwsGenLoader.createPlugin(mode, new Object[]{parent});
    if (gen != null)
    {
      return gen.generate(wsdlInfo);
    }
    throw new WebServiceException("No JavaWebServiceGenerator is found for "+wsdlInfo.getDatabindingMode());
  }

  public GenerationStatus generateWsdl(JavaToWsdlInfo inputInfo)
  {
    // (1) create an instance of JavaToWsdlExInfo
    GenerationResult result = new GenerationResult();
    // Each call gets a fresh GenerationResult, shared by the source config and the extended info
    // passed to the generator.
    JavaEndpointSourceConfig javaSourceConfig = JavaEndpointSourceConfig.create(inputInfo, result);
    EndpointMapping mapping = parent.createMapping(javaSourceConfig, inputInfo.getMapping());
    // The contract class is set on the mapping after createMapping, so the mapping carries it even
    // though createMapping receives only the source config.
    mapping.javaInterface(inputInfo.getContractClass());

    JavaToWsdlExInfo info = new JavaToWsdlExInfo(inputInfo, javaSourceConfig, mapping, result);

    // (2) decide which databinding mode to use
    String mode = mapping.getDatabindingMode();

    // (3) find the right WsdlGenerator and do the real job
    WsdlGenerator gen = wsdlGenLoader.createPlugin(mode, new Object[]{parent});
    if (gen != null)
    {
      return gen.generate(info);
    }
    throw new WebServiceException("No WSDLGenerator is found for "+mode);
  }
}
