/*
 * Writes a SOAP message built from Java-bound parts as XML. writeTo encloses the headers and
 * payload parts in the Envelope, Header and Body elements when SOAP constants are present, and
 * writes the payload parts bare when they are not. The XML is first written to a memory buffer.
 * With no attachments it is copied to the stream along with a Content-Type transport header;
 * otherwise it goes to MultipartMessageHelper as the XML content of a multipart message.
 */
package weblogic.wsee.databinding.internal.runtime;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.util.Arrays;

import javax.xml.stream.XMLOutputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;
import javax.xml.stream.XMLStreamWriter;

import weblogic.wsee.databinding.mapping.MessageEnvelopingStyle;
import weblogic.wsee.message.XmlMessagePart;

/** SOAP Message built from Java-bound parts, written out as a SOAP envelope
 */
public class JavaXmlMessage extends AbstractXmlMessage {
    XMLOutputFactory xmlOutfact;
    public final static String envPrefix="env";
    protected boolean hasAttachments;

    public JavaXmlMessage(MessageEnvelopingStyle style, XMLOutputFactory xmlOutfact) {
        super(style);
        this.xmlOutfact=xmlOutfact;
    }

    public void writeTo(OutputStream stream) throws XMLStreamException {
        OutputStream outStream = stream;
        ByteArrayOutputStream bout=null;
        boolean buffered = true;
        if (buffered) {
            outStream = bout = new ByteArrayOutputStream();
        }
        // Null constants mean that no envelope is written and no Content-Type header is set; only
        // the payload parts go out.
        String envuri = constants != null ? constants.getEnvelopeURI() : null;
        XMLStreamWriter writer = xmlOutfact.createXMLStreamWriter(outStream);
        writer.writeStartDocument();

        if (constants != null) {
            // Envelope
            writer.writeStartElement(envPrefix, "Envelope", envuri);
            // An empty header list writes no Header element at all; the header parts are written
            // in list order.
            if (headers.size() > 0) {
                // Header
                writer.writeStartElement(envPrefix, "Header", envuri);
                for (XmlMessagePart hdr : headers)
                    hdr.write(writer);
                // Header
                writer.writeEndElement();
            }
            // Body
            writer.writeStartElement(envPrefix, "Body", envuri);
        }

        for (XmlMessagePart part : payloadList()) {
            part.write(writer);
        }

        if (constants != null) {
            // Body
            writer.writeEndElement();
            // Envelope
            writer.writeEndElement();
        }
        
        writer.writeEndDocument();
        writer.flush();
        writer.close();

        if (attachments.empty()) {  // no attachments
            if (buffered) {
                // The Content-Type header is set in transportHeaders before the bytes are copied,
                // so a caller can read it once writeTo returns.
                if (constants != null)
                    transportHeaders.put("Content-Type", Arrays.asList(constants.getContentType()));
                ByteArrayInputStream bin = new ByteArrayInputStream(bout.toByteArray());
                byte[] buff = new byte[1024];
                try {
                    int len;
                    // The buffer is copied in 1024-byte chunks until read returns -1; any failure
                    // is rethrown as an XMLStreamException.
                    while ((len =bin.read(buff)) >= 0)
                        stream.write(buff, 0, len);
                } catch (Exception e) {
                    throw new XMLStreamException(e);
                }
            }
        } else {
            // With attachments, the buffered envelope bytes are handed to the multipart helper
            // along with this message and its constants, in place of a plain copy.
            MultipartMessageHelper.writeTo(this, constants, stream, bout.toByteArray());
        }

    }


    /**
     * @return returns body of the message
     */
    public XMLStreamReader bodyReader() {
        // This message is built for output only, so the inherited peekPayloadTag, which calls
        // bodyReader, also throws here.
        throw new UnsupportedOperationException();
    }
}
