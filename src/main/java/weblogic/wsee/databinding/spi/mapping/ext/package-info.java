/**
 * Binding of the external mapping file (weblogic-wsee-databinding.xml). All its elements are in one
 * namespace, qualified.
 */
@XmlSchema(namespace = "http://xmlns.oracle.com/weblogic/weblogic-wsee-databinding", elementFormDefault = XmlNsForm.QUALIFIED)
package weblogic.wsee.databinding.spi.mapping.ext;

import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
