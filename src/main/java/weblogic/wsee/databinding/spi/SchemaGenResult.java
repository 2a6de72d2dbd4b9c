package weblogic.wsee.databinding.spi;

import javax.xml.namespace.QName;

/**
 * The outcome of a schema generation: the status and notes of a GenerationResult, plus what was
 * generated for each element binding. An XML databinding plug-in supplies the two lookups.
 */
public abstract class SchemaGenResult extends GenerationResult {

    /**
     * @return the name of the schema type generated for the binding, or null when the binding is
     *         not supported
     */
    public abstract QName getTypeName(XmlTypeBindingInfo xmlTypeBinding);

    /**
     * @return the expected content type of the binding, or null when it has none
     */
    public abstract String getMimeType(XmlTypeBindingInfo xmlTypeBinding);
}
