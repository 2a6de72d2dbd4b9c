/*
 * Declares how messages are built from a stream, or from a Source with named attachments,
 * converted each way between SOAP and normalized form, and turned into client or server SOAP
 * faults.
 */
package weblogic.wsee.message;

import java.io.InputStream;
import java.util.List;
import java.util.Map;

import javax.activation.DataHandler;
import javax.xml.soap.SOAPFault;
import javax.xml.transform.Source;

/**
 * Creates and converts messages of one endpoint.
 */
public interface MessageFactory {

    Message createMessage(InputStream stream, Map<String, List<String>> headers);

    Message createMessage(Source source, Map<String, List<String>> headers, Map<String, DataHandler> attachments);

    Message convert(FabricMessage fm);

    FabricMessage convert(String operation, FabricMessage.Type type, Message m);

    SOAPFault createClientFault(Throwable e);

    SOAPFault createServerFault(Throwable e);
}
