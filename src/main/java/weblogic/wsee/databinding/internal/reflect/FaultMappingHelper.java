package weblogic.wsee.databinding.internal.reflect;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import javax.xml.namespace.QName;
import javax.xml.ws.WebFault;

import weblogic.wsee.databinding.spi.mapping.BeanPropertyMapping;
import weblogic.wsee.databinding.spi.mapping.FaultMapping;
import weblogic.wsee.databinding.spi.mapping.ValueTypeMapping;
import weblogic.wsee.databinding.spi.util.Helper;
import weblogic.wsee.databinding.spi.util.ValueTypeHelper;

public class FaultMappingHelper
{
  public static final String GET_FAULT_INFO_METHOD_NAME = "getFaultInfo";

  public static final String[] EXCLUDED_GETTERS =
  {
    "getCause",
    "getLocalizedMessage",
    "getStackTrace",
    "getClass",
    "getSuppressed"
  };

  /**
   * Generate a fault mapping for a JAXWS service exception. We support two methods
   * of service exceptions, the first is direct fault bean access, and the second
   * is modeling the bean using multiple JavaBean styled property methods. Which one
   * is chosen depends upon the presence of the fault bean accessor method, namely:
   * <code>getFaultInfo</code>. If no such method exists, then we consider the
   * second method. If the method cannot be found, then no fault bean is generated.
   */
  static FaultMapping create(Class ct, String namespace)
  {
    // Exceptions from java.* or javax.* packages get no fault mapping, and null is returned.
    if (!isServiceException(ct))
    {
      return null;
    }

    Class faultBeanType = getFaultBean(ct);

    WebFault wf = (WebFault) ct.getAnnotation(WebFault.class);
    String webFaultNamespace = Helper.getWebFaultNamespace(wf);
    // Without a @WebFault namespace, the fault uses the caller's namespace.
    if (Helper.empty(webFaultNamespace))
    {
      webFaultNamespace = namespace;
    }
    String webFaultName = Helper.getWebFaultName(wf, ct.getName());
    QName webFaultQName = new QName(webFaultNamespace, webFaultName);

    List<BeanPropertyMapping> properties = null;
    ValueTypeMapping faultBeanMapping = null;

    // Exactly one of faultBeanMapping and properties ends up non-null: a getFaultInfo bean, or
    // getter-derived properties.
    if (faultBeanType != null)
    {
      faultBeanMapping = ValueTypeHelper.createMapping(faultBeanType, null);
    }
    else
    {
      properties = new ArrayList<BeanPropertyMapping>();
      for(Method method : ct.getMethods())
      {
        if (isFaultBeanPropertyGetter(method))
        {
          // For getErrorCode this gives "ErrorCode", also used as an unqualified element name.
          String propertyName = method.getName().substring("get".length());

          //   Map the fault bean property's java type, using it's return value.
          Class propertyType = method.getReturnType();
          Type genericPropertyType = method.getGenericReturnType();

          // Map the property type.
          ValueTypeMapping faultBeanProperty = ValueTypeHelper.createMapping(propertyType, genericPropertyType);
          faultBeanProperty.setRawJavaType(propertyType.getName());
          faultBeanProperty.javaType(genericPropertyType);

          // For information about the structure of the following mapping,
          // @see BeanPropertyMapping.

          // Map the property.
          BeanPropertyMapping property = new BeanPropertyMapping();
          property.setPropertyName(propertyName);
          property.setElementName(new QName(propertyName));
          // Primitive properties cannot be null, so only object-typed ones are nillable.
          property.setNillable(!propertyType.isPrimitive());
          property.setType(faultBeanProperty);


          // Add the property to the fault bean's list of properties.
          properties.add(property);
        }
      }
    }

    FaultMapping result = new FaultMapping();
    result.setExceptionBeanProperty(properties);
    result.setFaultBeanType(faultBeanMapping);
    result.setJavaExceptionType(ct.getName());
    result.setWebFaultName(webFaultQName);
    // The WSDL message always uses the given namespace, even when @WebFault names another.
    result.setWsdlMessage(new QName(namespace, webFaultName));
    result.javaType(ct);
    return result;
  }

  /**
   * Decided by class name only; java.rmi.RemoteException, for example, is not a service exception.
   */
  public static boolean isServiceException(Class exceptionType) {
    if (exceptionType == null ||
        exceptionType.getName().startsWith("java.") ||
        exceptionType.getName().startsWith("javax.")) {
      return false;
    }

    return true;
  }

  public static Class getFaultBean(Class exceptionType) {
    Class result = null;
    Method method = getFaultBeanGetter(exceptionType);
    if (method != null) {
      result = method.getReturnType();
    }
    return result;
  }

  public static Method getFaultBeanGetter(Class exceptionType) {
    Method result = null;
    try {
      // getMethod finds only public methods, inherited ones included.
      Method method = exceptionType.getMethod(GET_FAULT_INFO_METHOD_NAME);
      if (method != null) {
        Class ct = method.getReturnType();
        // Both constructors must exist: getConstructor throws when either is missing, and the
        // catch then returns null.
        Constructor constructor1 = exceptionType.getConstructor(new Class[] { String.class, ct });
        Constructor constructor2 = exceptionType.getConstructor(new Class[] { String.class, ct, Throwable.class });
          
        if (constructor1 != null || constructor2 != null) {
            result = method;
        }
      }
    }
    catch (Exception e) {
      result = null;
    }

    return result;
  }

   /*

    A property is determined as:

    a method that:
      starts with "get"
      has a name of at least length 4
      no params
      returns non-void
      is not one of EXCLUDED_GETTERS

   */
  public static boolean isFaultBeanPropertyGetter(Method method)
  {
    boolean result = false;

    // getMessage is not excluded, so an exception without getFaultInfo always gets a "Message"
    // property.
    String name = method.getName();
    if (    name.startsWith("get")
        &&  name.length() > "get".length()
        &&  method.getParameterTypes().length == 0
        &&  !method.getReturnType().equals(void.class))
    {
      boolean found = false;
      for(String excludedMethod : EXCLUDED_GETTERS)
      {
        found = excludedMethod.equals(name);
        if (found)
          break;
      }

      result = !found;
    }

    return result;
  }
}
