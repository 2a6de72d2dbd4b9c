/*
 * Lets a runtime be handed out before its endpoint configuration is known. init asks the parent
 * factory for the real runtime, initializes it with the same config and stores it as the delegate.
 * Every other method forwards to that delegate, so init must run first; before it, delegate is
 * null and each call throws NullPointerException.
 */
package weblogic.wsee.databinding.spi.util;

import java.lang.reflect.Method;

import javax.xml.ws.WebServiceFeature;

import weblogic.wsee.databinding.EndpointRuntimeConfig;
import weblogic.wsee.databinding.JavaCallInfo;
import weblogic.wsee.databinding.WsRuntime;
import weblogic.wsee.databinding.mapping.OperationMetadata;
import weblogic.wsee.databinding.spi.WsPluginFactory;
import weblogic.wsee.message.Message;
import weblogic.wsee.message.MessageFactory;

public class WsRuntimeWrapper implements WsRuntime
{
  protected WsPluginFactory parent;
  protected WsRuntime delegate;

  public WsRuntimeWrapper(WsPluginFactory parent)
  {
    this.parent = parent;
  }

  public void init(EndpointRuntimeConfig config)
  {
    // The config is used twice: once by the factory to choose and construct the runtime, and again
    // to initialize it.
    delegate = parent.createRuntime(config);
    delegate.init(config);
  }

  public JavaCallInfo deserializeRequest(Message msg)
  {
    return delegate.deserializeRequest(msg);
  }

  public JavaCallInfo deserializeResponse(Message msg, JavaCallInfo requestInfo)
  {
    return delegate.deserializeResponse(msg, requestInfo);
  }

  public Message serializeRequest(JavaCallInfo requestInfo)
  {
    return delegate.serializeRequest(requestInfo);
  }

  public Message serializeResponse(JavaCallInfo requestInfo)
  {
    return delegate.serializeResponse(requestInfo);
  }

  public MessageFactory getMessageFactory()
  {
    return delegate.getMessageFactory();
  }

  public OperationMetadata getOperationMetadata(Method intfMethod)
  {
    return delegate.getOperationMetadata(intfMethod);
  }

  public WebServiceFeature[] getFeatures()
  {
    return delegate.getFeatures();
  }    

  public InitializationStatus getInitializationStatus()
  {
    return delegate.getInitializationStatus();
  }

  public EndpointRuntimeConfig getEndpointRuntimeConfig()
  {
    return delegate.getEndpointRuntimeConfig();
  }
}
