// Stand-in for the outside WSDL library's XML Schema model: an xsd:complexType.
package oracle.j2ee.ws.wsdl.extensions.oracle.schema;

import org.w3c.dom.Element;

public class ComplexTypeSchemaElement extends TypeSchemaElement {

    public ComplexTypeSchemaElement(SchemaSchemaElement schema, BaseSchemaElement parent, Element element) {
        super(schema, parent, element);
    }
}
