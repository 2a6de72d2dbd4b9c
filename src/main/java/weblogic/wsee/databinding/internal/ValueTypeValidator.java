/*
 * Walks an endpoint mapping as an EndpointMappingVisitor and records warning notes in the shared
 * GenerationResult instead of throwing. Each XmlTypeBindingInfo visited is checked with the
 * TypeValidator, and its note names the Java type and the method of the inherited current
 * operation. A wrappee without a wrapper class is first checked for an anonymous type, then its
 * own type is validated.
 */
package weblogic.wsee.databinding.internal;

import weblogic.wsee.databinding.GenerationNote;
import weblogic.wsee.databinding.mapping.SoapBodyStyle;
import weblogic.wsee.databinding.spi.GenerationResult;
import weblogic.wsee.databinding.spi.TypeValidator;
import weblogic.wsee.databinding.spi.XmlTypeBindingInfo;
import weblogic.wsee.databinding.spi.mapping.ParameterMapping;
import weblogic.wsee.databinding.spi.mapping.ParameterWrapper;
import weblogic.wsee.databinding.spi.mapping.ValueTypeMapping;
import weblogic.wsee.databinding.spi.util.JavaTypeValidator;
import weblogic.wsee.databinding.spi.util.WsDatabindingLogger;

/**
 * Visits a mapped endpoint interface, and validates all types found.
 * Warnings are given for anonymous type usage when doing
 * document-literal-wrapped style.
 */
public class ValueTypeValidator extends EndpointMappingVisitor {
    protected TypeValidator typeValidator;
    protected GenerationResult logs;

    public ValueTypeValidator(GenerationResult logs, TypeValidator typeValidator) {
        this.typeValidator = typeValidator;
        this.logs = logs;
    }

    @Override
    protected void visit(XmlTypeBindingInfo type) {
        // Only types the validator rejects as global types give a note; nothing is returned, so
        // generation goes on.
        if (!typeValidator.supportedGlobalType(type)) {
            logs.addNote(-1,
                    currentOperation.javaMethod(),
                    WsDatabindingLogger.unsupportedTypeLoggable(type.getJavaType(), currentOperation.javaMethod()).getMessageText(),
                    GenerationNote.Severity.Warning,
                    null);
        }
    }

    /**
     * Does nothing, so parameters carried by an existing wrapper class get no note from this
     * visitor.
     */
    @Override
    protected void visitWrappeeExistingWrapperClass(ParameterMapping param, ParameterWrapper wrapper, SoapBodyStyle style) {
    }

    @Override
    protected void visitWrappeeWithoutWrapperClass(ParameterMapping param, ParameterWrapper wrapper, SoapBodyStyle style) {
        ValueTypeMapping mapping = param.getType();
        // The anonymous-type warning applies only to document-wrapped bodies; for other styles the
        // type is still validated below.
        if (style.isDocumentWrapper() && JavaTypeValidator.isAnonymousType(mapping)) {
            logs.addNote(-1,
                    mapping,
                    WsDatabindingLogger.anonymousTypeDocumentLiteralWrappeeLoggable(mapping.getRawJavaType()).getMessageText(),
                    GenerationNote.Severity.Warning,
                    null);
        }
        // Runs even after an anonymous-type warning, so one parameter can get two notes.
        visit(param.xmlInfo());
    }
}
