/*
 * Builds the WSDL messages of the port type definition from the mapping's operations. getMessage
 * caches messages by QName, so return-value, wrapper, parameter and fault parts with the same
 * message name share one message. All messages are added to the definition at the end of
 * generateMessages. Faults are collected across operations, one per Java exception type, before
 * their messages are built. Each namespace a part refers to is declared on the port type
 * definition.
 */
package weblogic.wsee.databinding.internal.orawsdlgen;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.wsdl.Definition;
import javax.wsdl.Message;
import javax.wsdl.Part;
import javax.xml.namespace.QName;

import weblogic.wsee.databinding.mapping.SoapBodyStyle;
import weblogic.wsee.databinding.spi.ServiceEndpointContract;
import weblogic.wsee.databinding.spi.mapping.EndpointMapping;
import weblogic.wsee.databinding.spi.mapping.FaultMapping;
import weblogic.wsee.databinding.spi.mapping.OperationMapping;
import weblogic.wsee.databinding.spi.mapping.ParameterMapping;
import weblogic.wsee.databinding.spi.mapping.ParameterWrapper;

/**
 * Generate Wsdl message 
 */
public class WsdlMessageGenerator {
    private WsdlGenContext wsdlContext;
    private ServiceEndpointContract serviceContract;
    private HashMap<QName, Message> messages;

    public WsdlMessageGenerator(WsdlGenContext wsdlContext, ServiceEndpointContract serviceContract) {
        this.wsdlContext = wsdlContext;
        this.serviceContract = serviceContract;
        this.messages = new HashMap<QName, Message>();
    }

    /**
     * Creates the message in the port type definition but does not add it there.
     */
    private Message getMessage(QName name) {
        Definition def = serviceContract.getPortTypeWSDL();
        Message message = messages.get(name);
        if (message == null) {
            message = def.createMessage();
            message.setUndefined(false);
            message.setQName(name);
            messages.put(name, message);
        }

        return message;
    }

    public void generateMessages() {
        Definition def = serviceContract.getPortTypeWSDL();
        EndpointMapping sei = wsdlContext.getEndpointMapping();

        Map<Object, FaultMapping> faults = new HashMap<Object, FaultMapping>();
        for (OperationMapping op : sei.getMethodMapping()) {
            // The endpoint's body style applies unless the operation sets its own input style.
            SoapBodyStyle inputStyle = sei.getSoapBodyStyle();
            if (op.getInputSoapBodyStyle() != null) {
                inputStyle = op.getInputSoapBodyStyle();
            }


            // One-way operations skip the return-value and output-wrapper parts, though an OUT
            // parameter can still create an output message.
            if (!op.getMessageExchangePattern().isOneWay()) {
                returnValueMessagePart(op, inputStyle, op.getReturnValue());
            }

            Message inputMsg = getMessage(op.getInputMessage());
            //add input wrapper part
            if (inputStyle.isDocument() && !inputStyle.isBare()) {
                Part inputPart = def.createPart();
                inputPart.setName(op.getInputWrapper().getPartName());
                inputPart.setElementName(op.getInputWrapper().getElementName());
                addNsDecl(op.getInputWrapper().getElementName().getNamespaceURI());
                inputMsg.addPart(inputPart);
            }

            List<ParameterMapping> pms = op.getParameter();

            for (int i = 0; i < pms.size(); i++) {
                ParameterMapping pm = pms.get(i);
                parameterMessagePart(op, inputStyle, pm);
            }

            //put fault mapping into fault map, one per exception type
            for (FaultMapping fm : op.getFault()) {
                faults.put(fm.getJavaExceptionType(), fm);
            }
        }
        //add fault messages
        for (FaultMapping fm : faults.values()) {
            Message faultMsg = getMessage(fm.getWsdlMessage());
            Part faultPart = def.createPart();
            faultPart.setName(fm.getWebFaultName().getLocalPart());
            faultPart.setElementName(fm.getWebFaultName());
            addNsDecl(fm.getWebFaultName().getNamespaceURI());
            faultMsg.addPart(faultPart);
        }

        // The order follows HashMap iteration, which is undefined.
        for (QName name : messages.keySet()) {
            def.addMessage(messages.get(name));
        }
    }

    /**
     * The output message is fetched before any check, so every non-one-way operation has one, even
     * if empty. In RPC or bare style, a missing or void return adds nothing. A header return or a
     * bare return becomes an element part, and an RPC return becomes a part typed with the
     * context's schema type name. Otherwise the return value travels inside the output wrapper.
     */
    private void returnValueMessagePart(OperationMapping op, SoapBodyStyle inputStyle, ParameterMapping pm) {
        Definition def = serviceContract.getPortTypeWSDL();
        Message outputMsg = getMessage(op.getOutputMessage());

        if ((inputStyle.isRpc() || inputStyle.isBare()) &&
            (pm == null || pm.getType().getRawJavaType().equals(void.class.getName()))) {
            return;
        }
        if (pm != null) {
            if (pm.getBinding().isHeader() || inputStyle.isBare()) {
                Part returnPart = def.createPart();
                returnPart.setName(pm.getPartName());
                returnPart.setElementName(pm.getElementName());
                addNsDecl(pm.getElementName().getNamespaceURI());
                outputMsg.addPart(returnPart);
            } else if (inputStyle.isRpc()) {
                Part returnPart = def.createPart();
                returnPart.setName(pm.getPartName());
                QName typeName = wsdlContext.getTypeName(pm.xmlInfo());
                returnPart.setTypeName(typeName);
                addNsDecl(typeName.getNamespaceURI());
                outputMsg.addPart(returnPart);
            }
        }

        // A header return in document-wrapper style therefore adds both its own part and the
        // wrapper part.
        if (inputStyle.isDocumentWrapper() && !op.getMessageExchangePattern().isOneWay()) {
            ParameterWrapper ow = op.getOutputWrapper();
            //add output wrapper part
            Part outputPart = def.createPart();
            outputPart.setName(ow.getPartName());
            outputPart.setElementName(ow.getElementName());
            addNsDecl(ow.getElementName().getNamespaceURI());
            outputMsg.addPart(outputPart);
        }
    }


    /**
     * A header parameter becomes an element part, added to the input message when IN and to the
     * output message when OUT, so an INOUT header puts the same Part in both. Otherwise RPC
     * parameters get type parts and bare ones get element parts under the same mode rule. Any
     * other style adds nothing.
     */
    private void parameterMessagePart(OperationMapping op, SoapBodyStyle inputStyle, ParameterMapping pm) {
        Definition def = serviceContract.getPortTypeWSDL();

        Message inputMsg = getMessage(op.getInputMessage());
        // Fetched only for OUT parameters and used only under the same OUT checks.
        Message outputMsg = null;
        if (pm.getMode().isOUT()) {
            outputMsg = getMessage(op.getOutputMessage());
        }

        if (pm.getBinding().isHeader()) {
            Part inputPart = def.createPart();
            inputPart.setName(pm.getPartName());
            inputPart.setElementName(pm.getElementName());            
            addNsDecl(pm.getElementName().getNamespaceURI());

            if (pm.getMode().isIN()) {
                inputMsg.addPart(inputPart);
            }

            if (pm.getMode().isOUT()) {
                outputMsg.addPart(inputPart);
            }
        } else if (inputStyle.isRpc() || inputStyle.isBare()) {
            QName typeName = null;
            if (inputStyle.isRpc()) {
                typeName = wsdlContext.getTypeName(pm.xmlInfo());
                addNsDecl(typeName.getNamespaceURI());
            } else {
                addNsDecl(pm.getElementName().getNamespaceURI());
            }

            if (pm.getMode().isIN()) {

                Part inputPart = def.createPart();
                inputPart.setName(pm.getPartName());
                if (inputStyle.isRpc()) {
                    inputPart.setTypeName(typeName);
                } else {
                    inputPart.setElementName(pm.getElementName());
                }

                inputMsg.addPart(inputPart);
            }

            if (pm.getMode().isOUT()) {
                Part outputPart = def.createPart();
                outputPart.setName(pm.getPartName());
                if (inputStyle.isRpc()) {
                    outputPart.setTypeName(typeName);
                } else {
                    outputPart.setElementName(pm.getElementName());
                }
                outputMsg.addPart(outputPart);
            }

        }


    }

    /**
     * No prefix is passed, so a new namespace gets the next nsN prefix of the port type
     * definition.
     */
    private void addNsDecl(String ns) {
        wsdlContext.addNsDecl(serviceContract.getPortTypeWSDL(), ns);
    }

}
