package weblogic.wsee.databinding.spi.mapping.ext;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlElementDecl;
import javax.xml.bind.annotation.XmlRegistry;
import javax.xml.namespace.QName;

/**
 * JwsExCusHelper builds its JAXB context from this registry alone. A mapped class that cannot be
 * reached from here is unknown to that context.
 */
@XmlRegistry
public class ObjectFactory {

    /**
     * Both root names share one namespace and bind to JavaWsdlMappingType, so either root
     * unmarshals to the same model.
     */
    private final static QName _JavaWsdlMapping_QNAME = new QName("http://xmlns.oracle.com/weblogic/weblogic-wsee-databinding", "java-wsdl-mapping");
    private final static QName _JavaWebServiceEndpoint_QNAME = new QName("http://xmlns.oracle.com/weblogic/weblogic-wsee-databinding", "java-web-service-endpoint");

    public ObjectFactory() {
    }

    /**
     * Create a new RequestWrapper object.
     */
    public RequestWrapper createRequestWrapper() {
        // Each create method returns a new instance with every field unset. Reading it back
        // through the getters therefore gives their defaults, such as empty strings or DOCUMENT.
        return new RequestWrapper();
    }

    /**
     * Create a new SoapBinding object.
     */
    public SoapBinding createSoapBinding() {
        return new SoapBinding();
    }

    /**
     * Create a new JavaMethod object.
     */
    public JavaMethod createJavaMethod() {
        return new JavaMethod();
    }

    /**
     * Create a new Action object.
     */
    public Action createAction() {
        return new Action();
    }

    /**
     * Create a new NoNamespace object.
     */
    public NoNamespace createNoNamespace() {
        return new NoNamespace();
    }

    /**
     * Create a new WebResult object.
     */
    public WebResult createWebResult() {
        return new WebResult();
    }

    /**
     * Create a new Mtom object.
     */
    public Mtom createMtom() {
        return new Mtom();
    }

    /**
     * Create a new ToplinkOxm object.
     */
    public ToplinkOxm createToplinkOxm() {
        return new ToplinkOxm();
    }

    /**
     * Create a new JavaParam object.
     */
    public JavaParam createJavaParam() {
        return new JavaParam();
    }

    /**
     * Create a new WebMethod object.
     */
    public WebMethod createWebMethod() {
        return new WebMethod();
    }

    /**
     * Create a new JavaMethod.JavaParams object.
     */
    public JavaMethod.JavaParams createJavaMethodJavaParams() {
        return new JavaMethod.JavaParams();
    }

    /**
     * Create a new ToplinkOxmFile object.
     */
    public ToplinkOxmFile createToplinkOxmFile() {
        return new ToplinkOxmFile();
    }

    /**
     * Create a new XmlSchemaMapping object.
     */
    public JavaWsdlMappingType.XmlSchemaMapping createJavaWsdlMappingTypeXmlSchemaMapping() {
        return new JavaWsdlMappingType.XmlSchemaMapping();
    }

    /**
     * Create a new BindingType object.
     */
    public BindingType createBindingType() {
        return new BindingType();
    }

    /**
     * Create a new FaultAction object.
     */
    public FaultAction createFaultAction() {
        return new FaultAction();
    }

    /**
     * Create a new WebService object.
     */
    public WebService createWebService() {
        return new WebService();
    }

    /**
     * Create a new Oneway object.
     */
    public Oneway createOneway() {
        return new Oneway();
    }

    /**
     * Create a new JavaMethods object.
     */
    public JavaWsdlMappingType.JavaMethods createJavaWsdlMappingTypeJavaMethods() {
        return new JavaWsdlMappingType.JavaMethods();
    }

    /**
     * Create a new WebParam object.
     */
    public WebParam createWebParam() {
        return new WebParam();
    }

    /**
     * Create a new JavaWsdlMappingType object.
     */
    public JavaWsdlMappingType createJavaWsdlMappingType() {
        return new JavaWsdlMappingType();
    }

    /**
     * Create a new ResponseWrapper object.
     */
    public ResponseWrapper createResponseWrapper() {
        return new ResponseWrapper();
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link JavaWsdlMappingType }{@code >}
     */
    @XmlElementDecl(namespace = "http://xmlns.oracle.com/weblogic/weblogic-wsee-databinding", name = "java-wsdl-mapping")
    public JAXBElement<JavaWsdlMappingType> createJavaWsdlMapping(JavaWsdlMappingType value) {
        // A null scope makes this a global element declaration. The wrapper carries the element
        // name, so marshalling writes java-wsdl-mapping as the root.
        return new JAXBElement<JavaWsdlMappingType>(_JavaWsdlMapping_QNAME, JavaWsdlMappingType.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link JavaWsdlMappingType }{@code >}
     */
    @XmlElementDecl(namespace = "http://xmlns.oracle.com/weblogic/weblogic-wsee-databinding", name = "java-web-service-endpoint")
    public JAXBElement<JavaWsdlMappingType> createJavaWebServiceEndpoint(JavaWsdlMappingType value) {
        // Same content model as java-wsdl-mapping under a different root name.
        // JwsExCusHelper.getJavaWsdlMapping unwraps either one.
        return new JAXBElement<JavaWsdlMappingType>(_JavaWebServiceEndpoint_QNAME, JavaWsdlMappingType.class, null, value);
    }

}
