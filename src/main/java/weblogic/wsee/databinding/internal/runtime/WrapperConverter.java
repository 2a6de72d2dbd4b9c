/*
 * Converts one wrapper element between a JavaCallInfo and XML, in one of two modes chosen once in
 * the constructor. When the wrapper has a Java type, a WrapperHandler assembles or disassembles
 * one wrapper object, and an XmlBindingHandler serializes or deserializes it as a whole. Otherwise
 * the wrapper is a composite: one MessagePartConverter per parameter link, written as children
 * under the wrapper element name and read back in the same order. The constructor sets exactly one
 * of wrapperHandler and parts.
 */
package weblogic.wsee.databinding.internal.runtime;

import java.lang.reflect.Type;
import java.util.ArrayList;

import javax.xml.namespace.QName;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;
import javax.xml.ws.WebServiceException;

import weblogic.wsee.databinding.JavaCallInfo;
import weblogic.wsee.databinding.XmlBindingHandler;
import weblogic.wsee.databinding.internal.StAXHelper;
import weblogic.wsee.databinding.mapping.SoapBodyStyle;
import weblogic.wsee.databinding.spi.WrapperHandler;
import weblogic.wsee.databinding.spi.XmlTypeBindingInfo;
import weblogic.wsee.databinding.spi.XsRuntimeEx;
import weblogic.wsee.databinding.spi.mapping.OperationMapping;
import weblogic.wsee.databinding.spi.mapping.ParameterMapping;
import weblogic.wsee.databinding.spi.mapping.ParameterWrapper;
import weblogic.wsee.databinding.spi.util.WsDatabindingLogger;
import weblogic.wsee.message.Attachments;
import weblogic.wsee.message.XmlMessagePart;

/*
A wrapper converter is used to serialize/deserialize a wrapper element.
A wrapper that does not have java wrapper has no wrapper handler and will have an array of MessagePartConverter.
 */
public class WrapperConverter extends MessagePartConverter {
    protected ParameterWrapper wrapper;

    protected MessagePartConverter[] parts;

    protected WrapperHandler wrapperHandler;
    protected XmlBindingHandler wrapperBinding;
    /**
     * True only in composite mode, when at least one part converter is a RepeatedElementConverter;
     * otherwise selectAndConvert can use a fixed-size array.
     */
    protected boolean hasRepeatedElement;


    public WrapperConverter(ParameterWrapper wrapper, OperationMapping operation, XsRuntimeEx xsRuntime) {
        this.wrapper = wrapper;
        hasRepeatedElement = false;
        if (this.wrapper.javaType() == null) {
            // The input wrapper uses the input body style and any other wrapper uses the output
            // one; that style's document-wrapper flag is passed to every part converter.
            SoapBodyStyle style = (operation.getInputWrapper() == wrapper ? operation.getInputSoapBodyStyle() : operation.getOutputSoapBodyStyle());
            // One converter per parameter link, in link order, and that order is the child order
            // both written and read. A link of -1 stands for the operation's return value, and any
            // other value indexes the parameter list: links [-1, 0, 2] give converters for the
            // return value, parameter 0 and parameter 2.
            MessagePartConverter[] converters = new MessagePartConverter[wrapper.getParameterLink().size()];
            for (int i=0; i < converters.length; i++) {
                int position = wrapper.getParameterLink().get(i).intValue();
                converters[i] = create(
                        (position == -1 ? operation.getReturnValue() : operation.getParameter().get(position)),
                        xsRuntime, style.isDocumentWrapper());
                if (converters[i] instanceof RepeatedElementConverter) {
                    hasRepeatedElement  = true;
                }
            }
            parts = converters;
        } else {
            wrapperHandler = xsRuntime.wrapperHandler(this.wrapper,
                    operation.getReturnValue(), operation.getParameter());
            wrapperBinding = xsRuntime.xmlBindingHandler((XmlTypeBindingInfo<Type>)this.wrapper.xmlInfo());
        }
    }

    @Override
    public QName getTagName() {
        return wrapper.getElementName();
    }

    @Override
    public XmlMessagePart selectAndConvert(JavaCallInfo call, Attachments container) {
        if (wrapperHandler != null) {
            Object target = wrapperHandler.assemble(call);
            return new JavaXmlMessagePart(wrapperBinding, target, container);
        } else {
            XmlMessagePart[] composite = null;

            // A repeated element can yield any number of parts, so the result is gathered in a
            // list; parts keep their converter order, with each repeated converter's parts spliced
            // in at its place.
            if (hasRepeatedElement) {
                ArrayList<XmlMessagePart> substitutes = new ArrayList<XmlMessagePart>();
                for (int i=0; i < parts.length; i++) {
                    if (parts[i] instanceof RepeatedElementConverter) {
                        substitutes.addAll(((RepeatedElementConverter)parts[i]).selectAndConvertRepeatedElement(call, container));
                    } else {
                        substitutes.add(parts[i].selectAndConvert(call, container));
                    }
                }
                
                composite = substitutes.toArray(new XmlMessagePart[substitutes.size()]);
            } else {
                // Without repeated elements each converter yields exactly one part, so an array
                // sized to parts is enough.
                composite = new XmlMessagePart[parts.length];
                for (int i=0; i < parts.length; i++) {
                    composite[i] = parts[i].selectAndConvert(call, container);
                }
            }

            return new CompositJavaMessagePart(wrapper.getElementName(), composite);
        }
    }

    @Override
    public void read(XMLStreamReader reader, JavaCallInfo call, Attachments attachments) {
        if (wrapperHandler != null) {
            try {
                // Moves to the wrapper's start tag so that the binding handler deserializes the
                // whole wrapper element.
                StAXHelper.atNextStartTag(reader);
            }
            catch (XMLStreamException e) {
                throw new WebServiceException(WsDatabindingLogger.xmlParsingErrorLoggable(e).getMessageText(), e);
            }
            Object wrapperObj = wrapperBinding.deserialize(reader, attachments);
            wrapperHandler.disassemble(wrapperObj, call);
        } else {
            // Advances to the wrapper's start tag; if the reader already sits on a start element,
            // that element is taken as the wrapper and nothing is skipped.
            while (!reader.isStartElement()) {
                try {
                    reader.next();
                }
                catch (XMLStreamException e) {
                    throw new WebServiceException(WsDatabindingLogger.xmlParsingErrorLoggable(e).getMessageText(), e);
                }
            }
            // skip wrapper
            try {
                // Steps past the wrapper start tag so the loop below finds the first child rather
                // than the wrapper again.
                reader.next();
            } catch (XMLStreamException e) {
                throw new WebServiceException(WsDatabindingLogger.xmlParsingErrorLoggable(e).getMessageText(), e);
            }

            // With no parts, the reader is left just after the wrapper start tag.
            if (parts != null && parts.length > 0) {
                try {
                    while (!reader.isStartElement() && reader.hasNext())
                        reader.next();
                }
                catch (XMLStreamException e) {
                    throw new WebServiceException(WsDatabindingLogger.xmlParsingErrorLoggable(e).getMessageText(), e);
                }
                // Each part reads from the current position in turn, so the XML children must
                // appear in the same order as parts.
                for (int i=0; i < parts.length; i++) {
                    parts[i].read(reader, call, attachments);
                }
            }
        }
    }
}
