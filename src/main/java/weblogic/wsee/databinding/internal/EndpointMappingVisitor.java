/*
 * Walks an endpoint mapping as a tree, from endpoint to operations to parameters, wrappers, return
 * values and faults, calling an overridable hook at each node. Subclasses override only the hooks
 * they need; most hooks are empty, and several others simply delegate to the leaf
 * visit(XmlTypeBindingInfo) or visit(ParameterWrapper). Traversal must start at
 * visit(EndpointMapping), because the parameter logic reads currentOperation, which only the
 * operation visit sets.
 */
package weblogic.wsee.databinding.internal;

import java.util.List;

import weblogic.wsee.databinding.mapping.SoapBodyStyle;
import weblogic.wsee.databinding.spi.XmlTypeBindingInfo;
import weblogic.wsee.databinding.spi.mapping.BeanPropertyMapping;
import weblogic.wsee.databinding.spi.mapping.EndpointMapping;
import weblogic.wsee.databinding.spi.mapping.FaultMapping;
import weblogic.wsee.databinding.spi.mapping.OperationMapping;
import weblogic.wsee.databinding.spi.mapping.ParameterMapping;
import weblogic.wsee.databinding.spi.mapping.ParameterWrapper;
import weblogic.wsee.databinding.spi.mapping.ValueTypeMapping;

/**
 * Visit the structure of a endpoint mapping.
 * Many of the methods are empty to allow subclasses to pick only the events they want to handle.
 */
public class EndpointMappingVisitor {
    /**
     * Set at the start of visit(EndpointMapping) so that hooks can consult the whole endpoint
     * while traversal is under way.
     */
    protected EndpointMapping endpointMapping;
    /**
     * Replaced on each operation visit; parameter visits depend on it to find the operation's
     * wrappers and body styles.
     */
    protected OperationMapping currentOperation;

    public void visit(EndpointMapping endpointMapping) {
        this.endpointMapping = endpointMapping;
        for (OperationMapping operationMapping : endpointMapping.getMethodMapping()) {
            visit(operationMapping);
        }
    }

    /**
     * Visits in a fixed order: input wrapper, output wrapper, each parameter, return value, then
     * each fault. The output wrapper and return value are skipped unless the exchange pattern is
     * request-response, so one-way operations never reach those hooks.
     */
    protected void visit(OperationMapping operationMapping) {
        this.currentOperation = operationMapping;

        if (operationMapping.getInputWrapper() != null) {
            visitInputWrapper(operationMapping.getInputWrapper());
        }

        if (operationMapping.getMessageExchangePattern().isRequestResponse() && operationMapping.getOutputWrapper() !=
            null) {
            visitOutputWrapper(operationMapping.getOutputWrapper());
        }

        // Parameters are visited in list order after both wrappers, so a subclass has seen any
        // wrapper before its wrapped parameters.
        List parameter = operationMapping.getParameter();
        for (int i=0; i< parameter.size(); i++) {
            visit((ParameterMapping)parameter.get(i));
        }

        if (operationMapping.getMessageExchangePattern().isRequestResponse() && operationMapping.getReturnValue() !=
            null) {
            visitReturnValue(operationMapping.getReturnValue());
        }

        for (FaultMapping faultMapping : operationMapping.getFault()) {
            visit(faultMapping);
        }
    }

    /**
     * A fault with a fault-bean type is handled as a single wrapper fault; otherwise each
     * exception bean property is visited on its own, together with the owning fault.
     */
    protected void visit(FaultMapping faultMapping) {
        if (faultMapping.getFaultBeanType() != null) {
            visitWrapperFault(faultMapping);
        } else {
            List exceptionBeanProperty = faultMapping.getExceptionBeanProperty();
            for (int i=0; i< exceptionBeanProperty.size(); i++) {
                visitFaultProperty((BeanPropertyMapping)exceptionBeanProperty.get(i), faultMapping);
            }
        }
    }

    protected void visitWrapperFault(FaultMapping faultMapping) {
        visit(faultMapping.faultBeanXmlInfo());
    }

    protected void visitFaultProperty(BeanPropertyMapping beanPropertyMapping, FaultMapping faultMapping) {
        visit(beanPropertyMapping);
    }

    protected void visit(BeanPropertyMapping beanPropertyMapping) {
        visit(beanPropertyMapping.xmlInfo());
    }

    protected void visitReturnValue(ParameterMapping returnValue) {
        visit(returnValue);
    }

    /**
     * Body and header checks are independent, so a parameter whose binding reports both reaches
     * both kinds of hook. A mode for which isIN and isOUT are both true passes through the
     * input-side and the output-side checks, and can therefore be visited twice.
     */
    protected void visit(ParameterMapping parameterMapping) {
        if (parameterMapping.getBinding().isBody()) {
            // Wrapping depends only on whether the current operation has a wrapper on that side;
            // the bare check below is a separate condition and may fire as well.
            if (parameterMapping.getMode().isIN() && currentOperation.getInputWrapper() != null) {
                visitWrappee(parameterMapping, currentOperation.getInputWrapper(), currentOperation.getInputSoapBodyStyle());
            }
            if (parameterMapping.getMode().isOUT() && currentOperation.getOutputWrapper() != null) {
                visitWrappee(parameterMapping, currentOperation.getOutputWrapper(), currentOperation.getOutputSoapBodyStyle());
            }

            // Reads the body style of the current operation, so this is only meaningful inside
            // visit(OperationMapping).
            if (parameterMapping.getMode().isIN() && currentOperation.getInputSoapBodyStyle().isBare()) {
                visitBareBodyPart(parameterMapping);
            }

            if (parameterMapping.getMode().isOUT() && currentOperation.getOutputSoapBodyStyle().isBare()) {
                visitBareBodyPart(parameterMapping);
            }
        }

        if (parameterMapping.getBinding().isHeader()) {
            visitHeaderPart(parameterMapping);
        }

        if (parameterMapping.getMimeTypes() != null) {
            for (ValueTypeMapping valueTypeMapping : parameterMapping.getMimeTypes()) {
            }
        }
    }

    protected void visitHeaderPart(ParameterMapping parameterMapping) {
    }

    protected void visitBareBodyPart(ParameterMapping parameterMapping) {
    }

    /**
     * Chooses the hook by whether the wrapper has a Java type: with one, the wrapper class already
     * exists; without one, the wrappee's own XML binding is visited.
     */
    protected void visitWrappee(ParameterMapping parameterMapping, ParameterWrapper wrapper,
                                SoapBodyStyle soapBodyStyle) {
        if (wrapper.javaType() != null) {
            visitWrappeeExistingWrapperClass(parameterMapping, wrapper, soapBodyStyle);
        } else {
            visitWrappeeWithoutWrapperClass(parameterMapping, wrapper, soapBodyStyle);
        }
    }

    protected void visitWrappeeExistingWrapperClass(ParameterMapping parameterMapping, ParameterWrapper wrapper,
                                                    SoapBodyStyle soapBodyStyle) {
    }

    /**
     * By default, forwards the parameter's XML binding info to the leaf visit; the existing-class
     * variant above does nothing by default.
     */
    protected void visitWrappeeWithoutWrapperClass(ParameterMapping parameterMapping, ParameterWrapper wrapper,
                                                   SoapBodyStyle soapBodyStyle) {
        visit(parameterMapping.xmlInfo());
    }

    /**
     * Leaf hook reached from wrapper faults, bean properties and unwrapped wrappees; empty here.
     */
    protected void visit(XmlTypeBindingInfo xmlTypeBindingInfo) {
    }

    protected void visitInputWrapper(ParameterWrapper inputWrapper) {
        visit(inputWrapper);
    }

    protected void visitOutputWrapper(ParameterWrapper outputWrapper) {
        visit(outputWrapper);
    }

    /**
     * Leaf hook that both the input-wrapper and output-wrapper visits reach by default; empty
     * here.
     */
    protected void visit(ParameterWrapper parameterWrapper) {
    }
}
