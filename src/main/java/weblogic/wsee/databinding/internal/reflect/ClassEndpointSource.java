/*
 * Builds a JAX-WS endpoint description by reflection over a contract class and an optional
 * implementation bean class. The base class drives annotation reading and asks this subclass for
 * class-level annotations, the implementation class name and the operation list.
 * createOperationSource turns each exposed contract method into a MethodOperationSource that
 * points back here. @XmlSeeAlso classes from both classes are gathered once into a cached set.
 */
package weblogic.wsee.databinding.internal.reflect;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.jws.WebMethod;
import javax.xml.bind.annotation.XmlSeeAlso;

import weblogic.wsee.databinding.GenerationNote;
import weblogic.wsee.databinding.internal.JaxwsEndpointSource;
import weblogic.wsee.databinding.spi.JavaEndpointSourceConfig;
import weblogic.wsee.databinding.spi.JavaOperationSource;
import weblogic.wsee.databinding.spi.mapping.FaultMapping;
import weblogic.wsee.databinding.spi.util.Helper;
import weblogic.wsee.databinding.spi.util.WsDatabindingLogger;

public class ClassEndpointSource extends JaxwsEndpointSource
{
  protected Class<?> contractClass;
  protected Class<?> endpointClass;
  protected ClassLoader classLoader;

  protected Set<Object> additionalTypes;

  /**
   * Fault mappings keyed by exception class name; MethodOperationSource.getFaults looks here
   * before building a new mapping.
   */
  HashMap<String, FaultMapping> faults;

  ClassEndpointSource(JavaEndpointSourceConfig<Class<?>> config)
  {
    super(config);
    this.contractClass = config.getContractClass();
    this.endpointClass = config.getImplBeanClass();
    // Class names passed to getExistingType are resolved through the contract class's loader, not
    // the implementation class's.
    this.classLoader = this.contractClass.getClassLoader();
    readAnnotations();

    faults = new HashMap<>();
  }

  @Override
  protected <A extends Annotation> A getContractAnnotation(Class<A> annotation)
  {
    return contractClass.getAnnotation(annotation);
  }

  @Override
  protected <A extends Annotation> A getEndpointAnnotation(Class<A> annotation)
  {
    // The implementation bean class is optional; without it, endpoint annotations and the
    // implementation class name are null.
    if (endpointClass != null)
    {
      return endpointClass.getAnnotation(annotation);
    }
    return null;
  }

  @Override
  protected String getImplClassName()
  {
    if (endpointClass != null)
    {
      return endpointClass.getName();
    }
    return null;
  }

  public Set<Object> getAdditionalValueTypes() {
    // Computed once and cached; a class listed on both the contract and the endpoint appears once
    // in the set.
    if (additionalTypes == null) {
      Set<Object> set = new HashSet<Object>();
      XmlSeeAlso addlTypes = this.getContractAnnotation(XmlSeeAlso.class);
      if (addlTypes != null && addlTypes.value() != null) {
        for (Class<?> cls : addlTypes.value()) {
          set.add(cls);
        }
      }

      addlTypes = this.getEndpointAnnotation(XmlSeeAlso.class);
      if (addlTypes != null && addlTypes.value() != null) {
        for (Class<?> cls : addlTypes.value()) {
          set.add(cls);
        }
      }
      additionalTypes = set;
    }
    return additionalTypes;
  }

  public Object getExistingType(String className) {
    try {
      return Helper.classForName(className, classLoader);
    }
    catch (Exception e) {
      // Any load failure, such as an unknown class name, yields null instead of an exception.
      return null;
    }
  }

  public String getInterfaceName() {
    return contractClass.getName();
  }

  @Override
  protected JavaOperationSource[] createOperationSource()
  {
    List<Method> methods = new ArrayList<Method>();

    for (Method method : contractClass.getMethods())
    {
      int modifiers = method.getModifiers();
      // Only public instance methods not declared by Object become operations; getMethods also
      // returns inherited public methods.
      if (!Modifier.isPublic(modifiers)) continue;
      if (Modifier.isStatic(modifiers)) continue;
      if (method.getDeclaringClass().equals(Object.class)) continue;
      WebMethod wm = method.getAnnotation(WebMethod.class);
      // An excluded method must not also specify an action or an operation name.
      if (wm != null && wm.exclude() && (!"".equals(wm.action()) || !"".equals(wm.operationName()))) {
        this.result.addNote(-1, method, WsDatabindingLogger.invalidWebMethodExcludeLoggable(method).getMessageText(), GenerationNote.Severity.Error, null);
      }
      // An excluded method with an action or operation name, e.g. @WebMethod(exclude=true,
      // operationName="x"), is reported as an error but is still left out.
      if (wm == null || wm.exclude() == false)
      {
        methods.add(method);
      }
    }

    // Operations keep the order returned by getMethods, which reflection does not fix.
    JavaOperationSource[] opSrc = new MethodOperationSource[methods.size()];

    for (int i = 0; i < methods.size(); i++)
    {
      opSrc[i] = new MethodOperationSource(this, methods.get(i));
    }

    return opSrc;
  }

  public Set<String> getAdditionalValueTypeNames()
  {
    Set<String> set = new HashSet<String>();
    // The double cast holds because getAdditionalValueTypes only adds Class objects; a fresh name
    // set is built on every call.
    for (Class<?> cls : (Set<Class<?>>) (Set) getAdditionalValueTypes())
    {
      set.add(cls.getName());
    }
    return set;
  }
}
