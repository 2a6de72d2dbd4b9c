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
import javax.xml.bind.annotation.XmlElementRef;
import javax.xml.bind.annotation.XmlElementRefs;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.namespace.QName;

/**
 * <p>Java class for anonymous complex type.</p>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = "paramAnnotation")
@XmlRootElement(name = "java-param")
public class JavaParam {

    /**
     * Known parameter annotations unmarshal into NoNamespace or WebParam. Because of
     * XmlAnyElement, any other element lands in the same list as a DOM Element, and
     * JwsExCusHelper.annotation(JavaParam) collects those.
     */
    @XmlElementRefs({
        @XmlElementRef(name = "no-namespace", namespace = "http://xmlns.oracle.com/weblogic/weblogic-wsee-databinding", type = NoNamespace.class),
        @XmlElementRef(name = "web-param", namespace = "http://xmlns.oracle.com/weblogic/weblogic-wsee-databinding", type = WebParam.class)
    })
    @XmlAnyElement
    protected List<Object> paramAnnotation;
    @XmlAttribute(name = "java-type")
    protected String javaType;
    /**
     * Holds every attribute other than java-type, so unknown attributes are kept rather than
     * dropped. It is initialised eagerly, so getOtherAttributes never returns null.
     */
    @XmlAnyAttribute
    private Map<QName, String> otherAttributes = new HashMap<QName, String>();

    /**
     * Gets the value of the paramAnnotation property.
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the paramAnnotation property.
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getParamAnnotation().add(newItem);
     * </pre>
     * <p>
     * Note: objects of the following type(s) are allowed in the list
     * {@link NoNamespace }
     * {@link WebParam }
     * {@link org.w3c.dom.Element }
     */
    public List<Object> getParamAnnotation() {
        // Created on first access, so this getter never returns null, even when the element had no
        // annotations.
        if (paramAnnotation == null) {
            paramAnnotation = new ArrayList<Object>();
        }
        return this.paramAnnotation;
    }

    /**
     * Gets the value of the javaType property.
     */
    public String getJavaType() {
        return javaType;
    }

    /**
     * Sets the value of the javaType property.
     */
    public void setJavaType(String value) {
        this.javaType = value;
    }

    /**
     * Gets a map that contains attributes that aren't bound to any typed property on this class.
     * <p>
     * the map is keyed by the name of the attribute and
     * the value is the string value of the attribute.
     * <p>
     * the map returned by this method is live, and you can add new attribute
     * by updating the map directly. Because of this design, there's no setter.
     */
    public Map<QName, String> getOtherAttributes() {
        return otherAttributes;
    }

}
