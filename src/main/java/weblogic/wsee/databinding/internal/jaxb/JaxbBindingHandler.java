package weblogic.wsee.databinding.internal.jaxb;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import javax.activation.DataHandler;
import javax.xml.bind.JAXBElement;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.bind.attachment.AttachmentMarshaller;
import javax.xml.bind.attachment.AttachmentUnmarshaller;
import javax.xml.namespace.QName;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;
import javax.xml.stream.XMLStreamWriter;
import javax.xml.ws.WebServiceException;

import org.eclipse.persistence.jaxb.JAXBContext;
import org.eclipse.persistence.jaxb.JAXBMarshaller;
import org.eclipse.persistence.jaxb.JAXBUnmarshaller;
import org.eclipse.persistence.jaxb.TypeMappingInfo;

import weblogic.wsee.databinding.XmlBindingHandler;
import weblogic.wsee.databinding.spi.util.WsDatabindingLogger;
import weblogic.wsee.message.Attachment;
import weblogic.wsee.message.AttachmentImpl;
import weblogic.wsee.message.Attachments;
import weblogic.wsee.message.AttachmentsBean;

/**
 * Binds one element to its Java value. Each call uses its own (un)marshaller, so one handler can
 * serve every thread.
 */
class JaxbBindingHandler<T> implements XmlBindingHandler<T> {
    private final JAXBContext context;
    private final TypeMappingInfo type;

    JaxbBindingHandler(JAXBContext context, TypeMappingInfo type) {
        this.context = context;
        this.type = type;
    }

    public QName getXmlTag() {
        return type.getXmlTagName();
    }

    /**
     * Writes the element where the writer stands; null gives a nil element.
     */
    public void serialize(T value, XMLStreamWriter writer, Attachments attachments) throws XMLStreamException {
        try {
            JAXBMarshaller marshaller = context.createMarshaller();
            marshaller.setProperty(Marshaller.JAXB_FRAGMENT, true);
            marshaller.setAttachmentMarshaller(new AttachmentsMarshaller(attachments));
            // A null value goes in an empty JAXBElement: that is what makes the element nil.
            marshaller.marshal(value != null ? value : new JAXBElement<Object>(type.getXmlTagName(), Object.class, null), writer, type);
        } catch (JAXBException e) {
            throw new WebServiceException(WsDatabindingLogger.databindingErrorLoggable(e.getMessage()).getMessageText(), e);
        }
    }

    /**
     * Reads the element the reader stands on; a nil element gives null.
     */
    @SuppressWarnings("unchecked")
    public T deserialize(XMLStreamReader reader, Attachments attachments) {
        try {
            JAXBUnmarshaller unmarshaller = context.createUnmarshaller();
            unmarshaller.setAttachmentUnmarshaller(new AttachmentsUnmarshaller(attachments));
            return (T) unmarshaller.unmarshal(reader, type).getValue();
        } catch (JAXBException e) {
            throw new WebServiceException(WsDatabindingLogger.databindingErrorLoggable(e.getMessage()).getMessageText(), e);
        }
    }

    /**
     * Puts MTOM and swaRef content into the message's attachments and refers to it by "cid:" id.
     * MTOM content below the message's threshold stays inline.
     */
    static class AttachmentsMarshaller extends AttachmentMarshaller {
        private final Attachments attachments;

        AttachmentsMarshaller(Attachments attachments) {
            this.attachments = attachments;
        }

        public boolean isXOPPackage() {
            return attachments.isXOPPackage();
        }

        public String addMtomAttachment(DataHandler data, String elementNamespace, String elementLocalName) {
            return add(new AttachmentImpl(data));
        }

        public String addMtomAttachment(byte[] data, int offset, int length, String mimeType, String elementNamespace, String elementLocalName) {
            if (length < ((AttachmentsBean) attachments).getMTOMThreshold()) {
                return null;
            }
            return add(new AttachmentImpl(data, offset, length, mimeType, null));
        }

        public String addSwaRefAttachment(DataHandler data) {
            return add(new AttachmentImpl(data));
        }

        private String add(Attachment attachment) {
            attachments.add(attachment);
            String id = attachment.contentId();
            // The id is referred to without its angle brackets.
            if (id.startsWith("<") && id.endsWith(">")) {
                id = id.substring(1, id.length() - 1);
            }
            return "cid:" + id;
        }
    }

    /**
     * Finds the content a "cid:" reference names among the message's attachments.
     */
    static class AttachmentsUnmarshaller extends AttachmentUnmarshaller {
        private final Attachments attachments;

        AttachmentsUnmarshaller(Attachments attachments) {
            this.attachments = attachments;
        }

        public boolean isXOPPackage() {
            return attachments.isXOPPackage();
        }

        public DataHandler getAttachmentAsDataHandler(String cid) {
            return get(cid).dataHandler();
        }

        public byte[] getAttachmentAsByteArray(String cid) {
            return get(cid).contentByteArray();
        }

        private Attachment get(String cid) {
            String id = cid.startsWith("cid:") ? cid.substring(4) : cid;
            try {
                id = URLDecoder.decode(id.replace("+", "%2B"), "UTF-8");
            } catch (UnsupportedEncodingException e) {
                throw new WebServiceException(e);
            }
            return ((AttachmentsBean) attachments).get(id);
        }
    }
}
