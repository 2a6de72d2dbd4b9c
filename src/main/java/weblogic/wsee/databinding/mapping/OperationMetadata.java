package weblogic.wsee.databinding.mapping;

/**
 * What a runtime tells about one operation of its endpoint (see WsRuntime.getOperationMetadata).
 */
public interface OperationMetadata {
}
