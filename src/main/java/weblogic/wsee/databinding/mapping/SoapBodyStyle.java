package weblogic.wsee.databinding.mapping;

/**
 * The SOAP body style of an operation's message: document/literal wrapped, document/literal bare,
 * rpc/literal or rpc/encoded.
 */
public enum SoapBodyStyle {
    DocumentLiteralWrapper, DocumentLiteralBare, RpcLiteral, RpcEncoded;

    public boolean isDocument() {
        return this == DocumentLiteralWrapper || this == DocumentLiteralBare;
    }

    public boolean isDocumentWrapper() {
        return this == DocumentLiteralWrapper;
    }

    public boolean isBare() {
        return this == DocumentLiteralBare;
    }

    public boolean isRpc() {
        return this == RpcLiteral || this == RpcEncoded;
    }

    public boolean isLiteral() {
        return this != RpcEncoded;
    }
}
