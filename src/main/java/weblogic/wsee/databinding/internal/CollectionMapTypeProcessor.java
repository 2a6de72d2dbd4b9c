package weblogic.wsee.databinding.internal;

import java.beans.Introspector;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import javax.xml.namespace.QName;

import weblogic.wsee.databinding.spi.mapping.CollectionArrayType;
import weblogic.wsee.databinding.spi.mapping.KeyValueMapType;
import weblogic.wsee.databinding.spi.mapping.ValueTypeMapping;
import weblogic.wsee.databinding.spi.util.Helper;

/**
 * Gives each collection or map type that the XML binding cannot map by itself a schema type in the
 * target namespace, named after its structure: a collection or array of Foo is "fooArray", a map
 * from Foo to Bar is "fooBarMap". A type that already has a schema type keeps it.
 */
public class CollectionMapTypeProcessor {
    private final Map<QName, ValueTypeMapping> unsupportedCollectionMap = new HashMap<QName, ValueTypeMapping>();

    public CollectionMapTypeProcessor(Set<ValueTypeMapping> unsupportedCollection, String tns) {
        for (ValueTypeMapping vtm : unsupportedCollection) {
            if (vtm.getSchemaType() == null) {
                vtm.setSchemaType(new QName(tns, typeName(vtm)));
            }
            unsupportedCollectionMap.put(vtm.getSchemaType(), vtm);
        }
    }

    public Map<QName, ValueTypeMapping> getUnsupportedCollectionMap() {
        return unsupportedCollectionMap;
    }

    private static String typeName(ValueTypeMapping vtm) {
        if (vtm instanceof CollectionArrayType) {
            return typeName(((CollectionArrayType) vtm).getComponentType()) + "Array";
        }
        if (vtm instanceof KeyValueMapType) {
            KeyValueMapType kvm = (KeyValueMapType) vtm;
            String value = typeName(kvm.getValueType());
            return typeName(kvm.getKeyType()) + Character.toUpperCase(value.charAt(0)) + value.substring(1) + "Map";
        }
        // byte[] and other arrays that are not CollectionArrayType: "byte[]" becomes "byteArray".
        String simpleName = vtm.javaClass() instanceof Class ? ((Class<?>) vtm.javaClass()).getSimpleName().replace("[]", "Array")
                                                             : Helper.getSimpleClassName(vtm.javaClassName());
        return Introspector.decapitalize(simpleName);
    }
}
