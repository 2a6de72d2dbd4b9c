package weblogic.wsee.databinding;

import javax.xml.namespace.QName;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;
import javax.xml.stream.XMLStreamWriter;

import weblogic.wsee.message.Attachments;

/**
 * Reads and writes one XML element (named by getXmlTag) to and from a Java value. Binary content
 * sent as attachments goes through the message's Attachments.
 */
public interface XmlBindingHandler<T> {

    QName getXmlTag();

    /**
     * The reader stands on the element's start tag; on return it stands on the event after the
     * element's end tag (toplink.jaxb: the next sibling's start tag) or on that end tag, so a
     * caller checks which before it moves on.
     */
    T deserialize(XMLStreamReader reader, Attachments attachments);

    void serialize(T value, XMLStreamWriter writer, Attachments attachments) throws XMLStreamException;
}
