// Stand-in for the outside WSDL library's XML Schema model: an xsd:element.
package oracle.j2ee.ws.wsdl.extensions.oracle.schema;

import javax.xml.namespace.QName;

import org.w3c.dom.Element;

public class ElementSchemaElement extends BaseSchemaElement {

    public ElementSchemaElement(SchemaSchemaElement schema, BaseSchemaElement parent, Element element) {
        super(schema, parent, element);
    }

    public void setName(String name) {
        setAttributeValue("name", name);
    }

    /** Takes the type already written as a prefixed value. */
    public void setType(String type) {
        setAttributeValue("type", type);
    }

    /**
     * Writes the reference under the schema's prefix for its namespace, declaring a new prefix on
     * the schema when there is none.
     */
    public void setRef(QName ref) {
        String prefix = schema.findPrefixForNamespace(ref.getNamespaceURI());
        if (prefix == null) {
            prefix = schema.addNamespaceDecl(ref.getNamespaceURI());
        }
        setAttributeValue("ref", prefix.length() == 0 ? ref.getLocalPart() : prefix + ":" + ref.getLocalPart());
    }

    /**
     * The type attribute resolved against the namespace declarations in scope of this element (its
     * ancestors included, such as wsdl:definitions); an unprefixed value takes the default
     * namespace. Null when there is no type attribute.
     */
    public QName getTypeAsQName() {
        String type = getAttributeValueOrNull("type");
        if (type == null) {
            return null;
        }
        int colon = type.indexOf(':');
        String prefix = colon < 0 ? null : type.substring(0, colon);
        String ns = element.lookupNamespaceURI(prefix);
        return new QName(ns == null ? "" : ns, type.substring(colon + 1));
    }
}
