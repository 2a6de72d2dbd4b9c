/*
 * Static utilities for reading WSDL documents and for picking SOAP and MIME binding extensions out
 * of extensibility element lists. The two type filters underlie the rest. The soap:body,
 * soap:header and attachment lookups search the given list and, when a mime:multipartRelated is
 * present, its MIME parts. The part finders match WsdlMessagePart lists by part name or element,
 * and the readers build a fresh WSDLReader per call.
 */
package weblogic.wsee.databinding.internal.wsdl;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.wsdl.Binding;
import javax.wsdl.BindingOperation;
import javax.wsdl.Definition;
import javax.wsdl.WSDLException;
import javax.wsdl.extensions.ExtensionRegistry;
import javax.wsdl.extensions.mime.MIMEContent;
import javax.wsdl.extensions.mime.MIMEMultipartRelated;
import javax.wsdl.extensions.mime.MIMEPart;
import javax.wsdl.extensions.soap.SOAPBody;
import javax.wsdl.extensions.soap.SOAPHeader;
import javax.wsdl.factory.WSDLFactory;
import javax.wsdl.xml.WSDLReader;
import javax.xml.namespace.QName;

import oracle.j2ee.ws.wsdl.extensions.oracle.schema.SchemaExtension;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.xml.sax.InputSource;

public class WsdlHelper {
    private static Set<String> unsupportedSchemaNamespaces = new HashSet<String>();

    static {
        unsupportedSchemaNamespaces.add("http://www.w3.org/1999/XMLSchema");
        unsupportedSchemaNamespaces.add("http://www.w3.org/2000/10/XMLSchema");
    }

    /**
     * get first ExtensibilityElement element in list by type
     */
    public static <T> T getFirstExtElem(Class< T > c, List<?> l) {
        // Matching uses isAssignableFrom, so subclasses and implementations of c count; the first
        // match in list order wins, and null is returned when nothing matches.
        for (Object o : l) {
            if (c.isAssignableFrom(o.getClass())) {
                return (T) o;
            }
        }
        return null;
    }

    /**
     * get all ExtensibilityElement element in list by type
     */
    public static <T> List<T> getExtensibilityElement(Class<T> c, List<?> l) {
        // Always a new ArrayList, empty when nothing matches, so callers may add to it as
        // getSOAPHeader does.
        List<T> result = new ArrayList<T>();
        for (Object o : l) {
            if (c.isAssignableFrom(o.getClass())) {
                result.add((T) o);
            }
        }
        return result;
    }

    public static SOAPBody getSOAPBody(List<?> extElem) {
        SOAPBody body = getFirstExtElem(SOAPBody.class, extElem);
        // A top-level soap:body takes precedence; only without one are the MIME parts searched in
        // order, the first holding a soap:body supplying it, else null.
        if (body == null) {
            MIMEMultipartRelated mr = getFirstExtElem(MIMEMultipartRelated.class, extElem);
            if (mr != null) {
                for (Object o : mr.getMIMEParts()) {
                    MIMEPart part = (MIMEPart) o;

                    body = getFirstExtElem(SOAPBody.class, part.getExtensibilityElements());
                    if (body != null) {
                        break;
                    }
                }
            }
        }
        return body;
    }

    public static List<SOAPHeader> getSOAPHeader(List<?> extElem) {
        List<SOAPHeader> headers = getExtensibilityElement(SOAPHeader.class, extElem);
        // Headers come from the top level first and then from each MIME part in order, so one
        // header outside and one inside a part appear in that order.
        MIMEMultipartRelated mr = getFirstExtElem(MIMEMultipartRelated.class, extElem);
        if (mr != null) {
            for (Object o : mr.getMIMEParts()) {
                MIMEPart part = (MIMEPart) o;
                headers.addAll(getExtensibilityElement(SOAPHeader.class, part.getExtensibilityElements()));
            }
        }
        return headers;
    }

    public static List<MIMEPart> getAttachmentMIMEPart(List<?> extElem) {
        List<MIMEPart> attachments = new ArrayList<MIMEPart>();
        MIMEMultipartRelated mr = getFirstExtElem(MIMEMultipartRelated.class, extElem);
        if (mr != null) {
            for (Object o : mr.getMIMEParts()) {
                MIMEPart part = (MIMEPart) o;
                // Only MIME parts carrying mime:content count as attachments; a part holding just
                // a soap:body is left out.
                if (getFirstExtElem(MIMEContent.class, part.getExtensibilityElements()) != null) {
                    attachments.add(part);
                }
            }
        }
        return attachments;
    }

     // An attachment part can have multiple mime:content elements, they are for same part though
     // if they are for different part, we return only the content types collected before the mismatch
    public static Set<String> getContentType(MIMEPart part) {
        Set<String> contentTypes = new HashSet<String>();
        List contentElements = getExtensibilityElement(MIMEContent.class, part.getExtensibilityElements());
        String partName = null;
        for(Object o:contentElements){
            MIMEContent content = (MIMEContent) o;
            // The first mime:content fixes the part name later ones are compared with. For (p,
            // text/xml), (p, application/xml), (q, image/png) the result is {text/xml,
            // application/xml}; repeated types collapse and no contents give an empty set.
            if(partName==null){
                partName = content.getPart();
            } else if(!partName.equals(content.getPart())){
                return contentTypes;
            }
            contentTypes.add(content.getType());
        }
        return contentTypes;
    }

    public static WsdlMessagePart find(List<WsdlMessagePart> parts, String partName) {
        // A null list yields null; otherwise the first part whose name equals partName wins.
        if (parts == null) {
            return null;
        }
        for (WsdlMessagePart p : parts) {
            if (partName.equals(p.partName())) {
                return p;
            }
        }
        return null;
    }

    public static WsdlMessagePart findByElement(List<WsdlMessagePart> parts, QName element) {
        // A null list or element yields null; otherwise the first part whose element QName equals
        // the given one is returned.
        if (parts == null || element == null) {
            return null;
        }
        for (WsdlMessagePart p : parts) {
            if (element.equals(p.element())) {
                return p;
            }
        }
        return null;
    }

    public static BindingOperation findBindingOperation(Binding binding, String name, String input, String output) {
        List<BindingOperation> ops = binding.getBindingOperations();
        List<BindingOperation> matchedOps = new ArrayList();
        for (BindingOperation op : ops) {
            if (op.getName().equals(name)) {
                matchedOps.add(op);
            }
        }
        // With two binding operations named get, matchedOps holds both and the input and output
        // names must tell them apart; with none, whatever the lookup returns is passed on.
        if (matchedOps.size() == 1) {
            // a single operation with this name is taken without checking input/output names
            return matchedOps.get(0);
        } else {
            //use default way to find the operation with input/output name.
            return binding.getBindingOperation(name, input, output);
        }
    }

    public static Definition readWsdl(URL url, Document doc) throws WSDLException{
        // The URL string is given to the reader as the document's base, against which relative
        // imports are resolved.
        return getWsdlReader().readWSDL(url.toString(), doc);
    }

    static WSDLReader getWsdlReader() throws WSDLException{
        // A new factory, registry and reader are built on every call, so no reader state is shared
        // between reads. Schema extensions are registered so that types sections are parsed into
        // the schema element objects that WsdlMessagePart casts to.
        WSDLFactory factory = WSDLFactory.newInstance("oracle.webservices.wsdl.WSDLFactoryImpl");
        ExtensionRegistry registry = factory.newPopulatedExtensionRegistry();
        SchemaExtension.registerSerializersAndTypes ( registry );
        factory.newPopulatedExtensionRegistry();
        WSDLReader wsdlReader = factory.newWSDLReader();
        wsdlReader.setExtensionRegistry(registry);
        wsdlReader.setFeature("javax.wsdl.verbose", false);
        return wsdlReader;
    }

    private static String getXMLNSPrefix( NamedNodeMap nnm ) {
        // Returns the local name of the first namespace declaration bound to the XML Schema
        // namespace, e.g. xsd for xmlns:xsd, skipping a default xmlns declaration; null when there
        // is none.
        String prefix = null;
        for ( int i = 0; i < nnm.getLength() ; i++ ) {
            Attr attr = (Attr)nnm.item(i);
            String value = attr.getValue();
            String localName = attr.getLocalName();

            if ( NS_NAMESPACE.equals(attr.getNamespaceURI())
                 && NS_SCHEMA.equals(value)  ) {

                if ( localName != null && localName.equals("xmlns") ) {
                    continue;
                }

                if ( prefix == null ) {
                    prefix = attr.getLocalName();
                }
            }
        }

        return prefix;
    }

    public static Definition readWsdl(URL url) throws WSDLException, IOException {
        WSDLReader wsdlReader = getWsdlReader();
        InputStream stream = new BufferedInputStream(url.openStream());
        // The stream is closed in finally, so it is released whether parsing succeeds or throws.
        try {
            return wsdlReader.readWSDL(url.toExternalForm(), new InputSource(stream));
        } finally {
            stream.close();
        }
    }

    // XML namespace URIs
    public static final String NS_NAMESPACE = "http://www.w3.org/2000/xmlns/";
    public static final String NS_SCHEMA = "http://www.w3.org/2001/XMLSchema";

}
