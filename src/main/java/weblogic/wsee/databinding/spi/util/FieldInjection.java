/*
 * Wraps a reflected Field so that a value can be written into it on a given object, and exposes
 * that field's annotations. The constructor records the field's declared type in the inherited
 * type field.
 */
package weblogic.wsee.databinding.spi.util;

import java.lang.reflect.Field;
import java.security.AccessController;
import java.security.PrivilegedActionException;
import java.security.PrivilegedExceptionAction;

import javax.xml.ws.WebServiceException;

/**
 * Represents a field to be injected
 */
public class FieldInjection extends Injection {
    protected Field field;

    public FieldInjection(Field f) {
        this.field = f;
        this.type = f.getType();
    }

    public Field getField() {
        return field;
    }

    /**
     * A field that cannot be set throws a WebServiceException.
     */
    public void set(final Object instance, final Object resource) {
        // An accessible field is set directly. Otherwise setAccessible runs inside doPrivileged,
        // so a security manager checks the permission against this code's protection domain.
        // Either failure becomes a WebServiceException whose message text comes from
        // WsDatabindingLogger.
        if (field.isAccessible()) {
            try {
                field.set(instance, resource);
            } catch (Exception e) {
                throw new WebServiceException(WsDatabindingLogger.databindingErrorLoggable(e).getMessageText(), e);
            }
        } else {
            try {
                AccessController.doPrivileged(new PrivilegedExceptionAction<Object>() {
                    public Object run() throws IllegalAccessException {
                        if (!field.isAccessible())
                            field.setAccessible(true);
                        field.set(instance, resource);
                        return null;
                    }
                });
            } catch (PrivilegedActionException e) {
                // Unwraps the PrivilegedActionException so the checked exception thrown by run(),
                // an IllegalAccessException, is reported as the cause.
                throw new WebServiceException(WsDatabindingLogger.databindingErrorLoggable(e.getException()).getMessageText(), e.getException());
            }
        }
    }

    public <A extends java.lang.annotation.Annotation> A getAnnotation(Class<A> annotation) {
        return field.getAnnotation(annotation);
    }
}
