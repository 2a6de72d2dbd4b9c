/*
 * JAXB binding for the empty oneway element. Its instances act as runtime implementations of the
 * javax.jws.Oneway annotation.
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
@XmlRootElement(name = "oneway")
public class Oneway
    implements javax.jws.Oneway {

    /**
     * Returns the annotation interface rather than this class, as annotation consumers expect.
     */
    public Class<? extends Annotation> annotationType() {
        return javax.jws.Oneway.class;
    }

}
