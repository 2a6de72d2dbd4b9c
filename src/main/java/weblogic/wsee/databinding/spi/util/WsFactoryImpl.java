/*
 * Serves as the default factory for the databinding layer, turning names and endpoint
 * configurations into XML schema tools and runtimes, web service runtimes and generation tools.
 * XML schema tools and runtimes come from per-name XsPluginFactory objects, loaded through a
 * PluginLoader and cached in a map. createRuntime(config) builds a Java endpoint source and
 * mapping, then asks the runtime loader for a runtime matching the mapping's databinding mode,
 * falling back to a reflectively loaded default runtime. createRuntime() and createTool() return a
 * wrapper and a facade that call back into this factory, and a free-form property map is shared
 * with callers.
 */
package weblogic.wsee.databinding.spi.util;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Map;

import javax.xml.ws.WebServiceException;

import weblogic.wsee.databinding.EndpointRuntimeConfig;
import weblogic.wsee.databinding.WsFactory;
import weblogic.wsee.databinding.WsRuntime;
import weblogic.wsee.databinding.WsTool;
import weblogic.wsee.databinding.XsRuntime;
import weblogic.wsee.databinding.XsTool;
import weblogic.wsee.databinding.mapping.MappingInfo;
import weblogic.wsee.databinding.spi.GenerationResult;
import weblogic.wsee.databinding.spi.JavaEndpointSource;
import weblogic.wsee.databinding.spi.JavaEndpointSourceConfig;
import weblogic.wsee.databinding.spi.JavaEndpointSourceFactory;
import weblogic.wsee.databinding.spi.WsPluginFactory;
import weblogic.wsee.databinding.spi.WsRuntimeExConfig;
import weblogic.wsee.databinding.spi.XsPluginFactory;
import weblogic.wsee.databinding.spi.XsToolEx;
import weblogic.wsee.databinding.spi.mapping.EndpointMapping;

/**
 * this is the default WsFactory
 */
public class WsFactoryImpl extends WsFactory implements WsPluginFactory
{
  /**
   * Resource names handed to PluginLoader instances, one per plugin kind; the constructor uses the
   * XS plugin, runtime and Java source names, while WsToolFacade reads the WSDL and JWS generator
   * names from here.
   */
  static final String XsPluginConfig = "weblogic.wsee.databinding.spi.xsplugin.properties";
  static final String WsRuntimeConfig= "weblogic.wsee.databinding.spi.wsrt.properties";
  static final String WsdlGenConfig = "weblogic.wsee.databinding.spi.wsdlgen.properties";
  static final String JwsGenConfig = "weblogic.wsee.databinding.spi.jwsgen.properties";
  static final String JavaSourceConfig = "weblogic.wsee.databinding.spi.javasource.properties";
  // hardcoded default settings
  public static final String DefaultDatabindingFlavor = "toplink.jaxb";
  /**
   * The runtime class is loaded directly in createRuntime when no runtime plugin matches; the
   * other three names are passed as the last PluginLoader argument by this class or WsToolFacade.
   */
  static final String DefaultWsRuntimeClassName = "weblogic.wsee.databinding.internal.runtime.WsRuntimeImpl";
  static final String DefaultJavaGenClassName = "weblogic.wsee.databinding.internal.w2j.JavaWebServiceGeneratorImpl";
  static final String DefaultWsdlGenClassName = "weblogic.wsee.databinding.internal.orawsdlgen.WsdlGeneratorImpl";
  static final String DefaultEndpointSource = "weblogic.wsee.databinding.internal.reflect.ClassEndpointSourceFactory";

  private PluginLoader<XsPluginFactory> pluginLoader;
  /**
   * Cache of XS plugin factories keyed by plugin name, filled only by getXsPluginFactory.
   */
  private Map<String, XsPluginFactory> factories;
  private PluginLoader<WsRuntime> runtimeLoader;
  /**
   * Looked up on the first fallback and then reused; if the lookup throws it stays null, so the
   * next fallback tries again.
   */
  private Constructor defaultRuntimeConstructor;
  private PluginLoader<JavaEndpointSourceFactory> sourceLoader;
  private Map<String, Object> properties;

  public WsFactoryImpl()
  {
    pluginLoader = new PluginLoader<XsPluginFactory>(XsPluginConfig, null, null);
    factories = new HashMap<String, XsPluginFactory>();

    // Runtime plugins take a single WsRuntimeExConfig argument, matching the one-element array
    // passed in createRuntime.
    Class[] parameterType = new Class[]{WsRuntimeExConfig.class};
    runtimeLoader = new PluginLoader<WsRuntime>(WsRuntimeConfig, parameterType, null);

    sourceLoader = new PluginLoader<JavaEndpointSourceFactory>(JavaSourceConfig, null, DefaultEndpointSource);
    properties = new HashMap<String, Object>();
  }

  @Override
  public void setProperty(String name, Object o)
  {
    properties.put(name, o);
  }

  public Map<String, Object> properties()
  {
    return properties;
  }

  /**
   * Values are keyed by class name: after setProperty("java.lang.String", "x"),
   * property(String.class) returns "x"; a missing key gives null, and a value of another type
   * under that key makes cast throw ClassCastException.
   */
  public <T> T property(Class<T> klass)
  {
    return klass.cast(properties.get(klass.getName()));
  }

  /**
   * Loads a factory on a cache miss and stores it only when one was found, so a name with no
   * plugin is retried on every call and always ends in WebServiceException.
   */
  private XsPluginFactory getXsPluginFactory(String pluginName)
  {
    XsPluginFactory factory = factories.get(pluginName);
    if (factory == null)
    {
      factory = pluginLoader.createPlugin(pluginName, null);
      if (factory != null)
      {
        factories.put(pluginName, factory);
      }
    }
    if (factory == null)
    {
      throw new WebServiceException("No plugin is found for " + pluginName);
    }
    return factory;
  }

  public XsToolEx createXsToolEx(String pluginName)
  {
    XsTool tool = createXsTool(pluginName);
    // A null tool also fails instanceof, so it is reported here as unsupported rather than
    // returned.
    if (!(tool instanceof XsToolEx))
    {
      throw new WebServiceException(pluginName + " does not support WSDL gen SPI");
    }
    return (XsToolEx) tool;
  }

  @Override
  public XsRuntime createXsRuntime(String pluginName)
  {
    return getXsPluginFactory(pluginName).createXsRuntime();
  }

  @Override
  public XsTool createXsTool(String pluginName)
  {
    return getXsPluginFactory(pluginName).createXsTool();
  }

  public JavaEndpointMapping createMapping(JavaEndpointSourceConfig javaConfig, MappingInfo mappingInfo)
  {
    Object contractClass = javaConfig.getContractClass();
    // The plugin name is the runtime class of the contract object, not its value; a
    // java.lang.Class contract selects the source factory registered under "java.lang.Class".
    String sourceFactoryName = contractClass.getClass().getName();
    JavaEndpointSource source = sourceLoader.createPlugin(sourceFactoryName, null).create(javaConfig);
    return new JavaEndpointMapping(source, null);
  }

  /**
   * Returns an uninitialized wrapper; the real runtime is built only when the wrapper's init calls
   * createRuntime(config).
   */
  public WsRuntime createRuntime()
  {
    return new WsRuntimeWrapper(this);
  }

  @Override
  public WsRuntime createRuntime(EndpointRuntimeConfig config)
  {
    GenerationResult results = new GenerationResult();
    JavaEndpointSourceConfig javaSourceConfig = JavaEndpointSourceConfig.create(config, results);

    EndpointMapping mapping = createMapping(javaSourceConfig, config.getMapping());

    // The mapping's databinding mode selects the runtime plugin, and the same spiConfig goes to
    // either the plugin or the default constructor.
    String mode = mapping.getDatabindingMode();
    WsRuntimeExConfig spiConfig = new WsRuntimeExConfig(config, this, javaSourceConfig, mapping, results);

    WsRuntime rt = runtimeLoader.createPlugin(mode, new Object[]{spiConfig});
    if (rt == null)
    {
      // no plugin for this mode: fall back to the default runtime, loaded through the context class loader
      if (defaultRuntimeConstructor == null)
      {
        // The default runtime class is resolved through the current thread's context class loader,
        // so its visibility depends on the calling thread.
        ClassLoader cl = Thread.currentThread().getContextClassLoader();
        try
        {
          defaultRuntimeConstructor = cl.loadClass(DefaultWsRuntimeClassName).getConstructor(new Class[]{WsRuntimeExConfig.class});
        }
        catch (Exception e)
        {
          throw new WebServiceException(e);
        }
      }
      try
      {
        return (WsRuntime) defaultRuntimeConstructor.newInstance(spiConfig);
      }
      catch (InvocationTargetException e)
      {
        // Exceptions thrown by the runtime constructor are unwrapped: a WebServiceException passes
        // through unchanged, any other cause is wrapped in a new one.
        if (e.getTargetException() instanceof WebServiceException)
        {
          //noinspection ThrowInsideCatchBlockWhichIgnoresCaughtException
          throw (WebServiceException) e.getTargetException();
        }
        else
        {
          throw new WebServiceException(e.getTargetException());
        }
      }
      catch (Exception e)
      {
        e.printStackTrace();
        throw new WebServiceException(e);
      }
    }
    return rt;
  }

  @Override
  public WsTool createTool()
  {
    return new WsToolFacade(this);
  }
}
