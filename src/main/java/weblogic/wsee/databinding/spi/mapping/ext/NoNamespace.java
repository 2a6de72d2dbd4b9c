/*
 * JAXB binding for the empty no-namespace element. Its instances double as runtime implementations
 * of the NoNamespace annotation interface.
 */
package weblogic.wsee.databinding.spi.mapping.ext;

import java.lang.annotation.Annotation;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for anonymous complex type.</p>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "")
@XmlRootElement(name = "no-namespace")
public class NoNamespace
    implements weblogic.wsee.databinding.mapping.NoNamespace {

    /**
     * Reports the annotation interface, so callers treat this object like a declared annotation.
     */
    public Class<? extends Annotation> annotationType() {
        return weblogic.wsee.databinding.mapping.NoNamespace.class;
    }

}
