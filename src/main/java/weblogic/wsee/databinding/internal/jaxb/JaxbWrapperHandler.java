/*
 * Maps a wrapper bean's fields to the keys the base class uses to read and write call values. init
 * walks the class hierarchy to build one getter and one setter per element, and createInstance
 * makes the empty bean to fill. Keys are local names, or full QNames when two fields share a local
 * name.
 */
package weblogic.wsee.databinding.internal.jaxb;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlTransient;
import javax.xml.namespace.QName;
import javax.xml.ws.WebServiceException;

import weblogic.wsee.databinding.spi.mapping.ParameterMapping;
import weblogic.wsee.databinding.spi.mapping.ParameterWrapper;
import weblogic.wsee.databinding.spi.util.PropertyGetter;
import weblogic.wsee.databinding.spi.util.PropertySetter;
import weblogic.wsee.databinding.spi.util.WrapperHandlerBase;

/**
 * Moves call values into a wrapper bean and back, through the bean's fields (or their getter and
 * setter). Each field is keyed by its element name: the @XmlElement name, else the field name.
 */
class JaxbWrapperHandler extends WrapperHandlerBase {
    private final Class<?> beanClass;

    JaxbWrapperHandler(ParameterWrapper wrapper, ParameterMapping returnBinding, List<ParameterMapping> parameterBindings) {
        super(wrapper, returnBinding, parameterBindings);
        beanClass = (Class<?>) wrapper.javaType();
    }

    protected Object createInstance() {
        try {
            // This needs an accessible no-argument constructor; any failure, such as an abstract
            // class, becomes a WebServiceException.
            return beanClass.newInstance();
        } catch (Exception e) {
            throw new WebServiceException(e);
        }
    }

    /**
     * Static, transient and @XmlTransient fields are no elements. Names are keyed by local name
     * unless two fields share one.
     */
    protected WrapperMetadata init(ParameterWrapper wrapper) {
        Map<QName, Field> fields = new LinkedHashMap<QName, Field>();
        WrapperMetadata metadata = new WrapperMetadata();
        Map<String, QName> localNames = new HashMap<String, QName>();
        // Walks from the bean class up to Object, leaving Object out, so inherited fields count
        // too, and a subclass field comes before a superclass one.
        for (Class<?> c = (Class<?>) wrapper.javaType(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field f : getDeclaredFields(c)) {
                if (Modifier.isStatic(f.getModifiers()) || Modifier.isTransient(f.getModifiers()) || f.isAnnotationPresent(XmlTransient.class)) {
                    continue;
                }
                QName name = elementName(f);
                // A later field with the same QName replaces the earlier one but keeps its first
                // position, and it also sets the collision flag because its local name is already
                // in localNames.
                fields.put(name, f);
                if (localNames.put(name.getLocalPart(), name) != null) {
                    metadata.elementLocalNameCollision = true;
                }
            }
        }
        metadata.propertySetters = new HashMap<Object, PropertySetter>();
        metadata.propertyGetters = new HashMap<Object, PropertyGetter>();
        for (Map.Entry<QName, Field> e : fields.entrySet()) {
            // Example: fields a and b without namespaces are keyed "a" and "b"; if b's @XmlElement
            // names it "a" in "urn:x", the keys become the QNames {}a and {urn:x}a.
            Object key = metadata.elementLocalNameCollision ? e.getKey() : e.getKey().getLocalPart();
            Field f = e.getValue();
            String property = Character.toUpperCase(f.getName().charAt(0)) + f.getName().substring(1);
            // Accessors are looked up as public methods by bean naming, e.g. a field count gives
            // getCount and setCount(int), with "is" only for primitive boolean; a missing one is
            // passed on as null alongside the field.
            Method getter = method(f.getDeclaringClass(), (f.getType() == boolean.class ? "is" : "get") + property);
            Method setter = method(f.getDeclaringClass(), "set" + property, f.getType());
            metadata.propertyGetters.put(key, createPropertyGetter(f, getter));
            metadata.propertySetters.put(key, createInjection(f, setter));
        }
        return metadata;
    }

    private static QName elementName(Field f) {
        XmlElement xe = f.getAnnotation(XmlElement.class);
        String name = xe == null || "##default".equals(xe.name()) ? f.getName() : xe.name();
        String ns = xe == null || "##default".equals(xe.namespace()) ? "" : xe.namespace();
        return new QName(ns, name);
    }

    private static Method method(Class<?> c, String name, Class<?>... parameterTypes) {
        try {
            return c.getMethod(name, parameterTypes);
        } catch (NoSuchMethodException e) {
            return null;
        }
    }
}
