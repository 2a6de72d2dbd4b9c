/*
 * Answers what one Java method of an endpoint declares for its WSDL operation, down to wrapper
 * element names, which take a namespace from the caller. javaMethod exposes the source's own
 * method object. equalsOperation lets a caller match this source against an existing operation
 * mapping.
 */
package weblogic.wsee.databinding.spi;

import java.util.List;
import java.util.Set;

import javax.xml.namespace.QName;

import weblogic.wsee.databinding.mapping.MessageExchangePattern;
import weblogic.wsee.databinding.mapping.SoapBodyStyle;
import weblogic.wsee.databinding.spi.mapping.FaultMapping;
import weblogic.wsee.databinding.spi.mapping.OperationMapping;
import weblogic.wsee.databinding.spi.mapping.ParameterMapping;

/**
 * What one Java method of an endpoint declares about its operation.
 */
public interface JavaOperationSource {
    boolean equalsOperation(OperationMapping mapping);

    String getSoapAction();

    String getInputAction();

    String getOutputAction();

    String getMethodName();

    String getOperationName();

    MessageExchangePattern messageExchangePattern();

    SoapBodyStyle getSoapBodyStyle();

    List<ParameterMapping> getParameter();

    ParameterMapping getReturnValue();

    QName getInputWrapperName(String namespace);

    QName getOutputWrapperName(String namespace);

    String getInputWrapperClass();

    String getOutputWrapperClass();

    Set<FaultMapping> getFaults();

    /**
     * The source's method object (for a class source, a java.lang.reflect.Method).
     */
    Object javaMethod();

    boolean isExcluded();
}
