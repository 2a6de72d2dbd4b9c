package weblogic.wsee.message;

/**
 * The attachments of a message.
 */
public interface Attachments extends Iterable<Attachment> {

    void add(Attachment att);

    /**
     * @return true if there's no attachment.
     */
    boolean empty();

    /**
     * @return true if the message is (or is to be) an XOP package
     */
    boolean isXOPPackage();
}
