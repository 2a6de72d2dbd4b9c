package weblogic.wsee.databinding.spi.mapping.ext;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAnyElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

import org.w3c.dom.Element;

/**
 * OXM mapping metadata given inline: the single child element (an xml-bindings document) is kept
 * as DOM for the XML binding plug-in.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "")
@XmlRootElement(name = "toplink-oxm")
public class ToplinkOxm {

    @XmlAnyElement
    protected Element any;

    /**
     * Gets the value of the any property.
     */
    public Element getAny() {
        return any;
    }

    /**
     * Sets the value of the any property.
     */
    public void setAny(Element value) {
        this.any = value;
    }

}
