// Stand-in for the outside WSDL library's XML Schema model: an xsd:import.
package oracle.j2ee.ws.wsdl.extensions.oracle.schema;

import org.w3c.dom.Element;

public class ImportSchemaElement extends BaseSchemaElement {

    public ImportSchemaElement(SchemaSchemaElement schema, BaseSchemaElement parent, Element element) {
        super(schema, parent, element);
    }

    /** Null when the import names no namespace. */
    public String getNamespace() {
        return getAttributeValueOrNull("namespace");
    }

    public void setNamespace(String namespace) {
        setAttributeValue("namespace", namespace);
    }
}
