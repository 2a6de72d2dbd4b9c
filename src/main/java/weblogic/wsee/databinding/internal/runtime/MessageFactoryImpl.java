/*
 * Turns FabricMessages into SOAP Messages and back. init builds one request converter and one
 * response converter per operation of the endpoint mapping. The convert methods look these up by
 * operation name and message type, so init must run after construction and before any convert.
 * createMessage parses incoming XML, first trying multipart when transport headers are given. The
 * fault helpers build SOAPFaults whose codes depend on the mapping's SOAP version.
 */
package weblogic.wsee.databinding.internal.runtime;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.activation.DataHandler;
import javax.xml.namespace.QName;
import javax.xml.soap.SOAPException;
import javax.xml.soap.SOAPFault;
import javax.xml.stream.XMLStreamException;
import javax.xml.transform.Source;
import javax.xml.transform.stream.StreamSource;
import javax.xml.ws.WebServiceException;

import weblogic.wsee.databinding.spi.mapping.EndpointMapping;
import weblogic.wsee.databinding.spi.mapping.OperationMapping;
import weblogic.wsee.databinding.spi.util.WsDatabindingLogger;
import weblogic.wsee.message.AttachmentImpl;
import weblogic.wsee.message.Attachments;
import weblogic.wsee.message.AttachmentsBean;
import weblogic.wsee.message.FabricMessage;
import weblogic.wsee.message.Message;
import weblogic.wsee.message.MessageFactory;

/**
 * Concrete MessageFactory for converting FabricMessage into MOM (Message Oriented Message) and vice versa
 */
public class MessageFactoryImpl implements MessageFactory {

    /**
     * Keyed by operation name; filled only by init, so a lookup before init finds nothing and
     * fails as an unknown operation.
     */
    protected Map<String, NMConverter> reqMediator;
    protected Map<String, NMConverter> resMediator;

    protected XmlPlant xp;
    protected EndpointMapping mapping = null;
    /**
     * Operation names that occur more than once in the mapping.
     */
    protected Set<String> overloadedOperations;

    MessageFactoryImpl(XmlPlant xp, EndpointMapping mapping) {
        reqMediator = new HashMap<String, NMConverter>();
        resMediator = new HashMap<String, NMConverter>();
        overloadedOperations = new HashSet<String>();
        this.xp = xp;
        this.mapping = mapping;
    }

    void init() {
        Set<String> operations = new HashSet<String>();
        for (OperationMapping method : mapping.getMethodMapping()) {
            // For a repeated name the later mapping's converters replace the earlier ones: two
            // methods named "echo" leave one entry per map, and overloadedOperations becomes
            // {"echo"}.
            if (operations.contains(method.getOperationName()))
                overloadedOperations.add(method.getOperationName());
            else
                operations.add(method.getOperationName());
            reqMediator.put(method.getOperationName(), NMConverter.createReqConverter(method, mapping.getEnvelopingStyle(), xp));
            resMediator.put(method.getOperationName(), NMConverter.createResConverter(method, mapping.getEnvelopingStyle(), xp));
        }
    }

    public Message createMessage(InputStream stream, Map<String, List<String>> headers) {
        // Markable, and not closed by the multipart parser, so that a body that proves not to be
        // multipart can still be read as plain XML. The caller closes its own stream.
        InputStream in = new BufferedInputStream(stream) {
            public void close() {}
        };
        // No explicit attachments are passed, so with non-null headers the multipart parse is
        // tried first, and with null headers the stream is parsed straight away as plain XML.
        return createMessage(new StreamSource(in), headers, null);
    }

    public Message createMessage(Source source, Map<String, List<String>> headers, Map<String, DataHandler> attachments) {
        // Multipart parsing needs the transport headers and a raw stream, and it is skipped when
        // the caller already supplies attachments; a null from the helper means the content is not
        // multipart and parsing goes on as plain XML.
        if (headers != null && (attachments == null && source instanceof StreamSource)) {
            Message m = MultipartMessageHelper.createMessage(this, ((StreamSource)source).getInputStream(), headers);
            if (m != null)
                return m;
        }
        StreamXmlMessage res = new StreamXmlMessage(xp, mapping.getEnvelopingStyle());
        if (headers != null) {
            AttachmentsBean attachmentsBean = (AttachmentsBean) res.attachments();
            // The XOP flag is only turned on here, never off, and depends only on the headers; the
            // headers are then copied into the message.
            if (!attachmentsBean.isXOPPackage() && MultipartMessageHelper.isXOPPackage(headers))
                attachmentsBean.setXOPPackage(true);
            res.transportHeaders().putAll(headers);
        }
        if (attachments != null) {
            Attachments list = res.attachments();
            for (Map.Entry<String, DataHandler> entry : attachments.entrySet()) {
                // Each supplied DataHandler becomes an attachment under its map key.
                list.add(new AttachmentImpl(entry.getValue(), entry.getKey()));
            }
        }
        try {
            res.read(source);
        } catch (XMLStreamException e) {
            // Parse errors come out as the unchecked WebServiceException, with the logger's
            // message text and the original cause.
            throw new WebServiceException(WsDatabindingLogger.xmlParsingErrorLoggable(e).getMessageText(), e);
        }
        return res;
    }

    private NMConverter getConverter(String operationName, FabricMessage.Type type) {
        if (overloadedOperations.contains(operationName)) {
            // Todo: handle overloading
        }
        NMConverter m = null;
        // Requests use the request converters, while responses and faults share the response
        // converter for the operation.
        switch (type) {
            case Request:
                m = reqMediator.get(operationName);
                break;
            case Fault:
            case Response:
                m = resMediator.get(operationName);
        }
        // An unknown name, or an init that never ran, ends here as a WebServiceException naming
        // the operation.
        if (m == null) {
            throw new WebServiceException(WsDatabindingLogger.unknownOperationNameLoggable(operationName).getMessageText());
        }
        return m;
    }

    /**
     * Convert the FabricMessage to a MOM (Message Oriented message
     * @param fm -- FabricMessage
     * @return MOM
     */
    public Message convert(FabricMessage fm) {
        return getConverter(fm.getOperationName(), fm.getMessageType()).create(fm);
    }

    /**
     * Convert the MOM to a FabricMessage
     * @param operation operationName the MessageExchangePattern is part of
     * @param type -- fabric Message type
     * @param m -- MOM (Message Oriented Message)
     * @return -- FabricMessages
     */
    public FabricMessage convert(String operation, FabricMessage.Type type, Message m) {
        return getConverter(operation, type).create(operation, type, m);
    }

    public SOAPFault createClientFault(Throwable e) {
        try {
            // The fault string is the throwable's message; the fault code comes from
            // clientFaultCode, which picks between SOAP 1.1 and SOAP 1.2.
            return xp.soapFactory.createFault(e.getMessage(), clientFaultCode());
        } catch (SOAPException e1) {
            // A SOAPException from fault creation is wrapped in the unchecked WebServiceException.
            throw new WebServiceException(WsDatabindingLogger.xmlParsingErrorLoggable(e1).getMessageText(), e1);  
        }
    }

    public SOAPFault createServerFault(Throwable e) {
        try {
            // Same as createClientFault, but with the server or receiver fault code.
            return xp.soapFactory.createFault(e.getMessage(), serverFaultCode());
        } catch (SOAPException e1) {
            throw new WebServiceException(WsDatabindingLogger.xmlParsingErrorLoggable(e1).getMessageText(), e1);
        } 
    }

    private QName clientFaultCode() {
        // SOAP 1.1 names the caller-side fault code Client, and SOAP 1.2 names it Sender.
        if (mapping.getEnvelopingStyle().isSOAP11())
            return SoapEnvConstants.Soap11FaultCodeClient;
        else
            return SoapEnvConstants.Soap12FaultCodeSender;
    }

    private QName serverFaultCode() {
        // SOAP 1.1 names the service-side fault code Server, and SOAP 1.2 names it Receiver.
        if (mapping.getEnvelopingStyle().isSOAP11())
            return SoapEnvConstants.Soap11FaultCodeServer;
        else
            return SoapEnvConstants.Soap12FaultCodeReceiver;
    }

}
