/*
 * Generates XML schemas for the given Java classes and type bindings with one MOXy context, and
 * writes them to the info's output. The result carries that context and the binding map filled
 * while it is created. After generation it answers schema type names from them.
 */
package weblogic.wsee.databinding.internal.jaxb;

import java.util.HashMap;
import java.util.Map;

import javax.xml.bind.JAXBException;
import javax.xml.namespace.QName;

import org.eclipse.persistence.jaxb.JAXBContext;
import org.eclipse.persistence.jaxb.TypeMappingInfo;

import weblogic.wsee.databinding.GenerationNote;
import weblogic.wsee.databinding.spi.JavaToXsdExInfo;
import weblogic.wsee.databinding.spi.SchemaGenResult;
import weblogic.wsee.databinding.spi.XmlTypeBindingInfo;
import weblogic.wsee.databinding.spi.util.WsDatabindingLogger;
import weblogic.wsee.databinding.spi.util.XsToolBase;

/**
 * Generates the schemas of the "toplink.jaxb" databinding.
 */
public class JaxbXsTool extends XsToolBase {

    /**
     * Every schema goes to the info's output. When the classes cannot be bound, the result is
     * Failed with one Error note and answers null for every binding.
     */
    public SchemaGenResult generateXmlSchema(JavaToXsdExInfo info) {
        Result result = new Result();
        try {
            result.context = JaxbContexts.create(info.getJavaClasses(), info.getTypeBindingInfoSet(), result.bound,
                    info.getSchemaNamespace(), info.getXmlSchemaMapping(), info.getClassLoader());
            result.context.generateSchema(info.getOutput());
        } catch (JAXBException e) {
            // Line -1 because no source line is known; the info is the note's data.
            result.addNote(-1, info, WsDatabindingLogger.databindingErrorLoggable(e.getMessage()).getMessageText(),
                    GenerationNote.Severity.Error, e);
        }
        return result;
    }

    private static class Result extends SchemaGenResult {
        /**
         * Filled while the context is created, and read by getTypeName.
         */
        final Map<XmlTypeBindingInfo<?>, TypeMappingInfo> bound = new HashMap<XmlTypeBindingInfo<?>, TypeMappingInfo>();
        JAXBContext context;

        public QName getTypeName(XmlTypeBindingInfo xmlTypeBinding) {
            // The context stays null only when creating it throws, and then every binding gets
            // null.
            return context == null ? null : JaxbContexts.typeName(context, bound.get(xmlTypeBinding));
        }

        public String getMimeType(XmlTypeBindingInfo xmlTypeBinding) {
            // The MIME type does not depend on the context.
            return XsToolBase.getMimeType(xmlTypeBinding);
        }
    }
}
