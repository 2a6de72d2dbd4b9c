/*
 * Injects a value into a bean by calling a one-argument setter found by reflection. A non-public
 * setter is opened under privileges when needed, and every failure is reported as a
 * WebServiceException.
 */
package weblogic.wsee.databinding.spi.util;

import java.lang.reflect.Method;
import java.security.AccessController;
import java.security.PrivilegedExceptionAction;

import javax.xml.ws.WebServiceException;

/**
 * Represents a setter method to be injected
 */
public class MethodInjection extends Injection {
    protected Method method;

    /**
     * m must take at least one parameter; the first parameter's type becomes the property type.
     */
    public MethodInjection(Method m) {
        this.method = m;
        // The property type is the setter's parameter type.
        this.type = m.getParameterTypes()[0];
    }

    /**
     * Like FieldInjection.set, a setter that fails throws a WebServiceException.
     */
    public void set(final Object instance, final Object resource) {
        try {
            if (method.isAccessible()) {
                method.invoke(instance, resource);
            } else {
                // The accessible flag is set inside doPrivileged and left on, so later calls take
                // the direct path above.
                AccessController.doPrivileged(new PrivilegedExceptionAction<Object>() {
                    public Object run() throws Exception {
                        if (!method.isAccessible())
                            method.setAccessible(true);
                        method.invoke(instance, resource);
                        return null;
                    }
                });
            }
        } catch (Exception e) {
            throw new WebServiceException(WsDatabindingLogger.databindingErrorLoggable(e).getMessageText(), e);
        }
    }
}
