package weblogic.wsee.databinding.spi.mapping;

/**
 * Where a message part travels: in the SOAP body, in a SOAP header, or as an attachment.
 */
public enum MessagePartBinding {
    Unbound, Body, Header, Attachment;

    public boolean isBody() { return Body.equals(this); }
    public boolean isHeader() { return Header.equals(this); }
}
