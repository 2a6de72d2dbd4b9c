/*
 * Checks that names, styles and the databinding mode set through MappingInfo take effect in the
 * generated WSDL and in the messages a runtime writes. Most tests write the mapping XML to a
 * temporary file, generate a WSDL from the contract and optional implementation class into a fresh
 * folder and query it by namespace and local name. They then send a real call through a runtime
 * built from the same MappingInfo and inspect the first element of the SOAP Body. That round trip
 * also confirms that the server side recovers the same method and arguments and the client the
 * same result. Other tests cover precedence among OVERRIDE settings, annotations, file entries and
 * DEFAULT settings, and the errors for unreadable or invalid mapping files.
 */
package weblogic.wsee.databinding.mapping;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.StringReader;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.jws.WebMethod;
import javax.jws.WebParam;
import javax.jws.WebService;
import javax.jws.soap.SOAPBinding;
import javax.xml.namespace.QName;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.stream.StreamSource;
import javax.xml.ws.BindingType;
import javax.xml.ws.WebServiceException;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import weblogic.wsee.databinding.EndpointRuntimeConfig;
import weblogic.wsee.databinding.GenerationStatus;
import weblogic.wsee.databinding.JavaCallInfo;
import weblogic.wsee.databinding.JavaToWsdlInfo;
import weblogic.wsee.databinding.WsFactory;
import weblogic.wsee.databinding.WsRuntime;
import weblogic.wsee.message.Message;

/**
 * A service customized by MappingInfo and an external mapping file, in the WSDL and at run time.
 */
public class MappingFileTest {
    /**
     * Namespace of the mapping file's own elements.
     */
    static final String EXT = "http://xmlns.oracle.com/weblogic/weblogic-wsee-databinding";
    /**
     * WSDL 1.1 namespace and the SOAP 1.1 and SOAP 1.2 binding extension namespaces, used to pick
     * elements from the generated WSDL.
     */
    static final String WSDL = "http://schemas.xmlsoap.org/wsdl/";
    static final String SOAP = "http://schemas.xmlsoap.org/wsdl/soap/";
    static final String SOAP12 = "http://schemas.xmlsoap.org/wsdl/soap12/";

    /**
     * Calc names nothing beyond its namespace, so the service name, namespace, operation and part
     * names seen in the output come from the file.
     */
    @WebService(targetNamespace = "urn:calc")
    public interface Calc {
        int add(int a, int b);
    }

    @WebService(targetNamespace = "urn:greet")
    public interface Greeter {
        /**
         * The two hello overloads differ only in parameter types; this one's annotated operation
         * name must lose to the file.
         */
        @WebMethod(operationName = "javaHello")
        String hello(@WebParam(name = "who") String who);

        String hello(String who, int times);

        String bye(String who);
    }

    /**
     * RPC style here, with the service name, port name and SOAP 1.1 binding on AnnImpl, supplies
     * the annotation values that OVERRIDE must replace and DEFAULT must leave alone.
     */
    @WebService(targetNamespace = "urn:ann")
    @SOAPBinding(style = SOAPBinding.Style.RPC)
    public interface Ann {
        String echo(String s);
    }

    @WebService(targetNamespace = "urn:ann", serviceName = "AnnService", portName = "AnnPort")
    @BindingType(javax.xml.ws.soap.SOAPBinding.SOAP11HTTP_BINDING)
    public static class AnnImpl implements Ann {
        public String echo(String s) {
            return s;
        }
    }

    public interface Plain {
        String echo(String s);
    }

    /**
     * A fresh folder for each test holds its mapping files and WSDL output.
     */
    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    @Test
    public void mappingFileRenamesInTheWsdlAndAtRunTime() throws Exception {
        // Renames the service and namespace, maps add to operation plus in RPC style, and renames
        // only the first parameter; the second, empty java-param keeps its default name.
        MappingInfo mi = mapping("<java-wsdl-mapping xmlns='" + EXT + "'>"
                + "<web-service service-name='Calculator' target-namespace='urn:mapped'/>"
                + "<java-methods><java-method name='add'><web-method operation-name='plus'/><soap-binding style='RPC'/>"
                + "<java-params><java-param><web-param name='left'/></java-param><java-param/></java-params>"
                + "</java-method></java-methods></java-wsdl-mapping>");

        Document wsdl = wsdl(Calc.class, null, mi);
        assertEquals("urn:mapped", wsdl.getDocumentElement().getAttribute("targetNamespace"));
        assertEquals(Arrays.asList("Calculator"), attrs(wsdl, WSDL, "service", "name"));
        // 'plus' appears twice because wsdl:operation occurs in both the portType and the binding.
        assertEquals(Arrays.asList("plus", "plus"), attrs(wsdl, WSDL, "operation", "name"));
        assertTrue(attrs(wsdl, WSDL, "part", "name").contains("left"));
        // The style attribute sits on soap:operation, taken from the method's soap-binding entry.
        assertEquals(Arrays.asList("rpc"), attrs(wsdl, SOAP, "operation", "style"));

        // roundTrip just hands back the given result 5. In RPC style the body's first element is
        // the operation wrapper in the mapped namespace, and its first child is the 'left'
        // argument.
        Element body = roundTrip(runtime(Calc.class, null, mi), 5, Calc.class.getMethod("add", int.class, int.class), 2, 3);
        assertEquals(new QName("urn:mapped", "plus"), name(body));
        assertEquals("left", body.getFirstChild().getLocalName());
    }

    @Test
    public void methodEntriesAreChosenByNameThenByParameterTypesAndBeatTheJavaAnnotations() throws Exception {
        // Two entries share the name hello and are told apart only by their java-type lists; the
        // two-argument entry comes first, so choosing by file order would give the wrong one. bye
        // lists no parameters and is matched by name.
        MappingInfo mi = mapping("<java-web-service-endpoint xmlns='" + EXT + "'><java-methods>"
                + "<java-method name='hello'><web-method operation-name='helloTwo'/>"
                + "<java-params><java-param java-type='java.lang.String'/><java-param java-type='int'/></java-params></java-method>"
                + "<java-method name='hello'><web-method operation-name='helloOne'/>"
                + "<java-params><java-param java-type='java.lang.String'><web-param name='whom'/></java-param></java-params></java-method>"
                + "<java-method name='bye'><web-method operation-name='farewell'/></java-method>"
                + "</java-methods></java-web-service-endpoint>");

        Document wsdl = wsdl(Greeter.class, null, mi);
        List<String> operations = attrs(wsdl, WSDL, "operation", "name");
        // The annotated name javaHello must appear on no wsdl:operation.
        assertTrue(operations.toString(), operations.containsAll(Arrays.asList("helloOne", "helloTwo", "farewell"))
                && !operations.contains("javaHello"));

        WsRuntime rt = runtime(Greeter.class, null, mi);
        // The one-argument hello goes out as helloOne in the contract's own namespace, since the
        // file gives none, with its argument renamed to whom.
        Element one = roundTrip(rt, "x", Greeter.class.getMethod("hello", String.class), "Ann");
        assertEquals(new QName("urn:greet", "helloOne"), name(one));
        assertEquals("whom", one.getFirstChild().getLocalName());
        assertEquals("helloTwo", roundTrip(rt, "y", Greeter.class.getMethod("hello", String.class, int.class), "Ann", 2).getLocalName());
    }

    @Test
    public void overrideSettingsBeatTheAnnotations() throws Exception {
        // Each OVERRIDE setting contradicts Ann or AnnImpl: namespace, service and port names,
        // bare document style instead of RPC, and SOAP 1.2 instead of SOAP 1.1.
        MappingInfo mi = new MappingInfo();
        mi.setTargetNamespace(MappingInfo.Policy.OVERRIDE, "urn:ovr");
        mi.setServiceName(MappingInfo.Policy.OVERRIDE, "OvrService");
        mi.setPortName(MappingInfo.Policy.OVERRIDE, "OvrPort");
        mi.setSoapBodyStyle(MappingInfo.Policy.OVERRIDE, SoapBodyStyle.DocumentLiteralBare);
        mi.setEnvelopingStyle(MappingInfo.Policy.OVERRIDE, MessageEnvelopingStyle.SOAP12);

        Document wsdl = wsdl(Ann.class, AnnImpl.class, mi);
        assertEquals("urn:ovr", wsdl.getDocumentElement().getAttribute("targetNamespace"));
        assertEquals(Arrays.asList("OvrService"), attrs(wsdl, WSDL, "service", "name"));
        assertEquals(Arrays.asList("OvrPort"), attrs(wsdl, WSDL, "port", "name"));
        // Under SOAP 1.2 the binding extension is in the soap12 namespace, and its style reads
        // document.
        assertEquals(Arrays.asList("document"), attrs(wsdl, SOAP12, "binding", "style"));

        Element body = roundTrip(runtime(Ann.class, AnnImpl.class, mi), "r", Ann.class.getMethod("echo", String.class), "hi");
        // The Body's parent, the Envelope, is in the SOAP 1.2 namespace; in bare style the body
        // element is named echo in the overridden namespace and holds the argument text directly.
        assertEquals("http://www.w3.org/2003/05/soap-envelope", body.getParentNode().getNamespaceURI());
        assertEquals(new QName("urn:ovr", "echo"), name(body));
        assertEquals("hi", body.getTextContent());
    }

    @Test
    public void defaultSettingsApplyOnlyWhereTheAnnotationsGiveNothing() throws Exception {
        // The same values as in the override test, now given as DEFAULT.
        MappingInfo mi = new MappingInfo();
        mi.setTargetNamespace(MappingInfo.Policy.DEFAULT, "urn:def");
        mi.setServiceName(MappingInfo.Policy.DEFAULT, "DefService");
        mi.setPortName(MappingInfo.Policy.DEFAULT, "DefPort");
        mi.setSoapBodyStyle(MappingInfo.Policy.DEFAULT, SoapBodyStyle.DocumentLiteralBare);
        mi.setEnvelopingStyle(MappingInfo.Policy.DEFAULT, MessageEnvelopingStyle.SOAP12);

        // Ann and AnnImpl name everything themselves, so no default shows and the binding stays
        // SOAP 1.1 with RPC style.
        Document annotated = wsdl(Ann.class, AnnImpl.class, mi);
        assertEquals("urn:ann", annotated.getDocumentElement().getAttribute("targetNamespace"));
        assertEquals(Arrays.asList("AnnService"), attrs(annotated, WSDL, "service", "name"));
        assertEquals(Arrays.asList("AnnPort"), attrs(annotated, WSDL, "port", "name"));
        assertEquals(Arrays.asList("rpc"), attrs(annotated, SOAP, "binding", "style"));

        // Plain names nothing, so every default applies, including the SOAP 1.2 envelope and the
        // DEFAULT namespace on the body element.
        Document plain = wsdl(Plain.class, null, mi);
        assertEquals("urn:def", plain.getDocumentElement().getAttribute("targetNamespace"));
        assertEquals(Arrays.asList("DefService"), attrs(plain, WSDL, "service", "name"));
        assertEquals(Arrays.asList("DefPort"), attrs(plain, WSDL, "port", "name"));
        Element body = roundTrip(runtime(Plain.class, null, mi), "r", Plain.class.getMethod("echo", String.class), "hi");
        assertEquals("http://www.w3.org/2003/05/soap-envelope", body.getParentNode().getNamespaceURI());
        assertEquals(new QName("urn:def", "echo"), name(body));
    }

    @Test
    public void databindingModeOverrideBeatsTheFileWhichBeatsTheDefault() throws Exception {
        // The file's databinding entry beats a DEFAULT, so this runtime builds without error
        // although 'no.such.mode' names no plugin.
        MappingInfo mi = mapping("<java-wsdl-mapping xmlns='" + EXT + "'><databinding>toplink.jaxb</databinding></java-wsdl-mapping>");
        mi.setDatabindingMode(MappingInfo.Policy.DEFAULT, "no.such.mode");
        runtime(Plain.class, null, mi);

        MappingInfo over = mapping("<java-wsdl-mapping xmlns='" + EXT + "'><databinding>toplink.jaxb</databinding></java-wsdl-mapping>");
        // OVERRIDE beats the file, so the plugin lookup fails on the unknown mode.
        over.setDatabindingMode(MappingInfo.Policy.OVERRIDE, "no.such.mode");
        WebServiceException e = assertThrows(WebServiceException.class, () -> runtime(Plain.class, null, over));
        assertEquals("No plugin is found for no.such.mode", e.getMessage());
    }

    @Test
    public void noNamespaceInsideAJavaMethodTakesEffect() throws Exception {
        // BARE style with no-namespace on echo: the WSDL part must refer to an element named
        // plainly 'echo', and the request's body element must have no namespace.
        MappingInfo mi = mapping("<java-wsdl-mapping xmlns='" + EXT + "'><java-methods><java-method name='echo'>"
                + "<soap-binding parameter-style='BARE'/><no-namespace/></java-method></java-methods></java-wsdl-mapping>");

        assertTrue(attrs(wsdl(Plain.class, null, mi), WSDL, "part", "element").contains("echo"));
        Element body = roundTrip(runtime(Plain.class, null, mi), "r", Plain.class.getMethod("echo", String.class), "hi");
        assertNull(body.getNamespaceURI());
        assertEquals("echo", body.getLocalName());
    }

    @Test
    public void aMappingFileThatIsNotWellFormedCannotBeRead() {
        // The unclosed web-service element makes the document not well-formed; the error quotes
        // the source by its system id.
        StreamSource src = new StreamSource(new StringReader("<java-wsdl-mapping xmlns='" + EXT + "'><web-service"));
        src.setSystemId("bad-mapping.xml");
        MappingInfo mi = new MappingInfo();
        mi.setExternalMapping(src);
        WebServiceException e = assertThrows(WebServiceException.class, () -> runtime(Calc.class, null, mi));
        assertEquals("Cannot read the mapping file bad-mapping.xml", e.getMessage());
    }

    @Test
    public void aMisspelledElementIsRefusedUnlessSchemaValidationIsOff() throws Exception {
        // web-methd is not in the mapping schema, so the runtime refuses the file while validation
        // is on; the message quotes the system id that StreamSource takes from the temporary file.
        MappingInfo mi = mapping("<java-wsdl-mapping xmlns='" + EXT + "'><java-methods><java-method name='add'>"
                + "<web-methd operation-name='plus'/></java-method></java-methods></java-wsdl-mapping>");
        WebServiceException e = assertThrows(WebServiceException.class, () -> runtime(Calc.class, null, mi));
        assertEquals("Cannot read the mapping file " + mi.getExternalMapping().getSystemId(), e.getMessage());

        // With validation off, the same file is accepted and the runtime builds.
        mi.setExternalMappingSchemaValidation(false);
        runtime(Calc.class, null, mi);
    }

    /**
     * The mapping as a file, so that both the WSDL generation and the runtime can read it.
     */
    private MappingInfo mapping(String xml) throws Exception {
        File f = dir.newFile();
        Files.write(f.toPath(), xml.getBytes("UTF-8"));
        MappingInfo mi = new MappingInfo();
        // A File-based StreamSource carries the file's system id, which the error messages quote.
        mi.setExternalMapping(new StreamSource(f));
        return mi;
    }

    private Document wsdl(Class<?> contract, Class<?> impl, MappingInfo mi) throws Exception {
        // Each call gets a new folder, so the single .wsdl file listed below is this generation's
        // output.
        File out = dir.newFolder();
        JavaToWsdlInfo info = new JavaToWsdlInfo();
        info.setContractClass(contract);
        info.setImplBeanClass(impl);
        info.setOutputDir(out);
        info.setMapping(mi);
        GenerationStatus status = WsFactory.newInstance().createTool().generateWsdl(info);
        assertEquals(GenerationStatus.Status.Succeed, status.getStatus());
        File[] files = out.listFiles((d, n) -> n.endsWith(".wsdl"));
        assertEquals(1, files.length);
        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
        // Namespace awareness is required for the getElementsByTagNameNS lookups in attrs.
        dbf.setNamespaceAware(true);
        return dbf.newDocumentBuilder().parse(files[0]);
    }

    private static WsRuntime runtime(Class<?> contract, Class<?> impl, MappingInfo mi) {
        EndpointRuntimeConfig config = new EndpointRuntimeConfig();
        config.setContractClass(contract);
        config.setImplBeanClass(impl);
        config.setMapping(mi);
        return WsFactory.newInstance().createRuntime(config);
    }

    /**
     * Sends the call from client to server and the given result back; returns the request's first
     * body element.
     */
    private static Element roundTrip(WsRuntime rt, Object result, Method m, Object... args) throws Exception {
        JavaCallInfo call = new JavaCallInfo();
        call.setMethod(m);
        call.setParameters(args);
        // Client side: the request bytes are kept because they are parsed again at the end.
        Message request = rt.serializeRequest(call);
        byte[] requestBytes = bytes(request);
        // Server side: reading the bytes back must find the same Method and equal arguments.
        JavaCallInfo received = rt.deserializeRequest(rt.getMessageFactory().createMessage(
                new ByteArrayInputStream(requestBytes), request.transportHeaders()));
        assertEquals(m, received.getMethod());
        assertArrayEquals(args, received.getParameters());

        // The given result goes out as the response and is read back against the original call, so
        // the client must see the same value.
        received.setReturnValue(result);
        Message response = rt.serializeResponse(received);
        JavaCallInfo back = rt.deserializeResponse(rt.getMessageFactory().createMessage(
                new ByteArrayInputStream(bytes(response)), response.transportHeaders()), call);
        assertEquals(result, back.getReturnValue());

        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
        dbf.setNamespaceAware(true);
        // The wildcard namespace finds the Body of a SOAP 1.1 or 1.2 envelope; the cast assumes
        // its first child is an element, with no whitespace text before it.
        Node body = dbf.newDocumentBuilder().parse(new ByteArrayInputStream(requestBytes))
                .getElementsByTagNameNS("*", "Body").item(0);
        return (Element) body.getFirstChild();
    }

    private static byte[] bytes(Message m) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        m.writeTo(out);
        return out.toByteArray();
    }

    private static QName name(Element e) {
        // An element in no namespace gets the empty string, so it compares equal to a QName built
        // with the default namespace.
        return new QName(e.getNamespaceURI() == null ? "" : e.getNamespaceURI(), e.getLocalName());
    }

    /**
     * Collects the attribute from each matching element in document order; elements without it are
     * skipped rather than added as empty strings, which getAttribute would return for them.
     */
    private static List<String> attrs(Document d, String ns, String localName, String attr) {
        NodeList l = d.getElementsByTagNameNS(ns, localName);
        List<String> values = new ArrayList<String>();
        for (int i = 0; i < l.getLength(); i++) {
            if (((Element) l.item(i)).hasAttribute(attr)) {
                values.add(((Element) l.item(i)).getAttribute(attr));
            }
        }
        return values;
    }
}
