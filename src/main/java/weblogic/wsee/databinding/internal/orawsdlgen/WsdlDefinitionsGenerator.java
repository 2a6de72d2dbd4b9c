/*
 * Builds the WSDL Definition objects for one endpoint mapping and fills them by running the types,
 * message, port type, binding and service generators, in that order, against one shared
 * ServiceEndpointContract. The port type definition always uses the port type namespace. When the
 * service namespace differs, a second definition holds the bindings and service and imports the
 * first. generate adds the contract and both definitions to the caller's result, and writes them
 * to .wsdl files when an output directory is set. write reuses the WSDLFactory that
 * createDefinition creates lazily.
 */
package weblogic.wsee.databinding.internal.orawsdlgen;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import javax.wsdl.Definition;
import javax.wsdl.Import;
import javax.wsdl.Port;
import javax.wsdl.Service;
import javax.wsdl.WSDLException;
import javax.wsdl.extensions.ExtensionRegistry;
import javax.wsdl.extensions.soap.SOAPAddress;
import javax.wsdl.factory.WSDLFactory;
import javax.wsdl.xml.WSDLWriter;
import javax.xml.namespace.QName;

import oracle.j2ee.ws.wsdl.extensions.oracle.schema.SchemaExtension;

import weblogic.wsee.databinding.spi.GenerationResult;
import weblogic.wsee.databinding.spi.ServiceEndpointContract;
import weblogic.wsee.databinding.spi.mapping.EndpointMapping;
import weblogic.wsee.databinding.spi.util.Helper;

/**
 * Generates Wsdl definitions
 */
public class WsdlDefinitionsGenerator {

    public static final String WSDL_MIME_NAMESPACE = "http://schemas.xmlsoap.org/wsdl/mime/";
    public static final String WSDL_HTTP_NAMESPACE = "http://schemas.xmlsoap.org/wsdl/http/";
    public static final QName REST_BINDING_QNAME      = new QName(WSDL_HTTP_NAMESPACE, "binding");
    public static final QName REST_OPERATION_QNAME    = new QName(WSDL_HTTP_NAMESPACE, "operation");
    public static final QName REST_MIME_CONTENT_QNAME = new QName(WSDL_MIME_NAMESPACE, "content");
    public static final QName REST_URL_ENCODED        = new QName(WSDL_HTTP_NAMESPACE, "urlEncoded");
    public static final QName REST_HTTP_ADDRESS       = new QName(WSDL_HTTP_NAMESPACE, "address");


    /**
     * Prefix, namespace and address element for SOAP 1.1 and 1.2; createDefinition declares both
     * prefixes in every definition, and generateSoapServices picks the address element by
     * enveloping style.
     */
    public static String Soap11Prefix = "soap";
    public static String Soap11WsdlBindingNS = "http://schemas.xmlsoap.org/wsdl/soap/";
    public static QName Soap11Address = new QName(Soap11WsdlBindingNS, "address");

    public static String Soap12Prefix = "soap12";
    public static String Soap12WsdlBindingNS = "http://schemas.xmlsoap.org/wsdl/soap12/";
    public static QName Soap12Address = new QName(Soap12WsdlBindingNS, "address");


    protected WsdlGenContext wsdlContext;

    protected EndpointMapping sei;

    /**
     * Created by the first createDefinition call, then reused for later definitions and by write.
     */
    private WSDLFactory wsdlFactory;

    public WsdlDefinitionsGenerator(WsdlGenContext wsdlContext) {
        this.wsdlContext = wsdlContext;
        this.sei = wsdlContext.getEndpointMapping();

    }

    /**
     * Writes the service definition as <wsdlFileName>.wsdl in the output directory. The port type
     * definition is written as <abstract name>.wsdl only when it is a separate object. For file
     * name "Echo" with the default abstract name, that returns Echo.wsdl then Echo-abstract.wsdl;
     * with one shared definition, only Echo.wsdl.
     */
    private File[] saveToFile(ServiceEndpointContract contract) throws WSDLException, IOException {
        String wsdlFileName = wsdlContext.getJavaToWsdlInfo().getWsdlFileName();
        File f = new File(wsdlContext.getJavaToWsdlInfo().getOutputDir(), wsdlFileName + ".wsdl");
        write(contract.getServiceWSDL(), f.getAbsolutePath());
        String absName = wsdlContext.getAbstractWsdlName();
        if (absName != null && contract.getPortTypeWSDL() != contract.getServiceWSDL()) {
            f = new File(wsdlContext.getJavaToWsdlInfo().getOutputDir(), absName + ".wsdl");
            write(contract.getPortTypeWSDL(), f.getAbsolutePath());
            return new File[]{
                new File(wsdlContext.getJavaToWsdlInfo().getOutputDir(), wsdlFileName + ".wsdl"), f};

        }

        return new File[]{
            new File(wsdlContext.getJavaToWsdlInfo().getOutputDir(), wsdlFileName + ".wsdl")};

    }

    /**
     * The XML declaration is written by hand ahead of the writer's output, and finally closes the
     * file even when serialization fails.
     */
    private void write(Definition def, String filename) throws WSDLException, IOException {
        WSDLWriter writer = wsdlFactory.newWSDLWriter();
        FileWriter fw = new FileWriter(filename);
        try {
            fw.write("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>\n");
            writer.writeWSDL(def, fw);
        } finally {
            fw.close();
        }
    }

    /**
     * With no service name, the service namespace falls back to the port type namespace, so one
     * definition plays both roles. Example: port type namespace urn:a and service namespace urn:b
     * give two definitions. The service one declares urn:a as "ans" and imports it from the
     * abstract WSDL file; the port type one declares urn:b as "cns".
     */
    public GenerationResult generate(GenerationResult result) throws WSDLException, IOException {
        ServiceEndpointContract contract = new ServiceEndpointContract();

        String ptTns = sei.getWsdlPortType().getNamespaceURI();
        String serviceNs = sei.getWsdlService() == null ? ptTns : sei.getWsdlService().getNamespaceURI();

        Definition ptDef = createDefinition(ptTns);
        Definition svDef = ptDef;
        if (!serviceNs.equals(ptTns)) {
            svDef = createDefinition(serviceNs);
            wsdlContext.addNsDecl(svDef, "ans", ptTns);
            wsdlContext.addNsDecl(ptDef, "cns", serviceNs);


            Import imp = svDef.createImport();
            imp.setNamespaceURI(ptTns);
            imp.setLocationURI(wsdlContext.getAbstractWsdlName() + ".wsdl");
            imp.setDefinition(ptDef);
            svDef.addImport(imp);
        }

        contract.setPortTypeWSDL(ptDef);
        contract.setServiceWSDL(svDef);
        contract.setBindingWSDL(svDef);

        generatePortType(contract, wsdlContext, true);

        result.getResult().add(contract);
        // The service definition comes first; both entries are the same object when only one
        // definition exists.
        result.getResult().add(new Definition[] {svDef, ptDef});
        if (wsdlContext.getJavaToWsdlInfo().getOutputDir() != null) {
            result.getResult().add(saveToFile(contract));
        }

        return result;
    }


    /**
     * The service step looks up the binding by name in the service definition, so bindings must be
     * generated before it.
     */
    private void generatePortType(ServiceEndpointContract contract, WsdlGenContext ctx, boolean genService)
    throws WSDLException {

        generateTypes(contract);

        generateMessages(contract);

        generatePortTypes(contract);

        generateBindings(contract);

        if (genService) {
            generateService(contract, ctx);
        }
    }

    /**
     * Each definition gets its own populated extension registry with the schema extension
     * serializers registered. A blank namespace leaves both the tns prefix and the target
     * namespace unset. The definition's name is the WSDL file name with an empty namespace.
     */
    private Definition createDefinition(String tns) throws WSDLException {
        if (wsdlFactory == null) {
            wsdlFactory = WSDLFactory.newInstance("oracle.webservices.wsdl.WSDLFactoryImpl");
        }
        Definition def = wsdlFactory.newDefinition();
        ExtensionRegistry registry = wsdlFactory.newPopulatedExtensionRegistry();
        SchemaExtension.registerSerializersAndTypes(registry);
        def.setExtensionRegistry(registry);

        if (!Helper.empty(tns)) wsdlContext.addNsDecl(def, "tns", tns);
        def.addNamespace("xsd", "http://www.w3.org/2001/XMLSchema");
        def.addNamespace(Soap11Prefix, Soap11WsdlBindingNS);
        def.addNamespace(Soap12Prefix, Soap12WsdlBindingNS);
        def.addNamespace("mime", WSDL_MIME_NAMESPACE);
        def.setQName(new QName("", wsdlContext.getJavaToWsdlInfo().getWsdlFileName()));


        if (!Helper.empty(tns)) def.setTargetNamespace(tns);
        return def;
    }

    private void generateTypes(ServiceEndpointContract contract) {
        new WsdlTypesGenerator(wsdlContext, contract).generateTypes();
    }

    private void generateMessages(ServiceEndpointContract contract) {
        new WsdlMessageGenerator(wsdlContext, contract).generateMessages();
    }

    private void generatePortTypes(ServiceEndpointContract contract) {
        new WsdlPortTypeGenerator(wsdlContext, contract).generatePortType();
    }

    private void generateBindings(ServiceEndpointContract contract) throws WSDLException {
        new WsdlBindingGenerator(wsdlContext, contract).generateBinding();
    }

    /**
     * If the mapping names no service, no service element is generated.
     */
    private void generateService(ServiceEndpointContract contract, WsdlGenContext ctx) throws WSDLException {
        Definition def = contract.getServiceWSDL();
        QName serviceName = sei.getWsdlService();
        if (serviceName != null) {
            Service service = def.createService();
            service.setQName(serviceName);
            generateSoapServices(service, def);
        }
    }

    /**
     * Adds one port, named from the mapping and bound to the binding of that name in the same
     * definition. The address element follows the mapping's enveloping style, which the context
     * defaults to SOAP 1.1 when unspecified.
     */
    private void generateSoapServices(Service svc, Definition def) throws WSDLException {
        javax.wsdl.Port p = def.createPort();
        p.setName(sei.getWsdlPort());
        p.setBinding(def.getBinding(sei.getWsdlBinding()));

        SOAPAddress soapAddress =
                (SOAPAddress)def.getExtensionRegistry().createExtension(
                        Port.class, (sei.getEnvelopingStyle().isSOAP11() ? Soap11Address : Soap12Address));
        soapAddress.setLocationURI(sei.getAddress());

        p.addExtensibilityElement(soapAddress);
        svc.addPort(p);
        def.addService(svc);

    }



    /**
     * Drops the last eight characters of the local part, appends "Http" plus the given suffix, and
     * keeps the namespace. Example: "EchoSoapPort" with "Post" becomes "EchoHttpPost". A local
     * part shorter than eight characters makes substring throw.
     */
    public static QName soapToHttpBindingName(QName soapName, String obsoletePrefix) {
        String soapBindingName = soapName.getLocalPart();
        String httpBindingName = soapBindingName.substring(0, soapBindingName.length() - 8) + "Http" + obsoletePrefix;
        return new QName(soapName.getNamespaceURI(), httpBindingName);
    }
}
