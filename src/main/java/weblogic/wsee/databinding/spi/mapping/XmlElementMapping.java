package weblogic.wsee.databinding.spi.mapping;

import javax.xml.namespace.QName;

/**
 * Mutable mapping of one XML element to a Java value. Nillable stays null until set.
 */
public class XmlElementMapping {
    protected QName            elementName;
    protected Boolean          nillable;
    protected ValueTypeMapping type;

    public QName getElementName() {
        return elementName;
    }

    public void setElementName(final QName elementName) {
        this.elementName = elementName;
    }

    public Boolean getNillable() {
        return nillable;
    }

    public void setNillable(final Boolean nillable) {
        this.nillable = nillable;
    }

    public ValueTypeMapping getType() {
        return type;
    }

    public void setType(final ValueTypeMapping type) {
        this.type = type;
    }
}
