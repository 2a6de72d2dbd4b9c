// Stand-in for the outside WSDL library's XML Schema model: the common base of
// xsd:complexType and xsd:simpleType.
package oracle.j2ee.ws.wsdl.extensions.oracle.schema;

import org.w3c.dom.Element;

public abstract class TypeSchemaElement extends BaseSchemaElement {

    public TypeSchemaElement(SchemaSchemaElement schema, BaseSchemaElement parent, Element element) {
        super(schema, parent, element);
    }

    public void setName(String name) {
        setAttributeValue("name", name);
    }
}
