/*
 * Tests WSDL generation from annotated Java classes. Each test runs the tool from WsFactory into a
 * temporary folder. It then checks either the Definition objects in the generation result or the
 * file read back through WsdlHelper, so some checks cover the written form. The tests cover the
 * port type and binding, message parts in wrapped, bare and RPC style, SOAP 1.2 extension
 * elements, excluded, one-way, renamed, header and MIME operations, a service WSDL that imports an
 * abstract one, schemas written beside the WSDL, and WsdlPort built from an imported or partly
 * removed WSDL. The helpers below find messages, the first binding, the input soap:body, and
 * schema elements and types across every schema in the types section.
 */
package weblogic.wsee.databinding.wsdlgen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.jws.Oneway;
import javax.jws.WebMethod;
import javax.jws.WebParam;
import javax.jws.WebResult;
import javax.jws.WebService;
import javax.jws.soap.SOAPBinding;
import javax.wsdl.Binding;
import javax.wsdl.BindingOperation;
import javax.wsdl.Definition;
import javax.wsdl.Fault;
import javax.wsdl.Message;
import javax.wsdl.Operation;
import javax.wsdl.Part;
import javax.wsdl.PortType;
import javax.wsdl.Service;
import javax.wsdl.extensions.ExtensibilityElement;
import javax.wsdl.extensions.soap.SOAPBody;
import javax.xml.bind.annotation.XmlMimeType;
import javax.xml.namespace.QName;
import javax.xml.ws.BindingType;
import javax.xml.ws.WebFault;

import oracle.j2ee.ws.wsdl.extensions.oracle.schema.ElementSchemaElement;
import oracle.j2ee.ws.wsdl.extensions.oracle.schema.SchemaSchemaElement;
import oracle.j2ee.ws.wsdl.extensions.oracle.schema.TypeSchemaElement;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import weblogic.wsee.databinding.GenerationStatus;
import weblogic.wsee.databinding.JavaToWsdlInfo;
import weblogic.wsee.databinding.WsFactory;
import weblogic.wsee.databinding.internal.wsdl.WsdlHelper;
import weblogic.wsee.databinding.internal.wsdl.WsdlPort;

public class GenerateWsdlTest {
    static final String NS = "urn:calc";
    /**
     * RPC parts are typed rather than given elements; this is the type the tests expect for String
     * parts.
     */
    static final QName XSD_STRING = new QName("http://www.w3.org/2001/XMLSchema", "string");

    /**
     * Bean types that the generated schema must define, in namespace NS + "/types" under the
     * lowercase names item and problem.
     */
    public static class Item {
        public String name;
        public int count;
    }

    public static class Problem {
        public String reason;
    }

    /**
     * Names Problem as its fault bean by class name; the WSDL fault and its part element both take
     * the name CalcFault.
     */
    @WebFault(name = "CalcFault", faultBean = "weblogic.wsee.databinding.wsdlgen.GenerateWsdlTest$Problem")
    public static class CalcException extends Exception {
        private final Problem info;

        public CalcException(String message, Problem info) {
            super(message);
            this.info = info;
        }

        public CalcException(String message, Problem info, Throwable cause) {
            super(message, cause);
            this.info = info;
        }

        public Problem getFaultInfo() {
            return info;
        }
    }

    /**
     * An implementation class used directly as the contract; the tests expect CalcService.wsdl,
     * binding CalcSoapHttp and a CalcFault fault on add.
     */
    @WebService(targetNamespace = NS)
    public static class Calc {
        @WebResult(name = "sum")
        public int add(@WebParam(name = "a") int a, @WebParam(name = "b") int b) throws CalcException {
            return a + b;
        }

        public Item echo(Item item) {
            return item;
        }
    }

    /**
     * Wrapped, Bare, Rpc and Soap12 share the same echo method, so any difference in their WSDLs
     * comes from the class annotations.
     */
    @WebService(targetNamespace = NS)
    public static class Wrapped {
        public String echo(String s) {
            return s;
        }
    }

    @WebService(targetNamespace = NS)
    @SOAPBinding(parameterStyle = SOAPBinding.ParameterStyle.BARE)
    public static class Bare {
        public String echo(String s) {
            return s;
        }
    }

    @WebService(targetNamespace = NS)
    @SOAPBinding(style = SOAPBinding.Style.RPC)
    public static class Rpc {
        public String echo(String s) {
            return s;
        }
    }

    @WebService(targetNamespace = NS)
    @BindingType(javax.xml.ws.soap.SOAPBinding.SOAP12HTTP_BINDING)
    public static class Soap12 {
        public String echo(String s) {
            return s;
        }
    }

    /**
     * hidden is excluded, so three operations remain. ping has no output. get becomes fetch with a
     * SOAP action, with h and rh bound as headers and q in urn:other. upload's bytes carry an
     * expected MIME type.
     */
    @WebService(targetNamespace = NS)
    public static class Ops {
        @WebMethod(exclude = true)
        public void hidden() {
        }

        @Oneway
        public void ping(String s) {
        }

        @WebMethod(operationName = "fetch", action = "urn:fetch")
        @WebResult(name = "rh", header = true)
        public String get(@WebParam(name = "h", header = true) String h,
                          @WebParam(name = "q", targetNamespace = "urn:other") String q) {
            return h;
        }

        public void upload(@WebParam(name = "img") @XmlMimeType("image/png") byte[] img) {
        }
    }

    /**
     * The port type lives in urn:abstract and the service in urn:concrete, which makes generation
     * split into a service WSDL and an abstract one.
     */
    @WebService(targetNamespace = "urn:abstract", name = "Adder")
    public interface AdderPort {
        int add(int a, int b);
    }

    @WebService(targetNamespace = "urn:concrete", serviceName = "AdderService")
    public static class AdderImpl implements AdderPort {
        public int add(int a, int b) {
            return a + b;
        }
    }

    /**
     * Each test writes into a new folder, so the file names found there belong to that test's
     * generation.
     */
    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    @Test
    public void generateWsdlWritesAWsdlThatReadsBackWithTypesMessagesBindingAndFault() throws Exception {
        JavaToWsdlInfo info = new JavaToWsdlInfo();
        info.setContractClass(Calc.class);
        info.setOutputDir(dir.getRoot());

        GenerationStatus status = WsFactory.newInstance().createTool().generateWsdl(info);

        assertEquals(GenerationStatus.Status.Succeed, status.getStatus());
        // The file name is the service name: the class name plus "Service".
        File wsdl = new File(dir.getRoot(), "CalcService.wsdl");
        assertTrue(wsdl.isFile());
        Definition def = WsdlHelper.readWsdl(wsdl.toURI().toURL());
        PortType pt = def.getPortType(new QName(NS, "Calc"));
        assertEquals(new HashSet<String>(Arrays.asList("add", "echo")), names(pt.getOperations()));
        Binding binding = def.getBinding(new QName(NS, "CalcSoapHttp"));
        // The first extensibility element of the binding is its soap:binding, whose style must be
        // document.
        assertEquals("document", ((javax.wsdl.extensions.soap.SOAPBinding) binding.getExtensibilityElements().get(0)).getStyle());
        Fault fault = pt.getOperation("add", null, null).getFault("CalcFault");
        assertNotNull(binding.getBindingOperation("add", null, null).getBindingFault("CalcFault"));
        // The fault message has one part, and that part's element is named after the fault.
        Part faultPart = (Part) fault.getMessage().getParts().values().iterator().next();
        assertEquals(new QName(NS, "CalcFault"), faultPart.getElementName());
        // the types section holds the fault element, the wrapper elements and the bean types
        assertNotNull(element(def, faultPart.getElementName()));
        assertNotNull(element(def, new QName(NS, "add")));
        assertNotNull(element(def, new QName(NS, "addResponse")));
        // Bean types go in NS + "/types", not in NS.
        assertNotNull(type(def, new QName(NS + "/types", "item")));
        assertNotNull(type(def, new QName(NS + "/types", "problem")));
    }

    @Test
    public void messagePartsFollowTheWrappedBareOrRpcStyle() {
        // Index 0 of the result is the service definition.
        Definition wrapped = generate(Wrapped.class, null)[0];
        List<?> parts = message(wrapped, "echoInput").getOrderedParts(null);
        assertEquals(1, parts.size());
        assertEquals("parameters", ((Part) parts.get(0)).getName());
        assertEquals(new QName(NS, "echo"), ((Part) parts.get(0)).getElementName());
        // The soap:body parts attribute lists the single wrapper part.
        assertEquals(Arrays.asList("parameters"), body(wrapped, "echo").getParts());

        Definition bare = generate(Bare.class, null)[0];
        // Bare parts are named after their elements: echo for the input and echoResponse for the
        // output.
        assertEquals(new QName(NS, "echo"), message(bare, "echoInput").getPart("echo").getElementName());
        assertEquals(new QName(NS, "echoResponse"), message(bare, "echoOutput").getPart("echoResponse").getElementName());
        assertNotNull(element(bare, new QName(NS, "echoResponse")));
        // every part is in the body: no parts attribute (an empty one would mean none)
        assertNull(body(bare, "echo").getParts());
        assertNull(((SOAPBody) binding(bare).getBindingOperation("echo", null, null).getBindingOutput().getExtensibilityElements().get(0)).getParts());

        Definition rpc = generate(Rpc.class, null)[0];
        // An RPC part is named arg0 for the unnamed parameter and has a type but no element.
        Part arg = message(rpc, "echoInput").getPart("arg0");
        assertEquals(XSD_STRING, arg.getTypeName());
        assertNull(arg.getElementName());
        assertEquals(XSD_STRING, message(rpc, "echoOutput").getPart("return").getTypeName());
        // The RPC soap:body carries the namespace for the wrapper that RPC style builds from the
        // operation name.
        assertEquals(NS, body(rpc, "echo").getNamespaceURI());
        assertEquals("rpc", ((javax.wsdl.extensions.soap.SOAPBinding) binding(rpc).getExtensibilityElements().get(0)).getStyle());
    }

    @Test
    public void soap12BindingGivesSoap12ElementsAndAddress() {
        Definition def = generate(Soap12.class, null)[0];
        String soap12 = "http://schemas.xmlsoap.org/wsdl/soap12/";
        assertEquals(new QName(soap12, "binding"), ((ExtensibilityElement) binding(def).getExtensibilityElements().get(0)).getElementType());
        assertEquals(new QName(soap12, "body"), ((ExtensibilityElement) body(def, "echo")).getElementType());
        // The address is read from the first port of the first service.
        javax.wsdl.Port port = (javax.wsdl.Port) ((Service) def.getServices().values().iterator().next()).getPorts().values().iterator().next();
        assertEquals(new QName(soap12, "address"), ((ExtensibilityElement) port.getExtensibilityElements().get(0)).getElementType());
    }

    @Test
    public void excludedOnewayRenamedHeaderAndMimeOperations() throws Exception {
        // Only the written file is used, so the checks see the serialized form of the WSDL.
        generate(Ops.class, null);
        Definition def = WsdlHelper.readWsdl(new File(dir.getRoot(), "OpsService.wsdl").toURI().toURL());
        PortType pt = def.getPortType(new QName(NS, "Ops"));
        assertEquals(new HashSet<String>(Arrays.asList("ping", "fetch", "upload")), names(pt.getOperations()));
        assertNull(pt.getOperation("ping", null, null).getOutput());
        BindingOperation fetch = binding(def).getBindingOperation("fetch", null, null);
        assertEquals("urn:fetch", ((javax.wsdl.extensions.soap.SOAPOperation) fetch.getExtensibilityElements().get(0)).getSoapActionURI());
        // header parameter and header return are parts of their own, outside the wrappers
        assertNotNull(message(def, "fetchInput").getPart("h"));
        assertNotNull(message(def, "fetchOutput").getPart("rh"));
        // The response wrapper's type has no element children, because rh is bound as a header
        // instead.
        assertEquals(0, type(def, new QName(NS, "fetchResponse")).getDOMElement().getElementsByTagNameNS("*", "element").getLength());
        // a wrapper child of another namespace is a ref to an imported element
        NodeList imports = ((Element) element(def, new QName(NS, "fetch")).getDOMElement().getParentNode()).getElementsByTagNameNS("*", "import");
        assertEquals("urn:other", ((Element) imports.item(0)).getAttribute("namespace"));
        // the xmime attribute's prefix is declared
        Element img = (Element) type(def, new QName(NS, "upload")).getDOMElement().getElementsByTagNameNS("*", "element").item(0);
        String xmime = "http://www.w3.org/2005/05/xmlmime";
        assertEquals("image/png", img.getAttributeNS(xmime, "expectedContentTypes"));
        // The attribute's prefix must resolve, in the DOM, to the xmime namespace.
        assertEquals(xmime, img.lookupNamespaceURI(img.getAttributeNodeNS(xmime, "expectedContentTypes").getPrefix()));
    }

    @Test
    public void serviceNamespaceApartWritesAServiceWsdlImportingTheAbstractOne() throws Exception {
        // Index 0 is the service definition in urn:concrete and index 1 the port type definition
        // in urn:abstract.
        Definition[] defs = generate(AdderPort.class, AdderImpl.class);
        assertEquals("urn:concrete", defs[0].getTargetNamespace());
        assertEquals("urn:abstract", defs[1].getTargetNamespace());
        assertTrue(defs[0].getPortTypes().isEmpty());
        Definition read = WsdlHelper.readWsdl(new File(dir.getRoot(), "AdderService.wsdl").toURI().toURL());
        // The file written for the service imports the abstract one by the relative name
        // AdderService-abstract.wsdl.
        assertEquals("AdderService-abstract.wsdl", ((javax.wsdl.Import) ((List<?>) read.getImports().get("urn:abstract")).get(0)).getLocationURI());
        // The binding's port type is found through the import, so the abstract WSDL must have been
        // written as well.
        assertEquals(new QName("urn:abstract", "Adder"), binding(read).getPortType().getQName());
        assertNotNull(read.getAllPortTypes().get(new QName("urn:abstract", "Adder")));
    }

    @Test
    public void unembeddedSchemasAreWrittenBesideTheWsdlAndIncluded() throws Exception {
        JavaToWsdlInfo info = new JavaToWsdlInfo();
        info.setContractClass(Calc.class);
        info.setOutputDir(dir.getRoot());
        // With embedSchema off, the schemas are written as separate files and pulled in with
        // include.
        info.setEmbedSchema(false);
        assertEquals(GenerationStatus.Status.Succeed, WsFactory.newInstance().createTool().generateWsdl(info).getStatus());

        Definition def = WsdlHelper.readWsdl(new File(dir.getRoot(), "CalcService.wsdl").toURI().toURL());
        int included = 0;
        for (Object o : def.getTypes().getExtensibilityElements()) {
            NodeList includes = ((SchemaSchemaElement) o).getDOMElement().getElementsByTagNameNS("*", "include");
            for (int i = 0; i < includes.getLength(); i++, included++) {
                // Each schemaLocation is resolved against the output folder and must name a file
                // that exists there.
                assertTrue(new File(dir.getRoot(), ((Element) includes.item(i)).getAttribute("schemaLocation")).isFile());
            }
        }
        // The counter is summed across all schemas, so at least one include must exist somewhere.
        assertTrue(included > 0);
        // the wrapper elements stay in the WSDL
        assertNotNull(element(def, new QName(NS, "add")));
    }

    @Test
    public void wsdlPortsCoverImportedServicesUnboundBindingsAndPortTypes() throws Exception {
        File importing = dir.newFile("importing.wsdl");
        // The WSDL holds only an import of the echo.wsdl test resource, so any port must come from
        // the imported definition.
        Files.write(importing.toPath(), ("<definitions targetNamespace=\"urn:importing\" xmlns=\"http://schemas.xmlsoap.org/wsdl/\">"
                + "<import namespace=\"urn:echo\" location=\"" + getClass().getResource("/echo.wsdl") + "\"/></definitions>").getBytes("UTF-8"));
        Set<WsdlPort> ports = WsdlPort.create(WsdlHelper.readWsdl(importing.toURI().toURL()));
        assertEquals(1, ports.size());
        assertEquals(new QName("urn:echo", "EchoService"), ports.iterator().next().serviceName());

        Definition def = WsdlHelper.readWsdl(getClass().getResource("/echo.wsdl"));
        // With the service removed, create must fall back to the binding and still give one port.
        def.removeService(new QName("urn:echo", "EchoService"));
        ports = WsdlPort.create(def);
        assertEquals(1, ports.size());
        assertEquals(new QName("urn:echo", "EchoBinding"), ports.iterator().next().binding().getQName());
        // With the binding removed as well, the port comes from the port type alone and still
        // finds the echo operation.
        def.removeBinding(new QName("urn:echo", "EchoBinding"));
        ports = WsdlPort.create(def);
        assertEquals(1, ports.size());
        assertNotNull(ports.iterator().next().getOperation("echo"));
    }

    /** Generates into the temporary folder; returns {service definition, port type definition}. */
    private Definition[] generate(Class<?> contract, Class<?> impl) {
        JavaToWsdlInfo info = new JavaToWsdlInfo();
        info.setContractClass(contract);
        info.setImplBeanClass(impl);
        info.setOutputDir(dir.getRoot());
        GenerationStatus status = WsFactory.newInstance().createTool().generateWsdl(info);
        assertEquals(GenerationStatus.Status.Succeed, status.getStatus());
        // Index 1 of the generation result holds the Definition array.
        return (Definition[]) status.getResult().get(1);
    }

    /**
     * A set, so the checks ignore operation order.
     */
    private static HashSet<String> names(List<?> operations) {
        HashSet<String> names = new HashSet<String>();
        for (Object o : operations) {
            names.add(((Operation) o).getName());
        }
        return names;
    }

    private static Message message(Definition def, String name) {
        // The message is looked up in the given definition's own target namespace.
        return def.getMessage(new QName(def.getTargetNamespace(), name));
    }

    private static Binding binding(Definition def) {
        // getAllBindings also includes bindings from imported definitions; the first one found is
        // used.
        return (Binding) def.getAllBindings().values().iterator().next();
    }

    private static SOAPBody body(Definition def, String operation) {
        // The input soap:body is taken as the first extensibility element of the binding input.
        return (SOAPBody) binding(def).getBindingOperation(operation, null, null).getBindingInput().getExtensibilityElements().get(0);
    }

    private static ElementSchemaElement element(Definition def, QName name) {
        // Searches every schema in the types section; returns null if none defines the element.
        for (Object o : def.getTypes().getExtensibilityElements()) {
            if (((SchemaSchemaElement) o).findElement(name) != null) {
                return ((SchemaSchemaElement) o).findElement(name);
            }
        }
        return null;
    }

    private static TypeSchemaElement type(Definition def, QName name) {
        // Same search as element, but for type definitions.
        for (Object o : def.getTypes().getExtensibilityElements()) {
            if (((SchemaSchemaElement) o).findType(name) != null) {
                return ((SchemaSchemaElement) o).findType(name);
            }
        }
        return null;
    }
}
