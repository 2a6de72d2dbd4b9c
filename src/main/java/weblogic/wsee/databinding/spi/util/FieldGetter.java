package weblogic.wsee.databinding.spi.util;

import java.lang.reflect.Field;
import java.security.AccessController;
import java.security.PrivilegedExceptionAction;

/**
 * Reads a property straight from its field.
 */
public class FieldGetter extends PropertyGetterBase {
    protected Field field;

    public FieldGetter(Field f) {
        this.field = f;
        this.type = f.getType();
    }

    /**
     * Errors are printed and yield null. An inaccessible field is opened
     * inside doPrivileged and stays accessible.
     */
    public Object get(final Object instance) {
        try {
            if (field.isAccessible()) {
                return field.get(instance);
            }
            return AccessController.doPrivileged(new PrivilegedExceptionAction<Object>() {
                public Object run() throws IllegalAccessException {
                    if (!field.isAccessible())
                        field.setAccessible(true);
                    return field.get(instance);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
