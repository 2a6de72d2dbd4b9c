/*
 * Holds the attributes of a javax.jws.WebMethod annotation in fields that JAXB fills from a
 * web-method XML element, so the object can stand wherever that annotation is read. Each getter
 * turns an unset attribute into the annotation's default. The annotation-style methods delegate to
 * those getters.
 */
package weblogic.wsee.databinding.spi.mapping.ext;

import java.lang.annotation.Annotation;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * A binding friendly version of @jws.WebMethod annotation
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "")
@XmlRootElement(name = "web-method")
public class WebMethod
    implements javax.jws.WebMethod
{
    /**
     * The fields are boxed or reference types, so an attribute absent from the XML stays null and
     * the getters can tell it apart from an explicit value.
     */
    @XmlAttribute
    protected String action;
    @XmlAttribute
    protected Boolean exclude;
    @XmlAttribute(name = "operation-name")
    protected String operationName;

    public String getAction() {
        if (action == null) {
            return "";
        } else {
            return action;
        }
    }

    public void setAction(String value) {
        this.action = value;
    }

    public boolean isExclude() {
        if (exclude == null) {
            return false;
        } else {
            return exclude;
        }
    }

    public void setExclude(Boolean value) {
        this.exclude = value;
    }

    public String getOperationName() {
        if (operationName == null) {
            return "";
        } else {
            return operationName;
        }
    }

    public void setOperationName(String value) {
        this.operationName = value;
    }

    public String action() { return getAction(); }

    public boolean exclude() { return isExclude(); }

    public String operationName() { return getOperationName();   }

    /**
     * Reports the real annotation type, so callers that check annotationType() treat this object
     * as a WebMethod annotation.
     */
    public Class<? extends Annotation> annotationType() { return javax.jws.WebMethod.class;    }
}
