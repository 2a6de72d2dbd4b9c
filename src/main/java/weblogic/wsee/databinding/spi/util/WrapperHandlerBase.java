/*
 * Copies a Java call's body parameters and return value into a wrapper bean and back again. The
 * constructor keeps, in parameter-link order, only the links whose binding is body, and records
 * for each its call index (-1 meaning the return value), element name and holder type. assemble
 * builds the bean through createInstance and fills it through the metadata's setters. disassemble
 * reads it through the getters back into JavaCallInfo, updating or creating holders. Subclasses
 * supply init and createInstance.
 */
package weblogic.wsee.databinding.spi.util;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.security.AccessController;
import java.security.PrivilegedActionException;
import java.security.PrivilegedExceptionAction;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.xml.namespace.QName;

import weblogic.wsee.databinding.JavaCallInfo;
import weblogic.wsee.databinding.spi.WrapperHandler;
import weblogic.wsee.databinding.spi.mapping.ParameterMapping;
import weblogic.wsee.databinding.spi.mapping.ParameterWrapper;

public abstract class WrapperHandlerBase implements WrapperHandler {

    /**
     * Lookup keys depend on elementLocalNameCollision. When it is set, children are keyed by full
     * QName, because elements such as {a}x and {b}x share the local part x. Otherwise they are
     * keyed by the local-part string, so init must fill both maps with the same kind of key.
     */
    public static class WrapperMetadata {
        public Map<Object, PropertySetter> propertySetters;
        public Map<Object, PropertyGetter> propertyGetters;
        public boolean elementLocalNameCollision;

        public PropertySetter getPropertySetter(QName name) {
            Object key = elementLocalNameCollision ? name : name.getLocalPart();
            return propertySetters.get(key);
        }

        public PropertyGetter getPropertyGetter(QName name) {
            Object key = elementLocalNameCollision ? name : name.getLocalPart();
            return propertyGetters.get(key);
        }
    }

    static class PropertyMetadata {
        public int index;
        public QName elementName;
        public Class<?> holderType;
    }

    protected WrapperMetadata metadata;

    protected List<PropertyMetadata> properties;

    protected abstract Object createInstance();
    protected abstract WrapperMetadata init(ParameterWrapper parameterWrapper);

    protected WrapperHandlerBase(ParameterWrapper parameterWrapper, ParameterMapping returnBinding,
                                 List<ParameterMapping> parameterBindings) {
        // init is called from this constructor, so a subclass's version runs before that
        // subclass's own field initializers and must not depend on them.
        this.metadata = init(parameterWrapper);
        properties=new ArrayList<PropertyMetadata>(parameterWrapper.getParameterLink().size());
        for (int i=0; i<parameterWrapper.getParameterLink().size(); i++) {
            int idx=parameterWrapper.getParameterLink().get(i);
            ParameterMapping parameterMapping=idx==-1?returnBinding:parameterBindings.get(idx);
            // Links whose binding is not body are skipped, so properties can be shorter than the
            // parameter link list.
            if (parameterMapping.getBinding().isBody()) {
                PropertyMetadata property=new PropertyMetadata();
                property.index=idx;
                property.elementName =parameterMapping.getElementName();
                property.holderType =(Class)parameterMapping.javaHolderType();
                properties.add(property);
            }
        }
    }

    /**
     * A member with no registered setter is ignored without error, and getChildElementValue
     * likewise returns null when no getter is found.
     */
    protected void setChildElementValue(Object value, QName member, Object item) {
        PropertySetter setter = metadata.getPropertySetter(member);
        if (setter != null) {
            setter.set(value, item);
        }
    }

    protected Object getChildElementValue(Object value, QName member) {
        Object item = null;
        PropertyGetter getter = metadata.getPropertyGetter(member);
        if (getter != null) {
            item = getter.get(value);
        }
        return item;
    }

    public Object assemble(JavaCallInfo javaCallInfo) {
        Object wrapper = createInstance();
        for (PropertyMetadata property : properties) {
            Object value = property.index==-1?javaCallInfo.getReturnValue():javaCallInfo.getParameters()[property.index];
            // A holder parameter contributes the value it contains, not the holder object.
            if (property.holderType!=null) {
                value=ValueTypeHelper.getHolderValue(property.holderType, value);
            }
            setChildElementValue(wrapper, property.elementName, value);
        }
        return wrapper;
    }

    public void disassemble(Object wrapper, JavaCallInfo javaCallInfo) {
        for (PropertyMetadata property : properties) {
            Object value = getChildElementValue(wrapper, property.elementName);
            // Holder parameters keep their identity: the holder already in the call is updated in
            // place, and a new one is created around the value read only when the call held null
            // there.
            if (property.holderType!=null) {
                Object v=value;
                value=property.index==-1?javaCallInfo.getReturnValue():javaCallInfo.getParameters()[property.index];
                if (value!=null) {
                    ValueTypeHelper.setHolderValue(property.holderType, value, v);
                }
                else {
                    value=ValueTypeHelper.createHolder(property.holderType, v);
                }
            }
            if (property.index==-1) {
                javaCallInfo.setReturnValue(value);
            }
            else {
                javaCallInfo.getParameters()[property.index]=value;
            }
        }
    }

    /**
     * Uses the accessor method only when the field is not accessible and the method's type prints
     * the same as the field's type; otherwise the field is read directly.
     */
    protected static PropertyGetter createPropertyGetter(final Field field, Method getter) {
        if (!field.isAccessible() && getter!=null) {
            MethodGetter g=new MethodGetter(getter);
            if (g.getType().toString().equals(field.getType().toString())) {
                return g;
            }
            getter=null;
        }
        return new FieldGetter(field);
    }

    /**
     * Chooses between setter method and direct field writes by the same test as
     * createPropertyGetter.
     */
    protected static Injection createInjection(final Field field, Method setter) {
        if (!field.isAccessible() && setter!=null) {
            MethodInjection i=new MethodInjection(setter);
            if (i.getType().toString().equals(field.getType().toString())) {
                return i;
            }
            setter=null;
        }
        return new FieldInjection(field);
    }

    /**
     * Fields are read inside doPrivileged only when a SecurityManager is installed; if that
     * privileged action throws, the trace is printed and null is returned, so callers must handle
     * null.
     */
    protected static Field[] getDeclaredFields(final Class<?> clz) {
        try {
            SecurityManager sm=System.getSecurityManager();
            return sm==null?clz.getDeclaredFields():
                AccessController.doPrivileged(
   new PrivilegedExceptionAction<Field[]>() {
       public Field[] run() throws IllegalAccessException {
           return clz.getDeclaredFields();
       }
   }


            );
        }
        catch (PrivilegedActionException pae) {
            pae.printStackTrace();
        }
        return null;
    }

}
