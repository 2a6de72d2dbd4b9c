package weblogic.wsee.message;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.activation.DataHandler;
import javax.mail.util.ByteArrayDataSource;
import javax.xml.transform.Source;
import javax.xml.transform.stream.StreamSource;
import javax.xml.ws.WebServiceException;

import weblogic.wsee.databinding.internal.runtime.MultipartMessageHelper;

/**
 * Concrete implementation of the Attachment interface
 */
public class AttachmentImpl implements Attachment {

    protected static final String BINARY_CONTENT_TYPE = "application/octet-stream";

    protected String contentId;
    protected DataHandler dataHandler;

    public AttachmentImpl(byte[] data) {
        // A null data array throws NullPointerException here.
        this(data, 0, data.length, null, null);
    }

    public AttachmentImpl(byte[] data, String contentType, String contentId) {
        this(data, 0, data.length, contentType, contentId);
    }

    public AttachmentImpl(byte[] data, int off, int len) {
        this(data, off, len, null, null);
    }

    public AttachmentImpl(byte[] data, int off, int len, String contentType, String contentId) {
        // A null content type falls back to application/octet-stream.
        if (contentType == null) {
            contentType = BINARY_CONTENT_TYPE;
        }
        // A null id is replaced by a generated one, so contentId() never returns null.
        this.contentId = generateContentId(contentId);
        byte[] bytes = data;
        // copy only the requested range when it is not the whole array
        if (off != 0 || (len >= 0 && len < data.length)) {
            bytes = new byte[len];
            System.arraycopy(data, off, bytes, 0, len);
        }

        this.dataHandler = new DataHandler(new ByteArrayDataSource(bytes, contentType));
    }

    public AttachmentImpl(DataHandler data) {
        this(data, null);
    }

    public AttachmentImpl(DataHandler data, String contentId) {
        this.dataHandler = data;
        this.contentId = generateContentId(contentId);
    }

    /**
     * A given id is kept as passed, angle brackets included. Lookups in AttachmentsBean strip them
     * when comparing.
     */
    private final String generateContentId(String contentId) {
        if (contentId != null)
            return contentId;
        return MultipartMessageHelper.generateContentId();
    }

    /**
     * Gets the content id of the attachment.
     *
     * @return the contentId
     */
    public String contentId() {
        return contentId;
    }

    /**
     * Gets the content type of the attachment.
     *
     * @return the content type
     */
    public String contentType() {
        return dataHandler.getContentType();
    }

    /**
     * Gets the content data of the attachment
     *
     * @return byte array of the attachment data
     */
    public byte[] contentByteArray() {
        // Each call opens a new stream from the handler and reads it to the end, so the result is
        // a fresh copy. The stream is closed afterwards.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        byte[] buf = new byte[1024];
        int read = 0;
        try (InputStream is = contentInputStream()) {
            // read returns -1 only at end of stream. A zero-length read writes nothing and the
            // loop goes on.
            while ((read = is.read(buf)) >= 0) {
                baos.write(buf, 0, read);
            }
        }
        catch (IOException e) {
            // An IOException is rethrown unchecked, because the method declares no checked
            // exception.
            throw new WebServiceException("buffer write broken!", e);
        }
        return baos.toByteArray();
    }

    /**
     * Gets the content data of the attachment in a data handler
     *
     * @return DataHandler
     *         the content data in a data handler
     */
    public DataHandler dataHandler() {
        return dataHandler;
    }

    /**
     * Gets the content data of the attachment as a <code>Source</code>
     * backed by the content input stream.
     *
     * @return <code>Source</code> the content data in a <code>Source</code>
     */
    public Source contentSource() {
        // The source wraps a new stream on each call.
        return new StreamSource(contentInputStream());
    }

    /**
     * Gets the content data of the attachment as a stream
     *
     * @return <code>InputStream</code> the content data of the attachment
     */
    public InputStream contentInputStream() {
        try {
            return dataHandler.getInputStream();
        } catch (IOException e) {
            throw new WebServiceException(e);
        }
    }

}
