/*
 * Reads a property by reflectively calling a zero-argument method and reports that method's return
 * type as the property type. Accessible methods are invoked directly; others are made accessible
 * and invoked inside AccessController.doPrivileged. Any exception is printed and the result is
 * then null.
 */
package weblogic.wsee.databinding.spi.util;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.security.AccessController;
import java.security.PrivilegedActionException;
import java.security.PrivilegedExceptionAction;

public class MethodGetter extends PropertyGetterBase {
  private Method method;
  public MethodGetter(Method method) {
    this.method = method;
    this.type = method.getReturnType();
  }

  public Method getMethod() {
    return method;
  }

  public <A extends Annotation> A getAnnotation(Class<A> clazz) {
    return method.getAnnotation(clazz);
  }

  static class PrivilegedGetter implements PrivilegedExceptionAction {
    private Object value;
    private Method method;
    private Object instance;

    public PrivilegedGetter(Method method, Object instance) {
      this.method = method;
      this.instance = instance;
    }

    /**
     * The invoked result is left in value for the caller to read after doPrivileged returns; run
     * itself returns null.
     */
    public Object run() throws IllegalAccessException {
      if (!method.isAccessible()) {
        method.setAccessible(true);
      }
      try {
        value = method.invoke(instance);
      }
      catch (Exception e) {
        e.printStackTrace();
      }
      return null;
    }
  }

  public Object get(Object instance) {
    // Empty arguments, so only zero-argument methods can be invoked.
    Object[] args = {};
    Object ret = null;
    try {

      if (method.isAccessible()) {
        ret = method.invoke(instance, args);
      } else {
        PrivilegedGetter pg = new PrivilegedGetter(method, instance);
        try {
          AccessController.doPrivileged(pg);
        }
        catch (PrivilegedActionException e) {
          e.printStackTrace();
        }
        // Read after doPrivileged returns; stays null when the invocation threw.
        ret = pg.value;
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    return ret;
  }
}
