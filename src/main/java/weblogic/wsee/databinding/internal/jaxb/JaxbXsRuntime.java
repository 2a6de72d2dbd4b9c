/*
 * Binds XML to Java for the configured type bindings through one EclipseLink MOXy context built in
 * config. config must run before typeValidator or xmlBindingHandler, since both read the context
 * and the binding map filled with it. Handlers for configured bindings share that context. A
 * binding absent from it gets a fresh context on each call, and nothing of that is stored. Wrapper
 * handlers need neither.
 */
package weblogic.wsee.databinding.internal.jaxb;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.bind.JAXBException;
import javax.xml.ws.WebServiceException;

import org.eclipse.persistence.jaxb.JAXBContext;
import org.eclipse.persistence.jaxb.TypeMappingInfo;

import weblogic.wsee.databinding.XmlBindingHandler;
import weblogic.wsee.databinding.spi.TypeValidator;
import weblogic.wsee.databinding.spi.WrapperHandler;
import weblogic.wsee.databinding.spi.XmlTypeBindingInfo;
import weblogic.wsee.databinding.spi.XsRuntimeExConfig;
import weblogic.wsee.databinding.spi.mapping.ParameterMapping;
import weblogic.wsee.databinding.spi.mapping.ParameterWrapper;
import weblogic.wsee.databinding.spi.util.WsDatabindingLogger;
import weblogic.wsee.databinding.spi.util.XsRuntimeBase;

/**
 * Runtime of the "toplink.jaxb" databinding: one MOXy context for all the configured bindings.
 */
public class JaxbXsRuntime extends XsRuntimeBase {
    /**
     * Kept after config for the schema namespace, schema mapping and class loader that every
     * context build reads, and for the configured binding list.
     */
    private XsRuntimeExConfig config;
    private JAXBContext context;
    /**
     * The map handed to JaxbContexts.create for the configured bindings. Later lookups read it by
     * binding, so a binding missing from it gets null.
     */
    private final Map<XmlTypeBindingInfo<?>, TypeMappingInfo> bound = new HashMap<XmlTypeBindingInfo<?>, TypeMappingInfo>();

    public void config(XsRuntimeExConfig config) {
        this.config = config;
        context = createContext(config.getTypeBindingInfoSet(), bound);
    }

    /**
     * A binding is supported when the context gave it a named schema type.
     */
    public TypeValidator typeValidator() {
        return new TypeValidator() {
            public boolean supportedGlobalType(XmlTypeBindingInfo xmlTypeBinding) {
                // The context and map are read when the check runs, not when the validator is
                // made.
                return JaxbContexts.typeName(context, bound.get(xmlTypeBinding)) != null;
            }
        };
    }

    /**
     * A binding that was not configured is bound on demand, in a new context that also holds all
     * the configured ones.
     */
    public <T> XmlBindingHandler<T> xmlBindingHandler(XmlTypeBindingInfo<Type> xmlTypeBinding) {
        TypeMappingInfo type = bound.get(xmlTypeBinding);
        if (type != null) {
            return new JaxbBindingHandler<T>(context, type);
        }
        // A copy, so adding the extra binding leaves the configured set untouched.
        List<XmlTypeBindingInfo<?>> infos = new ArrayList<XmlTypeBindingInfo<?>>(config.getTypeBindingInfoSet());
        infos.add(xmlTypeBinding);
        Map<XmlTypeBindingInfo<?>, TypeMappingInfo> more = new HashMap<XmlTypeBindingInfo<?>, TypeMappingInfo>();
        // Rebuilt on every call for this binding, since the new context and its map are not kept.
        JAXBContext c = createContext(infos, more);
        return new JaxbBindingHandler<T>(c, more.get(xmlTypeBinding));
    }

    public WrapperHandler wrapperHandler(ParameterWrapper wrapper, ParameterMapping returnValue, List<ParameterMapping> parameters) {
        return new JaxbWrapperHandler(wrapper, returnValue, parameters);
    }

    private JAXBContext createContext(Collection<XmlTypeBindingInfo<?>> infos, Map<XmlTypeBindingInfo<?>, TypeMappingInfo> into) {
        try {
            return JaxbContexts.create(null, infos, into, config.getSchemaNamespace(), config.getXmlSchemaMapping(), config.getClassLoader());
        } catch (JAXBException e) {
            // JAXB errors surface as a WebServiceException carrying the logged databinding message
            // and the original cause.
            throw new WebServiceException(WsDatabindingLogger.databindingErrorLoggable(e.getMessage()).getMessageText(), e);
        }
    }
}
