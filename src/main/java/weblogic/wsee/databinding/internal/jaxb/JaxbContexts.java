package weblogic.wsee.databinding.internal.jaxb;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.net.URI;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.bind.JAXBException;
import javax.xml.namespace.QName;

import org.eclipse.persistence.jaxb.JAXBContext;
import org.eclipse.persistence.jaxb.JAXBContextFactory;
import org.eclipse.persistence.jaxb.JAXBContextProperties;
import org.eclipse.persistence.jaxb.TypeMappingInfo;
import org.w3c.dom.Element;

import weblogic.wsee.databinding.spi.XmlTypeBindingInfo;
import weblogic.wsee.databinding.spi.mapping.ext.JavaWsdlMappingType;
import weblogic.wsee.databinding.spi.mapping.ext.ToplinkOxm;
import weblogic.wsee.databinding.spi.mapping.ext.ToplinkOxmFile;

/**
 * Builds the MOXy context shared by the tool and the runtime.
 */
final class JaxbContexts {

    private JaxbContexts() {
    }

    /**
     * Binds the classes (as plain types) and the binding infos, each info as one TypeMappingInfo
     * that is put into bound. Types of classes without a namespace of their own go to
     * schemaNamespace.
     */
    static JAXBContext create(Collection<Class<?>> classes, Collection<XmlTypeBindingInfo<?>> infos,
                              Map<XmlTypeBindingInfo<?>, TypeMappingInfo> bound, String schemaNamespace,
                              JavaWsdlMappingType.XmlSchemaMapping xmlSchemaMapping, ClassLoader loader) throws JAXBException {
        List<TypeMappingInfo> types = new ArrayList<TypeMappingInfo>();
        if (classes != null) {
            for (Class<?> c : classes) {
                TypeMappingInfo tmi = new TypeMappingInfo();
                tmi.setType(c);
                types.add(tmi);
            }
        }
        for (XmlTypeBindingInfo<?> info : infos) {
            TypeMappingInfo tmi = typeMappingInfo(info);
            bound.put(info, tmi);
            types.add(tmi);
        }
        Map<String, Object> properties = new HashMap<String, Object>();
        if (schemaNamespace != null) {
            properties.put(JAXBContextProperties.DEFAULT_TARGET_NAMESPACE, schemaNamespace);
        }
        if (xmlSchemaMapping != null) {
            properties.put(JAXBContextProperties.OXM_METADATA_SOURCE, oxmSources(xmlSchemaMapping));
        }
        return (JAXBContext) JAXBContextFactory.createContext(types.toArray(new TypeMappingInfo[types.size()]), properties,
                loader != null ? loader : Thread.currentThread().getContextClassLoader());
    }

    /**
     * A null name only adds the type to the context; an external-mapping xml-element overrides the
     * annotations.
     */
    static TypeMappingInfo typeMappingInfo(XmlTypeBindingInfo<?> info) {
        TypeMappingInfo tmi = new TypeMappingInfo();
        tmi.setXmlTagName(info.getName());
        tmi.setType((Type) info.getJavaType());
        tmi.setAnnotations(xmlAnnotations(info.getAnnotation()));
        tmi.setElementScope(info.isGlobalElement() ? TypeMappingInfo.ElementScope.Global : TypeMappingInfo.ElementScope.Local);
        if (info.getXmlElementAnnotation() != null) {
            for (Element e : info.getXmlElementAnnotation()) {
                if ("xml-element".equals(e.getLocalName())) {
                    tmi.setXmlElement(e);
                }
            }
        }
        return tmi;
    }

    /**
     * Only the XML binding annotations: MOXy copies an array or collection parameter's annotations
     * onto the class it generates for it, and fails on other ones (e.g. WebParam's enum mode).
     */
    private static Annotation[] xmlAnnotations(Annotation[] annotations) {
        if (annotations == null) {
            return null;
        }
        List<Annotation> kept = new ArrayList<Annotation>();
        for (Annotation a : annotations) {
            if (a.annotationType().getName().startsWith("javax.xml.bind.")) {
                kept.add(a);
            }
        }
        return kept.toArray(new Annotation[kept.size()]);
    }

    /**
     * The schema type bound to tmi, or null when there is none (unbound, or an anonymous type).
     */
    static QName typeName(JAXBContext context, TypeMappingInfo tmi) {
        QName name = context.getTypeMappingInfoToSchemaType().get(tmi);
        return name == null || name.getLocalPart().length() == 0 ? null : name;
    }

    /**
     * Inline metadata is passed as its DOM element; a file path is resolved against the system id
     * of the mapping file when that is known.
     */
    private static List<Object> oxmSources(JavaWsdlMappingType.XmlSchemaMapping xmlSchemaMapping) {
        List<Object> sources = new ArrayList<Object>();
        for (Object o : xmlSchemaMapping.getToplinkOxmOrToplinkOxmFile()) {
            if (o instanceof ToplinkOxm) {
                sources.add(((ToplinkOxm) o).getAny());
            } else {
                String path = ((ToplinkOxmFile) o).getFilePath();
                sources.add(xmlSchemaMapping.systemId() != null ? URI.create(xmlSchemaMapping.systemId()).resolve(path).toString() : path);
            }
        }
        return sources;
    }
}
