/*
 * JAXB binding for the soap-binding element that also implements the SOAPBinding annotation, so a
 * mapping file can supply what the annotation would declare. Each attribute left out of the
 * document stays null in its field. The getters then substitute DOCUMENT, LITERAL and WRAPPED. The
 * annotation methods call those getters and translate the result from this package's enums into
 * the matching SOAPBinding nested enums.
 */
package weblogic.wsee.databinding.spi.mapping.ext;

import java.lang.annotation.Annotation;

import javax.jws.soap.SOAPBinding;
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
@XmlRootElement(name = "soap-binding")
public class SoapBinding implements SOAPBinding {

    /**
     * Null here means the style attribute was absent. The field is not the value reported to
     * callers.
     */
    @XmlAttribute
    protected SoapBindingStyle style;
    @XmlAttribute
    protected SoapBindingUse use;
    @XmlAttribute(name = "parameter-style")
    protected SoapBindingParameterStyle parameterStyle;

    /**
     * Gets the value of the style property.
     */
    public SoapBindingStyle getStyle() {
        // An absent style reads as DOCUMENT, so callers of getStyle never receive null.
        if (style == null) {
            return SoapBindingStyle.DOCUMENT;
        } else {
            return style;
        }
    }

    /**
     * Sets the value of the style property.
     */
    public void setStyle(SoapBindingStyle value) {
        this.style = value;
    }

    /**
     * Gets the value of the use property.
     */
    public SoapBindingUse getUse() {
        if (use == null) {
            return SoapBindingUse.LITERAL;
        } else {
            return use;
        }
    }

    /**
     * Sets the value of the use property.
     */
    public void setUse(SoapBindingUse value) {
        this.use = value;
    }

    /**
     * Gets the value of the parameterStyle property.
     */
    public SoapBindingParameterStyle getParameterStyle() {
        if (parameterStyle == null) {
            return SoapBindingParameterStyle.WRAPPED;
        } else {
            return parameterStyle;
        }
    }

    /**
     * Sets the value of the parameterStyle property.
     */
    public void setParameterStyle(SoapBindingParameterStyle value) {
        this.parameterStyle = value;
    }

    /**
     * Maps WRAPPED and BARE one to one, and any other constant becomes WRAPPED. Since
     * getParameterStyle supplies the default, a missing attribute also ends as WRAPPED.
     */
    public ParameterStyle parameterStyle() {
        SoapBindingParameterStyle x = getParameterStyle();
        if (x != null) {
            switch (x) {
            case WRAPPED:
                return SOAPBinding.ParameterStyle.WRAPPED;
            case BARE:
                return SOAPBinding.ParameterStyle.BARE;
            default:
                return SOAPBinding.ParameterStyle.WRAPPED;
            }
        } else {
            return null;
        }
    }

    /**
     * For example, an element that sets only style to the RPC constant gives RPC here and LITERAL
     * from use().
     */
    public Style style() {
        SoapBindingStyle x = getStyle();
        if (x != null) {
            switch (x) {
            case DOCUMENT:
                return SOAPBinding.Style.DOCUMENT;
            case RPC:
                return SOAPBinding.Style.RPC;
            default:
                return SOAPBinding.Style.DOCUMENT;
            }
        } else {
            return null;
        }
    }

    /**
     * ENCODED is passed through unchanged. Any constant other than LITERAL or ENCODED falls back
     * to LITERAL.
     */
    public Use use() {
        SoapBindingUse x = getUse();
        if (x != null) {
            switch (x) {
            case LITERAL:
                return SOAPBinding.Use.LITERAL;
            case ENCODED:
                return SOAPBinding.Use.ENCODED;
            default:
                return SOAPBinding.Use.LITERAL;
            }
        } else {
            return null;
        }
    }

    /**
     * Returns SOAPBinding.class, so code that compares annotation types sees this object as a
     * SOAPBinding annotation.
     */
    public Class<? extends Annotation> annotationType() {
        return SOAPBinding.class;
    }

}
