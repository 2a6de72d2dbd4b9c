package weblogic.wsee.databinding.spi.util;

/**
 * Base of the property setters (a field or a setter method to be injected); subclasses set the
 * property type.
 */
public abstract class Injection implements PropertySetter {
    protected Class<?> type;

    public Class<?> getType() {
        return type;
    }
}
