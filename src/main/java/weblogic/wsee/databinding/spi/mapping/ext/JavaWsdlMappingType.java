package weblogic.wsee.databinding.spi.mapping.ext;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAnyElement;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementRef;
import javax.xml.bind.annotation.XmlElementRefs;
import javax.xml.bind.annotation.XmlElements;
import javax.xml.bind.annotation.XmlTransient;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for java-wsdl-mappingType complex type: the content of both root elements
 * (java-wsdl-mapping and java-web-service-endpoint, see ObjectFactory).</p>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "java-wsdl-mappingType", propOrder = {"databinding", "classAnnotation", "xmlSchemaMapping", "javaMethods"})
public class JavaWsdlMappingType {

    /**
     * The databinding mode (for example toplink.jaxb); null when the element is absent.
     */
    protected String databinding;
    /**
     * Known class annotations unmarshal into their typed classes, which JwsExCusHelper.annotation
     * finds by the standard annotation interface; any other element is kept as a DOM Element.
     */
    @XmlElementRefs({
        @XmlElementRef(name = "web-service", namespace = "http://xmlns.oracle.com/weblogic/weblogic-wsee-databinding", type = WebService.class),
        @XmlElementRef(name = "soap-binding", namespace = "http://xmlns.oracle.com/weblogic/weblogic-wsee-databinding", type = SoapBinding.class),
        @XmlElementRef(name = "binding-type", namespace = "http://xmlns.oracle.com/weblogic/weblogic-wsee-databinding", type = BindingType.class),
        @XmlElementRef(name = "mtom", namespace = "http://xmlns.oracle.com/weblogic/weblogic-wsee-databinding", type = Mtom.class),
        @XmlElementRef(name = "no-namespace", namespace = "http://xmlns.oracle.com/weblogic/weblogic-wsee-databinding", type = NoNamespace.class)
    })
    @XmlAnyElement
    protected List<Object> classAnnotation;
    @XmlElement(name = "xml-schema-mapping")
    protected JavaWsdlMappingType.XmlSchemaMapping xmlSchemaMapping;
    @XmlElement(name = "java-methods")
    protected JavaWsdlMappingType.JavaMethods javaMethods;

    /**
     * Gets the value of the databinding property.
     */
    public String getDatabinding() {
        return databinding;
    }

    /**
     * Sets the value of the databinding property.
     */
    public void setDatabinding(String value) {
        this.databinding = value;
    }

    /**
     * Gets the value of the classAnnotation property: the live list, created on first access.
     * <p>
     * Note: objects of the following type(s) are allowed in the list
     * {@link WebService } {@link SoapBinding } {@link BindingType } {@link Mtom }
     * {@link NoNamespace } {@link org.w3c.dom.Element }
     */
    public List<Object> getClassAnnotation() {
        if (classAnnotation == null) {
            classAnnotation = new ArrayList<Object>();
        }
        return this.classAnnotation;
    }

    /**
     * Gets the value of the xmlSchemaMapping property.
     */
    public JavaWsdlMappingType.XmlSchemaMapping getXmlSchemaMapping() {
        return xmlSchemaMapping;
    }

    /**
     * Sets the value of the xmlSchemaMapping property.
     */
    public void setXmlSchemaMapping(JavaWsdlMappingType.XmlSchemaMapping value) {
        this.xmlSchemaMapping = value;
    }

    /**
     * Gets the value of the javaMethods property.
     */
    public JavaWsdlMappingType.JavaMethods getJavaMethods() {
        return javaMethods;
    }

    /**
     * Sets the value of the javaMethods property.
     */
    public void setJavaMethods(JavaWsdlMappingType.JavaMethods value) {
        this.javaMethods = value;
    }


    /**
     * <p>Java class for anonymous complex type.</p>
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = "javaMethod")
    public static class JavaMethods {

        @XmlElement(name = "java-method")
        protected List<JavaMethod> javaMethod;

        /**
         * Gets the value of the javaMethod property: the live list, created on first access.
         */
        public List<JavaMethod> getJavaMethod() {
            if (javaMethod == null) {
                javaMethod = new ArrayList<JavaMethod>();
            }
            return this.javaMethod;
        }

    }


    /**
     * <p>Java class for anonymous complex type: the OXM metadata for the XML binding plug-in, inline
     * (toplink-oxm) or as files (toplink-oxm-file).</p>
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = "toplinkOxmOrToplinkOxmFile")
    public static class XmlSchemaMapping {

        @XmlElements({
            @XmlElement(name = "toplink-oxm", type = ToplinkOxm.class),
            @XmlElement(name = "toplink-oxm-file", type = ToplinkOxmFile.class)
        })
        protected List<Object> toplinkOxmOrToplinkOxmFile;
        /**
         * Not part of the XML: the system id of the mapping file, set after reading it, against
         * which relative toplink-oxm-file locations resolve.
         */
        @XmlTransient
        protected String systemId;

        /**
         * Gets the value of the toplinkOxmOrToplinkOxmFile property: the live list, created on
         * first access, holding {@link ToplinkOxm } and {@link ToplinkOxmFile } in document order.
         */
        public List<Object> getToplinkOxmOrToplinkOxmFile() {
            if (toplinkOxmOrToplinkOxmFile == null) {
                toplinkOxmOrToplinkOxmFile = new ArrayList<Object>();
            }
            return this.toplinkOxmOrToplinkOxmFile;
        }

        public String systemId() {
            return systemId;
        }

        public void systemId(String value) {
            this.systemId = value;
        }

    }

}
