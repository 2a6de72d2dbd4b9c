/*
 * Holds how one Map type maps to XML: one ValueTypeMapping for keys and one for values, plus the
 * QName of each entry element. Either may itself be a map or collection mapping, since both of
 * those extend ValueTypeMapping.
 */
package weblogic.wsee.databinding.spi.mapping;

import javax.xml.namespace.QName;

/**
 * Mapping of a java.util.Map: key and value types and the name of the entry element.
 */
public class KeyValueMapType extends ValueTypeMapping {
    protected ValueTypeMapping keyType;
    protected ValueTypeMapping valueType;
    /**
     * Null until set; nothing here supplies a default name.
     */
    protected QName            mapEntryName;

    public ValueTypeMapping getKeyType() {
        return keyType;
    }

    public void setKeyType(final ValueTypeMapping keyType) {
        this.keyType = keyType;
    }

    public ValueTypeMapping getValueType() {
        return valueType;
    }

    public void setValueType(final ValueTypeMapping valueType) {
        this.valueType = valueType;
    }

    public QName getMapEntryName() {
        return mapEntryName;
    }

    public void setMapEntryName(final QName mapEntryName) {
        this.mapEntryName = mapEntryName;
    }
}
