package weblogic.wsee.message;

import javax.activation.DataHandler;

/**
 * One attachment of a message, identified by its content-id.
 */
public interface Attachment {

    /**
     * @return the content-id, never null; it may carry angle brackets
     */
    String contentId();

    String contentType();

    /**
     * @return a copy of the content data
     */
    byte[] contentByteArray();

    DataHandler dataHandler();
}
