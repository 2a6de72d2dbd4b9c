// Stand-in for the outside WSDL library's XML Schema model: the common base of the model
// objects, each a view over one live DOM element of a schema inside a WSDL's types.
package oracle.j2ee.ws.wsdl.extensions.oracle.schema;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.xml.namespace.QName;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * A schema component over its DOM element. The DOM is the truth: setters write attributes at once,
 * and children are read from the DOM in document order. Children recorded with addChild are handed
 * back as the same objects; other child elements are wrapped on first sight.
 */
public class BaseSchemaElement {

    protected SchemaSchemaElement schema;

    protected BaseSchemaElement parent;

    protected Element element;

    private List<BaseSchemaElement> children = new ArrayList<BaseSchemaElement>();

    public BaseSchemaElement(SchemaSchemaElement schema, BaseSchemaElement parent, Element element) {
        this.schema = schema;
        this.parent = parent;
        this.element = element;
    }

    public Element getDOMElement() {
        return element;
    }

    /**
     * Records a child whose DOM element the caller has already placed; the DOM is not touched.
     */
    public void addChild(BaseSchemaElement child) {
        children.add(child);
    }

    public Iterator getChildElements() {
        List<BaseSchemaElement> result = new ArrayList<BaseSchemaElement>();
        for (Node n = element.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n.getNodeType() == Node.ELEMENT_NODE) {
                result.add(child((Element) n));
            }
        }
        return result.iterator();
    }

    private BaseSchemaElement child(Element el) {
        for (BaseSchemaElement c : children) {
            if (c.element == el) {
                return c;
            }
        }
        BaseSchemaElement c = SchemaWalker.wrap(schema, this, el);
        children.add(c);
        return c;
    }

    public void setAttributeValue(String name, String value) {
        element.setAttribute(name, value);
    }

    /**
     * Writes a namespace-qualified attribute under the QName's prefix.
     */
    public void setAttributeValue(QName name, String value) {
        String prefix = name.getPrefix();
        element.setAttributeNS(name.getNamespaceURI(),
                prefix.length() == 0 ? name.getLocalPart() : prefix + ":" + name.getLocalPart(), value);
    }

    public String getAttributeValueOrNull(String name) {
        return element.hasAttribute(name) ? element.getAttribute(name) : null;
    }
}
