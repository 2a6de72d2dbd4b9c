/*
 * Holds a SOAP message whose header and body entries are DOM elements, each wrapped as a part that
 * produces StAX readers when asked. There are three part kinds: a plain element, an RPC body that
 * merges several parameter elements under one wrapper tag, and a fault whose detail content is
 * nested inside fault and detail elements. Each reader request builds a new reader, or a new DOM
 * tree, from the stored elements, so the parts can be read more than once. All three parts, and
 * writeTo, throw UnsupportedOperationException on output, so this message is only read.
 */
package weblogic.wsee.databinding.internal.runtime;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.namespace.QName;
import javax.xml.stream.XMLEventReader;
import javax.xml.stream.XMLEventWriter;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;
import javax.xml.stream.XMLStreamWriter;
import javax.xml.stream.events.XMLEvent;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.ws.WebServiceException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import weblogic.wsee.databinding.internal.StAXHelper;
import weblogic.wsee.databinding.mapping.MessageEnvelopingStyle;
import weblogic.wsee.databinding.spi.util.WsDatabindingLogger;
import weblogic.wsee.message.XmlMessagePart;

/**
 *  XmlMessage Implemented around standard DOM.
 *
 */
public class DomXmlMessage extends AbstractXmlMessage {
    /**
     * Shared factories for StAX input and events, DOM document builders and transformers, passed
     * down to every part this message creates.
     */
    protected XmlPlant xp;

    public DomXmlMessage(MessageEnvelopingStyle style, XmlPlant xp) {
        super(style);
        this.xp=xp;
    }

    public void addHeader(Element element) {
        if (headers == null)
            headers = new ArrayList<XmlMessagePart>();
        // The element is wrapped but not copied, so later changes to it show in the readers this
        // part creates.
        headers.add(new DomMessagePart(element,xp));
    }

    /** 
     * Add body to the message
     * @param element - content
     */
    public void addBody(Element element) {
        if (payload == null)
            payload = new ArrayList<XmlMessagePart>();
        payload.add(new DomMessagePart(element,xp));
    }

    /**
     * A DOM message can't be serialized to a stream here; only its readers are offered.
     */
    public void writeTo(OutputStream stream) throws XMLStreamException {
       throw new UnsupportedOperationException();
    }

    /**
     * Add Body with multiple parts. We merge the parts to a single tag
     * @param tagName top tagName
     * @param elements elemets to be included in the DOM tree
     */
    public void addRpcBody(QName tagName, List<Element> elements) {
        // The wrapper tag and the parameters are kept apart until a reader is requested; the
        // merged tree is built then.
        payload.add(new DomRpcBodyPart(tagName,elements,xp));
    }

    /**
     * Part over a single DOM element, giving a fresh StAX reader over that element on each call.
     */
    public static class DomMessagePart implements XmlMessagePart {
        private Element element;
        private XmlPlant xp;
        private QName tagName;

        public DomMessagePart(Element element,XmlPlant xp) {
            this.xp=xp;
            this.element=element;
            // The prefix is dropped from the node name and the namespace comes from the element
            // itself, so "ns1:getQuote" in namespace N gives the QName {N}getQuote, and a name
            // with no colon is used whole.
            String s=element.getNodeName();
            if (s.indexOf(":")!=-1)
                s=s.substring(s.indexOf(":")+1);
            tagName=new QName(element.getNamespaceURI(), s);
        }

        public XMLEventReader eventReader() {
            try {
                return xp.inputFactory.createXMLEventReader(new DOMSource(element,""));
            } catch (XMLStreamException e) {
                e.printStackTrace();
                return null;
            }
        }

        public XMLStreamReader streamReader() {
            try {
                return xp.inputFactory.createXMLStreamReader(new DOMSource(element,""));
            } catch (XMLStreamException e) {
                // A parse failure is wrapped in the unchecked WebServiceException, carrying the
                // logger's message text and the original cause.
                throw new WebServiceException(WsDatabindingLogger.xmlParsingErrorLoggable(e).getMessageText(), e);
            }
       }

       public QName tagName() {
            return tagName;
        }

        public void write(XMLStreamWriter writer) throws XMLStreamException {
            throw new UnsupportedOperationException();
        }
    }


    /**
     * RPC body part: several parameter elements shown as the children of one wrapper element named
     * by tagName.
     */
    static class DomRpcBodyPart implements XmlMessagePart {
        private List<Element> rpcParams;
        private XmlPlant xp;
        private QName tagName;
        protected XMLEvent startTag;
        protected  XMLEvent endTag;

        public DomRpcBodyPart(QName tagName,List<Element> rpcParams,XmlPlant xp) {
            this.rpcParams=rpcParams;
            this.xp=xp;
            this.tagName=tagName;
            // The start and end events keep the QName's prefix and are built once, because they
            // are only used by StAXstreamReader.
            startTag=this.xp.eventFactory.createStartElement(tagName.getPrefix(),tagName.getNamespaceURI(),tagName.getLocalPart());
            endTag=this.xp.eventFactory.createEndElement(tagName.getPrefix(),tagName.getNamespaceURI(),tagName.getLocalPart());
        }

        public XMLStreamReader streamReader() {
            try {
                // Each call builds a new document, so readers from earlier calls don't share nodes
                // with this one.
                Document document=xp.docBuilderFactory.newDocumentBuilder().newDocument();
                // createElementNS is given no prefix, so the wrapper in this reader is unprefixed
                // even when tagName has a prefix.
                Element wrapper=document.createElementNS(tagName.getNamespaceURI(),tagName.getLocalPart());
                for(Element e : rpcParams)
                    wrapper.appendChild(document.importNode(e,true));
                XMLStreamReader reader=xp.inputFactory.createXMLStreamReader(new DOMSource(wrapper));
                // need to advance to top XML tag
                StAXHelper.nextStartTag(reader);
                return reader;
            } catch (Exception e) {
                throw new WebServiceException(WsDatabindingLogger.xmlParsingErrorLoggable(e).getMessageText(), e);
            }
        }


        /**
         * Same merged tree as streamReader, but serialized to bytes by an identity transformer and
         * parsed again, so the reader works over plain text rather than over the DOM.
         */
        public XMLStreamReader XLTstreamReader() {
            ByteArrayOutputStream out=new ByteArrayOutputStream();
            try {
                Document document=xp.docBuilderFactory.newDocumentBuilder().newDocument();
                Element wrapper=document.createElementNS(tagName.getNamespaceURI(),tagName.getLocalPart());
                for(Element e : rpcParams)
                    wrapper.appendChild(document.importNode(e,true));
                StreamResult result=new StreamResult(out);
                xp.transformerFactory.newTransformer().transform(new DOMSource(wrapper),result);
                XMLStreamReader reader=xp.inputFactory.createXMLStreamReader(new ByteArrayInputStream(out.toByteArray()));
                // need to advance to top XML tag
                StAXHelper.nextStartTag(reader);
                return reader;
            } catch (Exception e) {
                throw new WebServiceException(WsDatabindingLogger.xmlParsingErrorLoggable(e).getMessageText(), e);
            }
        }


        /**
         * Builds the merged XML as an event stream: the wrapper start event, the events of each
         * parameter, then the end event, all written to a byte buffer that is parsed again.
         */
        public XMLStreamReader StAXstreamReader() {
            ByteArrayOutputStream out=new ByteArrayOutputStream();
            try {
                XMLEventWriter evtWriter = xp.outputFactory.createXMLEventWriter(out);
                evtWriter.add(startTag);
                evtWriter.flush();
                for(Element e :rpcParams) {
                    // FragmentReader drops each parameter's START_DOCUMENT and stops before its
                    // END_DOCUMENT, so that document events do not land inside the wrapper
                    // element.
                    evtWriter.add(new FragmentReader(xp.inputFactory.createXMLEventReader(new DOMSource(e,""))));
                    evtWriter.flush();
                }
                evtWriter.add(endTag);
                evtWriter.flush();
                evtWriter.close();
                XMLStreamReader reader=xp.inputFactory.createXMLStreamReader(new ByteArrayInputStream(out.toByteArray()));
                // need to advance to top XML tag
                StAXHelper.nextStartTag(reader);
                return reader;
            } catch (XMLStreamException e) {
                throw new WebServiceException(WsDatabindingLogger.xmlParsingErrorLoggable(e).getMessageText(), e);
            }
        }

        public QName tagName() {
            return tagName;
        }

        public void write(XMLStreamWriter writer) throws XMLStreamException {
            throw new UnsupportedOperationException();
       }

    }

    /**
     * Returns a reader over the first part of the body
     * @return first body part as XMLStreamReader, null in case the body is empty
     */
    public XMLStreamReader bodyReader() {
        // Only the first body part is used, and each call returns a new reader because the parts
        // create a reader on every request.
        return payload.size()>0?payload.get(0).streamReader():null;
    }


    /**
     * Pipe XMLEventReader and pretend it is a fragment
     */
    static class FragmentReader implements XMLEventReader {
        private XMLEventReader reader;

        FragmentReader(XMLEventReader r) {
            this.reader=r;
            try {
                // Checked once at construction, so the first event handed out is the element's own
                // start tag.
                if(reader.peek().isStartDocument())
                    reader.next(); // skip START_DOCUMENT
            }
            catch (XMLStreamException e) {
                e.printStackTrace();
            }
        }

        public void close() throws XMLStreamException {
            reader.close();
        }

        public String getElementText() throws XMLStreamException {
            return reader.getElementText();
        }

        public Object getProperty(String s) throws IllegalArgumentException {
            return reader.getProperty(s);
        }

        public boolean hasNext() {
            try {
                // Stops before END_DOCUMENT, which is why that event never reaches the writer; if
                // peek fails, the answer falls back to the plain hasNext of the wrapped reader.
                return reader.hasNext() && !reader.peek().isEndDocument();
            }
            catch (XMLStreamException e) {
                e.printStackTrace();
                return reader.hasNext();
            }
        }

        public Object next() {
            return reader.next();
        }

        public XMLEvent nextEvent() throws XMLStreamException {
            return reader.nextEvent();
        }

        public XMLEvent nextTag() throws XMLStreamException {
            return reader.nextTag();
        }

        public XMLEvent peek() throws XMLStreamException {
            return reader.peek();
        }

        public void remove() {
            reader.remove();
        }
    }

    /**
     * Add Fault details to the message.
     * @param detail element under detail element
     */
    public void addFaultDetail(Element detail) {
        // The enveloping constants decide the fault and detail element names, so a SOAP 1.1
        // message and a SOAP 1.2 message get different fault markup.
        payload.add(new DomFaultBodyPart(constants,detail,xp));
    }

    /**
     * Fault body part: wraps the given detail content as Fault/detail, naming both elements from
     * the SOAP constants.
     */
    static class DomFaultBodyPart implements XmlMessagePart {
        private Element detailContent;
        private XmlPlant xp;
        private QName tagName;
        private SoapEnvConstants constants;

        public DomFaultBodyPart(SoapEnvConstants constants, Element detailContent,XmlPlant xp) {
            this.detailContent=detailContent;
            this.xp=xp;
            this.constants=constants;
            this.tagName=constants.getFaultQName();
        }

        public XMLStreamReader streamReader() {
            try {
                Document document=xp.docBuilderFactory.newDocumentBuilder().newDocument();
                // The Fault element takes its namespace from the fault QName, while the detail
                // element is made with createElement and so carries no namespace.
                Element wrapper=document.createElementNS(constants.getFaultQName().getNamespaceURI(),constants.getFaultQName().getLocalPart());
                Element detailElement=document.createElement(constants.getFaultDetail());
                // A deep copy of the detail content goes into the new document; the caller's
                // element stays where it is.
                detailElement.appendChild(document.importNode(detailContent,true));
                wrapper.appendChild(detailElement);
                XMLStreamReader reader=xp.inputFactory.createXMLStreamReader(new DOMSource(wrapper));
                // need to advance to top XML tag
                StAXHelper.nextStartTag(reader);
                return reader;
            } catch (Exception e) {
                throw new WebServiceException(WsDatabindingLogger.xmlParsingErrorLoggable(e).getMessageText(), e);
            }
        }

        public QName tagName() {
            return tagName;
        }

        public void write(XMLStreamWriter writer) throws XMLStreamException {
            throw new UnsupportedOperationException();
        }
    }

}
