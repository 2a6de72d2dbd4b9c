/*
 * Pairs the steps of one call by side: a client runs serializeRequest and later
 * deserializeResponse, while a server runs deserializeRequest and then serializeResponse on the
 * received call once its return value is set.
 */
package weblogic.wsee.databinding;

import java.lang.reflect.Method;

import javax.xml.ws.WebServiceFeature;

import weblogic.wsee.databinding.mapping.OperationMetadata;
import weblogic.wsee.message.Message;
import weblogic.wsee.message.MessageFactory;

/**
 * Runtime of one endpoint: turns Java calls into messages and messages into Java calls.
 */
public interface WsRuntime {

    public enum InitializationStatus {
        UNINITIALIZED, IN_PROGRESS, SUCCESSFUL, FAILED
    }

    void init(EndpointRuntimeConfig config);

    JavaCallInfo deserializeRequest(Message msg);

    /**
     * The example passes the client's original request call here, the one built from the interface
     * method and its parameters.
     */
    JavaCallInfo deserializeResponse(Message msg, JavaCallInfo requestInfo);

    Message serializeRequest(JavaCallInfo requestInfo);

    Message serializeResponse(JavaCallInfo requestInfo);

    MessageFactory getMessageFactory();

    OperationMetadata getOperationMetadata(Method intfMethod);

    WebServiceFeature[] getFeatures();

    InitializationStatus getInitializationStatus();

    EndpointRuntimeConfig getEndpointRuntimeConfig();
}
