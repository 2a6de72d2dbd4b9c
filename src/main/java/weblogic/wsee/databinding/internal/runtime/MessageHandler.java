/*
 * Converts between a Message and a JavaCallInfo through configured MessagePartConverter lists.
 * read fills the call's parameter slots, or return value, from matching headers and then from the
 * body elements, and build does the reverse, asking each converter for a part built from the call.
 * Body parts are either one fixed singleBodyPart or a sequence dispatched by QName through
 * bodyPartConverter. No field is assigned in this class, so they have to be set before read or
 * build runs; build iterates bodyPart whenever singleBodyPart is null. Every converter receives
 * the message's one Attachments object.
 */
package weblogic.wsee.databinding.internal.runtime;

import java.util.List;

import javax.xml.namespace.QName;
import javax.xml.stream.XMLOutputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;
import javax.xml.ws.WebServiceException;
import javax.xml.ws.soap.MTOMFeature;

import weblogic.wsee.databinding.JavaCallInfo;
import weblogic.wsee.databinding.internal.StAXHelper;
import weblogic.wsee.databinding.mapping.MessageEnvelopingStyle;
import weblogic.wsee.databinding.spi.util.WsDatabindingLogger;
import weblogic.wsee.message.AttachmentsBean;
import weblogic.wsee.message.Message;
import weblogic.wsee.message.XmlMessagePart;

public class MessageHandler
{
    /**
     * Handed to each JavaXmlMessage that build creates.
     */
    protected XMLOutputFactory xmlOutputFactory;
    protected MessageEnvelopingStyle envelopingStyle;
    protected List<MessagePartConverter> header;           // ordered as attribute-only mapped
    protected MessagePartConverter singleBodyPart;         // if have a simple body part
    protected List<MessagePartConverter> bodyPart;         // in ordered as attribute-only mapped
    /**
     * Length of the parameter array read allocates when the call arrives without one; converters
     * index it by their position.
     */
    protected int paramLength;

    /**
     * When set, overrides the XOP flag and MTOM threshold of each built message's attachments;
     * when null they are left untouched.
     */
    protected MTOMFeature mtomFeature;
    /**
     * Copied into every built message's hasAttachments flag.
     */
    protected boolean hasAttachmentParts;

    /**
     * Returns the same ci it was given. A header with no matching converter is ignored, and a
     * converter whose header is absent leaves its slot as it was.
     */
    public JavaCallInfo read(Message msg, JavaCallInfo ci)
    {
        // An existing parameter array is reused; otherwise paramLength null slots are allocated.
        if (ci.getParameters() == null)
        {
            ci.setParameters(new Object[paramLength]);
        }

        if (header != null && header.size() > 0)
        {
            for (MessagePartConverter converter : header)
            {
                // The first header with the converter's QName is the one read; later duplicates
                // are skipped.
                XmlMessagePart part = findHeader(converter.getTagName(), msg.headers());
                if (part != null)
                {
                    converter.read(part.streamReader(), ci, msg.attachments());
                }
            }
        }

        XMLStreamReader sr = msg.bodyReader();
        // A message without a body reader returns ci with only header values applied.
        if (sr == null)
            return ci;

        try
        {
            // Positions the reader for the first body element before its tag is checked; a parse
            // error is rethrown with its cause kept.
            StAXHelper.nextStartTag(sr);
        }
        catch (XMLStreamException e)
        {
            throw new WebServiceException(WsDatabindingLogger.xmlParsingErrorLoggable(e).getMessageText(), e);
        }

        if (singleBodyPart != null)
        {
            // QName equality covers namespace and local part, so the right local name in another
            // namespace is also rejected.
            if (!sr.getName().equals(singleBodyPart.getTagName()))
            {
                throw new WebServiceException(WsDatabindingLogger.unknownBodyPartLoggable(sr.getName()).getMessageText());
            }
            singleBodyPart.read(sr, ci, msg.attachments());
        }
        else if (sr != null)
        {
            // Each body element in turn picks the converter by its tag, and an unknown tag throws.
            while (sr.isStartElement())
            {
                QName tag = sr.getName();
                bodyPartConverter(tag).read(sr, ci, msg.attachments());
                try
                {
                    // A converter leaves the reader after its element or on its end tag.
                    if (StAXHelper.isEndTag(sr, tag))
                        sr.next();
                    // When this leaves the reader on anything but a start element, such as the
                    // body's closing tag, the loop ends.
                    StAXHelper.atNextTag(sr);
                }
                catch (XMLStreamException e)
                {
                    throw new WebServiceException(WsDatabindingLogger.xmlParsingErrorLoggable(e).getMessageText(), e);
                }
            }
        }

        return ci;
    }

    /**
     * Linear search in list order; the first converter with an equal QName wins, and no match
     * throws naming the tag.
     */
    private MessagePartConverter bodyPartConverter(QName bodyTag)
    {
        for (MessagePartConverter converter : bodyPart)
        {
            if (bodyTag.equals(converter.getTagName()))
                return converter;
        }
        throw new WebServiceException(WsDatabindingLogger.unknownBodyPartLoggable(bodyTag).getMessageText());
    }

    /**
     * Parts are appended in the converters' list order, not in parameter order.
     */
    public Message build(JavaCallInfo ci)
    {
        JavaXmlMessage msg = new JavaXmlMessage(envelopingStyle, xmlOutputFactory);

        if (mtomFeature != null)
        {
            // app can specify mtom threshold and turn on/off xop
            AttachmentsBean atts;
            // Requires the new message's attachments to be an AttachmentsBean, or the cast throws
            // ClassCastException.
            atts = (AttachmentsBean) msg.attachments();
            atts.setXOPPackage(mtomFeature.isEnabled());
            atts.setMTOMThreshold(mtomFeature.getThreshold());
        }

        // By default SwA or MTOM is turned on if a paramter is typed to a attachment. This can be
        // overwritten by setting the mtom feature.
        msg.hasAttachments = hasAttachmentParts;

        //
        // build the header
        //
        if (header != null && header.size() > 0)
        {
            for (MessagePartConverter converter : header)
            {
                // Every header converter adds a part, whatever value its selector picks.
                msg.headers().add(converter.selectAndConvert(ci, msg.attachments()));
            }
        }

        //
        // build the body
        //
        if (singleBodyPart != null)
        {
            msg.payloadList().add(singleBodyPart.selectAndConvert(ci, msg.attachments()));
        }
        else
        {
            for (MessagePartConverter converter : bodyPart)
            {
                msg.payloadList().add(converter.selectAndConvert(ci, msg.attachments()));
            }
        }

        return msg;
    }

    /**
     * Returns null when no header matches, including for an empty list.
     */
    static XmlMessagePart findHeader(QName name, List<XmlMessagePart> headers)
    {
        for (XmlMessagePart part : headers)
        {
            if (part.tagName().equals(name))
                return part;
        }
        return null;
    }

}
