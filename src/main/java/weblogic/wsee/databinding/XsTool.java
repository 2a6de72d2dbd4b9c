package weblogic.wsee.databinding;

/**
 * Tool side of an XML binding: generates schemas from Java classes.
 */
public interface XsTool {

    GenerationStatus generateSchema(JavaToXsdInfo info);
}
