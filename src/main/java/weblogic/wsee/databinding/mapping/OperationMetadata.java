package weblogic.wsee.databinding.mapping;

/**
 * What a runtime tells about one operation of its endpoint (see WsRuntime.getOperationMetadata).
 */
public interface OperationMetadata {

    String getOperationName();

    SoapBodyStyle getInputSoapBodyStyle();

    SoapBodyStyle getOutputSoapBodyStyle();

    String getSoapAction();

    String getInputAction();

    String getOutputAction();
}
