/*
 * Converts a service exception into a SOAP 1.1 or 1.2 fault element, and rebuilds the exception
 * from a fault detail. The constructor picks one of two modes from the fault mapping. With a fault
 * bean type, a binding handler serializes the bean that the exception's getter returns. Without
 * one, an ordered list of property handlers writes each property from the exception's getters
 * inside an element named after the web fault name. selectAndConvert returns a fault part chosen
 * by enveloping style, and both fault parts share writeDetailContent. read deserializes the detail
 * bean and passes it, with a fault message, to the exception's (String, bean) constructor.
 */
package weblogic.wsee.databinding.internal.runtime;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import javax.xml.namespace.QName;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;
import javax.xml.stream.XMLStreamWriter;
import javax.xml.ws.WebServiceException;

import weblogic.wsee.databinding.JavaCallInfo;
import weblogic.wsee.databinding.XmlBindingHandler;
import weblogic.wsee.databinding.internal.StAXHelper;
import weblogic.wsee.databinding.internal.reflect.FaultMappingHelper;
import weblogic.wsee.databinding.mapping.MessageEnvelopingStyle;
import weblogic.wsee.databinding.spi.XmlTypeBindingInfo;
import weblogic.wsee.databinding.spi.XsRuntimeEx;
import weblogic.wsee.databinding.spi.mapping.BeanPropertyMapping;
import weblogic.wsee.databinding.spi.mapping.FaultMapping;
import weblogic.wsee.databinding.spi.util.Helper;
import weblogic.wsee.databinding.spi.util.MethodGetter;
import weblogic.wsee.databinding.spi.util.WsDatabindingLogger;
import weblogic.wsee.message.Attachments;
import weblogic.wsee.message.XmlMessagePart;

/**
 * Converts SEI-defined exceptions into a fault message. 
 */
public class ServiceExceptionConverter extends MessagePartConverter {
    private XmlBindingHandler infoBeanBinding; // handler for the whole fault bean, null if the fault has no bean
    /**
     * Returns the fault bean from an exception instance; it is set only in fault-bean mode,
     * together with infoBeanBinding.
     */
    private MethodGetter infoBeanGetter;
    private QName faultName = null;  // QName for the service exception.
    private List<BeanPropertyHandler> properties; // ordered list of property handlers, when there is no fault bean

    /**
     * Decides in selectAndConvert whether a SOAP 1.2 or a SOAP 1.1 fault part is built.
     */
    private MessageEnvelopingStyle envelopingStyle;

    private Constructor constructor;  // used to be able to generate instances of the service exception

    public ServiceExceptionConverter(MessageEnvelopingStyle envelopingStyle, FaultMapping fm, XsRuntimeEx xs) {
        this.envelopingStyle = envelopingStyle;
        // The mapping's Java type is cast to Class, so it must be a plain class and not a
        // parameterized type.
        Class exClass = (Class) fm.javaType();
        faultName = fm.getWebFaultName();
        if (fm.getFaultBeanType() != null) {
            Class exceptionInfoBean = (Class) fm.getFaultBeanType().javaClass();
            infoBeanBinding = xs.xmlBindingHandler((XmlTypeBindingInfo<Type>)fm.faultBeanXmlInfo());
            infoBeanGetter = new MethodGetter(FaultMappingHelper.getFaultBeanGetter(exClass));
            // These parameter types match the argument array that read builds: the fault message
            // string, then the deserialized bean.
            Class[] args = {
                String.class,
                exceptionInfoBean
            };
            try {
                // If the exception class has no public constructor with these parameter types,
                // constructor stays null, and read() fails.
                constructor = exClass.getConstructor(args);
            } catch (Exception e) {
            }
        } else {
            // Map keys are getter names without their first three characters, so a getter named
            // getCode is stored under "Code". Lookups use pi.getPropertyName(), so the two names
            // must match exactly, including case.
            HashMap<String, MethodGetter> getters = new HashMap<String, MethodGetter>();
            properties = new ArrayList<BeanPropertyHandler>();
            for (Method m : exClass.getMethods()) {
                if (FaultMappingHelper.isFaultBeanPropertyGetter(m)) {
                    getters.put(m.getName().substring(3), new MethodGetter(m));
                }
            }
            // Handlers follow the order of the mapping's exception bean properties, and
            // writeDetailContent writes the properties in this same order.
            for (BeanPropertyMapping pi : fm.getExceptionBeanProperty()) {
                XmlBindingHandler xbh = xs.xmlBindingHandler(pi.xmlInfo());
                MethodGetter getter = getters.get(pi.getPropertyName());
                properties.add(new BeanPropertyHandler(xbh, getter));
            }
        }
    }

    @Override
    public QName getTagName() {
        // The tag comes from the inherited binding field, not from faultName.
        return binding.getXmlTag();
    }

    @Override
    public XmlMessagePart selectAndConvert(JavaCallInfo call, Attachments attachments) {
        // Any style that is not SOAP 1.2 gets a SOAP 1.1 fault. The exception is taken from the
        // call info.
        if (envelopingStyle.isSOAP12())
            return new Soap12Fault(this, call.getException(), attachments);
        else
            return new Soap11Fault(this, call.getException(), attachments);
    }

    @Override
    public void read(XMLStreamReader unmarshaller, JavaCallInfo call, Attachments attachments) {
        // Passes an empty string as the fault message, so the rebuilt exception's message is
        // empty.
        read("", unmarshaller, call, attachments);
    }

    public void read(String faultMessage, XMLStreamReader unmarshaller, JavaCallInfo call, Attachments attachments) {
        try {
            // An XMLStreamException here is rethrown unchecked as a WebServiceException carrying
            // the logger's parsing-error text.
            StAXHelper.atNextStartTag(unmarshaller);
        } catch (XMLStreamException e) {
            throw new WebServiceException(WsDatabindingLogger.xmlParsingErrorLoggable(e).getMessageText(), e);
        }
        // This expects a converter built in fault-bean mode, where infoBeanBinding and constructor
        // are set. The deserialized bean becomes the second constructor argument.
        Object po = infoBeanBinding.deserialize(unmarshaller, attachments);
        Object[] args = { faultMessage, po };
        try {
            // Any exception from reflective construction is rethrown as a WebServiceException
            // carrying the databinding-error text.
            call.setException((Throwable) constructor.newInstance(args));
        } catch (Exception e) {
            throw new WebServiceException(WsDatabindingLogger.databindingErrorLoggable(e).getMessageText(), e);
        }
    }

    /**
     * Shared base for both fault parts. It holds the converter and the service exception, and it
     * supplies the message text and detail content that subclasses place inside their
     * version-specific wrappers.
     */
    private abstract class SoapFault extends JavaXmlMessagePart {
        protected ServiceExceptionConverter parent;
        protected Throwable exception; // service exception

        SoapFault(ServiceExceptionConverter parent, Throwable exception, Attachments attachments) {
            // don't pass exception as the value, since this is service exception, and not the fault exception
            super(null, exception, attachments);
            this.parent = parent;
            this.exception = exception;
        }

        protected String getMessage() {
            // If Helper.empty reports the message empty, toString is used instead. For an
            // exception with a null message, Throwable.toString gives just the class name.
            String message = exception.getMessage();
            if (Helper.empty(message))
                message = exception.toString();
            return message;
        }

        protected void writeDetailContent(XMLStreamWriter w) throws XMLStreamException {
            if (parent.infoBeanBinding != null) {
                // Fault-bean mode: the bean read from the exception by the getter is serialized as
                // the whole detail content.
                parent.infoBeanBinding.serialize(parent.infoBeanGetter.get(exception), w, attachments);
            } else {
                // Property mode: the wrapper element takes faultName's local part and namespace
                // with an empty prefix, and each handler writes its property from the exception in
                // list order.
                w.writeStartElement("", parent.faultName.getLocalPart(), parent.faultName.getNamespaceURI());
                for (Iterator<BeanPropertyHandler> it = parent.properties.iterator(); it.hasNext();) {
                    BeanPropertyHandler property = it.next();
                    property.write(exception, w, attachments);
                }
                w.writeEndElement();
            }
        }
    }

    private class Soap11Fault extends SoapFault {
        Soap11Fault(ServiceExceptionConverter parent, Throwable exception, Attachments attachments) {
            super(parent, exception, attachments);
        }

        @Override
        public QName tagName() {
            // Reports the SOAP 1.1 Fault QName, which matches the element that write produces.
            return SoapEnvConstants.Soap11Fault;
        }

        /*
            <soap:Fault>
                <faultcode>faultcode[1]</faultcode>
                <faultstring>faultstring[1]</faultstring>
                <detail>anyXML[0..1]</detail>
            </soap:Fault>
        */
        @Override
        public void write(XMLStreamWriter w) throws XMLStreamException {
            // <Fault>
            w.writeStartElement("env", SoapEnvConstants.Fault, SoapEnvConstants.Soap11EnvUri);
            // <faultcode>
            w.writeStartElement("faultcode");
            // Every fault built here carries the Server fault code. It is written as a QName with
            // DefaultPrefix, while faultcode, faultstring and detail themselves are written
            // without a namespace.
            StAXHelper.writeQName(SoapEnvConstants.Soap11FaultCodeServer, SoapEnvConstants.DefaultPrefix, w);
            w.writeEndElement();
            // <faultstring>
            w.writeStartElement("faultstring");
            w.writeCharacters(getMessage());
            w.writeEndElement();
            // <detail>
            w.writeStartElement(SoapEnvConstants.Soap11Detail);
            // The detail element holds either the serialized fault bean or the fault-name wrapper
            // of properties.
            writeDetailContent(w);
            w.writeEndElement();
            // </Fault>
            w.writeEndElement();
        }

    }

    private class Soap12Fault extends SoapFault {
        Soap12Fault(ServiceExceptionConverter parent, Throwable exception, Attachments attachments) {
            super(parent, exception, attachments);
        }

        @Override
        public QName tagName() {
            return SoapEnvConstants.Soap12Fault;
        }

        /*
           SOAP 1.2
           <env:Fault>
             <env:Code>
               <env:Value>env:DataEncodingUnknown</env:Value>
                 <env:Subcode>
                   <env:Value>m:InvalidHeader</env:Value>
                 </env:Subcode>
             </env:Code>
             <env:Reason>
               <env:Text xml:lang="en-US">Invalid header value</env:Text>
             </env:Reason>
             <env:Detail>
               <m:ValidationInfo xmlns:m="somenamespaceuri">
                 <m:location>15</m:location>
               </m:ValidationInfo>
             </env:Detail>
           </env:Fault>
         */
        @Override
        public void write(XMLStreamWriter w) throws XMLStreamException {
            // <Fault>
            w.writeStartElement("env", SoapEnvConstants.Fault, SoapEnvConstants.Soap12EnvUri);
            // <Code>
            w.writeStartElement("env", SoapEnvConstants.Soap12FaultCode, SoapEnvConstants.Soap12EnvUri);
            // <Value>
            w.writeStartElement("env", "Value", SoapEnvConstants.Soap12EnvUri);
            // The SOAP 1.2 counterpart of the Server code is Receiver, placed inside Code/Value.
            StAXHelper.writeQName(SoapEnvConstants.Soap12FaultCodeReceiver, SoapEnvConstants.DefaultPrefix, w);
            w.writeEndElement();
            // </Code>
            w.writeEndElement();
            // <Reason>
            w.writeStartElement("env", SoapEnvConstants.Soap12FaultReason, SoapEnvConstants.Soap12EnvUri);
            // <Text>
            w.writeStartElement("env", SoapEnvConstants.Soap12FaultReasonText, SoapEnvConstants.Soap12EnvUri);
            // Text carries the same message that the SOAP 1.1 form puts in faultstring.
            w.writeCharacters(getMessage());
            // </Text>
            w.writeEndElement();
            // </Reason>
            w.writeEndElement();
            // <Detail>
            w.writeStartElement("env", SoapEnvConstants.Soap12Detail, SoapEnvConstants.Soap12EnvUri);
            // The detail content is the same as in the SOAP 1.1 fault, here wrapped in env:Detail.
            writeDetailContent(w);
            // </Detail>
            w.writeEndElement();
            // </Fault>
            w.writeEndElement();
        }
    }
}
