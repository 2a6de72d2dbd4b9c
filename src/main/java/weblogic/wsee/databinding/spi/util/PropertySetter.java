package weblogic.wsee.databinding.spi.util;

/**
 * Writes one property of a bean, through a setter method or a field.
 */
public interface PropertySetter {
    void set(Object instance, Object value);
}
