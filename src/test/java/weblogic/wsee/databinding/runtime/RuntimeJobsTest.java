/*
 * Tests a web-service runtime that is built from annotated service interfaces. Each test runs one
 * direction of a call: a client Java call becomes a SOAP request, the server turns that request
 * back into a Java call, the server's result or exception becomes a response, and the client turns
 * the response back into its call. Each test builds a runtime with WsFactory, usually one per
 * interface. `transfer` stands for the wire: it writes a message to bytes and reads it back
 * through the runtime's message factory, so each side sees only what was written. Written XML is
 * checked with a namespace-aware DOM parse through `body`, `child` and `name`. The interfaces
 * cover wrapped, bare, RPC, wrapper-bean and SOAP 1.2 styles, plus faults with a fault bean,
 * without one, and with a bean whose exception cannot be rebuilt.
 */
package weblogic.wsee.databinding.runtime;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.function.UnaryOperator;

import javax.jws.Oneway;
import javax.jws.WebMethod;
import javax.jws.WebParam;
import javax.jws.WebResult;
import javax.jws.WebService;
import javax.jws.soap.SOAPBinding;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.namespace.QName;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.ws.Action;
import javax.xml.ws.BindingType;
import javax.xml.ws.Holder;
import javax.xml.ws.RequestWrapper;
import javax.xml.ws.ResponseWrapper;
import javax.xml.ws.WebFault;
import javax.xml.ws.WebServiceException;
import javax.xml.ws.WebServiceFeature;
import javax.xml.ws.soap.Addressing;
import javax.xml.ws.soap.AddressingFeature;
import javax.xml.ws.soap.MTOM;
import javax.xml.ws.soap.MTOMFeature;
import javax.xml.ws.soap.SOAPFaultException;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import weblogic.wsee.databinding.EndpointRuntimeConfig;
import weblogic.wsee.databinding.GenerationStatus;
import weblogic.wsee.databinding.JavaCallInfo;
import weblogic.wsee.databinding.JavaToWsdlInfo;
import weblogic.wsee.databinding.WsFactory;
import weblogic.wsee.databinding.WsRuntime;
import weblogic.wsee.databinding.mapping.OperationMetadata;
import weblogic.wsee.databinding.mapping.SoapBodyStyle;
import weblogic.wsee.databinding.spi.util.WsFactoryImpl;
import weblogic.wsee.message.FabricMessage;
import weblogic.wsee.message.FabricMessageBean;
import weblogic.wsee.message.Message;

public class RuntimeJobsTest {
    /**
     * Every test interface uses NS as its target namespace; SOAP11 and SOAP12 are the envelope
     * namespaces that `body` uses to find Envelope and Body.
     */
    static final String NS = "urn:rt";
    static final String SOAP11 = "http://schemas.xmlsoap.org/soap/envelope/";
    static final String SOAP12 = "http://www.w3.org/2003/05/soap-envelope";

    /**
     * Bean sent as a parameter and as a return value; equals compares x and label, so assertEquals
     * and assertArrayEquals accept a copy rebuilt from XML as equal to the original.
     */
    @XmlType(name = "point")
    public static class Point {
        public int x;
        public String label;

        /**
         * JAXB needs a no-argument constructor to create the instance it fills when unmarshalling.
         */
        Point() {
        }

        Point(int x, String label) {
            this.x = x;
            this.label = label;
        }

        public boolean equals(Object o) {
            return o instanceof Point && ((Point) o).x == x && ((Point) o).label.equals(label);
        }
    }

    /**
     * Fault bean for InfoException and StrictException; after a round trip, the tests check the
     * code field to see that the bean arrived.
     */
    public static class Info {
        public String code;
    }

    /**
     * Follows the fault-bean pattern, with (message, info) and (message, info, cause) constructors
     * and getFaultInfo; the fault tests expect the client to rebuild it with both the message and
     * the bean's code.
     */
    @WebFault(name = "infoFault")
    public static class InfoException extends Exception {
        private final Info info;

        public InfoException(String message, Info info) {
            super(message);
            this.info = info;
        }

        public InfoException(String message, Info info, Throwable cause) {
            super(message, cause);
            this.info = info;
        }

        public Info getFaultInfo() {
            return info;
        }
    }

    /**
     * The two-argument constructor refuses an Info whose code is null, but the three-argument one
     * does not check. The server can therefore build one with an empty Info, while rebuilding it
     * from that fault on the client fails and is reported as WebServiceException.
     */
    @WebFault(name = "strictFault")
    public static class StrictException extends Exception {
        private final Info info;

        public StrictException(String message, Info info) {
            this(message, info, null);
            if (info.code == null) {
                throw new IllegalArgumentException("no code");
            }
        }

        public StrictException(String message, Info info, Throwable cause) {
            super(message, cause);
            this.info = info;
        }

        public Info getFaultInfo() {
            return info;
        }
    }

    /**
     * Has no getFaultInfo, so it has no fault bean; the tests expect its detail to be written from
     * its ErrorCode and Message properties and the client to get a SOAPFaultException.
     */
    @WebFault(name = "plainFault")
    public static class PlainException extends Exception {
        private final int errorCode;

        public PlainException(String message, int errorCode) {
            super(message);
            this.errorCode = errorCode;
        }

        public int getErrorCode() {
            return errorCode;
        }
    }

    /**
     * Default document/literal wrapped contract; most serialization, holder and fault tests use
     * it.
     */
    @WebService(targetNamespace = NS)
    public interface Wrapped {
        /**
         * The operation is renamed "plus" and carries a SOAP action and addressing actions; the
         * metadata test reads all three back.
         */
        @WebMethod(operationName = "plus", action = "urn:plus")
        @Action(input = "urn:in", output = "urn:out")
        int add(@WebParam(name = "a") int a, @WebParam(name = "b") int b);

        /**
         * A List and an int array, which must come back with equal contents.
         */
        int count(@WebParam(name = "items") List<String> items, @WebParam(name = "nums") int[] nums);

        /**
         * The server fills h (INOUT) and o (OUT), and the response must carry both values into the
         * client's holders.
         */
        void swap(@WebParam(name = "h", mode = WebParam.Mode.INOUT) Holder<String> h,
                  @WebParam(name = "o", mode = WebParam.Mode.OUT) Holder<Integer> o);

        /**
         * token goes to the SOAP header and body into the wrapper, yet both come back as
         * parameters 0 and 1.
         */
        String hdr(@WebParam(name = "token", header = true) String token, @WebParam(name = "body") String body);

        /**
         * Declares one fault with a bean and one without, so both fault paths share one operation.
         */
        String fail(@WebParam(name = "kind") int kind) throws InfoException, PlainException;

        String refuse(@WebParam(name = "kind") int kind) throws StrictException;
    }

    /**
     * Used for the null-list case and for a WSDL edited so that note is bound as a header.
     */
    @WebService(targetNamespace = NS)
    public interface Lending {
        int lend(@WebParam(name = "member") String member, @WebParam(name = "tags") List<String> tags,
                 @WebParam(name = "note") String note, @WebParam(name = "copies") int copies);
    }

    /**
     * A Map with a wildcard value type; creating a runtime for this interface fails with
     * "Unsupported type".
     */
    @WebService(targetNamespace = NS)
    public interface Counting {
        int size(@WebParam(name = "m") Map<String, ?> m);
    }

    /**
     * Wrapper beans named by className in WithBeans; with FIELD access the public fields map to
     * elements x and y, and result is named "return".
     */
    @XmlRootElement(name = "mul", namespace = NS)
    @XmlAccessorType(XmlAccessType.FIELD)
    public static class Mul {
        public int x;
        public int y;
    }

    @XmlRootElement(name = "mulResponse", namespace = NS)
    @XmlAccessorType(XmlAccessType.FIELD)
    public static class MulResponse {
        @javax.xml.bind.annotation.XmlElement(name = "return")
        public int result;
    }

    @WebService(targetNamespace = NS)
    public interface WithBeans {
        @RequestWrapper(localName = "mul", targetNamespace = NS, className = "weblogic.wsee.databinding.runtime.RuntimeJobsTest$Mul")
        @ResponseWrapper(localName = "mulResponse", targetNamespace = NS, className = "weblogic.wsee.databinding.runtime.RuntimeJobsTest$MulResponse")
        int mul(@WebParam(name = "x") int x, @WebParam(name = "y") int y);
    }

    @WebService(targetNamespace = NS)
    @SOAPBinding(parameterStyle = SOAPBinding.ParameterStyle.BARE)
    @MTOM(threshold = 10)
    @Addressing
    public interface Bare {
        @WebResult(name = "sum") int add(@WebParam(name = "pair") Point p);

        @WebResult(name = "echoed") String echo(@WebParam(name = "text") String t);

        @Oneway void ping(@WebParam(name = "ts", header = true) String ts);

        @WebResult(name = "total") int tally(@WebParam(name = "points") Point p, @WebParam(name = "rest", mode = WebParam.Mode.OUT) Holder<String> rest);
    }

    /**
     * RPC style with the port type named Calc; move pairs a bean with a String array.
     */
    @WebService(targetNamespace = NS, name = "Calc")
    @SOAPBinding(style = SOAPBinding.Style.RPC)
    public interface Rpc {
        @WebMethod(action = "urn:add") int add(@WebParam(name = "a") int a, @WebParam(name = "b") int b);

        Point move(@WebParam(name = "p") Point p, @WebParam(name = "words") String[] words);
    }

    /**
     * SOAP 1.2 binding: the tests expect application/soap+xml and the Receiver/Sender fault codes.
     */
    @WebService(targetNamespace = NS)
    @BindingType(javax.xml.ws.soap.SOAPBinding.SOAP12HTTP_BINDING)
    public interface Soap12 {
        int add(@WebParam(name = "a") int a, @WebParam(name = "b") int b);

        String fail(@WebParam(name = "kind") int kind) throws InfoException;
    }

    /**
     * Gives each test a new directory for the generated WSDL that runtimeFromGeneratedWsdl edits.
     */
    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    // 1. client: Java call to SOAP request
    @Test
    public void serializeRequestWritesTheEnvelopeAndContentType() throws Exception {
        // The wrapper element takes the operation name "plus", not the method name add, and its
        // children are a then b in parameter order.
        Message request = runtime(Wrapped.class).serializeRequest(call(Wrapped.class, "add", 2, 3));

        Element add = body(bytes(request), SOAP11);
        assertEquals(new QName(NS, "plus"), name(add));
        assertEquals("2", child(add, 0).getTextContent());
        assertEquals("3", child(add, 1).getTextContent());
        assertEquals(Arrays.asList("text/xml"), request.transportHeaders().get("Content-Type"));

        // The same call on the SOAP 1.2 interface must use the SOAP 1.2 envelope namespace, or
        // `body` fails on its Envelope check.
        request = runtime(Soap12.class).serializeRequest(call(Soap12.class, "add", 2, 3));
        assertEquals(new QName(NS, "add"), name(body(bytes(request), SOAP12)));
        assertEquals(Arrays.asList("application/soap+xml"), request.transportHeaders().get("Content-Type"));
    }

    // 2. server: SOAP request to Java call, in each style
    @Test
    public void deserializeRequestGivesTheMethodAndEqualArguments() throws Exception {
        // Each line covers one shape: list and array, header plus body, wrapper beans, a bare
        // bean, an RPC bean with an array, and SOAP 1.2.
        assertRequestRoundTrip(Wrapped.class, "count", Arrays.asList("a", "b"), new int[]{1, 2, 3});
        assertRequestRoundTrip(Wrapped.class, "hdr", "tok", "text");
        assertRequestRoundTrip(WithBeans.class, "mul", 6, 7);
        assertRequestRoundTrip(Bare.class, "add", new Point(1, "p"));
        assertRequestRoundTrip(Rpc.class, "move", new Point(1, "p"), new String[]{"x", "y"});
        assertRequestRoundTrip(Soap12.class, "add", 2, 3);
    }

    // 3. server: result to SOAP response
    @Test
    public void serializeResponseWritesTheReturnAndHolderValues() throws Exception {
        WsRuntime rt = runtime(Wrapped.class);
        // The server's parameters come from the wire, so they are holders the runtime created;
        // serializeResponse reads the OUT values the server puts in them.
        JavaCallInfo server = rt.deserializeRequest(transfer(rt, rt.serializeRequest(
                call(Wrapped.class, "swap", new Holder<String>("in"), new Holder<Integer>()))));
        ((Holder<String>) server.getParameters()[0]).value = "out";
        ((Holder<Integer>) server.getParameters()[1]).value = 42;

        Element response = body(bytes(rt.serializeResponse(server)), SOAP11);

        // The response wrapper is the operation name plus "Response", holding h then o.
        assertEquals(new QName(NS, "swapResponse"), name(response));
        assertEquals("out", child(response, 0).getTextContent());
        assertEquals("42", child(response, 1).getTextContent());
    }

    // 4. client: SOAP response to result, in each style
    @Test
    public void deserializeResponseGivesTheReturnValueAndFillsTheHolders() throws Exception {
        WsRuntime rt = runtime(Wrapped.class);
        JavaCallInfo request = call(Wrapped.class, "swap", new Holder<String>("in"), new Holder<Integer>());
        JavaCallInfo server = rt.deserializeRequest(transfer(rt, rt.serializeRequest(request)));
        ((Holder<String>) server.getParameters()[0]).value = "out";
        ((Holder<Integer>) server.getParameters()[1]).value = 42;

        // deserializeResponse returns the very JavaCallInfo it was given and writes the server's
        // values into that call's own holders.
        assertSame(request, rt.deserializeResponse(transfer(rt, rt.serializeResponse(server)), request));
        assertEquals("out", ((Holder<?>) request.getParameters()[0]).value);
        assertEquals(42, ((Holder<?>) request.getParameters()[1]).value);

        assertEquals(42, respond(runtime(WithBeans.class), call(WithBeans.class, "mul", 6, 7), 42).getReturnValue());
        assertEquals(3, respond(runtime(Bare.class), call(Bare.class, "add", new Point(1, "p")), 3).getReturnValue());
        // a bare response of two body parts: the return value and the OUT parameter
        rt = runtime(Bare.class);
        // The client passes an empty holder for rest; the server sets both the return value 7 and
        // rest, which travel as separate body parts.
        request = call(Bare.class, "tally", new Point(1, "p"), new Holder<String>());
        server = rt.deserializeRequest(transfer(rt, rt.serializeRequest(request)));
        server.setReturnValue(7);
        ((Holder<String>) server.getParameters()[1]).value = "left";
        assertEquals(7, rt.deserializeResponse(transfer(rt, rt.serializeResponse(server)), request).getReturnValue());
        assertEquals("left", ((Holder<?>) request.getParameters()[1]).value);
        // An empty String array must not stop the Point return value from being read back.
        assertEquals(new Point(2, "q"), respond(runtime(Rpc.class), call(Rpc.class, "move", new Point(1, "p"), new String[0]),
                new Point(2, "q")).getReturnValue());
        assertEquals(5, respond(runtime(Soap12.class), call(Soap12.class, "add", 2, 3), 5).getReturnValue());
    }

    // 5. faults
    @Test
    public void declaredFaultTravelsWithItsFaultBean() throws Exception {
        WsRuntime rt = runtime(Wrapped.class);
        JavaCallInfo request = call(Wrapped.class, "fail", 1);
        Info info = new Info();
        info.code = "E1";
        JavaCallInfo server = rt.deserializeRequest(transfer(rt, rt.serializeRequest(request)));
        // The server reports the declared fault by setting it on the call instead of a return
        // value.
        server.setException(new InfoException("bad", info));
        Message fault = rt.serializeResponse(server);

        Element written = body(bytes(fault), SOAP11);
        assertEquals(new QName(SOAP11, "Fault"), name(written));
        // SOAP 1.1 fault children in order: faultcode, faultstring, detail; the code is written
        // with the env prefix.
        assertEquals("env:Server", child(written, 0).getTextContent());
        assertEquals("bad", child(written, 1).getTextContent());
        // The detail's first element is named by the exception's @WebFault name in the service
        // namespace.
        assertEquals(new QName(NS, "infoFault"), name(child(child(written, 2), 0)));

        // The client rebuilds the typed exception from the fault, with message "bad" and bean code
        // "E1".
        InfoException e = (InfoException) rt.deserializeResponse(transfer(rt, fault), request).getException();
        assertEquals("bad", e.getMessage());
        assertEquals("E1", e.getFaultInfo().code);
    }

    @Test
    public void declaredFaultWithoutBeanIsWrittenWithItsProperties() throws Exception {
        WsRuntime rt = runtime(Wrapped.class);
        // The call is built directly, not read from the wire; serializeResponse needs only the
        // method and the exception.
        JavaCallInfo server = call(Wrapped.class, "fail", 2);
        server.setException(new PlainException("plain", 7));

        Element detail = child(child(body(bytes(rt.serializeResponse(server)), SOAP11), 2), 0);

        assertEquals(new QName(NS, "plainFault"), name(detail));
        // The properties are written as child elements, ErrorCode then Message.
        assertEquals("ErrorCode=7", child(detail, 0).getLocalName() + "=" + child(detail, 0).getTextContent());
        assertEquals("Message=plain", child(detail, 1).getLocalName() + "=" + child(detail, 1).getTextContent());
        // the client, which has no bean to rebuild the exception from, gets the fault itself
        SOAPFaultException e = (SOAPFaultException) rt.deserializeResponse(transfer(rt, rt.serializeResponse(server)), call(Wrapped.class, "fail", 2)).getException();
        assertEquals("plain", e.getFault().getFaultString());
    }

    @Test
    public void faultWithAnUndeclaredDetailGivesSOAPFaultException() throws Exception {
        WsRuntime rt = runtime(Wrapped.class);
        // message binds prefix e to the SOAP namespace, so e:Client reads as {SOAP11}Client. The
        // detail holds an element that fail does not declare, so no typed exception can be
        // matched.
        Message fault = message(rt, SOAP11, "<e:Fault><faultcode>e:Client</faultcode><faultstring>nope</faultstring>"
                + "<detail><o:other xmlns:o='urn:o'/></detail></e:Fault>");

        SOAPFaultException e = (SOAPFaultException) rt.deserializeResponse(fault, call(Wrapped.class, "fail", 1)).getException();

        assertEquals(new QName(SOAP11, "Client"), e.getFault().getFaultCodeAsQName());
        assertEquals("nope", e.getFault().getFaultString());
        assertEquals("other", e.getFault().getDetail().getFirstChild().getLocalName());

        // an operation that declares no faults
        fault = message(rt, SOAP11, "<e:Fault><faultcode>e:Server</faultcode><faultstring>down</faultstring>"
                + "<detail><trace>at X</trace></detail></e:Fault>");
        // add declares no faults, so any fault detail gives SOAPFaultException and the detail
        // content is kept.
        e = (SOAPFaultException) rt.deserializeResponse(fault, call(Wrapped.class, "add", 1, 2)).getException();
        assertEquals("down", e.getFault().getFaultString());
        assertEquals("at X", e.getFault().getDetail().getFirstChild().getTextContent());
    }

    @Test
    public void nullListParameterIsWrittenAsNoElements() throws Exception {
        WsRuntime rt = runtime(Lending.class);
        // The list is null, so member is written at index 0 and note moves up to index 1, because
        // tags writes no element.
        Message request = rt.serializeRequest(call(Lending.class, "lend", "ann", null, "n", 2));

        assertEquals("note", child(body(bytes(request), SOAP11), 1).getLocalName());
        JavaCallInfo server = rt.deserializeRequest(transfer(rt, request));
        // On the server the missing tags element becomes an empty list, not null, and the other
        // parameters keep their positions.
        assertEquals(Arrays.asList("ann", Collections.emptyList(), "n", 2), Arrays.asList(server.getParameters()));
    }

    @Test
    public void parameterThatTheWsdlBindsAsHeaderLeavesTheWrapper() throws Exception {
        // The edits add a note part to lendInput and, right after the first match of the body line
        // ($0 puts the match back), a soap:header that binds that part.
        WsRuntime rt = runtimeFromGeneratedWsdl(Lending.class, "lending", text -> text
                .replace("<wsdl:message name=\"lendInput\">", "<wsdl:message name=\"lendInput\"><wsdl:part name=\"note\" type=\"xsd:string\"/>")
                .replaceFirst("parts=\"parameters\" use=\"literal\"/>", "$0<soap:header message=\"tns:lendInput\" part=\"note\" use=\"literal\"/>"));
        // the message factory, asked before any call, already knows the WSDL's header
        FabricMessageBean fabric = new FabricMessageBean();
        // A fabric request for lend with only a note part; the factory converts it into a message
        // with exactly one header, taken from the WSDL's soap:header.
        fabric.setOperationName("lend");
        fabric.setMessageType(FabricMessage.Type.Request);
        fabric.setParts(Collections.singletonMap("note", body(("<e:Envelope xmlns:e='" + SOAP11 + "'><e:Body><note>n</note></e:Body></e:Envelope>").getBytes(), SOAP11)));
        assertEquals(1, rt.getMessageFactory().convert(fabric).headers().size());

        Message request = rt.serializeRequest(call(Lending.class, "lend", "ann", Arrays.asList("x"), "n", 2));
        // as the WSDL says: note in the header alone
        byte[] wire = bytes(request);
        String xml = new String(wire, "UTF-8");
        assertTrue(xml, xml.contains("<env:Header><note>n</note></env:Header>"));
        assertEquals("copies", child(body(wire, SOAP11), 2).getLocalName());
        JavaCallInfo server = rt.deserializeRequest(transfer(rt, request));
        // The server puts note back at position 2 from the header, so the parameter list is the
        // same as the client's.
        assertEquals(Arrays.asList("ann", Arrays.asList("x"), "n", 2), Arrays.asList(server.getParameters()));
    }

    // 6. operation metadata, features, generic faults
    @Test
    public void operationMetadataFeaturesAndGenericFaults() throws Exception {
        WsRuntime rt = runtime(Wrapped.class);
        OperationMetadata plus = rt.getOperationMetadata(method(Wrapped.class, "add"));
        assertEquals("plus", plus.getOperationName());
        assertEquals(SoapBodyStyle.DocumentLiteralWrapper, plus.getInputSoapBodyStyle());
        assertEquals(SoapBodyStyle.DocumentLiteralWrapper, plus.getOutputSoapBodyStyle());
        assertEquals("urn:plus urn:in urn:out", plus.getSoapAction() + " " + plus.getInputAction() + " " + plus.getOutputAction());
        assertEquals(SoapBodyStyle.RpcLiteral, runtime(Rpc.class).getOperationMetadata(method(Rpc.class, "add")).getInputSoapBodyStyle());
        // A method that is no operation of the contract gives null metadata.
        assertNull(rt.getOperationMetadata(Object.class.getMethod("toString")));

        WebServiceFeature[] features = runtime(Bare.class).getFeatures();
        assertEquals(10, ((MTOMFeature) features[0]).getThreshold());
        assertTrue(features[1] instanceof AddressingFeature);

        // In SOAP 1.1 the server fault code is Server and the client fault code is Client.
        assertEquals(new QName(SOAP11, "Server"), rt.getMessageFactory().createServerFault(new Exception("x")).getFaultCodeAsQName());
        assertEquals(new QName(SOAP11, "Client"), rt.getMessageFactory().createClientFault(new Exception("x")).getFaultCodeAsQName());
    }

    // 7. runtime aligned to a WSDL: a generated RPC WSDL turned to SOAP 1.2 with another body namespace
    @Test
    public void runtimeTakesSoapVersionAndWrapperNamesFromTheWsdl() throws Exception {
        // The first edit turns the WSDL's SOAP binding namespace to SOAP 1.2; the second moves
        // every namespace="urn:rt" attribute, including the RPC soap:body namespace, to urn:other.
        WsRuntime rt = runtimeFromGeneratedWsdl(Rpc.class, "calc", text -> text
                .replace("http://schemas.xmlsoap.org/wsdl/soap/", "http://schemas.xmlsoap.org/wsdl/soap12/")
                .replace("namespace=\"" + NS + "\"", "namespace=\"urn:other\""));
        // A runtime created with a WSDL is UNINITIALIZED at first; after the first
        // serializeRequest it is SUCCESSFUL.
        assertEquals(WsRuntime.InitializationStatus.UNINITIALIZED, rt.getInitializationStatus());
        assertEquals(SoapBodyStyle.RpcLiteral, rt.getOperationMetadata(method(Rpc.class, "add")).getInputSoapBodyStyle());

        JavaCallInfo request = call(Rpc.class, "add", 2, 3);
        Message message = rt.serializeRequest(request);

        assertEquals(WsRuntime.InitializationStatus.SUCCESSFUL, rt.getInitializationStatus());
        // The WSDL wins over the interface: the envelope is SOAP 1.2 and the RPC wrapper is in
        // urn:other, not NS.
        assertEquals(new QName("urn:other", "add"), name(body(bytes(message), SOAP12)));
        assertEquals(5, respond(rt, request, 5).getReturnValue());
    }

    @Test
    public void runtimeWrapperDoesTheSameJobs() throws Exception {
        EndpointRuntimeConfig config = new EndpointRuntimeConfig();
        config.setContractClass(Wrapped.class);
        // Casts to WsFactoryImpl to create the runtime without a config and then call init with
        // one; the runtime must then do the same jobs as one created with a config.
        WsRuntime rt = ((WsFactoryImpl) WsFactory.newInstance()).createRuntime();
        rt.init(config);

        assertEquals(5, respond(rt, call(Wrapped.class, "add", 2, 3), 5).getReturnValue());
        assertEquals("plus", rt.getOperationMetadata(method(Wrapped.class, "add")).getOperationName());
    }

    @Test
    public void bareRequestsAreDispatchedByElementName() throws Exception {
        WsRuntime rt = runtime(Bare.class);
        // In bare style the body element's name chooses the method: text maps to echo, pair to
        // add.
        assertEquals(method(Bare.class, "echo"), rt.deserializeRequest(message(rt, SOAP11, "<t:text xmlns:t='urn:rt'>hi</t:text>")).getMethod());
        assertEquals(method(Bare.class, "add"), rt.deserializeRequest(message(rt, SOAP11, "<t:pair xmlns:t='urn:rt'><x>1</x><label>p</label></t:pair>")).getMethod());
        // no body part: the operation without body parameters
        assertEquals(method(Bare.class, "ping"), rt.deserializeRequest(message(rt, SOAP11, "")).getMethod());
    }

    @Test
    public void unknownPayloadAndUndeclaredExceptionAreReported() throws Exception {
        WsRuntime rt = runtime(Wrapped.class);
        // A body element that matches no operation is refused; the message names it in
        // {namespace}local form.
        WebServiceException e = assertThrows(WebServiceException.class,
                () -> rt.deserializeRequest(message(rt, SOAP11, "<t:nothing xmlns:t='urn:rt'/>")));
        assertEquals("Unknown input payload: {urn:rt}nothing", e.getMessage());

        JavaCallInfo server = call(Wrapped.class, "fail", 1);
        IllegalStateException undeclared = new IllegalStateException("boom");
        server.setException(undeclared);
        // An exception that fail does not declare cannot be written as a fault, so
        // serializeResponse throws a WebServiceException whose cause is that exception.
        e = assertThrows(WebServiceException.class, () -> rt.serializeResponse(server));
        assertSame(undeclared, e.getCause());

        // a declared fault whose exception cannot be rebuilt from its fault bean
        JavaCallInfo refused = call(Wrapped.class, "refuse", 1);
        // The three-argument constructor skips the code check, so an Info with a null code can be
        // sent.
        refused.setException(new StrictException("no", new Info(), null));
        Message fault = transfer(rt, rt.serializeResponse(refused));
        assertThrows(WebServiceException.class, () -> rt.deserializeResponse(fault, call(Wrapped.class, "refuse", 1)));

        // a parameter type with an open type argument is reported as unsupported
        e = assertThrows(WebServiceException.class, () -> runtime(Counting.class));
        assertTrue(e.getMessage(), e.getMessage().startsWith("Unsupported type java.util.Map<java.lang.String, ?>"));
    }

    @Test
    public void soap12FaultsUseTheSoap12ShapeAndCodes() throws Exception {
        WsRuntime rt = runtime(Soap12.class);
        JavaCallInfo request = call(Soap12.class, "fail", 1);
        Info info = new Info();
        info.code = "E2";
        JavaCallInfo server = rt.deserializeRequest(transfer(rt, rt.serializeRequest(request)));
        server.setException(new InfoException("bad", info));
        Message fault = rt.serializeResponse(server);

        Element written = body(bytes(fault), SOAP12);
        // In SOAP 1.2 the code and reason are nested (Code/Value, Reason/Text), hence the second
        // child call; Receiver takes the place of SOAP 1.1's Server.
        assertEquals("env:Receiver", child(child(written, 0), 0).getTextContent());
        assertEquals("bad", child(child(written, 1), 0).getTextContent());
        // The detail element is SOAP 1.2's qualified Detail, not the unqualified detail of SOAP
        // 1.1.
        assertEquals(new QName(SOAP12, "Detail"), name(child(written, 2)));
        assertEquals("E2", ((InfoException) rt.deserializeResponse(transfer(rt, fault), request).getException()).getFaultInfo().code);

        assertEquals(new QName(SOAP12, "Receiver"), rt.getMessageFactory().createServerFault(new Exception("x")).getFaultCodeAsQName());
        assertEquals(new QName(SOAP12, "Sender"), rt.getMessageFactory().createClientFault(new Exception("x")).getFaultCodeAsQName());
        // A hand-written SOAP 1.2 fault with no detail comes back as SOAPFaultException keeping
        // the Sender code.
        SOAPFaultException unknown = (SOAPFaultException) rt.deserializeResponse(message(rt, SOAP12,
                "<e:Fault><e:Code><e:Value>e:Sender</e:Value></e:Code><e:Reason><e:Text>no</e:Text></e:Reason></e:Fault>"),
                request).getException();
        assertEquals(new QName(SOAP12, "Sender"), unknown.getFault().getFaultCodeAsQName());
        // add declares no faults, so the SOAP 1.2 detail is passed through as it stands inside
        // SOAPFaultException.
        unknown = (SOAPFaultException) rt.deserializeResponse(message(rt, SOAP12, "<e:Fault><e:Code><e:Value>e:Receiver</e:Value>"
                + "</e:Code><e:Reason><e:Text>down</e:Text></e:Reason><e:Detail><trace>at X</trace></e:Detail></e:Fault>"),
                call(Soap12.class, "add", 1, 2)).getException();
        assertEquals("at X", unknown.getFault().getDetail().getFirstChild().getTextContent());
    }

    /**
     * Client request to server: the server sees the same method and equal arguments.
     */
    private static void assertRequestRoundTrip(Class<?> sei, String name, Object... args) throws Exception {
        // assertArrayEquals compares nested arrays by content and other elements with equals, so
        // an int[] or a Point rebuilt on the server matches the client's.
        WsRuntime rt = runtime(sei);
        JavaCallInfo server = rt.deserializeRequest(transfer(rt, rt.serializeRequest(call(sei, name, args))));
        assertEquals(method(sei, name), server.getMethod());
        assertArrayEquals(args, server.getParameters());
    }

    /**
     * The whole exchange: request to the server, the server returns the value, the response back
     * to the client.
     */
    private static JavaCallInfo respond(WsRuntime rt, JavaCallInfo request, Object returnValue) throws Exception {
        // The request runs through transfer both ways, so each side reads bytes plus transport
        // headers, never the other side's objects.
        JavaCallInfo server = rt.deserializeRequest(transfer(rt, rt.serializeRequest(request)));
        server.setReturnValue(returnValue);
        return rt.deserializeResponse(transfer(rt, rt.serializeResponse(server)), request);
    }

    /**
     * A runtime from the contract class alone, with no WSDL; each call builds a new one.
     */
    private static WsRuntime runtime(Class<?> sei) {
        EndpointRuntimeConfig config = new EndpointRuntimeConfig();
        config.setContractClass(sei);
        return WsFactory.newInstance().createRuntime(config);
    }

    /**
     * A runtime set up with the WSDL generated for the class, edited as given.
     */
    private WsRuntime runtimeFromGeneratedWsdl(Class<?> sei, String name, UnaryOperator<String> edit) throws Exception {
        JavaToWsdlInfo info = new JavaToWsdlInfo();
        info.setContractClass(sei);
        info.setOutputDir(dir.getRoot());
        info.setWsdlFileName(name);
        // Generation must succeed before the folder is read.
        assertEquals(GenerationStatus.Status.Succeed, WsFactory.newInstance().createTool().generateWsdl(info).getStatus());
        // The WSDL is taken as the first file listed in the folder.
        File wsdl = dir.getRoot().listFiles()[0];
        // The edit works on the whole WSDL as UTF-8 text, and the result is written back to the
        // same file before the runtime reads it.
        Files.write(wsdl.toPath(), edit.apply(new String(Files.readAllBytes(wsdl.toPath()), "UTF-8")).getBytes("UTF-8"));
        EndpointRuntimeConfig config = new EndpointRuntimeConfig();
        config.setContractClass(sei);
        config.setWsdlURL(wsdl.toURI().toURL());
        return WsFactory.newInstance().createRuntime(config);
    }

    /**
     * Returns the first public method with that name; a name with no method throws
     * IllegalArgumentException.
     */
    private static Method method(Class<?> sei, String name) {
        for (Method m : sei.getMethods()) {
            if (m.getName().equals(name)) {
                return m;
            }
        }
        throw new IllegalArgumentException(name);
    }

    private static JavaCallInfo call(Class<?> sei, String name, Object... args) {
        JavaCallInfo call = new JavaCallInfo();
        call.setMethod(method(sei, name));
        // The arguments go in as given, including null elements such as the null list in the
        // Lending test.
        call.setParameters(args);
        return call;
    }

    /**
     * Writes the message and reads its bytes back, with its transport headers, as the other side does.
     */
    private static Message transfer(WsRuntime rt, Message m) throws Exception {
        // The original transport headers go along, so a Content-Type such as application/soap+xml
        // reaches the reading side.
        return rt.getMessageFactory().createMessage(new ByteArrayInputStream(bytes(m)), m.transportHeaders());
    }

    private static Message message(WsRuntime rt, String soapNs, String body) {
        // The envelope binds prefix e to soapNs, so a body such as a Fault can use e: for SOAP
        // elements; an empty body gives an empty Body.
        String xml = "<e:Envelope xmlns:e='" + soapNs + "'><e:Body>" + body + "</e:Body></e:Envelope>";
        return rt.getMessageFactory().createMessage(new ByteArrayInputStream(xml.getBytes()), Collections.<String, List<String>>emptyMap());
    }

    private static byte[] bytes(Message m) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        m.writeTo(out);
        return out.toByteArray();
    }

    /**
     * The first element in the Body of an envelope of the given SOAP namespace.
     */
    private static Element body(byte[] envelope, String soapNs) throws Exception {
        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
        // Namespace awareness is needed for getNamespaceURI and getLocalName to be filled in.
        dbf.setNamespaceAware(true);
        Element env = dbf.newDocumentBuilder().parse(new ByteArrayInputStream(envelope)).getDocumentElement();
        // A written envelope in the other SOAP version fails here, before the body is inspected.
        assertEquals(new QName(soapNs, "Envelope"), name(env));
        // Returns the first element inside Body, or null if Body holds no element.
        return child((Element) env.getElementsByTagNameNS(soapNs, "Body").item(0), 0);
    }

    private static Element child(Element parent, int index) {
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            // Only elements count, so whitespace text is skipped; index-- compares before it
            // decrements. Example, index 1: the first element takes index to 0, and the second
            // element matches.
            if (n instanceof Element && index-- == 0) {
                return (Element) n;
            }
        }
        // Fewer elements than index + 1 gives null.
        return null;
    }

    private static QName name(Element e) {
        // Unqualified elements such as faultcode get the empty namespace, which QName uses for "no
        // namespace".
        return new QName(e.getNamespaceURI() == null ? "" : e.getNamespaceURI(), e.getLocalName());
    }
}
