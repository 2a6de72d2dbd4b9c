package weblogic.wsee.databinding.spi.mapping.ext;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

/**
 * Values of the soap-binding/@style attribute. The XML values are the constant names.
 */
@XmlType(name = "")
@XmlEnum
public enum SoapBindingStyle {

    DOCUMENT, RPC

}
