/*
 * Binds Java method calls to XML messages for one endpoint. The constructor collects and validates
 * value types from the endpoint mapping, drops invalid operations, and builds the XmlPlant, the
 * XsRuntimeEx and the message factory. init merges the WSDL port into the mapping (enveloping
 * style, wrapper namespaces, part names and header bindings), settles the enveloping style, and
 * builds one OperationHandler per operation, indexed by Java method and by input body element
 * name. Serialize and deserialize calls look up a handler in those maps; when a WSDL URL is set,
 * each of them first calls init, whose work runs only once it completes.
 */
package weblogic.wsee.databinding.internal.runtime;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.locks.ReentrantReadWriteLock;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.wsdl.Definition;
import javax.xml.namespace.QName;
import javax.xml.ws.WebServiceException;
import javax.xml.ws.WebServiceFeature;

import weblogic.wsee.databinding.EndpointRuntimeConfig;
import weblogic.wsee.databinding.JavaCallInfo;
import weblogic.wsee.databinding.WsRuntime;
import weblogic.wsee.databinding.internal.StAXHelper;
import weblogic.wsee.databinding.internal.ValueTypeCollector;
import weblogic.wsee.databinding.internal.ValueTypeValidator;
import weblogic.wsee.databinding.internal.wsdl.WsdlHelper;
import weblogic.wsee.databinding.internal.wsdl.WsdlMessagePart;
import weblogic.wsee.databinding.internal.wsdl.WsdlOperation;
import weblogic.wsee.databinding.internal.wsdl.WsdlPort;
import weblogic.wsee.databinding.mapping.MessageEnvelopingStyle;
import weblogic.wsee.databinding.mapping.OperationMetadata;
import weblogic.wsee.databinding.spi.GenerationResult;
import weblogic.wsee.databinding.spi.JavaEndpointSourceConfig;
import weblogic.wsee.databinding.spi.WsPluginFactory;
import weblogic.wsee.databinding.spi.WsRuntimeExConfig;
import weblogic.wsee.databinding.spi.XmlTypeBindingInfo;
import weblogic.wsee.databinding.spi.XsRuntimeEx;
import weblogic.wsee.databinding.spi.XsRuntimeExConfig;
import weblogic.wsee.databinding.spi.XsToolEx;
import weblogic.wsee.databinding.spi.mapping.EndpointMapping;
import weblogic.wsee.databinding.spi.mapping.OperationMapping;
import weblogic.wsee.databinding.spi.mapping.ParameterMapping;
import weblogic.wsee.databinding.spi.mapping.ParameterWrapper;
import weblogic.wsee.databinding.spi.mapping.ext.JavaWsdlMappingType;
import weblogic.wsee.databinding.spi.util.WsDatabindingLogger;
import weblogic.wsee.message.Message;
import weblogic.wsee.message.MessageFactory;

public class WsRuntimeImpl implements WsRuntime {
    private final Logger LOGGER = Logger.getLogger(getClass().getName());

    protected XmlPlant xp;
    protected WsPluginFactory parent;
    protected XsRuntimeEx xsRuntime;

    /**
     * Handlers keyed by Java method, used to build requests and to read or write responses.
     */
    protected Map<Method, OperationHandler> methods = new HashMap<Method, OperationHandler>();

    /**
     * Handlers keyed by the first body element of an incoming request. The key is the input
     * wrapper name, or each IN body parameter name for bare operations, or null for a bare
     * operation with no body parameter. When names collide, the later operation overwrites the
     * earlier one.
     */
    protected Map<QName, OperationHandler> bodyPart = new HashMap<QName, OperationHandler>();


    protected EndpointMapping mapping = null;
    protected MessageFactoryImpl messageFactory;
    protected WsdlPort wsdlPort;

    protected WsRuntimeExConfig config;
    /**
     * Stays false until init completes. init runs in the constructor when there is no WSDL URL,
     * and otherwise on the first call of serialize, deserialize, getOperationMetadata or
     * getMessageFactory.
     */
    protected volatile Boolean initialized;
    private final Object initLock = new Object();
    /**
     * Guarded by readWriteLock; within init it is set to IN_PROGRESS, then to SUCCESSFUL or
     * FAILED.
     */
    private volatile InitializationStatus initializationStatus = InitializationStatus.UNINITIALIZED;
    private ReentrantReadWriteLock readWriteLock = new ReentrantReadWriteLock();

    public WsRuntimeImpl(WsRuntimeExConfig config) {
        this.config = config;
        parent = config.getPluginFactory();

        GenerationResult status = config.getStatus();
        JavaEndpointSourceConfig sourceConfig = config.getSourceConfig();

        mapping = config.getEndpointMapping();
        
        // Schema mapping from an external Java-WSDL mapping, or null when none was given.
        JavaWsdlMappingType.XmlSchemaMapping xmlSchemaMapping = (sourceConfig.getExternalMapping() != null ? sourceConfig.getExternalMapping().getXmlSchemaMapping() : null);

        String databindingMode = mapping.getDatabindingMode();

        XsToolEx xsTool = parent.createXsToolEx(databindingMode);

        XsRuntimeExConfig xsRuntimeConfig = new XsRuntimeExConfig();
        xsRuntimeConfig.setSchemas(config.getSchemaInfo());
        xsRuntimeConfig.setXmlSchemaMapping(xmlSchemaMapping);
        // Falls back to the contract class's loader when the config gives no class loader.
        xsRuntimeConfig.setClassLoader(config.getClassLoader() != null ? config.getClassLoader() : config.getContractClass().getClassLoader());

        // The collector registers the mapping's value types in xsRuntimeConfig and records
        // problems in status. Operations it marks invalid are removed next, and any failed status
        // aborts construction.
        new ValueTypeCollector(xsRuntimeConfig, xsTool, status).visit(mapping);

        status.removeInvalidOperation(mapping);

        if (status.getStatus().isFailed()) {
            throw status.toException();
        }


        // Built with the mapping's current enveloping style, which may still be unspecified; init
        // sets the style again once the WSDL has been applied.
        xp = new XmlPlant(parent.properties(), mapping.getEnvelopingStyle());

        xsRuntimeConfig.setSchemaNamespace(mapping.getDefaultSchemaNamespace());

        // add additional types
        for (Object valueType : mapping.additionalValueTypes()) {
            if (valueType instanceof Class<?>) {
                xsRuntimeConfig.getTypeBindingInfoSet().add(new XmlTypeBindingInfo<>(false, null, valueType, null, null, null));
            }
        }

        // The runtime must be configured before its type validator is used below.
        xsRuntime = (XsRuntimeEx)parent.createXsRuntime(databindingMode);
        xsRuntime.config(xsRuntimeConfig);

        // Validation runs only when operations remain, and it removes any operation it finds
        // invalid before handlers are built.
        if (!mapping.getMethodMapping().isEmpty()) {
            new ValueTypeValidator(status, xsRuntime.typeValidator()).visit(mapping);
            status.removeInvalidOperation(mapping);
        }

        // Created now, but initialized in init after the operation handlers exist.
        messageFactory = new MessageFactoryImpl(xp, mapping);

        // With no WSDL URL there is nothing to fetch, so init runs at once; otherwise it waits for
        // the first call that needs handlers.
        initialized = false;
        if (config.getWsdlURL() == null) {
            init();
        }
    }

    private void init() {
        synchronized (initLock) {
            // A previous completed run makes this a no-op. A run that threw after this point left
            // initialized false, so init runs again.
            if (initialized) return;

            setInitializationStatus(InitializationStatus.IN_PROGRESS);

            try {
                // A WSDL object already in the config is used as is; only a missing one is read
                // from the URL and stored back into the config.
                if (config.getWsdl() == null && config.getWsdlURL() != null) {
                    if (LOGGER.isLoggable(Level.FINEST)) {
                        LOGGER.finest(WsDatabindingLogger.readingWsdlFromUrlLoggable(config.getWsdlURL()).getMessageText());
                    }
                    config.setWsdl(WsdlHelper.readWsdl(config.getWsdlURL()));
                }
            } catch (Exception e) {
                // A failed read is logged and not rethrown: init goes on without a WSDL, marks the
                // status FAILED, and still builds handlers from the mapping alone.
                LOGGER.warning(WsDatabindingLogger.failedToIntializeWsdlDueToExceptionLoggable(config.getWsdlURL(), e.getMessage()).getMessageText());
                e.printStackTrace();
            }

            if (config.getWsdl() != null) {
                processWsdl(config.getWsdl());
                if (LOGGER.isLoggable(Level.FINEST)) {
                    LOGGER.finest(WsDatabindingLogger.initSucceededForWsdlLoggable(config.getWsdlURL()).getMessageText());
                }
                setInitializationStatus(InitializationStatus.SUCCESSFUL);
            } else {
                setInitializationStatus(InitializationStatus.FAILED);
            }

            // Neither the mapping nor the WSDL port named a style, so SOAP 1.1 is assumed.
            if (mapping.getEnvelopingStyle().isUnspecified()) {
                mapping.setEnvelopingStyle(MessageEnvelopingStyle.SOAP11);
            }
            // Selects the SOAP factory again, because the plant was built before the WSDL could
            // change the style.
            xp.set(mapping.getEnvelopingStyle());

            // Handlers are built only after processWsdl has renamed wrappers and rebound
            // parameters, because each handler reads those mapping values.
            initOperationHandlers();
            messageFactory.init();

            initialized = true;
        }
    }

    private void setInitializationStatus(InitializationStatus status) {
        readWriteLock.writeLock().lock();
        this.initializationStatus = status;
        readWriteLock.writeLock().unlock();
    }

    /**
     * The read lock pairs with the write lock taken in setInitializationStatus.
     */
    public InitializationStatus getInitializationStatus() {
        readWriteLock.readLock().lock();
        InitializationStatus status = initializationStatus;
        readWriteLock.readLock().unlock();
        return status;
    }

    public void init(EndpointRuntimeConfig config) {
    }

    private void processWsdl(Definition wsdl) {
        // A null result, when the named service or port is not found, leaves the mapping
        // unchanged.
        wsdlPort = WsdlPort.create(wsdl, mapping.getWsdlService(), mapping.getWsdlPort());

        if (wsdlPort == null) {
            return;
        }

        if (!mapping.getEnvelopingStyle().isUnspecified() && !wsdlPort.envelopingStyle().isUnspecified() && !wsdlPort.envelopingStyle().equals(mapping.getEnvelopingStyle())) {
            // enveloping style from WSDL doesn't match the mapping
        }
        // The port's style replaces the mapping's even when the two differ; an unspecified port
        // style makes the mapping unspecified, which init then turns into SOAP 1.1.
        mapping.setEnvelopingStyle(wsdlPort.envelopingStyle());

        for (OperationMapping operationMapping : mapping.getMethodMapping()) {
            // Operations absent from the port keep their mapping values.
            WsdlOperation wsdlOp = wsdlPort.getOperation(operationMapping.getOperationName());
            if (wsdlOp != null) {
                operationMapping.wsdlOperation(wsdlOp);
                // For literal bodies the binding's namespace replaces the wrapper element's
                // namespace and keeps the local part, so {urn:a}echo with binding namespace urn:b
                // becomes {urn:b}echo. This must run before processParameterParts, which finds
                // wrapper parts by element name.
                if (operationMapping.getInputSoapBodyStyle().isLiteral() && wsdlOp.bindingInputBodyNamespace() != null) {
                    String localName = operationMapping.getInputWrapper().getElementName().getLocalPart();
                    operationMapping.getInputWrapper().setElementName(new QName(wsdlOp.bindingInputBodyNamespace(), localName));
                }
                if (operationMapping.getOutputSoapBodyStyle().isLiteral() && wsdlOp.bindingOutputBodyNamespace() != null) {
                    String localName = operationMapping.getOutputWrapper().getElementName().getLocalPart();
                    operationMapping.getOutputWrapper().setElementName(new QName(wsdlOp.bindingOutputBodyNamespace(), localName));
                }
                processParameterParts(operationMapping, wsdlOp);
            }
        }
    }

    private void processParameterParts(OperationMapping operationMapping, WsdlOperation wsdlOp) {
        // For document-wrapped input, the WSDL part whose element is the wrapper element gives the
        // wrapper its part name.
        if (operationMapping.getInputSoapBodyStyle().isDocumentWrapper()) {
            WsdlMessagePart part = WsdlHelper.findByElement(wsdlOp.inputParts(), operationMapping.getInputWrapper().getElementName());
            if (part != null) {
                operationMapping.getInputWrapper().setPartName(part.partName());
            }
        }

        for(ParameterMapping param : operationMapping.getParameter()) {
            String partName = param.getPartName();
            // Parameters without a part name cannot be matched to WSDL parts, so they keep their
            // mapping binding.
            if (partName == null) continue;
            if (param.getMode().isIN()) {
                WsdlMessagePart part = WsdlHelper.find(wsdlOp.inputParts(), partName);
                if (part != null) {
                    param.setBinding(part.binding());
                    unwrapHeader(param, operationMapping.getInputWrapper());
                }
            }
            // A parameter that is both IN and OUT is checked against both messages, and a match in
            // the output parts sets its binding last.
            if (param.getMode().isOUT()) {
                WsdlMessagePart part = WsdlHelper.find(wsdlOp.outputParts(), partName);
                if (part != null) {
                    param.setBinding(part.binding());
                    unwrapHeader(param, operationMapping.getOutputWrapper());
                }
            }
        }

        // Same element-based matching as for the input wrapper, here against the output message's
        // parts.
        if (operationMapping.getOutputSoapBodyStyle().isDocumentWrapper() && operationMapping.getOutputWrapper() != null) {
            WsdlMessagePart part = WsdlHelper.findByElement(wsdlOp.outputParts(), operationMapping.getOutputWrapper().getElementName());
            if (part != null) {
                operationMapping.getOutputWrapper().setPartName(part.partName());
            }
        }

        // The return value gets its binding the same way as an OUT parameter, from the output
        // parts by part name.
        if (operationMapping.getReturnValue() != null) {
            String partName = operationMapping.getReturnValue().getPartName();
            if (partName != null) {
                WsdlMessagePart part = WsdlHelper.find(wsdlOp.outputParts(), partName);
                if (part != null) {
                    operationMapping.getReturnValue().setBinding(part.binding());
                }
            }
        }
    }

    /**
     * The wrapper's parameter links were built from the mapping's bindings, so a parameter that the
     * WSDL binds as a header is taken out of the wrapper.
     */
    private static void unwrapHeader(ParameterMapping param, ParameterWrapper wrapper) {
        if (param.getBinding().isHeader() && wrapper != null) {
            // Boxing to Integer selects List.remove(Object), which deletes the link equal to the
            // position, while a plain int would delete by index. For links [0, 1, 2] and a header
            // at position 1 the result is [0, 2], so the wrapper converter built later has no
            // child for that header.
            wrapper.getParameterLink().remove(Integer.valueOf(param.getPosition()));
        }
    }

    private void initOperationHandlers() {
        for (OperationMapping operationMapping : mapping.getMethodMapping()) {
            OperationHandler op = new OperationHandler(operationMapping, mapping.getEnvelopingStyle(), this);
            methods.put((Method)operationMapping.javaMethod(), op);

            // the following if/else is to initialize bodyPart map, that
            // maps QName of the wrapper element (or of the body parameter
            // elements for bare operations) to OperationHandler. deserializeRequest
            // uses this map to locate the correct OperationHandler.
            if (operationMapping.getInputSoapBodyStyle().isBare()) {
                // A bare operation can be found by the element name of any of its IN body
                // parameters.
                boolean noBodyParam = true;
                for (ParameterMapping param : operationMapping.getParameter()) {
                    if (param.getMode().isIN() && param.getBinding().isBody()) {
                        bodyPart.put(param.getElementName(), op);
                        noBodyParam = false;
                    }
                }
                if (noBodyParam) {
                    // HashMap accepts a null key. deserializeRequest looks up null when the
                    // message has no body reader, which reaches this operation.
                    bodyPart.put(null, op);
                }
            } else {
                bodyPart.put(operationMapping.getInputWrapper().getElementName(), op);
            }
        }
    }

    public MessageFactory getMessageFactory() {
        // Each entry point that needs handlers calls init when a WSDL URL is set; after the first
        // success, init only takes the lock and returns.
        if (config.getWsdlURL() != null) init();

        return messageFactory;
    }

    public Message serializeRequest(JavaCallInfo callInfo) {
        if (config.getWsdlURL() != null) init();

        OperationHandler op = methods.get(callInfo.getMethod());
        return op.buildRequest(callInfo);
    }

    public JavaCallInfo deserializeRequest(Message message) {
        if (config.getWsdlURL() != null) init();

        QName name = null;
        if (message.bodyReader() != null) {
            // Name of the first body element, matched against the bodyPart keys; it stays null
            // when there is no body reader.
            name = StAXHelper.startTagName(message.bodyReader());
        }
        OperationHandler op = bodyPart.get(name);
        if (op == null) {
            throw new WebServiceException(WsDatabindingLogger.unknownInputPayloadLoggable(name).getMessageText());
        }

        // The fresh call info carries only the method, and readRequest reads the message into it.
        JavaCallInfo responseInfo = new JavaCallInfo();
        responseInfo.setMethod(op.method);

        return op.readRequest(message, responseInfo);
    }

    public JavaCallInfo deserializeResponse(Message message, JavaCallInfo requestInfo) {
        if (config.getWsdlURL() != null) init();

        // The handler is chosen by the method of the original request, not by anything in the
        // response message.
        OperationHandler op = methods.get(requestInfo.getMethod());
        return op.readResponse(message, requestInfo);
    }

    public Message serializeResponse(JavaCallInfo responseInfo) {
        if (config.getWsdlURL() != null) init();

        OperationHandler op = methods.get(responseInfo.getMethod());
        return op.buildResponse(responseInfo);
    }

    public OperationMetadata getOperationMetadata(Method method) {
        if (config.getWsdlURL() != null) init();

        // A method with no operation handler yields null.
        OperationHandler op = methods.get(method);
        if (op != null) {
            return op.getOperationMapping();
        }
        return null;
    }

    public WebServiceFeature[] getFeatures() {
        // Neither this method nor getEndpointRuntimeConfig calls init, so both work before the
        // WSDL is read.
        return mapping.features();
    }

    public EndpointRuntimeConfig getEndpointRuntimeConfig() {
        return config;
    }
}
