/*
 * Builds endpoint-level WSDL metadata for a Java web service by merging three sources: an external
 * mapping, annotations on the contract, and annotations on the implementation. It then applies
 * MappingInfo policies, where an OVERRIDE value wins outright and a DEFAULT value fills in only
 * when the other sources leave the setting unset or at its derived default. Subclasses supply
 * annotation lookup, the implementation class name and the operation sources. readAnnotations must
 * run before the getters, because it fills the namespace, name, binding and feature fields that
 * they read. getOperationMetadataSource drops clashing operation names and records each clash as
 * an error in the shared GenerationResult.
 */
package weblogic.wsee.databinding.internal;

import java.lang.annotation.Annotation;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.StringTokenizer;

import javax.jws.WebService;
import javax.jws.soap.SOAPBinding;
import javax.xml.namespace.QName;
import javax.xml.ws.BindingType;
import javax.xml.ws.WebServiceFeature;
import javax.xml.ws.soap.Addressing;
import javax.xml.ws.soap.AddressingFeature;
import javax.xml.ws.soap.MTOM;
import javax.xml.ws.soap.MTOMFeature;

import weblogic.wsee.databinding.GenerationNote;
import weblogic.wsee.databinding.mapping.MappingInfo;
import weblogic.wsee.databinding.mapping.MessageEnvelopingStyle;
import weblogic.wsee.databinding.mapping.NoNamespace;
import weblogic.wsee.databinding.mapping.SoapBodyStyle;
import weblogic.wsee.databinding.spi.GenerationResult;
import weblogic.wsee.databinding.spi.JavaEndpointSource;
import weblogic.wsee.databinding.spi.JavaEndpointSourceConfig;
import weblogic.wsee.databinding.spi.JavaOperationSource;
import weblogic.wsee.databinding.spi.mapping.ext.JavaWsdlMappingType;
import weblogic.wsee.databinding.spi.mapping.ext.JwsExCusHelper;
import weblogic.wsee.databinding.spi.util.Helper;
import weblogic.wsee.databinding.spi.util.WsDatabindingLogger;

public abstract class JaxwsEndpointSource implements JavaEndpointSource {
    private enum MetadataSource {
        External,
        Contract,
        Endpoint;
    }

    /**
     * The external mapping always comes first; this order then prefers the contract over the
     * implementation. It is used for NoNamespace and SOAPBinding.
     */
    private static MetadataSource[] ContractFirst = {
        MetadataSource.External, MetadataSource.Contract, MetadataSource.Endpoint
    };
    /**
     * External first, then the implementation before the contract. It is used for BindingType,
     * MTOM and Addressing.
     */
    private static MetadataSource[] EndpointFirst = {
        MetadataSource.External, MetadataSource.Endpoint, MetadataSource.Contract
    };

    protected MappingInfo mappingInfo;
    protected WebService webServiceOnContract;
    protected WebService webServiceOnEndpoint;
    protected String simpleContractName;
    protected String simpleEndpointName;
    protected String contractNamespace;
    protected String endpointNamespace;

    protected SOAPBinding soapBinding;
    protected BindingType bindingType;

    /**
     * Computed lazily by getWsdlPortType and getWsdlService and then cached, so later changes to
     * the inputs are not reflected.
     */
    protected QName portTypeName;
    protected QName serviceName;

    protected JavaWsdlMappingType externalMapping;
    protected GenerationResult result;
    protected WebServiceFeature[] features;
    /**
     * Non-null when a NoNamespace annotation was found; getNamespace then returns null instead of
     * deriving a namespace from the package.
     */
    protected NoNamespace noNs;


    protected abstract String getImplClassName();

    protected abstract <A extends Annotation> A getContractAnnotation(Class<A> annotationType);

    protected abstract <A extends Annotation> A getEndpointAnnotation(Class<A> annotationType);

    protected abstract JavaOperationSource[] createOperationSource();

    /**
     * Only stores the config values. Annotation-derived fields stay null until readAnnotations is
     * called.
     */
    protected JaxwsEndpointSource(JavaEndpointSourceConfig config) {
        mappingInfo = config.getMapping();
        externalMapping = config.getExternalMapping();
        result = config.result();
    }

    protected void readAnnotations() {
        // Must be read first, because the getNamespace calls below consult noNs.
        noNs = getMetadata(NoNamespace.class, ContractFirst);
        
        WebService externalWebService = JwsExCusHelper.annotation(externalMapping, WebService.class);
        // An external WebService annotation replaces the annotation on both the implementation and
        // the contract, so both sides see the same values.
        webServiceOnEndpoint = (externalWebService != null) ? externalWebService : getEndpointAnnotation(WebService.class);
        webServiceOnContract = (externalWebService != null) ? externalWebService : getContractAnnotation(WebService.class);

        String javaContractName = getInterfaceName();
        simpleContractName = Helper.getSimpleClassName(javaContractName);
        contractNamespace = getNamespace(javaContractName, webServiceOnContract);

        String javaEndpointName = getImplClassName();
        // With no implementation class, the endpoint reuses the contract's namespace and simple
        // name, so service and port names derive from the contract name.
        if (javaEndpointName != null) {
            endpointNamespace = getNamespace(javaEndpointName, webServiceOnEndpoint);
            simpleEndpointName = Helper.getSimpleClassName(javaEndpointName);
        } else {
            endpointNamespace = contractNamespace;
            simpleEndpointName = simpleContractName;
        }
        
        soapBinding = getMetadata(SOAPBinding.class, ContractFirst);
        bindingType = getMetadata(BindingType.class, EndpointFirst);
        List<WebServiceFeature> featureList = new ArrayList<WebServiceFeature>();

        MTOM mtom = getMetadata(MTOM.class, EndpointFirst);
        if (mtom != null) {
            featureList.add(new MTOMFeature(mtom.enabled(), mtom.threshold()));                        
        }
        Addressing addressing = getMetadata(Addressing.class, EndpointFirst);
        if (addressing != null) {
            featureList.add(new AddressingFeature(addressing.enabled(), addressing.required()));            
        }
        // Collects only the features whose annotation was found, so the array is empty rather than
        // null when neither MTOM nor Addressing appears.
        features = featureList.toArray(new WebServiceFeature[featureList.size()]);

    }

    /**
     * Returns the first non-null annotation in priority order, or null when no source has one.
     */
    private <A extends Annotation> A getMetadata(Class<A> annotationType, MetadataSource[] priority) {
        for (MetadataSource p : priority) {
            A annotation = getMetadata(annotationType, p);
            if (annotation != null) {
                return annotation;
            }
        }
        return null;
    }

    private <A extends Annotation> A getMetadata(Class<A> annotationType, MetadataSource p) {
        switch (p) {
            case External:
                return JwsExCusHelper.annotation(externalMapping, annotationType);
            case Contract:
                return getContractAnnotation(annotationType);
            case Endpoint:
                return getEndpointAnnotation(annotationType);
        }
        // Reached only if p is null or an unhandled constant; switching on a null enum throws
        // NullPointerException before this point.
        return null;
    }

    /**
     * Precedence: MappingInfo OVERRIDE, then MappingInfo DEFAULT (only while the external mapping
     * names no mode), then the external mapping's mode, then a fixed default string. For example,
     * with external mode "x" and DEFAULT "y", the result is "x".
     */
    public String getDatabinding() {
        String externalDbMode = null;
        if (externalMapping != null && !Helper.empty(externalMapping.getDatabinding())) {
            externalDbMode = externalMapping.getDatabinding();
        }

        if (mappingInfo != null) {
            if (!Helper.empty(mappingInfo.getDatabindingMode(MappingInfo.Policy.OVERRIDE))) {
                return mappingInfo.getDatabindingMode(MappingInfo.Policy.OVERRIDE);
            }

            if (Helper.empty(externalDbMode) && !Helper.empty(mappingInfo.getDatabindingMode(MappingInfo.Policy.DEFAULT))) {
                return mappingInfo.getDatabindingMode(MappingInfo.Policy.DEFAULT);
            }
        }


        if (!Helper.empty(externalDbMode)) {
            return externalDbMode;
        }
        // Fixed fallback used when no source names a databinding mode.
        return "toplink.jaxb";
    }


    /**
     * Starts from the WebService annotation's target namespace; an OVERRIDE value replaces it. The
     * DEFAULT value applies only when that value is still null, so an empty string from the
     * annotation does not pick up DEFAULT. If the result is empty, the namespace is derived from
     * the package unless NoNamespace was found, in which case it is null.
     */
    protected String getNamespace(String javaName, WebService ws) {
        String targetNamespace = Helper.getTargetNamespace(ws);

        if (mappingInfo != null) {
            if (!Helper.empty(mappingInfo.getTargetNamespace(MappingInfo.Policy.OVERRIDE))) {
                targetNamespace = mappingInfo.getTargetNamespace(MappingInfo.Policy.OVERRIDE);
            }
            if (targetNamespace == null && !Helper.empty(mappingInfo.getTargetNamespace(MappingInfo.Policy.DEFAULT))) {
                targetNamespace = mappingInfo.getTargetNamespace(MappingInfo.Policy.DEFAULT);
            }
        }

        return !Helper.empty(targetNamespace) ? targetNamespace :
               noNs==null ? getDefaultNamespace(javaName) : null;
    }

    protected String getDefaultNamespace(String className) {
        String pkg = Helper.getClassPackage(className);

        if (pkg.length() == 0) {
            return null;
        }

        StringTokenizer st = new StringTokenizer(pkg, ".");
        String[] parts;

        if (st.countTokens() == 0) {
            parts = new String[0];
        } else {
            parts = new String[st.countTokens()];

            // The count is taken once when the loop starts, so the index runs from the last slot
            // down while tokens are read front to back, which reverses the segment order.
            for (int i = st.countTokens() - 1; i >= 0; i--) {
                parts[i] = st.nextToken();
            }
        }

        StringBuilder targetNamespace = new StringBuilder();
        targetNamespace.append("http://");

        for (int i = 0; i < parts.length; i++) {
            if (i != 0) {
                targetNamespace.append('.');
            }

            targetNamespace.append(parts[i]);
        }

        targetNamespace.append('/');

        return targetNamespace.toString();
    }

    /**
     * The enveloping style from BindingType is a starting point; OVERRIDE always wins, and DEFAULT
     * applies when the binding gave nothing or UNSPECIFIED. The method never returns null: it
     * falls back to UNSPECIFIED.
     */
    public MessageEnvelopingStyle getEnvelopingStyle() {
        MessageEnvelopingStyle env = null;
        if (bindingType != null) {
            env = Helper.getEnvelopingStyle(bindingType);
        }

        if (mappingInfo != null) {
            if (mappingInfo.getEnvelopingStyle(MappingInfo.Policy.OVERRIDE) != null) {
                return mappingInfo.getEnvelopingStyle(MappingInfo.Policy.OVERRIDE);
            }
            if ((env == null || env.equals(MessageEnvelopingStyle.UNSPECIFIED)) &&
                mappingInfo.getEnvelopingStyle(MappingInfo.Policy.DEFAULT) != null) {
                return mappingInfo.getEnvelopingStyle(MappingInfo.Policy.DEFAULT);
            }
        }
        return (env != null) ? env : MessageEnvelopingStyle.UNSPECIFIED;
    }


    /**
     * The same precedence as the enveloping style, except that DEFAULT applies only when
     * SOAPBinding produced no style at all; the final fallback is whatever Helper gives for a
     * missing annotation.
     */
    public SoapBodyStyle getSoapBodyStyle() {
        SoapBodyStyle style = null;
        if (soapBinding != null) {
            style = Helper.getSoapBodyStyle(soapBinding);
        }

        if (mappingInfo != null) {
            if (mappingInfo.getSoapBodyStyle(MappingInfo.Policy.OVERRIDE) != null) {
                return mappingInfo.getSoapBodyStyle(MappingInfo.Policy.OVERRIDE);
            }
            if (style == null && mappingInfo.getSoapBodyStyle(MappingInfo.Policy.DEFAULT) != null) {
                return mappingInfo.getSoapBodyStyle(MappingInfo.Policy.DEFAULT);
            }
        }

        return style != null ? style : Helper.getSoapBodyStyle(null);
    }

    /**
     * The binding name is the port-type name with "SoapHttp" appended, placed in the endpoint
     * namespace rather than the contract namespace.
     */
    public QName getWsdlBinding() {
        String portName = Helper.getPortTypeName(simpleContractName, webServiceOnContract);
        String bindingName = portName + "SoapHttp";
        return new QName(endpointNamespace, bindingName);
    }

    /**
     * Not cached, unlike the port type and service name: each call recomputes the port name from
     * the annotation and MappingInfo.
     */
    public String getWsdlPort() {
        String portName = Helper.getPortName(simpleEndpointName, webServiceOnEndpoint);

        if (mappingInfo != null) {
            if (!Helper.empty(mappingInfo.getPortName(MappingInfo.Policy.OVERRIDE))) {
                portName = mappingInfo.getPortName(MappingInfo.Policy.OVERRIDE);
            }

            // DEFAULT replaces the port name when it is empty or equals the name Helper derives
            // without an annotation, so DEFAULT beats a derived name but not an explicitly
            // annotated one.
            if (Helper.empty(portName) || portName.equals(Helper.getPortName(simpleEndpointName, null))) {
                if (!Helper.empty(mappingInfo.getPortName(MappingInfo.Policy.DEFAULT))) {
                    portName = mappingInfo.getPortName(MappingInfo.Policy.DEFAULT);
                }
            }
        }

        return portName;
    }

    /**
     * The local name comes from the contract and the namespace from contractNamespace; the QName
     * is built on the first call and reused after that.
     */
    public QName getWsdlPortType() {
        if (portTypeName == null) {
            String portName = Helper.getPortTypeName(simpleContractName, webServiceOnContract);
            portTypeName = new QName(contractNamespace, portName);
        }

        return portTypeName;
    }

    /**
     * Built once and cached; the local name follows the same OVERRIDE and DEFAULT rules as the
     * port name, and the namespace is the endpoint namespace.
     */
    public QName getWsdlService() {
        if (serviceName == null) {
            String serviceNm = Helper.getServiceName(simpleEndpointName, webServiceOnEndpoint);

            if (mappingInfo != null) {
                if (!Helper.empty(mappingInfo.getServiceName(MappingInfo.Policy.OVERRIDE))) {
                    serviceNm = mappingInfo.getServiceName(MappingInfo.Policy.OVERRIDE);
                }

                // As with the port name, DEFAULT applies when the name is null or equals the name
                // derived without an annotation.
                if (serviceNm == null || serviceNm.equals(Helper.getServiceName(simpleEndpointName, null))) {
                    if (!Helper.empty(mappingInfo.getServiceName(MappingInfo.Policy.DEFAULT))) {
                        serviceNm = mappingInfo.getServiceName(MappingInfo.Policy.DEFAULT);
                    }
                }
            }

            serviceName = new QName(endpointNamespace, serviceNm);
        }

        return serviceName;
    }

    public JavaWsdlMappingType getJavaWebServiceEndpoint() {
        return externalMapping;
    }

    public WebServiceFeature[] features() {
        return features;
    }

    /**
     * Excluded operations are skipped. When two included operations share a WSDL operation name,
     * the first in array order is kept, and each later one is dropped and reported as an Error
     * note that names its Java method.
     */
    public JavaOperationSource[] getOperationMetadataSource() {

        JavaOperationSource[] all = createOperationSource();

        // verify soap operation name doesn't conflict with other operations
        Set<String> seenOperations = new HashSet<String>();
        List<JavaOperationSource> uniqueOperations = new ArrayList<JavaOperationSource>();
        for (JavaOperationSource js : all) {
            if (!js.isExcluded()) {
                if (seenOperations.contains(js.getOperationName())) {
                    result.addNote(-1, js.javaMethod(),
                                   WsDatabindingLogger.overloadedWsdlOperationLoggable(js.javaMethod())
                                       .getMessageText(), GenerationNote.Severity.Error, null);
                } else {
                    seenOperations.add(js.getOperationName());
                    uniqueOperations.add(js);
                }
            }
        }
        
        // Only the kept operations are returned, in their original order; an empty array comes
        // back when every operation is excluded or when there are none.
        return uniqueOperations.toArray(new JavaOperationSource[uniqueOperations.size()]);
    }

}
