/*
 * Describes one JAX-WS operation backed by a single reflected Java method, answering the base
 * class's queries for annotations, parameter classes and fault mappings. Position -1 in
 * paramClass, paramType and the methods built on them stands for the return value; any other value
 * indexes the parameters. Faults are derived lazily from the declared exceptions, reusing mappings
 * held by the parent endpoint source.
 */
package weblogic.wsee.databinding.internal.reflect;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.lang.reflect.Type;
import java.util.HashSet;
import java.util.Set;

import weblogic.wsee.databinding.internal.JaxwsOperationSource;
import weblogic.wsee.databinding.spi.mapping.FaultMapping;
import weblogic.wsee.databinding.spi.mapping.ValueTypeMapping;
import weblogic.wsee.databinding.spi.util.ValueTypeHelper;

public class MethodOperationSource extends JaxwsOperationSource
{
  protected ClassEndpointSource parent;
  protected Method method;

  protected Set<FaultMapping> faults;

  protected Class<?>[] parameterClasses;
  protected Type[] parameterTypes;

  MethodOperationSource(ClassEndpointSource parent, Method method) {
    this.parent = parent;
    this.method = method;
    // All fields are set before readAnnotations is called.
    this.endpointSource = parent;
    this.parameterClasses = method.getParameterTypes();
    this.parameterTypes = method.getGenericParameterTypes();
    readAnnotations();
  }

  public Set<FaultMapping> getFaults() {
    // Built once; later changes to parent.faults do not reach a cached set. Exceptions from java.
    // or javax. packages get no mapping from FaultMappingHelper and are left out.
    if (faults == null) {
      Set<FaultMapping> set = new HashSet<FaultMapping>();
      Class<?>[] exceptions = method.getExceptionTypes();
      for (Class<?> exceptionType : exceptions) {
        FaultMapping fm = parent.faults.get(exceptionType.getName());
        if (fm == null) {
          // New mappings use the port type's namespace and are not stored back in parent.faults.
          fm = FaultMappingHelper.create(exceptionType, parent.getWsdlPortType().getNamespaceURI());
        }

        if (fm != null) {
          set.add(fm);
        }
      }
      faults = set;
    }
    return faults;
  }

  public String getMethodName() {
    return method.getName();
  }

  public Object javaMethod() {
    return method;
  }

  /**
   * For String foo(int), paramClass(-1) gives String and paramClass(0) gives int.
   */
  Class paramClass(int pos) {
    return pos == -1 ? method.getReturnType() : parameterClasses[pos];
  }

  Type paramType(int pos) {
    return pos == -1 ? method.getGenericReturnType() : parameterTypes[pos];
  }

  @Override
  protected String[] parameterClassNames()
  {
    String[] result = null;

    Class<?>[] parameters = method.getParameterTypes();
    if (parameters == null)
    {
      result = new String[0];
    }
    else
    {
      result = new String[parameters.length];
    }

    // Names follow Class.getName, so foo(int, String[]) yields {"int", "[Ljava.lang.String;"}.
    for (int i = 0; i < result.length; i++)
    {
      result[i] = parameters[i].getName();
    }

    return result;
  }

  @Override
  protected <A extends Annotation> A getAnnotation(Class<A> annotation)
  {
    return method.getAnnotation(annotation);
  }

  @Override
  protected Annotation[] getAnnotations()
  {
    return method.getAnnotations();
  }

  @Override
  protected Annotation[][] getParameterAnnotations()
  {
    return method.getParameterAnnotations();
  }

  @Override
  protected boolean isVoidReturn() {
    return void.class.equals(method.getReturnType());
  }

  @Override
  protected ValueTypeMapping createValueTypeMapping(int pos) {
    Class<?> cls = paramClass(pos);
    Type type = paramType(pos);

    // A holder parameter is mapped by the class and type of the value it holds, not by the holder
    // class itself.
    if (ValueTypeHelper.isHolderPattern(cls)) {
      cls = ValueTypeHelper.getHolderValueClass(type);
      type = ValueTypeHelper.getHolderValueType(type);
    }
    return ValueTypeHelper.createMapping(cls, type);
  }

  @Override
  protected Object getHolderType(int pos) {
    // Non-null only for holder parameters, where it is the holder class itself.
    return ValueTypeHelper.isHolderPattern(paramClass(pos)) ? paramClass(pos) : null;
  }

  @Override
  protected boolean isPrimitiveParameterClass(int pos)
  {
    return paramClass(pos).isPrimitive();
  }
}
