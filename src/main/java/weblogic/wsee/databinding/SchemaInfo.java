package weblogic.wsee.databinding;

/**
 * A schema handed to the tool or runtime along with the Java types.
 */
public class SchemaInfo {
}
