package weblogic.wsee.databinding.spi.util;

/**
 * Reads one property of a bean, through a getter method or a field.
 */
public interface PropertyGetter {
    Object get(Object instance);
}
