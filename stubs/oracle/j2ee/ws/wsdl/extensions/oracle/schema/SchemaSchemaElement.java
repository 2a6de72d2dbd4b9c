// Stand-in for the outside WSDL library's XML Schema model: an xsd:schema, the extensibility
// element that wsdl:types holds. It looks up its global elements and types and keeps its namespace
// declarations on its own DOM element.
package oracle.j2ee.ws.wsdl.extensions.oracle.schema;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.wsdl.extensions.ExtensibilityElement;
import javax.xml.namespace.QName;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class SchemaSchemaElement extends BaseSchemaElement implements ExtensibilityElement {

    private static final String NS_XMLNS = "http://www.w3.org/2000/xmlns/";

    private QName elementType;

    private Boolean required;

    /**
     * Wraps a schema DOM element as it is, without moving it; the element type is the element's own
     * name, so the schema serializer registered for it is found when writing.
     */
    public SchemaSchemaElement(BaseSchemaElement parent, Element root) {
        super(null, parent, root);
        this.schema = this;
        this.elementType = new QName(root.getNamespaceURI(), root.getLocalName());
    }

    /** "" when the schema has no target namespace. */
    public String getTargetNamespaceURI() {
        return element.getAttribute("targetNamespace");
    }

    public void setTargetNamespaceURI(String namespace) {
        setAttributeValue("targetNamespace", namespace);
    }

    public Iterator getImports() {
        List<ImportSchemaElement> imports = new ArrayList<ImportSchemaElement>();
        for (Iterator itr = getChildElements(); itr.hasNext();) {
            Object child = itr.next();
            if (child instanceof ImportSchemaElement) {
                imports.add((ImportSchemaElement) child);
            }
        }
        return imports.iterator();
    }

    /**
     * The prefix in scope on the schema element for the namespace: "" when it is the default
     * namespace, null when it is not declared.
     */
    public String findPrefixForNamespace(String namespace) {
        if (element.isDefaultNamespace(namespace)) {
            return "";
        }
        return element.lookupPrefix(namespace);
    }

    /** Declares the prefix on the schema element; an empty prefix declares the default namespace. */
    public void addNamespaceDecl(String prefix, String namespace) {
        element.setAttributeNS(NS_XMLNS, prefix.length() == 0 ? "xmlns" : "xmlns:" + prefix, namespace);
    }

    /** Declares the namespace under the first prefix ns0, ns1, ... not yet in scope, and returns it. */
    public String addNamespaceDecl(String namespace) {
        int i = 0;
        while (element.lookupNamespaceURI("ns" + i) != null) {
            i++;
        }
        String prefix = "ns" + i;
        addNamespaceDecl(prefix, namespace);
        return prefix;
    }

    public Document getDoc() {
        return element.getOwnerDocument();
    }

    /** The global element of that name, or null when this schema's target namespace differs. */
    public ElementSchemaElement findElement(QName name) {
        return find(ElementSchemaElement.class, name);
    }

    /** The global complex or simple type of that name, or null. */
    public TypeSchemaElement findType(QName name) {
        return find(TypeSchemaElement.class, name);
    }

    private <T extends BaseSchemaElement> T find(Class<T> kind, QName name) {
        if (!getTargetNamespaceURI().equals(name.getNamespaceURI())) {
            return null;
        }
        for (Iterator itr = getChildElements(); itr.hasNext();) {
            Object child = itr.next();
            if (kind.isInstance(child)
                    && name.getLocalPart().equals(((BaseSchemaElement) child).getAttributeValueOrNull("name"))) {
                return kind.cast(child);
            }
        }
        return null;
    }

    public void setElementType(QName elementType) {
        this.elementType = elementType;
    }

    public QName getElementType() {
        return elementType;
    }

    public void setRequired(Boolean required) {
        this.required = required;
    }

    public Boolean getRequired() {
        return required;
    }
}
