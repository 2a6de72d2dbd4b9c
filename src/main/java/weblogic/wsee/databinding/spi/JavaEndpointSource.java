package weblogic.wsee.databinding.spi;

import java.util.Set;

import javax.xml.namespace.QName;
import javax.xml.ws.WebServiceFeature;

import weblogic.wsee.databinding.mapping.MessageEnvelopingStyle;
import weblogic.wsee.databinding.mapping.SoapBodyStyle;

/**
 * What a Java endpoint (contract and implementation) declares about itself. T is the type used for
 * the contract and implementation classes, as in JavaEndpointSourceConfig.
 */
public interface JavaEndpointSource<T> {
    String getDatabinding();

    MessageEnvelopingStyle getEnvelopingStyle();

    String getInterfaceName();

    WebServiceFeature[] features();

    String getWsdlPort();

    SoapBodyStyle getSoapBodyStyle();

    QName getWsdlBinding();

    QName getWsdlPortType();

    QName getWsdlService();

    JavaOperationSource[] getOperationMetadataSource();

    Set<String> getAdditionalValueTypeNames();

    Set<Object> getAdditionalValueTypes();

    /**
     * Resolves a Java type name to this source's type representation, or null.
     */
    Object getExistingType(String typeName);
}
