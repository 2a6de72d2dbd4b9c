package weblogic.wsee.databinding.spi.util;

/**
 * Base of the property getters; subclasses set the property type.
 */
public abstract class PropertyGetterBase implements PropertyGetter {
    protected Class<?> type;

    public Class<?> getType() {
        return type;
    }
}
