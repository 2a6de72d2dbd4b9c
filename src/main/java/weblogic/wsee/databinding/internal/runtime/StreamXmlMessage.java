package weblogic.wsee.databinding.internal.runtime;

import java.io.OutputStream;

import javax.xml.stream.XMLEventReader;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;
import javax.xml.stream.events.StartElement;
import javax.xml.transform.Source;

import weblogic.wsee.databinding.internal.StAXHelper;
import weblogic.wsee.databinding.mapping.MessageEnvelopingStyle;
import weblogic.wsee.message.XmlMessagePart;

/**
 * Streaming version of {@link XmlMessage}.
 */
public class StreamXmlMessage extends AbstractXmlMessage {
    protected XmlPlant xp;

    /**
     * Streaming is on by default. When it is off, every body child is recorded in memory.
     */
    protected boolean bodyStreaming = true;
    protected XMLStreamReader bodyXmlStream = null;

    public StreamXmlMessage(XmlPlant xp, MessageEnvelopingStyle envelopingStyle) {
        this(xp, envelopingStyle, true);
    }

    public StreamXmlMessage(XmlPlant xp, MessageEnvelopingStyle envelopingStyle, boolean streaming) {
        super(envelopingStyle);
        this.xp = xp;
        this.bodyStreaming = streaming;
    }

    public void read(Source instream) throws XMLStreamException {
        XMLStreamReader staxReader = xp.inputFactory.createXMLStreamReader(instream);
        // The event reader wraps staxReader, so the two share one position in the input.
        XMLEventReader reader = xp.inputFactory.createXMLEventReader(staxReader);

        StAXHelper.nextStartTag(reader); // go to the Envelope

        StartElement se = null;
        StartElement soapElement = null;
        StartElement headerElement = null;  // assume there's no headers
        StartElement bodyElement = null;

        se = StAXHelper.nextStartTag(reader);
        // Header is optional, and the first child of Envelope decides whether one is present. Only
        // local names are compared, not namespaces.
        if (se.getName().getLocalPart().equals(SoapEnvConstants.Header)) {
            headerElement = se;
            StAXHelper.atNextTag(reader);
            // Each header child becomes one recorded fragment, until the Header end tag is
            // reached.
            while (!reader.peek().isEndElement()) {
                XmlMessagePart xmp = xp.recordXmlMessagePart(reader);
                // add header part to the headerElements list
                headers.add(xmp);
                StAXHelper.atNextTag(reader);
            }
            // go to body
            StAXHelper.atNextTag(reader);
            bodyElement = StAXHelper.nextStartTag(reader);
        } else {
            bodyElement = se;
        }

        // If the element is not Body, headers may be filled but payload stays empty and
        // bodyXmlStream stays null.
        if (!bodyElement.getName().getLocalPart().equals(SoapEnvConstants.Body)) {
            // no body element, nothing to read
        } else {
            // go to body
            StAXHelper.atNextTag(reader);

            // An empty body, or streaming turned off, falls through to the loop below. The loop
            // exits at once for an empty body.
            if (bodyStreaming && reader.peek().isStartElement()) {
                // streaming the payload only if streaming mode is set to true,
                // and the payload is an element
                bodyXmlStream = staxReader;
            } else {
                // read the whole chunk in
                while (!reader.peek().isEndElement()) {
                    XmlMessagePart xmp = xp.recordXmlMessagePart(reader);
                    // add body part to the payload list
                    payload.add(xmp);
                    StAXHelper.atNextTag(reader);
                }
            }
        }
    }

    public void writeTo(OutputStream os) throws XMLStreamException {
        throw new UnsupportedOperationException();
    }

    public XMLStreamReader bodyReader() {
        // This is null unless the streaming branch of read was taken.
        return bodyXmlStream;
    }
}
