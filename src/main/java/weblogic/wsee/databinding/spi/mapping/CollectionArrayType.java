package weblogic.wsee.databinding.spi.mapping;

import javax.xml.namespace.QName;

/**
 * Mapping of an array or a Collection. A null item name keeps the element name of the part.
 */
public class CollectionArrayType extends ValueTypeMapping {
    protected ValueTypeMapping componentType;
    protected QName            itemName;

    public ValueTypeMapping getComponentType() {
        return componentType;
    }

    public void setComponentType(final ValueTypeMapping componentType) {
        this.componentType = componentType;
    }

    public QName getItemName() {
        return itemName;
    }

    public void setItemName(final QName itemName) {
        this.itemName = itemName;
    }
}
