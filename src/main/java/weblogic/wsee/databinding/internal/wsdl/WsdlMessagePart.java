/*
 * Describes one WSDL message part together with how it is bound: body, header, attachment, or
 * unbound when no binding is used. The list factories walk a message or a binding input/output.
 * They call the single-part factory for each part, then set the message name and, for body and
 * header parts, the binding namespace. For element-based parts the global schema element is looked
 * up in the definition's types. For body parts, the elements of that element's top-level sequence
 * are also recorded as wrapped elements.
 */
package weblogic.wsee.databinding.internal.wsdl;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.wsdl.Definition;
import javax.wsdl.Message;
import javax.wsdl.Part;
import javax.wsdl.extensions.mime.MIMEContent;
import javax.wsdl.extensions.mime.MIMEPart;
import javax.wsdl.extensions.soap.SOAPBody;
import javax.wsdl.extensions.soap.SOAPHeader;
import javax.xml.namespace.QName;

import oracle.j2ee.ws.wsdl.extensions.oracle.schema.ComplexTypeSchemaElement;
import oracle.j2ee.ws.wsdl.extensions.oracle.schema.ElementSchemaElement;
import oracle.j2ee.ws.wsdl.extensions.oracle.schema.SchemaSchemaElement;
import oracle.j2ee.ws.wsdl.extensions.oracle.schema.SequenceSchemaElement;
import oracle.j2ee.ws.wsdl.extensions.oracle.schema.TypeSchemaElement;

import weblogic.wsee.databinding.spi.mapping.MessagePartBinding;

/**
 * WSDLMessagePart
 */
public class WsdlMessagePart {
    private MessagePartBinding partBinding;
    private String partName;
    private QName typeName;
    private QName elementName;
    private Set<String> contentType;
    private String bindingNamespace;

    //Pointer to the element declared in the Schema if the part is of Document Style
    private ElementSchemaElement xsdElement;
    //Wrapped elements in the case the schema element has a top sequence
    private List<ElementSchemaElement> wrappees;

    //Name of the Message that we got this part from.
    private QName messageName;

    public MessagePartBinding binding() {
        return partBinding;
    }

    public String partName() {
        return partName;
    }

    public QName type() {
        return typeName;
    }

    public QName element() {
        return elementName;
    }

    public ElementSchemaElement getSchemaElement() {
        return xsdElement;
    }

    public List<ElementSchemaElement> getWrappedElements() {
        return wrappees;
    }

    /**
     * @return set of contentType values from mime:content elements
     */
    public Set<String> contentType() {
        return contentType;
    }

    public String bindingNamespace() {
        return bindingNamespace;
    }

    public QName message() {
        return messageName;
    }

    static WsdlMessagePart create(Part part, MessagePartBinding b, Definition d) {
        WsdlMessagePart p = new WsdlMessagePart();
        p.partBinding = b;
        p.partName = part.getName();
        p.typeName = part.getTypeName();
        p.elementName = part.getElementName();

        // The schema lookup runs only for element-based parts; a type-based part leaves the schema
        // element and wrapped elements null.
        if(part.getElementName()!=null){
            p.xsdElement = getGlobalElement(d,part.getElementName());
            // Wrapped elements are worked out only for body parts, so header and attachment parts
            // keep a null list even when their element is found.
            if(p.xsdElement!=null && b.isBody()){
                p.wrappees = getChildElements(p.xsdElement, d);
            }

        }
        return p;
    }

    static List<WsdlMessagePart> create(Message msg, Definition d) {
        Map parts = msg.getParts();
        List<WsdlMessagePart> result = new ArrayList<WsdlMessagePart>();
          // Every part is marked Unbound, and the list follows the iteration order of the
          // message's part map.
          for (Object p : parts.values()) {
            WsdlMessagePart wp = create((Part) p, MessagePartBinding.Unbound, d);
            wp.messageName = msg.getQName();
            result.add(wp);
        }
        return result;
    }

    static List<WsdlMessagePart> create(List<?> extElem, Message msg, Definition d) {
        Map parts = msg.getParts();
        List<WsdlMessagePart> allParts = new ArrayList<WsdlMessagePart>();
        SOAPBody body = WsdlHelper.getSOAPBody(extElem);
        // Parts are added in a fixed order: body parts, then header parts, then attachment parts.
        if (body != null) {
            List partNames = body.getParts();
            // Without a parts attribute on soap:body every message part goes into the body; with
            // one, only the named parts go in, in listed order, so parts "a b" on a message with
            // a, b and c gives body parts a and b.
            if (partNames == null) {
                for (Object p : parts.values()) {
                    allParts.add(createBodyPart(msg, d, body, (Part) p));
                }
            } else {
                for (Object o : partNames) {
                    String partName = (String) o;
                    allParts.add(createBodyPart(msg, d, body, (Part) parts.get(partName)));
                }
            }
        }
        for (SOAPHeader header : WsdlHelper.getSOAPHeader(extElem)) {
            // A header names its own message, looked up in the definition, so its part and message
            // name may come from a message other than msg.
            Message message = d.getMessage(header.getMessage());
            Part  part = message.getPart(header.getPart());
            WsdlMessagePart wp = create(part, MessagePartBinding.Header, d);
            wp.bindingNamespace = header.getNamespaceURI();
            wp.messageName = message.getQName();
            allParts.add(wp);
        }
        for (MIMEPart mimePart : WsdlHelper.getAttachmentMIMEPart(extElem)) {
            // Only the first mime:content of the MIME part decides which message part is the
            // attachment, while getContentType gathers its content types.
            MIMEContent content = WsdlHelper.getFirstExtElem(MIMEContent.class, mimePart.getExtensibilityElements());
            Part  part = (Part) (parts.get(content.getPart()));
            WsdlMessagePart wp = create(part, MessagePartBinding.Attachment, d);
            wp.contentType = WsdlHelper.getContentType(mimePart);
            wp.messageName = msg.getQName();
            allParts.add(wp);

        }
        return allParts;
    }

    private static WsdlMessagePart createBodyPart(Message msg, Definition d, SOAPBody body, Part part) {
        WsdlMessagePart wp = create(part, MessagePartBinding.Body, d);
        wp.messageName = msg.getQName();
        wp.bindingNamespace = body.getNamespaceURI();
        return wp;
    }

    static ElementSchemaElement getGlobalElement(Definition wsdlDefinition, QName elementName) {
        ElementSchemaElement schemaElement = null;
        // Each extensibility element of types is cast to SchemaSchemaElement and searched in turn;
        // the first schema declaring the element wins, and null results when none does or there is
        // no types section.
        if (wsdlDefinition.getTypes() != null && wsdlDefinition.getTypes().getExtensibilityElements() != null) {
            for (Object o : wsdlDefinition.getTypes().getExtensibilityElements()) {
                SchemaSchemaElement schema = (SchemaSchemaElement) o;
                schemaElement = schema.findElement(elementName);
                if (schemaElement != null) {
                    break;
                }
            }
        } else { // No types present...
            return null;
        }
        return schemaElement;
    }

    static List<ElementSchemaElement> getChildElements(ElementSchemaElement element, Definition wsdlDefinition) {
        TypeSchemaElement schemaType = resolveTypeDefinition(wsdlDefinition, element);
        // Only a complex type can hold a sequence of child elements; a simple type, or one that
        // cannot be resolved, gives null.
        if (!((Object) schemaType instanceof ComplexTypeSchemaElement)) {
            return null;
        }

        ComplexTypeSchemaElement cte = (ComplexTypeSchemaElement) (Object) schemaType;

        SequenceSchemaElement topSequence=null;
        //Check if there is a sequence that is a direct child of complexType
        Iterator children = cte.getChildElements();
        // Every direct child is checked and each sequence found replaces the previous one, so if
        // several are present the last is used.
        while(children.hasNext()){
            Object child = children.next();
            if(child instanceof SequenceSchemaElement){
                topSequence=(SequenceSchemaElement)child;
            }
        }

        //If no sequence exists then we dont have any elements to worry about
        if(topSequence==null){
            return null;
        }

        List<ElementSchemaElement> result = new ArrayList<ElementSchemaElement>();

        //If the complexType has a sequence get all its ElementSchema children
        Iterator elements = topSequence.getChildElements();
        // Only element children are kept, in document order: a sequence of elements a and b gives
        // [a, b], and a sequence without elements gives an empty list rather than null.
        while(elements.hasNext()){
            Object elem=elements.next();
            if(elem instanceof ElementSchemaElement){
                result.add((ElementSchemaElement)elem);
            }
        }

        return result;
    }

    static TypeSchemaElement getSchemaType(Definition wsdlDefinition, QName typeName) {
        TypeSchemaElement schemaType = null;
        // The first schema in the types section that declares the type is used; null when none
        // does.
        for (Object o : wsdlDefinition.getTypes().getExtensibilityElements()) {
            SchemaSchemaElement schema = (SchemaSchemaElement) o;
            TypeSchemaElement type = (TypeSchemaElement) (Object) schema.findType(typeName);
            if (type != null) {
                schemaType = type;
                break;
            }
        }
        return schemaType;
    }

    static TypeSchemaElement resolveTypeDefinition(Definition wsdlDefinition, ElementSchemaElement element){
        //First check if the type attribute is defined we have to get the <complexType> using the name of the
        //type attribute
        QName attrName = element.getTypeAsQName();
        if(attrName!=null){
            return getSchemaType(wsdlDefinition,attrName);
        }

        //If not then the first child could be an inlined type
        Iterator children = element.getChildElements();
        // Only the first child is checked, so an inline type that follows any other child is not
        // found and null results.
        if(children.hasNext()){
            Object child = children.next();
            if(child instanceof TypeSchemaElement){
                return (TypeSchemaElement)child;
            }
        }

        return null;
    }

    @Override
    public String toString(){
        return "WSDLMessagePart<" + partName + "|" + partBinding + "|" + typeName + "|" + elementName + "|"
        + contentType + ">";
    }
}
