package weblogic.wsee.message;

import java.util.Map;
import java.util.Set;

import org.w3c.dom.Element;

/**
 * A normalized message: WSDL part name to element, plus header elements.
 */
public interface FabricMessage {

    enum Type { Request, Response, Fault }

    String getOperationName();

    Type getMessageType();

    Map<String, Element> getParts();

    Set<Element> getHeaders();
}
