package weblogic.wsee.databinding.internal.runtime;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.namespace.QName;

import weblogic.wsee.databinding.mapping.MessageEnvelopingStyle;
import weblogic.wsee.message.Attachments;
import weblogic.wsee.message.AttachmentsBean;
import weblogic.wsee.message.Message;
import weblogic.wsee.message.XmlMessagePart;

/** Abstract generic Message Impl
 */
public abstract class AbstractXmlMessage implements Message {
    /**
     * SOAP specific constants
     */
    protected SoapEnvConstants constants;
    protected List<XmlMessagePart> headers;
    protected List<XmlMessagePart> payload;
    protected Attachments attachments;
    protected Map<String, List<String>> transportHeaders;

    /** constructor
     * @param style -- enveloping style
     */
    public AbstractXmlMessage(MessageEnvelopingStyle style) {
        // Chosen once from the enveloping style. Subclasses read it for the envelope namespace,
        // the content type and the fault element names.
        this.constants = SoapEnvConstants.get(style);
        headers = new ArrayList<XmlMessagePart>();
        payload = new ArrayList<XmlMessagePart>();
        attachments = new AttachmentsBean();
        transportHeaders = new HashMap<String, List<String>>();
    }

    /**
     * Get attachments of the message
     * @return returns Attacments object or null
     */
    public Attachments attachments() {
        // Returns the live object, so attachments added by a caller become part of this message.
        return attachments;
    }

    /** Returns payload for further edition
     * @return returns payload
     */
    public List<XmlMessagePart> payloadList() {
        return payload;
    }

    /** Returns headers for further edition
     * @return returns headers
     */
    public List<XmlMessagePart> headers() {
        return headers;
    }

    /**
     * Peek the name of the first tag in the payload
     * @return returns name of the first tag in the payload
     */
    public QName peekPayloadTag() {
        // bodyReader is called twice, so the name comes from a second reader. In JavaXmlMessage
        // bodyReader always throws, and that exception propagates from here.
        if (bodyReader() != null) {
            return bodyReader().getName();
        }
        return null;
    }


    /**
     * Both accessors return the same live map, so entries written by writeTo, such as
     * Content-Type, show up in either one.
     */
    public Map<String, List<String>> getTransportHeaders() {
        return transportHeaders;
    }

    @Override
    public Map<String, List<String>> transportHeaders() {
        return transportHeaders;
    }


}
