/*
 * Describes one service operation as a mutable bean implementing OperationMetadata: the operation
 * and Java method names, the message exchange pattern, the SOAP action and input/output action
 * strings, a SOAP body style and a wrapper for each direction, the parameters and return value,
 * the faults and the WSDL message names. ParameterMapping objects point back to an instance
 * through setParent. They read its body styles and wrappers to pick the input or output side when
 * they build their XML binding info, so those fields must be filled before any parameter's
 * xmlInfo() is called. Getters return the stored references themselves, not copies.
 */
package weblogic.wsee.databinding.spi.mapping;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.xml.namespace.QName;

import weblogic.wsee.databinding.mapping.MessageExchangePattern;
import weblogic.wsee.databinding.mapping.OperationMetadata;
import weblogic.wsee.databinding.mapping.SoapBodyStyle;

public class OperationMapping implements OperationMetadata {
    protected String                 operationName;
    protected String                 javaMethodName;
    protected MessageExchangePattern mep;
    protected String                 soapAction;
    protected String                 inputAction;
    protected String                 outputAction;
    /**
     * Both styles stay null until set. ParameterMapping calls methods on whichever style it picks
     * from these two, so the style for the side in use must be set before a parameter's xmlInfo()
     * is called.
     */
    protected SoapBodyStyle          inputSoapBodyStyle = null;
    protected SoapBodyStyle          outputSoapBodyStyle = null;
    protected List<ParameterMapping> parameter;
    protected ParameterMapping       returnValue;
    protected ParameterWrapper       inputWrapper;
    protected ParameterWrapper       outputWrapper;
    /**
     * Starts as an empty set, so an operation without faults needs no setter call. FaultMapping
     * keeps Object's equals and hashCode, so membership is by identity: two mappings with
     * identical values both stay in the set.
     */
    protected Set<FaultMapping>      fault    = new HashSet<>();
    protected QName                  inputMessage;
    protected QName                  outputMessage;

    /**
     * The javaMethod and wsdlOperation pairs store untyped objects without checking them.
     */
    protected Object javaMethod;
    protected Object wsdlOperation;

    public String getOperationName() {
        return operationName;
    }

    public void setOperationName(final String operationName) {
        this.operationName = operationName;
    }

    public String getJavaMethodName() {
        return javaMethodName;
    }

    public void setJavaMethodName(final String javaMethodName) {
        this.javaMethodName = javaMethodName;
    }

    public MessageExchangePattern getMessageExchangePattern() {
        return mep;
    }

    public void setMessageExchangePattern(MessageExchangePattern mep) {
        this.mep = mep;
    }

    public String getSoapAction() {
        return soapAction;
    }

    public void setSoapAction(final String soapAction) {
        this.soapAction = soapAction;
    }

    public String getInputAction() {
        return inputAction;
    }

    public void setInputAction(final String inputAction) {
        this.inputAction = inputAction;
    }

    public String getOutputAction() {
        return outputAction;
    }

    public void setOutputAction(final String outputAction) {
        this.outputAction = outputAction;
    }

    public SoapBodyStyle getInputSoapBodyStyle() {
        return inputSoapBodyStyle;
    }

    public void setInputSoapBodyStyle(final SoapBodyStyle inputSoapBodyStyle) {
        this.inputSoapBodyStyle = inputSoapBodyStyle;
    }

    public SoapBodyStyle getOutputSoapBodyStyle() {
        return outputSoapBodyStyle;
    }

    public void setOutputSoapBodyStyle(final SoapBodyStyle outputSoapBodyStyle) {
        this.outputSoapBodyStyle = outputSoapBodyStyle;
    }

    public List<ParameterMapping> getParameter() {
        return parameter;
    }

    public void setParameter(final List<ParameterMapping> parameter) {
        this.parameter = parameter;
    }

    public ParameterMapping getReturnValue() {
        return returnValue;
    }

    public void setReturnValue(final ParameterMapping returnValue) {
        this.returnValue = returnValue;
    }

    public ParameterWrapper getInputWrapper() {
        return inputWrapper;
    }

    public void setInputWrapper(final ParameterWrapper inputWrapper) {
        this.inputWrapper = inputWrapper;
    }

    public ParameterWrapper getOutputWrapper() {
        return outputWrapper;
    }

    public void setOutputWrapper(final ParameterWrapper outputWrapper) {
        this.outputWrapper = outputWrapper;
    }

    /**
     * Returns the live set, so adding to it changes this operation's faults; after setFault(null)
     * it returns null.
     */
    public Set<FaultMapping> getFault() {
        return fault;
    }

    /**
     * Replaces the set reference outright, discarding the default empty set.
     */
    public void setFault(final Set<FaultMapping> fault) {
        this.fault = fault;
    }

    public QName getInputMessage() {
        return inputMessage;
    }

    public void setInputMessage(final QName inputMessage) {
        this.inputMessage = inputMessage;
    }

    public QName getOutputMessage() {
        return outputMessage;
    }

    public void setOutputMessage(final QName outputMessage) {
        this.outputMessage = outputMessage;
    }

    public Object javaMethod() {
        return javaMethod;
    }

    public void javaMethod(final Object javaMethod) {
        this.javaMethod = javaMethod;
    }

    public Object wsdlOperation() {
        return wsdlOperation;
    }

    public void wsdlOperation(final Object wsdlOperation) {
        this.wsdlOperation = wsdlOperation;
    }
}
