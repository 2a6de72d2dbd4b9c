/*
 * Holds a message's attachments, header elements, message type, operation name and named part
 * elements as plain mutable fields that start null and are returned exactly as set, with no
 * copying or checks.
 */
package weblogic.wsee.message;

import java.util.Map;
import java.util.Set;

import org.w3c.dom.Element;

public class FabricMessageBean implements FabricMessage {

    private Attachments attachments;
    private Set<Element> headers;
    private FabricMessage.Type messageType;
    private String operationName;
    /**
     * The setter stores the caller's map itself, so later changes made through either reference
     * show up in the other.
     */
    private Map<String, Element> parts;

    public Attachments getAttachments() {
        return attachments;
    }

    public void setAttachments(Attachments attachments) {
        this.attachments = attachments;
    }

    public Set<Element> getHeaders() {
        return headers;
    }

    public void setHeaders(Set<Element> headers) {
        this.headers = headers;
    }

    public FabricMessage.Type getMessageType() {
        return messageType;
    }

    public void setMessageType(FabricMessage.Type messageType) {
        this.messageType = messageType;
    }

    public String getOperationName() {
        return operationName;
    }

    public void setOperationName(String operationName) {
        this.operationName = operationName;
    }

    public Map<String, Element> getParts() {
        return parts;
    }

    public void setParts(Map<String, Element> parts) {
        this.parts = parts;
    }
}
