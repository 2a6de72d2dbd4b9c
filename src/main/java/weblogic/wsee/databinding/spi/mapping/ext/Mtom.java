package weblogic.wsee.databinding.spi.mapping.ext;

import java.lang.annotation.Annotation;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.ws.soap.MTOM;

/**
 * <p>Java class for anonymous complex type.</p>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "")
@XmlRootElement(name = "mtom")
public class Mtom
    implements MTOM {

    /**
     * Boxed so that an absent attribute can be told apart from an explicit value.
     */
    @XmlAttribute
    protected Boolean enabled;
    @XmlAttribute
    protected Integer threshold;

    /**
     * Gets the value of the enabled property.
     */
    public boolean isEnabled() {
        // An absent enabled attribute means enabled, the same default as the MTOM annotation.
        if (enabled == null) {
            return true;
        } else {
            return enabled;
        }
    }

    /**
     * Sets the value of the enabled property.
     */
    public void setEnabled(Boolean value) {
        this.enabled = value;
    }

    /**
     * Gets the value of the threshold property.
     */
    public int getThreshold() {
        // An absent threshold reads as 0, matching the annotation's default.
        if (threshold == null) {
            return 0;
        } else {
            return threshold;
        }
    }

    /**
     * Sets the value of the threshold property.
     */
    public void setThreshold(Integer value) {
        this.threshold = value;
    }

    /**
     * The annotation accessors delegate to the getters so the same defaults apply.
     */
    public boolean enabled() {
        return isEnabled();
    }

    public int threshold() {
        return getThreshold();
    }

    public Class<? extends Annotation> annotationType() {
        return MTOM.class;
    }

}
