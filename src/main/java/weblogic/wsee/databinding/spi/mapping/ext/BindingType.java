package weblogic.wsee.databinding.spi.mapping.ext;

import java.lang.annotation.Annotation;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for anonymous complex type.</p>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "")
@XmlRootElement(name = "binding-type")
public class BindingType
    implements javax.xml.ws.BindingType {

    /**
     * The binding id URI. An absent attribute reads as "", the annotation's default.
     */
    @XmlAttribute
    protected String value;

    /**
     * Gets the value of the value property.
     */
    public String getValue() {
        if (value == null) {
            return "";
        } else {
            return value;
        }
    }

    /**
     * Sets the value of the value property.
     */
    public void setValue(String value) {
        this.value = value;
    }

    public String value() {
        return getValue();
    }

    public Class<? extends Annotation> annotationType() {
        return javax.xml.ws.BindingType.class;
    }

}
