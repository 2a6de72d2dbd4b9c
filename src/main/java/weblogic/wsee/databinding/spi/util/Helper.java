package weblogic.wsee.databinding.spi.util;

import javax.jws.WebParam;
import javax.jws.WebResult;
import javax.jws.WebService;
import javax.jws.soap.SOAPBinding;
import javax.xml.namespace.QName;
import javax.xml.ws.BindingType;
import javax.xml.ws.WebFault;

import weblogic.wsee.databinding.mapping.MessageEnvelopingStyle;
import weblogic.wsee.databinding.mapping.SoapBodyStyle;

/**
 * Static helpers that turn names and JAX-WS / JSR-181 annotations into the WSDL names and styles
 * they stand for, with the defaults those specifications give when an annotation or one of its
 * members is absent.
 */
public class Helper {

    /**
     * True for null and "". Blank strings are not empty.
     */
    public static boolean empty(String s) {
        return s == null || s.length() == 0;
    }

    /**
     * The part after the last '.', or after the last '$' for a nested class, e.g. "a.b.Foo" and
     * "a.b.Outer$Foo" give "Foo" ('$' is no XML name character).
     */
    public static String getSimpleClassName(String className) {
        return className.substring(Math.max(className.lastIndexOf('.'), className.lastIndexOf('$')) + 1);
    }

    /**
     * The part before the last '.', or "" for a class in the default package.
     */
    public static String getClassPackage(String className) {
        int i = className.lastIndexOf('.');
        return i < 0 ? "" : className.substring(0, i);
    }

    /**
     * null when there is no @WebService, so that the caller can tell it from an unset ("")
     * targetNamespace.
     */
    public static String getTargetNamespace(WebService ws) {
        return ws == null ? null : ws.targetNamespace();
    }

    /**
     * SOAP 1.1 or 1.2 for their HTTP binding ids (with or without MTOM); anything else, ""
     * included, is UNSPECIFIED.
     */
    public static MessageEnvelopingStyle getEnvelopingStyle(BindingType bindingType) {
        String id = bindingType.value();
        if (javax.xml.ws.soap.SOAPBinding.SOAP11HTTP_BINDING.equals(id) || javax.xml.ws.soap.SOAPBinding.SOAP11HTTP_MTOM_BINDING.equals(id)) {
            return MessageEnvelopingStyle.SOAP11;
        }
        if (javax.xml.ws.soap.SOAPBinding.SOAP12HTTP_BINDING.equals(id) || javax.xml.ws.soap.SOAPBinding.SOAP12HTTP_MTOM_BINDING.equals(id)) {
            return MessageEnvelopingStyle.SOAP12;
        }
        return MessageEnvelopingStyle.UNSPECIFIED;
    }

    /**
     * No @SOAPBinding means document/literal/wrapped. Document style is wrapped or bare by its
     * parameter style; rpc style is literal or encoded by its use.
     */
    public static SoapBodyStyle getSoapBodyStyle(SOAPBinding soapBinding) {
        if (soapBinding == null) {
            return SoapBodyStyle.DocumentLiteralWrapper;
        }
        if (soapBinding.style() == SOAPBinding.Style.RPC) {
            return soapBinding.use() == SOAPBinding.Use.ENCODED ? SoapBodyStyle.RpcEncoded : SoapBodyStyle.RpcLiteral;
        }
        return soapBinding.parameterStyle() == SOAPBinding.ParameterStyle.BARE ? SoapBodyStyle.DocumentLiteralBare : SoapBodyStyle.DocumentLiteralWrapper;
    }

    /**
     * @WebService.name, or the simple class name.
     */
    public static String getPortTypeName(String simpleContractName, WebService ws) {
        return ws != null && !empty(ws.name()) ? ws.name() : simpleContractName;
    }

    /**
     * @WebService.portName, or the port type name followed by "Port".
     */
    public static String getPortName(String simpleEndpointName, WebService ws) {
        return ws != null && !empty(ws.portName()) ? ws.portName() : getPortTypeName(simpleEndpointName, ws) + "Port";
    }

    /**
     * @WebService.serviceName, or the simple class name followed by "Service".
     */
    public static String getServiceName(String simpleEndpointName, WebService ws) {
        return ws != null && !empty(ws.serviceName()) ? ws.serviceName() : simpleEndpointName + "Service";
    }

    /**
     * The element of a parameter. Its name is @WebParam.name, or by default the operation name
     * for document/bare and "arg" + position otherwise. Its namespace is @WebParam.targetNamespace,
     * or by default the port type namespace for bare and header parts and "" for the children of a
     * wrapper or rpc body; noNamespace makes it "".
     */
    public static QName getParameterTagName(WebParam webParam, String portTypeNamespace, String operationName,
                                            SoapBodyStyle style, boolean noNamespace, int position) {
        String name = webParam != null && !empty(webParam.name()) ? webParam.name() :
                      style.isBare() ? operationName : "arg" + position;
        String ns = webParam != null && !empty(webParam.targetNamespace()) ? webParam.targetNamespace() :
                    style.isBare() || webParam != null && webParam.header() ? portTypeNamespace : "";
        return new QName(noNamespace ? "" : ns, name);
    }

    /**
     * The element of the return value: like getParameterTagName, with the defaults operation name
     * + "Response" for document/bare and "return" otherwise.
     */
    public static QName getReturnTagName(WebResult webResult, String portTypeNamespace, String operationName,
                                         SoapBodyStyle style, boolean noNamespace) {
        String name = webResult != null && !empty(webResult.name()) ? webResult.name() :
                      style.isBare() ? operationName + "Response" : "return";
        String ns = webResult != null && !empty(webResult.targetNamespace()) ? webResult.targetNamespace() :
                    style.isBare() || webResult != null && webResult.header() ? portTypeNamespace : "";
        return new QName(noNamespace ? "" : ns, name);
    }

    public static Class<?> classForName(String className, ClassLoader loader) throws ClassNotFoundException {
        return Class.forName(className, false, loader);
    }

    /**
     * @WebFault.targetNamespace, or null when there is no @WebFault.
     */
    public static String getWebFaultNamespace(WebFault webFault) {
        return webFault == null ? null : webFault.targetNamespace();
    }

    /**
     * @WebFault.name, or the simple name of the exception class.
     */
    public static String getWebFaultName(WebFault webFault, String exceptionClassName) {
        return webFault != null && !empty(webFault.name()) ? webFault.name() : getSimpleClassName(exceptionClassName);
    }

    /**
     * The first element that is an instance of type, or null (also for a null array).
     */
    public static <T> T first(Class<T> type, Object[] array) {
        if (array != null) {
            for (Object o : array) {
                if (type.isInstance(o)) {
                    return type.cast(o);
                }
            }
        }
        return null;
    }
}
