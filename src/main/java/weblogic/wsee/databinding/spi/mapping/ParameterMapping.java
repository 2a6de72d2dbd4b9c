/*
 * Describes one parameter or the return value of an operation as an XML element mapping. It adds
 * the position, mode, WSDL part name and message, message-part binding, MIME types, holder type,
 * and Java and XML annotations. xmlInfo() combines these with the owning OperationMapping's body
 * style and wrapper for the parameter's direction, decides whether the element is global, and
 * caches the resulting XmlTypeBindingInfo. setParent, setMode and setPosition must be called
 * before xmlInfo(), because the direction choice reads all three.
 */
package weblogic.wsee.databinding.spi.mapping;

import java.lang.annotation.Annotation;
import java.lang.reflect.GenericArrayType;
import java.lang.reflect.TypeVariable;
import java.util.Map;
import java.util.Set;

import javax.xml.namespace.QName;

import org.w3c.dom.Element;

import weblogic.wsee.databinding.mapping.SoapBodyStyle;
import weblogic.wsee.databinding.spi.XmlTypeBindingInfo;
import weblogic.wsee.databinding.spi.util.Helper;

public class ParameterMapping extends XmlElementMapping {
    /**
     * isIN holds for IN and INOUT, and isOUT holds for OUT and INOUT, so an INOUT parameter counts
     * on both sides.
     */
    public static enum ParameterMode {
        IN, INOUT, OUT;

        public boolean isIN() { return IN.equals(this)  || INOUT.equals(this); }
        public boolean isOUT() { return OUT.equals(this) || INOUT.equals(this); }
    }

    protected int                   position;
    protected String                holderType;
    protected ParameterMode         mode;
    protected String                partName;

    /**
     * Starts as Unbound rather than null, so binding.isBody() can be called on a mapping whose
     * binding was never set.
     */
    protected MessagePartBinding binding = MessagePartBinding.Unbound;
    protected Set<ValueTypeMapping> mimeTypes;
    protected QName wsdlMessageName;

    protected Object             javaHolderType;
    protected Annotation[]       javaAnnotation;
    protected Element[]          xmlElementAnnotation;
    protected Map<QName, String> xmlAttributeAnnotation;
    protected XmlTypeBindingInfo<?> xmlInfo;
    protected OperationMapping parent;

    public int getPosition() {
        return position;
    }

    public void setPosition(final int position) {
        this.position = position;
    }

    public String getHolderType() {
        return holderType;
    }

    public void setHolderType(final String holderType) {
        this.holderType = holderType;
    }

    public ParameterMode getMode() {
        return mode;
    }

    public void setMode(final ParameterMode mode) {
        this.mode = mode;
    }

    public String getPartName() {
        return partName;
    }

    public void setPartName(final String partName) {
        this.partName = partName;
    }

    public MessagePartBinding getBinding() {
        return binding;
    }

    public void setBinding(final MessagePartBinding binding) {
        this.binding = binding;
    }

    public Set<ValueTypeMapping> getMimeTypes() {
        return mimeTypes;
    }

    public void setMimeTypes(final Set<ValueTypeMapping> mimeTypes) {
        this.mimeTypes = mimeTypes;
    }

    public QName getWsdlMessageName() {
        return wsdlMessageName;
    }

    public void setWsdlMessageName(final QName wsdlMessageName) {
        this.wsdlMessageName = wsdlMessageName;
    }

    public Object javaHolderType() {
        return javaHolderType;
    }

    public void javaHolderType(final Object javaHolderType) {
        this.javaHolderType = javaHolderType;
    }

    public Element[] xmlElementAnnotation() {
        return xmlElementAnnotation;
    }

    public void xmlElementAnnotation(final Element[] xmlElementAnnotation) {
        this.xmlElementAnnotation = xmlElementAnnotation;
    }

    public Map<QName, String> xmlAttributeAnnotation() {
        return xmlAttributeAnnotation;
    }

    public void xmlAttributeAnnotation(final Map<QName, String> xmlAttributeAnnotation) {
        this.xmlAttributeAnnotation = xmlAttributeAnnotation;
    }

    public Annotation[] javaAnnotation() {
        return javaAnnotation;
    }

    public void javaAnnotation(final Annotation[] javaAnnotation) {
        this.javaAnnotation = javaAnnotation;
    }

    public void setParent(OperationMapping parent) {
        this.parent = parent;
    }

    /**
     * Built once and cached, so later setter calls do not rebuild it. When the declared Java type
     * is a TypeVariable, the type's javaClass is bound in its place.
     */
    public XmlTypeBindingInfo<?> xmlInfo() {
        if (xmlInfo == null) {
            ValueTypeMapping collectionType = null;
            Object beanType = getType().javaType instanceof TypeVariable ? getType().javaClass : getType().javaType;
            QName elementName = getElementName();
            SoapBodyStyle style = soapBodyStyle();
            // Without a wrapper bean, a collection in a document-wrapped body binds its component type
            if (binding.isBody() && style.isDocumentWrapper() && wrapper().javaType() == null && this.type instanceof CollectionArrayType) {
                CollectionArrayType type = (CollectionArrayType)this.type;
                ValueTypeMapping componentType = type.getComponentType();
                if (type.getItemName() != null) {
                    elementName = type.getItemName();
                }
                // A component declared as a GenericArrayType falls back to its javaClass;
                // otherwise its javaType is bound. The whole collection type is kept so it can be
                // attached as the parent collection type below.
                beanType = componentType.javaType() instanceof GenericArrayType ? componentType.javaClass() : componentType.javaType();
                collectionType = getType();
            }
            xmlInfo = new XmlTypeBindingInfo(isGlobal(),
                    elementName,
                    beanType,
                    javaAnnotation(),
                    xmlElementAnnotation(),
                    xmlAttributeAnnotation());
            // Only the unwrapped-collection branch sets collectionType, so all other parameters
            // get no parent collection type.
            if (collectionType != null) {
                xmlInfo.setParentCollectionType(collectionType);
            }
        }
        return xmlInfo;
    }

    // Pure input parameters use the input side; OUT/INOUT parameters and the return value (position -1) use the output side
    private SoapBodyStyle soapBodyStyle() {
        // Example: IN at position 0 reads the input style. INOUT at position 2 reads the output
        // style because isOUT is true, and IN at position -1 also reads the output style.
        return !mode.isOUT() && position != -1 ? parent.getInputSoapBodyStyle() : parent.getOutputSoapBodyStyle();
    }

    /**
     * Uses the same direction test as soapBodyStyle, so the style and wrapper consulted always
     * belong to the same side.
     */
    private ParameterWrapper wrapper() {
        return !mode.isOUT() && position != -1 ? parent.getInputWrapper() : parent.getOutputWrapper();
    }

    /**
     * Returns false for an RPC body part. It also returns false for a document-wrapped body part
     * whose element shares the wrapper's namespace, or whose namespace Helper.empty reports as
     * empty. Every other case returns true, including parts not bound to the body and bodies in
     * neither style. Example: an element in urn:a under a wrapper in urn:b gives true, while under
     * a wrapper in urn:a it gives false.
     */
    private boolean isGlobal() {
        if (binding.isBody()) {
            SoapBodyStyle style = soapBodyStyle();
            if (style.isRpc()) return false;
            if (style.isDocumentWrapper()) {
                String namespaceURI = wrapper().getElementName().getNamespaceURI();
                if (!Helper.empty(elementName.getNamespaceURI()) && !elementName.getNamespaceURI().equals(namespaceURI)) {
                    return true;
                }
                return false;
            }
        }
        return true;
    }
}
