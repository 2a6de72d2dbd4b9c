package weblogic.wsee.databinding.spi;

/**
 * Tells whether a databinding can bind an element as a message part.
 */
public interface TypeValidator {
    boolean supportedGlobalType(XmlTypeBindingInfo xmlTypeBinding);
}
