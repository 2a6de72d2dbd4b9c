package weblogic.wsee.databinding.mapping;

/**
 * The message envelope a port uses: SOAP 1.1, SOAP 1.2, or not specified (the caller picks one).
 */
public enum MessageEnvelopingStyle {
    SOAP11, SOAP12, UNSPECIFIED;

    public boolean isSOAP() {
        return this == SOAP11 || this == SOAP12;
    }

    public boolean isSOAP11() {
        return this == SOAP11;
    }

    public boolean isSOAP12() {
        return this == SOAP12;
    }

    public boolean isUnspecified() {
        return this == UNSPECIFIED;
    }
}
