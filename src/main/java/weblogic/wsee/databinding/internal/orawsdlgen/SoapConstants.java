package weblogic.wsee.databinding.internal.orawsdlgen;

import javax.xml.namespace.QName;

import weblogic.wsee.databinding.mapping.MessageEnvelopingStyle;

/**
 * WSDL SOAP binding constants: the names of the binding extension elements (binding, operation,
 * body, header, fault) and the transport URI, for SOAP 1.1 or 1.2.
 */
public class SoapConstants {

    /**
     * soap:binding/@transport for SOAP over HTTP. The WSDL 1.1 binding for SOAP 1.2 uses the same
     * URI, so both instances share it.
     */
    private static final String SoapHttpTransportURI = "http://schemas.xmlsoap.org/soap/http";

    private static final SoapConstants Soap11 = new SoapConstants(WsdlDefinitionsGenerator.Soap11WsdlBindingNS);
    private static final SoapConstants Soap12 = new SoapConstants(WsdlDefinitionsGenerator.Soap12WsdlBindingNS);

    private QName binding;
    private QName operation;
    private QName body;
    private QName header;
    private QName fault;

    private SoapConstants(String ns) {
        binding = new QName(ns, "binding");
        operation = new QName(ns, "operation");
        body = new QName(ns, "body");
        header = new QName(ns, "header");
        fault = new QName(ns, "fault");
    }

    /**
     * Every style other than SOAP 1.1 gets the SOAP 1.2 names, as the service port gets a
     * soap12:address for them (WsdlDefinitionsGenerator).
     */
    public static SoapConstants get(MessageEnvelopingStyle envelopingStyle) {
        return envelopingStyle.isSOAP11() ? Soap11 : Soap12;
    }

    public QName getQNameBinding() {
        return binding;
    }

    public QName getQNameOperation() {
        return operation;
    }

    public QName getQNameBody() {
        return body;
    }

    public QName getQNameHeader() {
        return header;
    }

    public QName getQNameFault() {
        return fault;
    }

    public String getSOAPTransportHttpURI() {
        return SoapHttpTransportURI;
    }
}
