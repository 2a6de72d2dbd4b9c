// Stand-in for the outside WSDL library's XML Schema extension for wsdl4j: makes a WSDL
// reader turn each xsd:schema under wsdl:types into a SchemaSchemaElement over the live DOM element,
// and a WSDL writer print that DOM element.
package oracle.j2ee.ws.wsdl.extensions.oracle.schema;

import java.io.PrintWriter;
import java.io.Serializable;

import javax.wsdl.Definition;
import javax.wsdl.Types;
import javax.wsdl.extensions.ExtensibilityElement;
import javax.wsdl.extensions.ExtensionDeserializer;
import javax.wsdl.extensions.ExtensionRegistry;
import javax.wsdl.extensions.ExtensionSerializer;
import javax.xml.namespace.QName;

import org.w3c.dom.Element;

import com.ibm.wsdl.util.xml.DOM2Writer;

public class SchemaExtension implements ExtensionSerializer, ExtensionDeserializer, Serializable {

    private static final QName Q_SCHEMA = new QName("http://www.w3.org/2001/XMLSchema", "schema");

    private SchemaExtension() {
    }

    /** Replaces wsdl4j's own schema (de)serializer for xsd:schema under wsdl:types. */
    public static void registerSerializersAndTypes(ExtensionRegistry registry) {
        SchemaExtension extension = new SchemaExtension();
        registry.registerSerializer(Types.class, Q_SCHEMA, extension);
        registry.registerDeserializer(Types.class, Q_SCHEMA, extension);
    }

    public ExtensibilityElement unmarshall(Class parentType, QName elementType, Element el, Definition def,
                                           ExtensionRegistry registry) {
        // The element stays in the WSDL document, so prefixes declared on wsdl:definitions resolve.
        return new SchemaSchemaElement(null, el);
    }

    /**
     * Prints the schema's DOM; namespaces that are neither declared in the schema nor on the
     * definition get their declarations added by the DOM writer.
     */
    public void marshall(Class parentType, QName elementType, ExtensibilityElement extension, PrintWriter pw,
                         Definition def, ExtensionRegistry registry) {
        pw.print("    ");
        DOM2Writer.serializeAsXML(((SchemaSchemaElement) extension).getDOMElement(), def.getNamespaces(), pw);
        pw.println();
    }
}
