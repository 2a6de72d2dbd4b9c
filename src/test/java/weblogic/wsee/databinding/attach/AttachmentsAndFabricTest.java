/*
 * Runs calls through the SOAP databinding runtime end to end. Each test builds a WsRuntime from an
 * annotated interface, serializes a call, writes it to bytes and reads it back through the
 * runtime's MessageFactory. The MTOM, swaRef and attachment-map tests take the written bytes apart
 * with JavaMail's MimeMultipart to check the package layout, and one rewrites a Content-ID before
 * reading the package back. The fabric tests convert a serialized message to a FabricMessage keyed
 * by part name, convert it back and deserialize the result. The static helpers at the end are
 * shared by the tests: runtime builds the endpoint, call picks the interface's single method,
 * bytes writes a message and contentType reads its first Content-Type header.
 */
package weblogic.wsee.databinding.attach;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.PushbackInputStream;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import javax.activation.DataHandler;
import javax.jws.WebParam;
import javax.jws.WebResult;
import javax.jws.WebService;
import javax.jws.soap.SOAPBinding;
import javax.mail.internet.ContentType;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMultipart;
import javax.mail.util.ByteArrayDataSource;
import javax.xml.bind.annotation.XmlAttachmentRef;
import javax.xml.bind.annotation.XmlMimeType;
import javax.xml.namespace.QName;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;
import javax.xml.stream.XMLStreamWriter;
import javax.xml.transform.stream.StreamSource;
import javax.xml.ws.BindingType;
import javax.xml.ws.WebFault;
import javax.xml.ws.WebServiceException;
import javax.xml.ws.soap.MTOM;

import org.junit.Test;
import org.w3c.dom.Element;

import weblogic.wsee.databinding.EndpointRuntimeConfig;
import weblogic.wsee.databinding.JavaCallInfo;
import weblogic.wsee.databinding.WsFactory;
import weblogic.wsee.databinding.WsRuntime;
import weblogic.wsee.databinding.internal.runtime.AbstractXmlMessage;
import weblogic.wsee.message.AttachmentImpl;
import weblogic.wsee.message.FabricMessage;
import weblogic.wsee.message.FabricMessageBean;
import weblogic.wsee.message.Message;
import weblogic.wsee.message.MessageFactory;
import weblogic.wsee.message.XmlMessagePart;

public class AttachmentsAndFabricTest {
    /**
     * Binary payload that the MTOM tests expect to travel as a separate MIME part rather than
     * inline.
     */
    static final byte[] DATA = new byte[2000];
    static {
        // The byte cast wraps every 256 entries, so index 256 holds 0 and index 300 holds 44.
        for (int i = 0; i < DATA.length; i++) DATA[i] = (byte) i;
    }

    @MTOM
    @WebService(targetNamespace = "urn:att")
    public interface Binary {
        @XmlMimeType("application/octet-stream")
        byte[] echo(@WebParam(name = "data") @XmlMimeType("application/octet-stream") byte[] data);
    }

    /**
     * SOAP 1.2 binding with a swaRef parameter: the DataHandler goes out as a MIME attachment
     * referenced by a cid: URI, not as XOP, so the root part is the SOAP 1.2 envelope itself.
     */
    @BindingType(javax.xml.ws.soap.SOAPBinding.SOAP12HTTP_BINDING)
    @WebService(targetNamespace = "urn:att")
    public interface SwaRef {
        void put(@WebParam(name = "doc") @XmlAttachmentRef DataHandler doc);
    }

    public static class Info {
        public String why;
    }

    @WebFault(name = "oops", targetNamespace = "urn:fab")
    public static class OopsException extends Exception {
        private final Info info;
        public OopsException(String m, Info i) { super(m); info = i; }
        public OopsException(String m, Info i, Throwable t) { super(m, t); info = i; }
        public Info getFaultInfo() { return info; }
    }

    @WebService(targetNamespace = "urn:fab")
    public interface Wrapped {
        /**
         * tok is a header parameter, so the fabric form of a request holds a body part plus one
         * header part.
         */
        String hello(@WebParam(name = "who") String who, @WebParam(name = "tok", header = true) String tok) throws OopsException;
    }

    @SOAPBinding(parameterStyle = SOAPBinding.ParameterStyle.BARE)
    @WebService(targetNamespace = "urn:fab")
    public interface Bare {
        @WebResult(name = "greeting") String hello(@WebParam(name = "who") String who);
    }

    /**
     * RPC style gives each parameter its own part, named 'who' and 'n'.
     */
    @SOAPBinding(style = SOAPBinding.Style.RPC)
    @WebService(targetNamespace = "urn:fab")
    public interface Rpc {
        String hello(@WebParam(name = "who") String who, @WebParam(name = "n") int n);
    }

    @Test
    public void mtomRequestGoesOutAsXopPackageAndComesBack() throws Exception {
        WsRuntime rt = runtime(Binary.class);
        Message msg = rt.serializeRequest(call(Binary.class, DATA));
        byte[] wire = bytes(msg);

        // The package must be multipart/related of type application/xop+xml with exactly two
        // parts; the start parameter names the root part, which carries the XOP infoset, and the
        // other part carries the binary.
        ContentType ct = new ContentType(contentType(msg));
        assertTrue(ct.match("multipart/related"));
        assertEquals("application/xop+xml", ct.getParameter("type"));
        MimeMultipart mp = new MimeMultipart(new ByteArrayDataSource(wire, ct.toString()));
        assertEquals(2, mp.getCount());
        assertTrue(mp.getBodyPart(ct.getParameter("start")).getContentType().startsWith("application/xop+xml"));

        // The same transport headers are passed when reading back, because the multipart boundary
        // is only in Content-Type; the parameter must equal DATA byte for byte.
        Message in = rt.getMessageFactory().createMessage(new ByteArrayInputStream(wire), msg.transportHeaders());
        assertArrayEquals(DATA, (byte[]) rt.deserializeRequest(in).getParameters()[0]);
    }

    @Test
    public void fabricMessageRoundTripsARequestAndAFault() throws Exception {
        WsRuntime rt = runtime(Wrapped.class);
        MessageFactory mf = rt.getMessageFactory();
        // The fabric form must have parts 'parameters' and 'tok' and one header entry; converting
        // back and deserializing must restore both arguments in order.
        FabricMessage fm = mf.convert("hello", FabricMessage.Type.Request, rt.serializeRequest(call(Wrapped.class, "bob", "T")));
        assertEquals(new HashSet<String>(Arrays.asList("parameters", "tok")), fm.getParts().keySet());
        assertEquals(1, fm.getHeaders().size());
        assertEquals(Arrays.asList("bob", "T"), Arrays.asList(rt.deserializeRequest(mf.convert(fm)).getParameters()));

        Info info = new Info();
        info.why = "bad";
        JavaCallInfo failed = call(Wrapped.class, "bob", "T");
        // An exception on the call makes serializeResponse write a fault, whose fabric form has
        // only the 'oops' part; read back against an argument-less call, it must rebuild the
        // OopsException together with its Info.
        failed.setException(new OopsException("boom", info));
        FabricMessage fault = mf.convert("hello", FabricMessage.Type.Fault, rt.serializeResponse(failed));
        assertEquals(Collections.singleton("oops"), fault.getParts().keySet());
        Throwable back = rt.deserializeResponse(mf.convert(fault), call(Wrapped.class)).getException();
        assertEquals("bad", ((OopsException) back).getFaultInfo().why);
        // Converted back from fabric form, the fault must have a SOAP 1.1 Fault element as its
        // first payload, matching Wrapped's default binding.
        assertEquals(new QName("http://schemas.xmlsoap.org/soap/envelope/", "Fault"),
                ((AbstractXmlMessage) mf.convert(fault)).payloadList().get(0).tagName());
    }

    @Test
    public void swaRefGoesOutWithTheEnvelopeAsRootAndComesBack() throws Exception {
        WsRuntime rt = runtime(SwaRef.class);
        Message msg = rt.serializeRequest(call(SwaRef.class, new DataHandler(new ByteArrayDataSource("hello".getBytes(), "text/plain"))));
        byte[] wire = bytes(msg);

        ContentType ct = new ContentType(contentType(msg));
        // Plain SwA rather than XOP: the type parameter is the SOAP 1.2 media type and there is no
        // start-info.
        assertEquals("application/soap+xml", ct.getParameter("type"));
        assertNull(ct.getParameter("start-info"));
        MimeMultipart mp = new MimeMultipart(new ByteArrayDataSource(wire, ct.toString()));
        assertEquals("application/soap+xml; charset=utf-8", mp.getBodyPart(ct.getParameter("start")).getContentType());
        // a peer's Content-ID with '+': the "cid:" reference keeps it, only %hh escapes are decoded
        String id = ((MimeBodyPart) mp.getBodyPart(1)).getContentID();
        // ISO-8859-1 maps each byte to one char, so the rewrite leaves the binary intact: the
        // generated Content-ID, stripped of its angle brackets, is replaced in both the part
        // header and the reference by one containing '+', then the reference's '@' is written as
        // %40. Resolution must decode %40 to '@' but keep '+' as it is.
        wire = new String(wire, "ISO-8859-1").replace(id.substring(1, id.length() - 1), "letter+1@sender.example")
            .replace("cid:letter+1@", "cid:letter+1%40").getBytes("ISO-8859-1");

        Message in = rt.getMessageFactory().createMessage(new ByteArrayInputStream(wire), msg.transportHeaders());
        // The root is the envelope, not an XOP infoset; the attachment is found through the
        // rewritten reference and reads back as 'hello'.
        assertFalse(in.attachments().isXOPPackage());
        DataHandler doc = (DataHandler) rt.deserializeRequest(in).getParameters()[0];
        assertEquals("hello", new String(new AttachmentImpl(doc).contentByteArray()));
    }

    @Test
    public void explicitAttachmentMapRebuildsAnMtomResponse() throws Exception {
        WsRuntime rt = runtime(Binary.class);
        JavaCallInfo ci = call(Binary.class, DATA);
        // With DATA as the return value, the response is an MTOM package like the request.
        ci.setReturnValue(DATA);
        Message msg = rt.serializeResponse(ci);
        byte[] wire = bytes(msg);
        // split the package as a transport would: the root part is the source, the rest the map
        ContentType ct = new ContentType(contentType(msg));
        MimeMultipart mp = new MimeMultipart(new ByteArrayDataSource(wire, ct.toString()));
        MimeBodyPart root = (MimeBodyPart) mp.getBodyPart(ct.getParameter("start"));
        // Keys are Content-IDs as getContentID returns them, angle brackets included, and the
        // factory has to resolve the cid: references in the root against them.
        Map<String, DataHandler> atts = new HashMap<String, DataHandler>();
        for (int i = 0; i < mp.getCount(); i++) {
            MimeBodyPart p = (MimeBodyPart) mp.getBodyPart(i);
            // Every part except the root, found by identity, goes into the map.
            if (p != root) atts.put(p.getContentID(), p.getDataHandler());
        }

        // Built from the root as a StreamSource plus the map, the message must still be recognized
        // as XOP and yield DATA as the return value.
        Message in = rt.getMessageFactory().createMessage(new StreamSource(root.getInputStream()), msg.transportHeaders(), atts);
        assertTrue(in.attachments().isXOPPackage());
        assertArrayEquals(DATA, (byte[]) rt.deserializeResponse(in, call(Binary.class)).getReturnValue());
    }

    @Test
    public void plainEnvelopeUnderMultipartHeadersIsReadAsPlainMessage() throws Exception {
        WsRuntime rt = runtime(Binary.class);
        Message mtom = rt.serializeRequest(call(Binary.class, DATA));
        // The MTOM request is only written out here; its transport headers, whose Content-Type is
        // multipart, are reused below to label a plain envelope.
        bytes(mtom);
        // The cast makes the varargs array hold one null element, so the parameter is null; with
        // no binary to optimize, the runtime writes a plain text/xml envelope, as the next line
        // checks.
        Message plain = rt.serializeRequest(call(Binary.class, (Object) null));
        byte[] wire = bytes(plain);
        assertEquals(Collections.singletonList("text/xml"), plain.transportHeaders().get("Content-Type"));

        // a stream without mark support, as a transport would give
        Message in = rt.getMessageFactory().createMessage(new PushbackInputStream(new ByteArrayInputStream(wire)), mtom.transportHeaders());
        assertNull(rt.deserializeRequest(in).getParameters()[0]);
    }

    @Test
    public void fabricPartsAreKeyedByPartNameForBareAndRpc() throws Exception {
        WsRuntime bare = runtime(Bare.class);
        JavaCallInfo ci = call(Bare.class, "bob");
        ci.setReturnValue("hi");
        FabricMessage fm = bare.getMessageFactory().convert("hello", FabricMessage.Type.Response, bare.serializeResponse(ci));
        assertEquals(Collections.singleton("greeting"), fm.getParts().keySet());
        // Converting the bare response back and deserializing it must give 'hi'.
        assertEquals("hi", bare.deserializeResponse(bare.getMessageFactory().convert(fm), call(Bare.class)).getReturnValue());
        // a header that the operation does not map is kept among the headers
        Message request = bare.serializeRequest(call(Bare.class, "bob"));
        // A header that the Bare operation does not map; only tagName and write do real work here.
        request.headers().add(new XmlMessagePart() {
            public XMLStreamReader streamReader() { return null; }
            public QName tagName() { return new QName("urn:x", "trace"); }
            public void write(XMLStreamWriter w) throws XMLStreamException { w.writeEmptyElement("urn:x", "trace"); }
        });
        // Bare has no header parameters, so the single header entry is the added trace element.
        assertEquals(1, bare.getMessageFactory().convert("hello", FabricMessage.Type.Request, request).getHeaders().size());

        WsRuntime rpc = runtime(Rpc.class);
        // RPC request parts are keyed by parameter name; the int comes back boxed as 3.
        fm = rpc.getMessageFactory().convert("hello", FabricMessage.Type.Request, rpc.serializeRequest(call(Rpc.class, "bob", 3)));
        assertEquals(new HashSet<String>(Arrays.asList("who", "n")), fm.getParts().keySet());
        assertEquals(Arrays.asList("bob", 3), Arrays.asList(rpc.deserializeRequest(rpc.getMessageFactory().convert(fm)).getParameters()));
    }

    @Test
    public void faultWithoutSinglePartAndUnknownOperationAreRejected() {
        MessageFactory mf = runtime(Wrapped.class).getMessageFactory();
        // A hand-built fault with an empty part map breaks the one-part rule; the same bean with
        // an operation that Wrapped lacks must also be refused.
        FabricMessageBean fm = new FabricMessageBean();
        fm.setOperationName("hello");
        fm.setMessageType(FabricMessage.Type.Fault);
        fm.setParts(new HashMap<String, Element>());
        assertEquals("The fault message must contain a single part.", assertThrows(WebServiceException.class, () -> mf.convert(fm)).getMessage());
        fm.setOperationName("nope");
        assertThrows(WebServiceException.class, () -> mf.convert(fm));
    }

    /**
     * Builds a runtime from the contract class alone, with no implementation bean and no mapping.
     */
    private static WsRuntime runtime(Class<?> sei) {
        EndpointRuntimeConfig c = new EndpointRuntimeConfig();
        c.setContractClass(sei);
        return WsFactory.newInstance().createRuntime(c);
    }

    /** A call of the interface's only method with the given parameters. */
    private static JavaCallInfo call(Class<?> sei, Object... params) {
        JavaCallInfo ci = new JavaCallInfo();
        // Every interface in this test declares exactly one method, so index 0 is that method
        // whatever order getDeclaredMethods uses.
        ci.setMethod(sei.getDeclaredMethods()[0]);
        // With no arguments the parameters stay unset; such calls are passed to
        // deserializeResponse only to name the method.
        if (params.length > 0) ci.setParameters(params);
        return ci;
    }

    private static byte[] bytes(Message msg) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        msg.writeTo(out);
        return out.toByteArray();
    }

    private static String contentType(Message msg) {
        // Assumes the header is present and uses only its first value.
        List<String> ct = msg.transportHeaders().get("Content-Type");
        return ct.get(0);
    }
}
