package weblogic.wsee.message;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * A list of simple content attachments. Each attachment has content-id.
 *
 * <b>Thread safety</b>: caller has to perform synchronization if this
 * instance is shared among multiple threads.
 */
public class AttachmentsBean implements Attachments, Iterable<Attachment> {

    private ArrayList<Attachment> list = new ArrayList<Attachment>();
    private boolean isXOP;
    /**
     * Stays 0 until set.
     */
    private int mtomThreshold;

    public void add(Attachment att) {
        list.add(att);
    }

    /**
     * @return true if there's no attachment.
     */
    public boolean empty() {
        return list.isEmpty();
    }

    /**
     * Returns the attachment of the specified contentId.
     */
    public Attachment get(String contentId) {
        // Both ids are compared without one outer pair of angle brackets, so "<a>" matches "a". A
        // null contentId throws NullPointerException. With duplicate ids, the earliest added
        // attachment is returned.
        String cid = stripAngleBrackets(contentId);
        for (Attachment a : list) {
            String c = stripAngleBrackets(a.contentId());
            if (cid.equals(c))
                return a;
        }
        return null;
    }

    /**
     * Iterates over attachments.
     */
    public Iterator<Attachment> iterator() {
        return list.iterator();
    }

    public boolean isXOPPackage() {
        return isXOP;
    }

    public void setXOPPackage(boolean isXOP) {
        this.isXOP = isXOP;
    }


    /**
     * The pair is removed only when both brackets are present, so "<a" stays unchanged and "<>"
     * becomes "".
     */
    private static final String stripAngleBrackets(String s) {
        if (s.startsWith("<") && s.endsWith(">"))
            return s.substring(1, s.length()-1);
        return s;
    }

    public int getMTOMThreshold() {
        return mtomThreshold;
    }

    public void setMTOMThreshold(int mtomThreshold) {
        this.mtomThreshold = mtomThreshold;
    }
}
