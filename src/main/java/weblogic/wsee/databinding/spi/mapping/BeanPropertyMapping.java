package weblogic.wsee.databinding.spi.mapping;

import java.lang.annotation.Annotation;

import weblogic.wsee.databinding.spi.XmlTypeBindingInfo;

/**
 * Maps one property of a fault bean (read through its getter) to a child element of the fault
 * detail.
 */
public class BeanPropertyMapping extends XmlElementMapping {
    protected String propertyName;
    protected XmlTypeBindingInfo xmlInfo;

    public String getPropertyName() {
        return propertyName;
    }

    public void setPropertyName(final String propertyName) {
        this.propertyName = propertyName;
    }

    /**
     * Built on the first call and cached, like ParameterMapping.xmlInfo(). The property binds as a
     * local element of its generic Java type, with no annotations. type must already be set.
     */
    public XmlTypeBindingInfo xmlInfo() {
        if (xmlInfo == null) {
            xmlInfo = new XmlTypeBindingInfo(false,
                    getElementName(),
                    getType().javaType(),
                    new Annotation[0],
                    null,
                    null);
        }
        return xmlInfo;
    }
}
