/*
 * Holds SOAP envelope names, namespace URIs and fault codes as static constants. It also keeps two
 * shared instances, one per SOAP version, whose methods pick the 1.1 or 1.2 value for the envelope
 * URI, fault QName, detail name and content type. get maps an enveloping style to one of these
 * instances.
 */
package weblogic.wsee.databinding.internal.runtime;

import javax.xml.namespace.QName;

import weblogic.wsee.databinding.mapping.MessageEnvelopingStyle;

/**
 * SOAP Envelope constants. Defines names used in the envelope such as "Header", "Body"
 * etc, depending on whether it's SOAP1.1 or 1.2 
 */
public class SoapEnvConstants {

    /**
     * The constructor is private, so these two are the only instances, and each instance method
     * switches on the style stored here.
     */
    public static final SoapEnvConstants Soap11 = new SoapEnvConstants(MessageEnvelopingStyle.SOAP11);
    public static final SoapEnvConstants Soap12 = new SoapEnvConstants(MessageEnvelopingStyle.SOAP12);

    MessageEnvelopingStyle style;

    private SoapEnvConstants(MessageEnvelopingStyle envelopingStyle) {
        style = envelopingStyle;
    }

    /**
     * Returns null for a style that is neither SOAP 1.1 nor SOAP 1.2, so callers must handle a
     * null result.
     */
    public static SoapEnvConstants get(MessageEnvelopingStyle envelopingStyle) {
        if (envelopingStyle.isSOAP11()) {
            return Soap11;
        }
        if (envelopingStyle.isSOAP12()) {
            return Soap12;
        }
        return null;
    }

    // tag names
    public static final String DefaultPrefix = "soapenv";

    public static final String Soap11EnvUri = "http://schemas.xmlsoap.org/soap/envelope/";
    public static final String Soap12EnvUri = "http://www.w3.org/2003/05/soap-envelope";
    /**
     * The URI methods test isSOAP11, while getContentType tests isSOAP12. Both agree because only
     * the SOAP11 and SOAP12 styles are ever stored.
     */
    public String getEnvelopeURI() {
        return style.isSOAP11() ? Soap11EnvUri : Soap12EnvUri;
    }

    public static final String Envelope = "Envelope";
    public static final String Header = "Header";
    public static final String Body = "Body";

    // this must be same for 1.1 and 1.2
    public static final String Fault = "Fault";
    /**
     * Both fault QNames use the local name Fault and differ only in their namespace URI.
     */
    public static final QName Soap11Fault = new QName(Soap11EnvUri, Fault);
    public static final QName Soap12Fault = new QName(Soap12EnvUri, Fault);
    public QName getFaultQName() {
        return style.isSOAP11() ? Soap11Fault : Soap12Fault;
    }

    /**
     * The detail element is lowercase in SOAP 1.1 and capitalized in SOAP 1.2.
     */
    public static final String Soap11Detail = "detail";
    public static final String Soap12Detail = "Detail";
    public String getFaultDetail() {
        return style.isSOAP11() ? Soap11Detail : Soap12Detail;
    }

    public static final String Soap11Faultstring = "faultstring";

    public static final String Soap12FaultReason = "Reason";
    public static final String Soap12FaultReasonText = "Text";

    public static final String Soap12FaultCode = "Code";

    public static final QName Soap11FaultCodeMustUnderstand = new QName(Soap11EnvUri, "MustUnderstand");
    public static final QName Soap11FaultCodeServer = new QName(Soap11EnvUri, "Server");
    public static final QName Soap11FaultCodeClient = new QName(Soap11EnvUri, "Client");
    public static final QName Soap11FaultCodeVersionMismatch = new QName(Soap11EnvUri, "VersionMismatch");

    public static final QName Soap12FaultCodeDataEncodingUnknown = new QName(Soap12EnvUri, "DataEncodingUnknown");
    public static final QName Soap12FaultCodeMustUnderstand = new QName(Soap12EnvUri, "MustUnderstand");
    public static final QName Soap12FaultCodeReceiver = new QName(Soap12EnvUri, "Receiver");
    public static final QName Soap12FaultCodeSender = new QName(Soap12EnvUri, "Sender");
    public static final QName Soap12FaultCodeVersionMismatch = new QName(Soap12EnvUri, "VersionMismatch");

    public String getContentType() {
        // For example, Soap12.getContentType() gives "application/soap+xml" and
        // Soap11.getContentType() gives "text/xml".
        return style.isSOAP12() ? "application/soap+xml" : "text/xml";
    }
}
