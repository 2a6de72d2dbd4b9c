/*
 * Maps Java parameter types to value-type mappings and reads or writes the value held by holder
 * objects. A holder is either javax.xml.ws.Holder, whose value field is used directly, or any
 * class whose only public field is named value, which is reached by reflection through
 * getValueField. createMapping walks a Class and its generic Type recursively. Non-byte arrays and
 * collections become CollectionArrayType and maps become KeyValueMapType, with the shared
 * ObjectMapping used wherever an element type cannot be resolved.
 */
package weblogic.wsee.databinding.spi.util;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.GenericArrayType;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.WildcardType;
import java.util.Collection;
import java.util.Map;

import javax.xml.namespace.QName;
import javax.xml.ws.Holder;
import javax.xml.ws.WebServiceException;

import weblogic.wsee.databinding.spi.mapping.CollectionArrayType;
import weblogic.wsee.databinding.spi.mapping.KeyValueMapType;
import weblogic.wsee.databinding.spi.mapping.ValueTypeMapping;

public class ValueTypeHelper {


    /**
     * True for any class whose public fields, inherited ones included, are exactly one field named
     * value; Holder itself qualifies, and a class with public fields value and name does not.
     */
    public static boolean isHolderPattern(Class clazz) {
        return getValueField(clazz)!=null;
    }

    public static boolean isJaxwsHolder(Class clazz) {
        return Holder.class.equals(clazz);
    }

    /**
     * Needs a public no-argument constructor; any exception from construction or from setting the
     * value is printed and not rethrown, so the caller may get null or a holder whose value was
     * never set.
     */
    public static Object createHolder(Class clazz, final Object value) {
        Object holder=null;
        try {
            holder=clazz.newInstance();
            if (isJaxwsHolder(clazz)) {
                ((Holder)holder).value=value;
            }
            else {
                setValue(holder, value);
            }
        }
        catch (Exception e) {e.printStackTrace();}
        return holder;
    }

    public static void setHolderValue(Class clazz, Object holder, Object value) {
        try {
            if (isJaxwsHolder(clazz)) {
                ((Holder)holder).value=value;
            }
            else {
                setValue(holder, value);
            }
        }
        catch (Exception e) {e.printStackTrace();}
    }


    public static Object getHolderValue(Class clazz, Object holder) {
        Object value;
        try {
            if (isJaxwsHolder(clazz)) {
                value=((Holder)holder).value;
            }
            else {
                value=getValue(holder);
            }
            return value;
        }
        catch (Exception e) {
            // Only a null holder reads as null; a holder whose value cannot be read is an error.
            if (holder != null)
                throw new WebServiceException(WsDatabindingLogger.databindingErrorLoggable(e).getMessageText(), e);
        }
        return holder;
    }

    /**
     * getFields returns only public members, including inherited ones, so the value field must be
     * public and the class must expose no other public field.
     */
    static Field getValueField(Class clazz) {
        Field[] fields=clazz.getFields();
        if ((fields!=null)&&(fields.length==1)&&(fields[0].getName().equals("value"))) {
            return fields[0];
        }
        return null;
    }

    /**
     * This and getValue both take the field from the holder's runtime class, which must pass
     * isHolderPattern; otherwise f is null and the access throws NullPointerException.
     */
    static void setValue(Object holder, Object v) throws IllegalArgumentException, IllegalAccessException {
        Field f=getValueField(holder.getClass());
        f.set(holder, v);
    }

    static Object getValue(Object holder) throws IllegalArgumentException, IllegalAccessException {
        Field f=getValueField(holder.getClass());
        return f.get(holder);
    }


    /**
     * Returns the raw class of the first type argument: Holder<List<String>> gives List.class, a
     * raw or non-parameterized type gives Object.class, and a type-variable or wildcard argument
     * gives null because getRawClass resolves neither.
     */
    public static Class<?> getHolderValueClass(Type type) {
        if ((type!=null)&&(type instanceof ParameterizedType)) {
            Class[] typeArgs=getTypeArgsRawClass((ParameterizedType)type);
            if (typeArgs.length>0) {
                return typeArgs[0];
            }
        }
        return Object.class;
    }

    /**
     * Unlike getHolderValueClass, keeps the generic detail: Holder<List<String>> yields the
     * ParameterizedType List<String> itself.
     */
    public static Type getHolderValueType(Type type) {
        if ((type!=null)&&(type instanceof ParameterizedType)) {
            Type[] typeArgs=((ParameterizedType)type).getActualTypeArguments();
            if ((typeArgs!=null)&&(typeArgs.length>0)) {
                return typeArgs[0];
            }
        }
        return Object.class;
    }


    /**
     * Shared by every element, key or value type that cannot be resolved; building it never
     * recurses, since Object is neither an array, a collection nor a map.
     */
    public static ValueTypeMapping ObjectMapping=createMapping(Object.class,Object.class);

    public static ValueTypeMapping createMapping(Class<?> clazz, Type type) {
        ValueTypeMapping mapping=null;

        // These defaults make a raw List or Map, or a null type, map its elements to Object.
        Class[] typeArgsClazz={Object.class,Object.class};
        Type[] typeArgs={Object.class,Object.class};

        if ((type!=null)&&(type instanceof ParameterizedType)) {
            typeArgsClazz=getTypeArgsRawClass((ParameterizedType)type);
            typeArgs=((ParameterizedType)type).getActualTypeArguments();
        }
        
        // byte[] is left out and gets a plain mapping. For a generic array such as List<String>[],
        // clazz is List[] and the component mapping is built from List.class together with the
        // generic List<String>.
        if (clazz.isArray() && !byte[].class.equals(clazz)) {
            CollectionArrayType cam=new CollectionArrayType();
            Type componentType=clazz.getComponentType();
            if (type instanceof GenericArrayType){
                componentType=((GenericArrayType)type).getGenericComponentType();
            }
            cam.setComponentType(createMapping(clazz.getComponentType(), componentType));
            mapping=cam;
        }
        if (Collection.class.isAssignableFrom(clazz)) {
            CollectionArrayType cam=new CollectionArrayType();
            // A wildcard argument such as List<?>, or a type variable whose raw class is null,
            // falls back to ObjectMapping.
            if (typeArgsClazz[0]!=null && !(typeArgs[0] instanceof WildcardType)) {
                cam.setComponentType(createMapping(typeArgsClazz[0], typeArgs[0]));
            } else {
                cam.setComponentType(ObjectMapping);
            }
            mapping=cam;
        }
        // These checks are separate ifs, not else-ifs, so a class that is both a Collection and a
        // Map ends up with the map mapping.
        if (Map.class.isAssignableFrom(clazz)) {
            KeyValueMapType kvm=new KeyValueMapType();
            kvm.setMapEntryName(new QName("entry"));
            // As for collections, an unresolved key or value type gets the shared Object mapping.
            kvm.setKeyType(typeArgsClazz[0]!=null ? createMapping(typeArgsClazz[0], typeArgs[0]) : ObjectMapping);
            kvm.setValueType(typeArgsClazz[1]!=null ? createMapping(typeArgsClazz[1], typeArgs[1]) : ObjectMapping);
            mapping=kvm;
        }

        if (mapping==null) {
            mapping=new ValueTypeMapping();
        }
        mapping.setRawJavaType(clazz.getName());
        mapping.javaClass(clazz);
        mapping.javaClassName(clazz.getName());
        mapping.javaType(type!=null?type:clazz);
        return mapping;
    }

    private static Class<?>[] getTypeArgsRawClass(ParameterizedType type) {
        Type[] typeArgs=type.getActualTypeArguments();
        Class[] typeArgsClazz=new Class[typeArgs.length];
        for (int i=0; i<typeArgs.length; i++) {
            typeArgsClazz[i]=getRawClass(typeArgs[i]);
        }
        return typeArgsClazz;
    }

    static Class getRawClass(Type type) {
        // Erases a Type to a class: List<String> gives List.class, List<String>[] gives
        // List[].class by creating an empty array of the component class, and type variables or
        // wildcards give null.
        if (type instanceof ParameterizedType && ((ParameterizedType)type).getRawType() instanceof Class) {
            return (Class)((ParameterizedType)type).getRawType();
        } else if (type instanceof Class) {
            return (Class)type;
        } else if (type instanceof GenericArrayType) {
            Class componentClz=getRawClass(((GenericArrayType)type).getGenericComponentType());
            if (componentClz != null) {
                return Array.newInstance(componentClz, 0).getClass();
            }
        }
        return null;
    }
}
