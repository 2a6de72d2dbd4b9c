/*
 * Builds a description of one WSDL operation: its message exchange pattern, style, SOAP action,
 * input and output parts, and faults. One factory works from a binding operation, taking parts
 * from the binding's soap:body, soap:header and MIME elements. The other works from a portType
 * operation alone, so all its parts are unbound and no binding, style or SOAP action is recorded.
 * In both, the presence of an output decides between request-response and one-way.
 */
package weblogic.wsee.databinding.internal.wsdl;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.wsdl.BindingFault;
import javax.wsdl.BindingInput;
import javax.wsdl.BindingOperation;
import javax.wsdl.BindingOutput;
import javax.wsdl.Definition;
import javax.wsdl.Fault;
import javax.wsdl.Input;
import javax.wsdl.Message;
import javax.wsdl.Operation;
import javax.wsdl.Output;
import javax.wsdl.extensions.soap.SOAPBody;
import javax.wsdl.extensions.soap.SOAPOperation;

import weblogic.wsee.databinding.mapping.MessageExchangePattern;

/**
 *  WsdlBindingOperation
 */
public class WsdlOperation {

    public enum Style {
        rpc, document, unspecified;
        public boolean isRPC() {
            return rpc.equals(this);
        }

        public boolean isDocument() {
            return document.equals(this);
        }
    }

    private MessageExchangePattern pattern;
    private Operation operation;
    private BindingOperation binding;
    private List<WsdlMessagePart> inputParts;
    private List<WsdlMessagePart> outputParts;
    private Style style = Style.unspecified;
    private String name;
    private String bindingInputBodyNamespace;
    private String bindingOutputBodyNamespace;
    private Set<WsdlFault> faults;
    private String soapAction;

    public String bindingInputBodyNamespace() {
        return bindingInputBodyNamespace;
    }

    public String bindingOutputBodyNamespace() {
        return bindingOutputBodyNamespace;
    }

    public String name() {
        return name;
    }

    public List<WsdlMessagePart> inputParts() {
        return inputParts;
    }

    public List<WsdlMessagePart> outputParts() {
        return outputParts;
    }

    public Style style() {
        return style;
    }

    public Set<WsdlFault> faults() {
        return faults;
    }

    public MessageExchangePattern pattern() {
        return pattern;
    }

    public Operation operation() {
        return operation;
    }

    public BindingOperation binding() {
        return binding;
    }

    public String soapAction() {
        return soapAction;
    }

    static WsdlOperation create(BindingOperation bo, String style, Definition def) {
        Operation ps = bo.getOperation();

        WsdlOperation o = new WsdlOperation();
        o.name = ps.getName();
        o.operation = ps;
        o.binding = bo;
        o.pattern = MessageExchangePattern.RequestResponse;

        // Style.valueOf accepts only rpc, document and unspecified; any other text throws
        // IllegalArgumentException, and a null style leaves unspecified.
        if (style != null)
            o.style = Style.valueOf(style);

        //get soap operation style and soap action if possible.
        SOAPOperation soapOp =
                WsdlHelper.getFirstExtElem(SOAPOperation.class, bo.getExtensibilityElements());
        if (soapOp != null) {
            //If set in the WSDL this takes precedence
            if(soapOp.getStyle()!=null){
                o.style = Style.valueOf(soapOp.getStyle());
            }
            // The SOAP action comes only from soap:operation, so it stays null when that element
            // is absent.
            o.soapAction = soapOp.getSoapActionURI();
        }

        BindingInput input = bo.getBindingInput();
        if (input != null) {
            Message inmsg = ps.getInput().getMessage();
            // The binding input's extensibility elements decide which parts are body, header or
            // attachment; inputParts stays null when the binding has no input.
            o.inputParts = WsdlMessagePart.create(input.getExtensibilityElements(), inmsg, def);
            SOAPBody soapBody = WsdlHelper.getFirstExtElem(SOAPBody.class, input.getExtensibilityElements());
            // Only a top-level soap:body supplies this namespace, whereas the parts lookup also
            // searches MIME parts.
            o.bindingInputBodyNamespace = soapBody != null ? soapBody.getNamespaceURI() : null;
        }
        BindingOutput output = bo.getBindingOutput();
        // The pattern set to request-response above is settled here: a binding output keeps it,
        // and its absence makes the operation one-way.
        if (output != null) {
            o.pattern = MessageExchangePattern.RequestResponse;
            Message outmsg = ps.getOutput().getMessage();
            o.outputParts = WsdlMessagePart.create(output.getExtensibilityElements(), outmsg, def);
            SOAPBody soapBody = WsdlHelper.getFirstExtElem(SOAPBody.class, output.getExtensibilityElements());
            o.bindingOutputBodyNamespace = soapBody != null ? soapBody.getNamespaceURI() : null;
        } else {
            o.pattern = MessageExchangePattern.OneWay;
        }
        Map bindingFaults = bo.getBindingFaults();
        if (bindingFaults != null) {
            // WsdlFault does not override equals or hashCode, so every binding fault adds its own
            // entry; faults stays null when the binding has no fault map.
            o.faults = new HashSet<WsdlFault>();
            for (Object f : bindingFaults.values()) {
                o.faults.add(WsdlFault.create((BindingFault) f, ps));
            }
        }
        return o;
    }

    static WsdlOperation create(Operation operation, Definition def) {
        WsdlOperation o = new WsdlOperation();
        o.name = operation.getName();
        o.operation = operation;

        Input input = operation.getInput();
        if (input != null) {
            // Parts are built only when the message and its part map exist; otherwise inputParts
            // stays null.
            if (input.getMessage() != null && input.getMessage().getParts() != null) {
                o.inputParts = WsdlMessagePart.create(input.getMessage(), def);
            }
        }
        Output output = operation.getOutput();
        if (output == null) {
            o.pattern = MessageExchangePattern.OneWay;
        } else {
            o.pattern = MessageExchangePattern.RequestResponse;
            if (output.getMessage() != null && output.getMessage().getParts() != null) {
                o.outputParts = WsdlMessagePart.create(output.getMessage(), def);
            }
        }
        Map faults = operation.getFaults();
        if (faults != null) {
            o.faults = new HashSet<WsdlFault>();
            for (Object f : faults.values()) {
                // Here faults come from the portType operation directly, each built from the first
                // part of its message.
                o.faults.add(WsdlFault.create((Fault) f));
            }
        }
        return o;
    }
}
