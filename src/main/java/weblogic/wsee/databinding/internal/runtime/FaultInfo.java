package weblogic.wsee.databinding.internal.runtime;

import javax.xml.XMLConstants;
import javax.xml.namespace.QName;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.soap.SOAPException;
import javax.xml.soap.SOAPFactory;
import javax.xml.soap.SOAPFault;
import javax.xml.stream.XMLStreamConstants;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;
import javax.xml.ws.WebServiceException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import weblogic.wsee.databinding.internal.StAXHelper;
import weblogic.wsee.databinding.spi.util.WsDatabindingLogger;

/**
 * The code, string and detail content of a SOAP 1.1 or 1.2 Fault read from a message body.
 * Children are matched by local name only, since a fault built from a FabricMessage carries an
 * unqualified detail element and no fault string.
 */
class FaultInfo {
    private QName faultCode;      // faultcode (1.1) or Code/Value (1.2), null when absent
    private String faultString;   // faultstring (1.1) or the first Reason/Text (1.2), null when absent
    private Element detailContent; // the element child of detail/Detail, null when absent

    /**
     * The reader stands on the Fault start tag (or before it) and is left on its end tag.
     */
    static FaultInfo read(XMLStreamReader reader) {
        FaultInfo info = new FaultInfo();
        try {
            StAXHelper.nextStartTag(reader);
            Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
            Element fault = readElement(reader, doc);
            for (Element child = firstElement(fault); child != null; child = nextElement(child)) {
                String name = child.getLocalName();
                if ("faultcode".equals(name)) {
                    info.faultCode = toQName(child);
                } else if (SoapEnvConstants.Soap12FaultCode.equals(name) && firstElement(child) != null) {
                    info.faultCode = toQName(firstElement(child));
                } else if (SoapEnvConstants.Soap11Faultstring.equals(name)) {
                    info.faultString = child.getTextContent();
                } else if (SoapEnvConstants.Soap12FaultReason.equals(name) && firstElement(child) != null) {
                    info.faultString = firstElement(child).getTextContent();
                } else if (SoapEnvConstants.Soap11Detail.equals(name) || SoapEnvConstants.Soap12Detail.equals(name)) {
                    info.detailContent = firstElement(child);
                }
            }
        } catch (XMLStreamException e) {
            throw new WebServiceException(WsDatabindingLogger.xmlParsingErrorLoggable(e).getMessageText(), e);
        } catch (ParserConfigurationException e) {
            throw new WebServiceException(WsDatabindingLogger.xmlParsingErrorLoggable(e).getMessageText(), e);
        }
        return info;
    }

    public String getFaultString() {
        return faultString;
    }

    public Element getDetailContent() {
        return detailContent;
    }

    /**
     * Copies code, string and detail content into a new fault of the factory's SOAP version.
     */
    public SOAPFault toSOAPFault(SOAPFactory factory) throws SOAPException {
        SOAPFault fault = factory.createFault();
        if (faultCode != null)
            fault.setFaultCode(faultCode);
        if (faultString != null)
            fault.setFaultString(faultString);
        if (detailContent != null)
            fault.addDetail().addChildElement(factory.createElement(detailContent));
        return fault;
    }

    /**
     * Builds the element the reader stands on, with its namespace declarations, attributes, child
     * elements and text, and leaves the reader on its end tag.
     */
    private static Element readElement(XMLStreamReader reader, Document doc) throws XMLStreamException {
        Element e = doc.createElementNS(nullIfEmpty(reader.getNamespaceURI()),
                qualified(reader.getPrefix(), reader.getLocalName()));
        for (int i = 0; i < reader.getNamespaceCount(); i++) {
            String prefix = reader.getNamespacePrefix(i);
            e.setAttributeNS(XMLConstants.XMLNS_ATTRIBUTE_NS_URI, prefix == null || prefix.length() == 0
                    ? XMLConstants.XMLNS_ATTRIBUTE : XMLConstants.XMLNS_ATTRIBUTE + ":" + prefix,
                    reader.getNamespaceURI(i));
        }
        for (int i = 0; i < reader.getAttributeCount(); i++) {
            e.setAttributeNS(nullIfEmpty(reader.getAttributeNamespace(i)),
                    qualified(reader.getAttributePrefix(i), reader.getAttributeLocalName(i)), reader.getAttributeValue(i));
        }
        for (reader.next(); !reader.isEndElement(); reader.next()) {
            int event = reader.getEventType();
            if (event == XMLStreamConstants.START_ELEMENT)
                e.appendChild(readElement(reader, doc));
            else if (event == XMLStreamConstants.CHARACTERS || event == XMLStreamConstants.CDATA
                    || event == XMLStreamConstants.SPACE)
                e.appendChild(doc.createTextNode(reader.getText()));
        }
        return e;
    }

    /**
     * Resolves the prefixed text of a fault code element.
     */
    private static QName toQName(Element e) {
        String text = e.getTextContent().trim();
        int colon = text.indexOf(':');
        String prefix = colon < 0 ? null : text.substring(0, colon);
        return new QName(e.lookupNamespaceURI(prefix), text.substring(colon + 1));
    }

    private static Element firstElement(Element parent) {
        Node n = parent.getFirstChild();
        while (n != null && n.getNodeType() != Node.ELEMENT_NODE)
            n = n.getNextSibling();
        return (Element) n;
    }

    private static Element nextElement(Element e) {
        Node n = e.getNextSibling();
        while (n != null && n.getNodeType() != Node.ELEMENT_NODE)
            n = n.getNextSibling();
        return (Element) n;
    }

    private static String qualified(String prefix, String localName) {
        return prefix == null || prefix.length() == 0 ? localName : prefix + ":" + localName;
    }

    private static String nullIfEmpty(String s) {
        return s == null || s.length() == 0 ? null : s;
    }
}
