/*
 * A header or body part exposed by its tag name, read as a stream or event reader, and written to
 * a stream writer.
 */
package weblogic.wsee.message;

import javax.xml.namespace.QName;
import javax.xml.stream.XMLEventReader;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;
import javax.xml.stream.XMLStreamWriter;
import javax.xml.ws.WebServiceException;

/**
 * One header or body part of a message.
 */
public interface XmlMessagePart {

    QName tagName();

    XMLStreamReader streamReader();

    /**
     * Reads the part's streamReader() as events.
     */
    default XMLEventReader eventReader() {
        try {
            // Each call creates a new factory and wraps whatever streamReader() returns; an
            // XMLStreamException leaves as an unchecked WebServiceException.
            return XMLInputFactory.newInstance().createXMLEventReader(streamReader());
        } catch (XMLStreamException e) {
            throw new WebServiceException(e);
        }
    }

    void write(XMLStreamWriter writer) throws XMLStreamException;
}
