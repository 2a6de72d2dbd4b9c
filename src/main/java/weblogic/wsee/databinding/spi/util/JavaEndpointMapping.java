/*
 * Builds an endpoint mapping by combining an optional customization, itself an EndpointMapping,
 * with metadata read from a Java endpoint source. Most getters go through select(): a set
 * customization value wins, and the source value is the fallback. Operation mappings and
 * additional types are built on first request and cached in fields. After that, later changes to
 * the source or the customization are not seen.
 */
package weblogic.wsee.databinding.spi.util;

import java.util.HashSet;
import java.util.Set;

import javax.xml.namespace.QName;
import javax.xml.ws.WebServiceFeature;

import weblogic.wsee.databinding.mapping.MessageEnvelopingStyle;
import weblogic.wsee.databinding.mapping.SoapBodyStyle;
import weblogic.wsee.databinding.spi.JavaEndpointSource;
import weblogic.wsee.databinding.spi.JavaOperationSource;
import weblogic.wsee.databinding.spi.mapping.EndpointMapping;
import weblogic.wsee.databinding.spi.mapping.OperationMapping;

public class JavaEndpointMapping
        extends EndpointMapping {
    protected EndpointMapping customization;
    protected JavaEndpointSource<?> source;
    protected Set<OperationMapping> operations = null;

    static final String DefaultAddress = "REPLACE_WITH_ACTUAL_URL";

    /**
     * A null customization is replaced by an empty EndpointMapping, so every getter can call it
     * without null checks.
     */
    public JavaEndpointMapping(JavaEndpointSource<?> source, EndpointMapping customization) {
        this.customization = customization;

        if (this.customization == null) {
            this.customization = new EndpointMapping();
        }
        this.source = source;
    }

    @Override
    public String getAddress() {
        // The source has no say here: without a customized address, the DefaultAddress constant is
        // returned.
        return select(customization.getAddress(), DefaultAddress);
    }

    @Override
    public String getDatabindingMode() {
        return select(customization.getDatabindingMode(), source.getDatabinding());
    }

    @Override
    public MessageEnvelopingStyle getEnvelopingStyle() {
        // Whatever the inherited getter returns, when not null, wins over both the customization
        // and the source.
        MessageEnvelopingStyle e = super.getEnvelopingStyle();
        return (e != null ? e : select(customization.getEnvelopingStyle(), source.getEnvelopingStyle()));
    }

    @Override
    public String getJavaInterfaceName() {
        return source.getInterfaceName();
    }

    @Override
    public WebServiceFeature[] features() {
        // For arrays, select() only checks for null, so an empty customized feature array still
        // hides the source's features.
        return select(customization.features(), source.features());
    }

    @Override
    public String getWsdlPort() {
        return select(customization.getWsdlPort(), source.getWsdlPort());
    }

    @Override
    public SoapBodyStyle getSoapBodyStyle() {
        return select(customization.getSoapBodyStyle(), source.getSoapBodyStyle());
    }

    @Override
    public QName getWsdlBinding() {
        return select(customization.getWsdlBinding(), source.getWsdlBinding());
    }

    @Override
    public QName getWsdlPortType() {
        return select(customization.getWsdlPortType(), source.getWsdlPortType());
    }

    @Override
    public QName getWsdlService() {
        return select(customization.getWsdlService(), source.getWsdlService());
    }

    @Override
    public Set<OperationMapping> getMethodMapping() {
        if (operations == null) {
            operations = buildOperationMappings();
        }
        return operations;
    }

    protected Set<OperationMapping> buildOperationMappings() {
        Set<OperationMapping> ms = new HashSet<OperationMapping>();
        // Each source operation yields one JavaOperationMapping. It is paired with the customized
        // operation that matches it, or with null when none does.
        for (JavaOperationSource os : source.getOperationMetadataSource()) {
            OperationMapping override = findOperationMapping(os);
            JavaOperationMapping om = new JavaOperationMapping(this, override, os);
            ms.add(om);
        }
        return ms;
    }

    private OperationMapping findOperationMapping(JavaOperationSource os) {
        // Returns the first customization entry that the source operation reports as equal; any
        // later duplicates are ignored.
        for (OperationMapping o : customization.getMethodMapping()) {
            if (os.equalsOperation(o)) {
                return o;
            }
        }
        return null;
    }

    @Override
    public Set<String> getAdditionalType() {
        if (additionalType == null) {
            Set<String> s = new HashSet<String>();
            s.addAll(source.getAdditionalValueTypeNames());
            Set<String> sAdditional = customization.getAdditionalType();
            if (sAdditional != null)
                s.addAll(sAdditional);
            additionalType = s;
        }
        return additionalType;
    }

    @Override
    public String getDefaultSchemaNamespace() {
        // Derives the default from the port type's namespace: a/b becomes a/b/types, and a/b/ also
        // becomes a/b/types without a doubled slash. A customized namespace still wins.
        String ns = getWsdlPortType().getNamespaceURI();
        if (ns.endsWith("/")) ns = ns + "types";
        else ns = ns + "/types";

        return select(customization.getDefaultSchemaNamespace(), ns);
    }

    @Override
    public Set<Object> additionalValueTypes() {
        if (additionalValueTypes == null) {
            Set<Object> s = new HashSet<Object>();
            s.addAll(source.getAdditionalValueTypes());
            // Each name from getAdditionalType(), which includes the customized names, is resolved
            // through the source and added next to the source's own value types.
            for (String type : getAdditionalType()) {
                s.add(source.getExistingType(type));
            }
            additionalValueTypes = s;
        }
        return additionalValueTypes;
    }

    static <T> T select(T customization, T annotation) {
        // Strings are tested with Helper.empty, so an empty customized string falls back to the
        // annotation value just as a null one does. Other types fall back only on null.
        if (customization instanceof String) {
            return Helper.empty((String) customization) ? annotation : customization;
        }
        return customization != null ? customization : annotation;
    }

}
