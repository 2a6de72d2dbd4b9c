// Stand-in for the outside WSDL library's XML Schema model: an xsd:restriction.
package oracle.j2ee.ws.wsdl.extensions.oracle.schema;

import org.w3c.dom.Element;

public class RestrictionSchemaElement extends BaseSchemaElement {

    public RestrictionSchemaElement(SchemaSchemaElement schema, BaseSchemaElement parent, Element element) {
        super(schema, parent, element);
    }

    /** Takes the base type already written as a prefixed value. */
    public void setBase(String base) {
        setAttributeValue("base", base);
    }
}
