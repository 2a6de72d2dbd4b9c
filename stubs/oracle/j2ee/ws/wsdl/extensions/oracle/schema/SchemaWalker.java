// Stand-in for the outside WSDL library's XML Schema model: reads a schema document into the
// model, and picks the model class for each schema DOM element.
package oracle.j2ee.ws.wsdl.extensions.oracle.schema;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Element;
import org.xml.sax.SAXException;

public class SchemaWalker {

    private static final String NS_XSD = "http://www.w3.org/2001/XMLSchema";

    /**
     * Parses the stream namespace-aware and wraps its root xsd:schema. A stream that is not XML
     * gives an IllegalArgumentException.
     */
    public static SchemaSchemaElement readSchema(InputStream in) {
        DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
        f.setNamespaceAware(true);
        try {
            return new SchemaSchemaElement(null, f.newDocumentBuilder().parse(in).getDocumentElement());
        } catch (ParserConfigurationException | SAXException | IOException e) {
            throw new IllegalArgumentException("Cannot read the schema: " + e.getMessage(), e);
        }
    }

    /**
     * The model object for a schema DOM element, by its XSD local name; anything else (annotation,
     * choice, complexContent, foreign elements ...) is a plain BaseSchemaElement.
     */
    static BaseSchemaElement wrap(SchemaSchemaElement schema, BaseSchemaElement parent, Element el) {
        if (NS_XSD.equals(el.getNamespaceURI())) {
            String name = el.getLocalName();
            if ("element".equals(name)) {
                return new ElementSchemaElement(schema, parent, el);
            } else if ("complexType".equals(name)) {
                return new ComplexTypeSchemaElement(schema, parent, el);
            } else if ("simpleType".equals(name)) {
                return new SimpleTypeSchemaElement(schema, parent, el);
            } else if ("sequence".equals(name)) {
                return new SequenceSchemaElement(schema, parent, el);
            } else if ("restriction".equals(name)) {
                return new RestrictionSchemaElement(schema, parent, el);
            } else if ("import".equals(name)) {
                return new ImportSchemaElement(schema, parent, el);
            }
        }
        return new BaseSchemaElement(schema, parent, el);
    }
}
