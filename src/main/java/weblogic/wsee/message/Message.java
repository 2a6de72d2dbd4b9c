package weblogic.wsee.message;

import java.io.OutputStream;
import java.util.List;
import java.util.Map;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

/**
 * A SOAP message: headers, body and attachments.
 */
public interface Message {

    Attachments attachments();

    List<XmlMessagePart> headers();

    /**
     * @return a reader on the first body part, or null when there is none
     */
    XMLStreamReader bodyReader();

    Map<String, List<String>> transportHeaders();

    void writeTo(OutputStream out) throws XMLStreamException;
}
