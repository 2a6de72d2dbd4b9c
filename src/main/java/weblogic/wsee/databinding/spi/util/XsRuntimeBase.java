/*
 * Adapts the plain XML schema runtime interface to the extended one. init copies content types,
 * schemas and schema namespace into a new XsRuntimeExConfig and hands it to config. The
 * three-argument xmlBindingHandler wraps its inputs in an XmlTypeBindingInfo and defers to the
 * info-based overload that subclasses supply.
 */
package weblogic.wsee.databinding.spi.util;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import javax.xml.namespace.QName;

import weblogic.wsee.databinding.XmlBindingHandler;
import weblogic.wsee.databinding.XsRuntimeConfig;
import weblogic.wsee.databinding.spi.XmlTypeBindingInfo;
import weblogic.wsee.databinding.spi.XsRuntimeEx;
import weblogic.wsee.databinding.spi.XsRuntimeExConfig;

public abstract class XsRuntimeBase implements XsRuntimeEx
{
  public void init(XsRuntimeConfig config)
  {
    XsRuntimeExConfig exConfig = new XsRuntimeExConfig();
    exConfig.setContentTypes(config.getContentTypes());
    exConfig.setSchemas(config.getSchemas());
    exConfig.setSchemaNamespace(config.getSchemaNamespace());
    config(exConfig);
  }

  public <T> XmlBindingHandler<T> xmlBindingHandler(Type jt, QName elementName, Annotation[] annotations)
  {
    // The leading false and the two trailing nulls are fixed, so every handler created this way
    // starts from the same defaults apart from element name, Java type and annotations.
    return xmlBindingHandler(new XmlTypeBindingInfo<Type>(false, elementName, jt, annotations, null, null));
  }
}
