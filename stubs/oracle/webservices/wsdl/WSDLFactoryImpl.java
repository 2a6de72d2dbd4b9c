// Stand-in for the outside WSDL library's WSDL factory: wsdl4j's factory, whose extension
// registry also takes the SOAP 1.2 binding elements (soap12:binding, operation, body, header, fault
// and address). They are held in wsdl4j's SOAP 1.1 classes, which the callers cast to, with
// getElementType() keeping the soap12 name, and they are written back in the soap12 namespace.
// Its writer writes no XML declaration of its own ahead of a definition written to a Writer.
package oracle.webservices.wsdl;

import java.io.PrintWriter;
import java.io.Serializable;
import java.io.Writer;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import javax.wsdl.Binding;
import javax.wsdl.BindingFault;
import javax.wsdl.BindingInput;
import javax.wsdl.BindingOperation;
import javax.wsdl.BindingOutput;
import javax.wsdl.Definition;
import javax.wsdl.Port;
import javax.wsdl.WSDLException;
import javax.wsdl.extensions.ExtensibilityElement;
import javax.wsdl.extensions.ExtensionDeserializer;
import javax.wsdl.extensions.ExtensionRegistry;
import javax.wsdl.extensions.ExtensionSerializer;
import javax.wsdl.extensions.mime.MIMEPart;
import javax.wsdl.xml.WSDLWriter;
import javax.xml.namespace.QName;

import com.ibm.wsdl.extensions.PopulatedExtensionRegistry;
import com.ibm.wsdl.extensions.soap.SOAPAddressImpl;
import com.ibm.wsdl.extensions.soap.SOAPAddressSerializer;
import com.ibm.wsdl.extensions.soap.SOAPBindingImpl;
import com.ibm.wsdl.extensions.soap.SOAPBindingSerializer;
import com.ibm.wsdl.extensions.soap.SOAPBodyImpl;
import com.ibm.wsdl.extensions.soap.SOAPBodySerializer;
import com.ibm.wsdl.extensions.soap.SOAPConstants;
import com.ibm.wsdl.extensions.soap.SOAPFaultImpl;
import com.ibm.wsdl.extensions.soap.SOAPFaultSerializer;
import com.ibm.wsdl.extensions.soap.SOAPHeaderImpl;
import com.ibm.wsdl.extensions.soap.SOAPHeaderSerializer;
import com.ibm.wsdl.extensions.soap.SOAPOperationImpl;
import com.ibm.wsdl.extensions.soap.SOAPOperationSerializer;
import com.ibm.wsdl.util.xml.DOMUtils;
import com.ibm.wsdl.xml.WSDLWriterImpl;

public class WSDLFactoryImpl extends com.ibm.wsdl.factory.WSDLFactoryImpl {

    private static final String NS_SOAP12 = "http://schemas.xmlsoap.org/wsdl/soap12/";

    /** Also used by newDefinition. */
    public ExtensionRegistry newPopulatedExtensionRegistry() {
        return new Soap12Registry();
    }

    /** Callers write the XML declaration themselves, ahead of the definition. */
    public WSDLWriter newWSDLWriter() {
        return new WSDLWriterImpl() {
            public void writeWSDL(Definition def, Writer sink) throws WSDLException {
                printDefinition(def, new PrintWriter(sink));
            }
        };
    }

    private static class Soap12Registry extends PopulatedExtensionRegistry {

        Soap12Registry() {
            soap12(Port.class, "address", SOAPAddressImpl.class, new SOAPAddressSerializer());
            soap12(Binding.class, "binding", SOAPBindingImpl.class, new SOAPBindingSerializer());
            soap12(BindingOperation.class, "operation", SOAPOperationImpl.class, new SOAPOperationSerializer());
            soap12(BindingFault.class, "fault", SOAPFaultImpl.class, new SOAPFaultSerializer());
            for (Class parent : new Class[] {BindingInput.class, BindingOutput.class, MIMEPart.class}) {
                soap12(parent, "body", SOAPBodyImpl.class, new SOAPBodySerializer());
                soap12(parent, "header", SOAPHeaderImpl.class, new SOAPHeaderSerializer());
            }
        }

        /** The SOAP 1.1 reader fills the object; the SOAP 1.1 writer writes it under the soap12 prefix. */
        private void soap12(Class parent, String name, Class impl, ExtensionSerializer soap11) {
            QName elementType = new QName(NS_SOAP12, name);
            registerSerializer(parent, elementType, new Soap12Serializer(soap11));
            registerDeserializer(parent, elementType, (ExtensionDeserializer) soap11);
            mapExtensionTypes(parent, elementType, impl);
        }

        /**
         * wsdl4j keeps the SOAP 1.1 name a SOAP 1.1 class starts with; the element made here always
         * carries the name it was made for.
         */
        public ExtensibilityElement createExtension(Class parentType, QName elementType) throws WSDLException {
            ExtensibilityElement extension = super.createExtension(parentType, elementType);
            extension.setElementType(elementType);
            return extension;
        }
    }

    /**
     * Runs the SOAP 1.1 writer against a view of the definition in which the SOAP 1.1 namespace has
     * the prefix of the element's own namespace.
     */
    private static class Soap12Serializer implements ExtensionSerializer, Serializable {

        private final ExtensionSerializer soap11;

        Soap12Serializer(ExtensionSerializer soap11) {
            this.soap11 = soap11;
        }

        public void marshall(Class parentType, QName elementType, ExtensibilityElement extension, PrintWriter pw,
                             final Definition def, ExtensionRegistry registry) throws WSDLException {
            final String prefix = DOMUtils.getPrefix(elementType.getNamespaceURI(), def);
            Definition view = (Definition) Proxy.newProxyInstance(Definition.class.getClassLoader(),
                    new Class[] {Definition.class}, new InvocationHandler() {
                        public Object invoke(Object proxy, Method m, Object[] args) throws Throwable {
                            if (m.getName().equals("getPrefix") && SOAPConstants.NS_URI_SOAP.equals(args[0])) {
                                return prefix;
                            }
                            try {
                                return m.invoke(def, args);
                            } catch (InvocationTargetException e) {
                                throw e.getCause();
                            }
                        }
                    });
            soap11.marshall(parentType, elementType, extension, pw, view, registry);
        }
    }
}
