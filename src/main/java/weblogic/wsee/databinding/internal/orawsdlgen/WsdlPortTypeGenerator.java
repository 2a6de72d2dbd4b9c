package weblogic.wsee.databinding.internal.orawsdlgen;

import javax.wsdl.Definition;
import javax.wsdl.Fault;
import javax.wsdl.Input;
import javax.wsdl.Operation;
import javax.wsdl.OperationType;
import javax.wsdl.Output;
import javax.wsdl.PortType;

import weblogic.wsee.databinding.spi.ServiceEndpointContract;
import weblogic.wsee.databinding.spi.mapping.EndpointMapping;
import weblogic.wsee.databinding.spi.mapping.FaultMapping;
import weblogic.wsee.databinding.spi.mapping.OperationMapping;

/**
 * Generate Wsdl port type
 */
public class WsdlPortTypeGenerator {
    private WsdlGenContext wsdlContext;
    private ServiceEndpointContract serviceContract;

    public WsdlPortTypeGenerator(WsdlGenContext wsdlContext, ServiceEndpointContract serviceContract) {
        this.wsdlContext = wsdlContext;
        this.serviceContract = serviceContract;
    }

    /**
     * Adds the port type to the port type definition, one operation per operation mapping. Runs
     * after WsdlMessageGenerator, whose messages are looked up here by name. The binding generator
     * then finds the port type and its operations by name.
     */
    public void generatePortType() {
        Definition def = serviceContract.getPortTypeWSDL();
        EndpointMapping sei = wsdlContext.getEndpointMapping();

        PortType portType = def.createPortType();
        portType.setQName(sei.getWsdlPortType());
        portType.setUndefined(false);

        for (OperationMapping om : sei.getMethodMapping()) {
            Operation op = def.createOperation();
            op.setName(om.getOperationName());
            op.setUndefined(false);

            Input input = def.createInput();
            input.setMessage(def.getMessage(om.getInputMessage()));
            op.setInput(input);

            // One-way operations get no output, as in the messages and the binding.
            if (om.getMessageExchangePattern().isOneWay()) {
                op.setStyle(OperationType.ONE_WAY);
            } else {
                Output output = def.createOutput();
                output.setMessage(def.getMessage(om.getOutputMessage()));
                op.setOutput(output);
                op.setStyle(OperationType.REQUEST_RESPONSE);
            }

            // A fault is named after its message's local part, as its binding fault is.
            for (FaultMapping fm : om.getFault()) {
                Fault fault = def.createFault();
                fault.setName(fm.getWsdlMessage().getLocalPart());
                fault.setMessage(def.getMessage(fm.getWsdlMessage()));
                op.addFault(fault);
            }

            portType.addOperation(op);
        }

        def.addPortType(portType);
    }
}
