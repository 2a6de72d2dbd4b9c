package weblogic.wsee.databinding.spi.mapping.ext;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAnyAttribute;
import javax.xml.bind.annotation.XmlAnyElement;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementRef;
import javax.xml.bind.annotation.XmlElementRefs;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.namespace.QName;

/**
 * <p>Java class for anonymous complex type.</p>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {"methodAnnotation", "javaParams"})
@XmlRootElement(name = "java-method")
public class JavaMethod {

    /**
     * Known method annotations unmarshal into their typed classes. Because of XmlAnyElement, any
     * other element lands in the same list as a DOM Element, and JwsExCusHelper.annotation(JavaMethod)
     * collects those.
     */
    @XmlElementRefs({
        @XmlElementRef(name = "web-method", namespace = "http://xmlns.oracle.com/weblogic/weblogic-wsee-databinding", type = WebMethod.class),
        @XmlElementRef(name = "action", namespace = "http://xmlns.oracle.com/weblogic/weblogic-wsee-databinding", type = Action.class),
        @XmlElementRef(name = "request-wrapper", namespace = "http://xmlns.oracle.com/weblogic/weblogic-wsee-databinding", type = RequestWrapper.class),
        @XmlElementRef(name = "response-wrapper", namespace = "http://xmlns.oracle.com/weblogic/weblogic-wsee-databinding", type = ResponseWrapper.class),
        @XmlElementRef(name = "oneway", namespace = "http://xmlns.oracle.com/weblogic/weblogic-wsee-databinding", type = Oneway.class),
        @XmlElementRef(name = "soap-binding", namespace = "http://xmlns.oracle.com/weblogic/weblogic-wsee-databinding", type = SoapBinding.class),
        @XmlElementRef(name = "web-result", namespace = "http://xmlns.oracle.com/weblogic/weblogic-wsee-databinding", type = WebResult.class),
        @XmlElementRef(name = "no-namespace", namespace = "http://xmlns.oracle.com/weblogic/weblogic-wsee-databinding", type = NoNamespace.class)
    })
    @XmlAnyElement
    protected List<Object> methodAnnotation;
    @XmlElement(name = "java-params")
    protected JavaMethod.JavaParams javaParams;
    @XmlAttribute
    protected String name;
    /**
     * Holds every attribute other than name. It is initialised eagerly, so getOtherAttributes never
     * returns null.
     */
    @XmlAnyAttribute
    private Map<QName, String> otherAttributes = new HashMap<QName, String>();

    /**
     * Gets the value of the methodAnnotation property: the live list, created on first access.
     * <p>
     * Note: objects of the following type(s) are allowed in the list
     * {@link WebMethod } {@link Action } {@link RequestWrapper } {@link ResponseWrapper }
     * {@link Oneway } {@link SoapBinding } {@link WebResult } {@link NoNamespace }
     * {@link org.w3c.dom.Element }
     */
    public List<Object> getMethodAnnotation() {
        if (methodAnnotation == null) {
            methodAnnotation = new ArrayList<Object>();
        }
        return this.methodAnnotation;
    }

    /**
     * Gets the value of the javaParams property.
     */
    public JavaMethod.JavaParams getJavaParams() {
        return javaParams;
    }

    /**
     * Sets the value of the javaParams property.
     */
    public void setJavaParams(JavaMethod.JavaParams value) {
        this.javaParams = value;
    }

    /**
     * Gets the value of the name property.
     */
    public String getName() {
        return name;
    }

    /**
     * Sets the value of the name property.
     */
    public void setName(String value) {
        this.name = value;
    }

    /**
     * Gets a map that contains attributes that aren't bound to any typed property on this class.
     * The map is live.
     */
    public Map<QName, String> getOtherAttributes() {
        return otherAttributes;
    }


    /**
     * <p>Java class for anonymous complex type.</p>
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = "javaParam")
    public static class JavaParams {

        /**
         * One entry per method parameter, in parameter order.
         */
        @XmlElement(name = "java-param")
        protected List<JavaParam> javaParam;

        /**
         * Gets the value of the javaParam property: the live list, created on first access.
         */
        public List<JavaParam> getJavaParam() {
            if (javaParam == null) {
                javaParam = new ArrayList<JavaParam>();
            }
            return this.javaParam;
        }

    }

}
