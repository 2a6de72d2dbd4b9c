/*
 * Reads and writes SOAP messages packaged as MIME multipart/related, in MTOM/XOP or SwA form.
 * createMessage turns an incoming stream into a Message when the transport Content-Type is
 * multipart/related, taking the root part as the envelope and every other part as an attachment
 * keyed by Content-ID; on a MIME error it tries to reset the stream and returns null. writeTo does
 * the reverse, replacing the message's Content-Type transport header and writing the envelope
 * bytes followed by each attachment. The content-type helpers pick header strings from the XOP
 * flag and the SOAP version.
 */
package weblogic.wsee.databinding.internal.runtime;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.activation.DataHandler;
import javax.activation.DataSource;
import javax.mail.MessagingException;
import javax.mail.internet.ContentType;
import javax.mail.internet.InternetHeaders;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMultipart;
import javax.mail.internet.ParseException;
import javax.xml.transform.stream.StreamSource;

import weblogic.wsee.message.Attachment;
import weblogic.wsee.message.AttachmentsBean;
import weblogic.wsee.message.Message;
import weblogic.wsee.message.MessageFactory;

public class MultipartMessageHelper {

    // content types used in MTOM/XOP packaging
    public static final String MTOM_CONTENT_TYPE = "Multipart/Related";
    /**
     * Value of the multipart type parameter that marks an XOP package; isXOPPackage tests for
     * exactly this string.
     */
    public static final String MTOM_TYPE_PARAM = "application/xop+xml";
    public static final String MTOM_SOAP_PART_CONTENT_TYPE_11 = "application/xop+xml; charset=utf-8; type=\"text/xml\"";
    public static final String MTOM_SOAP_PART_CONTENT_TYPE_12 =
          "application/xop+xml; type=\"application/soap+xml\"; charset=utf-8";

    // content types used in SwA packaging
    public static final String SWA_CONTENT_TYPE = "Multipart/Related";
    /**
     * Root-part types for plain SwA; getSoapPartContentType chooses the SOAP 1.2 one when the
     * envelope is Soap12.
     */
    public static final String SWA_SOAP_PART_CONTENT_TYPE_11 = "text/xml; charset=utf-8";
    public static final String SWA_SOAP_PART_CONTENT_TYPE_12 = "application/soap+xml; charset=utf-8";

    public static Message createMessage(MessageFactory messageFactory, final InputStream is, Map<String, List<String>> transportHeaders) {
        // No headers or no Content-Type returns null without marking or reading the stream.
        if (transportHeaders == null) return null;

        try {
            final String ct = getContentType(transportHeaders);
            if (ct == null) return null;

            final ContentType contentType = new ContentType(ct);
            String baseType = contentType.getBaseType();
            // Both constants hold the same string and the test ignores case, so any
            // multipart/related body passes here; XOP versus SwA is decided later from the type
            // parameter.
            if (!(MTOM_CONTENT_TYPE.equalsIgnoreCase(baseType) ||
                SWA_CONTENT_TYPE.equalsIgnoreCase(baseType))) {
                return null;
            }

            // Marked so that a body that is not multipart after all can be read again from the
            // start as a plain message (reset below).
            is.mark(Integer.MAX_VALUE);
            // Gives MimeMultipart the stream together with the full Content-Type, whose boundary
            // parameter it splits the parts on.
            DataSource dataSource = new DataSource() {
                public InputStream getInputStream() {return is;}
                public OutputStream getOutputStream() {return null;}
                public String getContentType() {return ct;}
                public String getName() {return "";}
            };

            MimeMultipart multiPart = new MimeMultipart(dataSource);
            final int count = multiPart.getCount();
            // A body with no parts takes the same path as a parse failure: reset and null.
            if (count == 0) {
                throw new MessagingException("empty multipart message");
            }

            MimeBodyPart soapPart;

            // The start parameter names the root part's Content-ID; without it the first part is
            // the envelope. A start value matching no part leads to the error below.
            String start = contentType.getParameter("start");
            if (start != null) {
                soapPart = (MimeBodyPart) multiPart.getBodyPart(start);
            }
            else {
                soapPart = (MimeBodyPart) multiPart.getBodyPart(0);
            }

            if (soapPart == null) {
                throw new MessagingException("SOAP part not found in multipart " +
                                                "message");
            }

            StreamSource soapMessage;
            try {
                soapMessage  = new StreamSource(soapPart.getInputStream());
            }
            catch (IOException e) {
                throw new MessagingException("error getting message input " +
                                                "stream", e);
            }

            // put the attachments into a linked hash map to preserve the order
            Map<String, DataHandler> attachments = new LinkedHashMap<String, DataHandler>();

            for (int i = 0; i < count; i++) {
                MimeBodyPart part = (MimeBodyPart) multiPart.getBodyPart(i);
                // Identity comparison with the chosen root part leaves out exactly that part,
                // wherever it sits in the list.
                if (part != soapPart) {
                    // add the attachment
                    String contentId = part.getContentID();
                    if (contentId == null) {
                        // A part without Content-ID gets a random one; two parts sharing a
                        // Content-ID keep only the later one in the map.
                        contentId = generateContentId();
                    }
                    attachments.put(contentId, part.getDataHandler());
                }
            }

            Message msg = messageFactory.createMessage(soapMessage, transportHeaders, attachments);
            AttachmentsBean atts = (AttachmentsBean)msg.attachments();
            // The XOP flag comes from the transport Content-Type's type parameter, not from the
            // parts.
            atts.setXOPPackage(isXOPPackage(transportHeaders));
            return msg;
        }
        catch (MessagingException e) {
            e.printStackTrace();
            try {
                is.reset();
            }
            catch (IOException e1) {
                // not marked: the caller reads on from where parsing stopped
            }
            return null;
        }
    }

    /**
     * The envelope bytes become the first part and each attachment with data follows as a binary
     * part. The transport Content-Type header is replaced with the multipart type naming the
     * boundary and root Content-ID, so that header has to go out with these bytes.
     */
    public static void writeTo(Message msg, SoapEnvConstants envType, OutputStream os, byte[] soapContent) {
        try {
            MimeMultipart mimeMP = new MimeMultipart("Related");
            // The boundary generated for this multipart is read back so the transport header names
            // the same boundary that writeTo puts between parts.
            String ct = mimeMP.getContentType();
            ContentType cType = new ContentType(ct);
            String boundary = cType.getParameter("boundary");

            // Root part id, used both as the start parameter and as the envelope part's
            // Content-Id, which is how a reader locates the envelope.
            String startCid = generateContentId();
            String mimeMPContentType = getMultipartContentType(msg.attachments().isXOPPackage(),
                  envType, boundary, startCid);

            msg.transportHeaders().put("Content-Type", Arrays.asList(new String[]{mimeMPContentType}));

            InternetHeaders mimeBodyPartHdr = new InternetHeaders();
            mimeBodyPartHdr.addHeader("Content-Id", startCid);
            mimeBodyPartHdr.addHeader("Content-Type", getSoapPartContentType(msg.attachments().isXOPPackage(), envType));
            // The envelope is sent as 8bit; attachments below use binary.
            mimeBodyPartHdr.addHeader("Content-Transfer-Encoding", "8bit");

            // set the body part
            MimeBodyPart soapBP = new MimeBodyPart(mimeBodyPartHdr, soapContent);
            mimeMP.addBodyPart(soapBP);

            for (Attachment attachment : msg.attachments()) {
                // An attachment without a DataHandler produces no MIME part.
                if (attachment.dataHandler() == null)
                    continue;
                InternetHeaders attachmentHdr = new InternetHeaders();
                String contentId = attachment.contentId();
                // Brackets are added only when the id has neither; an id with just one of them is
                // written unchanged. Example: part1 becomes <part1>.
                if (!contentId.startsWith("<") && !contentId.endsWith(">"))
                    contentId = "<" + contentId + ">";
                attachmentHdr.addHeader("Content-Id", contentId);
                attachmentHdr.addHeader("Content-Type", attachment.contentType());
                attachmentHdr.addHeader("Content-Transfer-Encoding", "binary");
                MimeBodyPart mimeBodyPart = new MimeBodyPart(attachmentHdr,
                        attachment.contentByteArray());

                mimeMP.addBodyPart(mimeBodyPart);
            }
            mimeMP.writeTo(os);
        }
        catch (ParseException e) {
            // programming error: "Related" always a valid content type
            e.printStackTrace();
        }
        catch (IOException e) {
            e.printStackTrace();
        }
        catch (MessagingException e) {
            e.printStackTrace();
        }
    }


    /**
     * Any envType other than Soap12, including null, gets the SOAP 1.1 type: text/xml, or the
     * xop+xml variant with type text/xml when isXop is set.
     */
    public static String getSoapPartContentType(boolean isXop, SoapEnvConstants envType) {
        if (isXop) {
            if (SoapEnvConstants.Soap12.equals(envType))
                return MTOM_SOAP_PART_CONTENT_TYPE_12;
            else
                return MTOM_SOAP_PART_CONTENT_TYPE_11;
        }
        else {
            if (SoapEnvConstants.Soap12.equals(envType))
                return SWA_SOAP_PART_CONTENT_TYPE_12;
            else
                return SWA_SOAP_PART_CONTENT_TYPE_11;
        }
    }

    /**
     * Example with XOP: Multipart/Related; boundary="B"; type="application/xop+xml"; start="<id>";
     * start-info="<envelope type>". Without XOP the envelope type goes into type and start-info is
     * left out.
     */
    public static String getMultipartContentType(boolean isXOP, SoapEnvConstants env,
                                                 String boundary, String startCid)
    {
        StringBuffer ctb = new StringBuffer();
        if (isXOP) {
            ctb.append(MTOM_CONTENT_TYPE)
                    .append("; ").append("boundary=\"").append(boundary).append("\"; ")
                    .append("type=\"").append(MTOM_TYPE_PARAM).append("\"; ")
                    .append("start=\"").append(startCid).append("\"; ")
                    .append("start-info=\"").append(env.getContentType()).append("\"");
        }
        else {
            ctb.append(SWA_CONTENT_TYPE)
                    .append("; ").append("boundary=\"").append(boundary).append("\"; ")
                    .append("type=\"").append(env.getContentType()).append("\"; ")
                    .append("start=\"").append(startCid).append("\"");        }

        return ctb.toString();
    }

    /**
     * True only when the Content-Type parses and its type parameter equals application/xop+xml
     * exactly, case included; any failure in reading or parsing the header gives false.
     */
    public static boolean isXOPPackage(Map<String, List<String>> headers)
    {
        try {
            String ct = getContentType(headers);

            ContentType cType = new ContentType(ct);
            return MTOM_TYPE_PARAM.equals(cType.getParameter("type"));
        }
        catch (Exception e) {
        }

        return false;
    }

    /**
     * A random UUID makes each id distinct; the angle brackets match the form written into
     * Content-Id headers.
     */
    public static String generateContentId() {
        return (new StringBuffer("<")
                .append(UUID.randomUUID())
                .append("@contentid.example>").toString());

    }

    /**
     * Looks up two spellings of the key, so a map keyed in any other case finds nothing. Only the
     * first value is returned, and both String[] and List values are accepted because the map is
     * read through Object.
     */
    public static final String getContentType(Map<String, List<String>> transportHeaders) {
        Object obj = transportHeaders.get("Content-Type");
        if (obj == null)
            obj = transportHeaders.get("Content-type");

        if (obj == null)
            return null;
        if (obj instanceof String[])
            return ((String[])obj)[0];
        else if (obj instanceof List)
            return ((List)obj).get(0).toString();
        return null;
    }

}
