package example;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Method;

import javax.jws.WebService;

import weblogic.wsee.databinding.EndpointRuntimeConfig;
import weblogic.wsee.databinding.GenerationStatus;
import weblogic.wsee.databinding.JavaCallInfo;
import weblogic.wsee.databinding.JavaToWsdlInfo;
import weblogic.wsee.databinding.WsFactory;
import weblogic.wsee.databinding.WsRuntime;
import weblogic.wsee.message.Message;

@WebService(targetNamespace = "http://example/hello")
interface Hello {
    String greet(String name);
}

class HelloImpl implements Hello {
    public String greet(String name) {
        return "Hello, " + name;
    }
}

/**
 * Example use of the library: generate the WSDL of a small service, then round-trip one call
 * through the runtime as a client and a server would.
 */
public class HelloExample {
    public static void main(String[] args) throws Exception {
        WsFactory factory = WsFactory.newInstance();
        File dir = new File(args.length > 0 ? args[0] : "target/example-wsdl");
        dir.mkdirs();

        // 1. the WSDL of the service, written into dir
        JavaToWsdlInfo wsdlInfo = new JavaToWsdlInfo();
        wsdlInfo.setContractClass(Hello.class);
        wsdlInfo.setOutputDir(dir);
        GenerationStatus status = factory.createTool().generateWsdl(wsdlInfo);
        for (Object written : status.getResult()) {
            if (written instanceof File[]) {
                System.out.println("WSDL (" + status.getStatus() + "): " + ((File[]) written)[0]);
            }
        }

        // 2. the runtime of the same service
        EndpointRuntimeConfig config = new EndpointRuntimeConfig();
        config.setContractClass(Hello.class);
        config.setImplBeanClass(HelloImpl.class);
        WsRuntime runtime = factory.createRuntime(config);
        Method greet = Hello.class.getMethod("greet", String.class);

        // client: Java call to request bytes
        JavaCallInfo call = new JavaCallInfo();
        call.setMethod(greet);
        call.setParameters(new Object[]{"world"});
        Message request = runtime.serializeRequest(call);
        ByteArrayOutputStream requestBytes = new ByteArrayOutputStream();
        request.writeTo(requestBytes);
        System.out.println("Request: " + requestBytes);

        // server: request bytes to Java call, invoke the implementation, result to response bytes
        JavaCallInfo received = runtime.deserializeRequest(runtime.getMessageFactory().createMessage(
            new ByteArrayInputStream(requestBytes.toByteArray()), request.transportHeaders()));
        received.setReturnValue(received.getMethod().invoke(new HelloImpl(), received.getParameters()));
        Message response = runtime.serializeResponse(received);
        ByteArrayOutputStream responseBytes = new ByteArrayOutputStream();
        response.writeTo(responseBytes);
        System.out.println("Response: " + responseBytes);

        // client: response bytes to the result
        JavaCallInfo result = runtime.deserializeResponse(runtime.getMessageFactory().createMessage(
            new ByteArrayInputStream(responseBytes.toByteArray()), response.transportHeaders()), call);
        System.out.println("Result: " + result.getReturnValue());
    }
}
