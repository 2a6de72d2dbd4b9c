package weblogic.wsee.databinding.internal.wsdl;

import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.wsdl.Binding;
import javax.wsdl.BindingOperation;
import javax.wsdl.Definition;
import javax.wsdl.Operation;
import javax.wsdl.Port;
import javax.wsdl.PortType;
import javax.wsdl.Service;
import javax.wsdl.extensions.soap.SOAPBinding;
import javax.xml.namespace.QName;

import weblogic.wsee.databinding.mapping.MessageEnvelopingStyle;

/**
 * Encapsulates the information for either a wsdl:port, a wsdl:portType, or a wsdl:binding.
 * If the API retrieving an instance of this object was passed a wsdl:port reference,
 * then it is considered as the defacto reference and if only one wsdl:port exists in the
 * associated WSDL Definition, then it is the default.
 *
 * If the WSDL only contains a single or multiple portType(s), then the portName, serviceName,
 * bindingName, and definition will be null or empty.
 *
 * If the WSDL only contains a single or multiple binding(s), then only the portName, serviceName,
 * and definitions will be null or empty.
 */
public class WsdlPort {

    /**
     * serviceName and portName are set only by create(Definition, QName, String); an instance
     * built from a bare binding or portType leaves them null.
     */
    private QName serviceName;
    private String portName;
    private Definition definition;
    /**
     * Both sets are replaced with fresh ones by init(Binding), or by init(PortType) when there is
     * no binding, so an instance returned by create never has them null.
     */
    private Set<WsdlOperation> operations;
    private Set<String> overloadedOperations;
    private MessageEnvelopingStyle envelopingStyle;

    private Binding binding;
    private PortType portType;

    /**
     * Stays null when the binding has no soap:binding element or that element carries no style
     * attribute.
     */
    private WsdlOperation.Style style;

    /**
     * @return the wsdl:binding corresponding with this wsdl:port, null if the WsdlPort represents a wsdl:portType.
     */
    public Binding binding() {
        return binding;
    }

    /**
     * @return the wsdl:portType corresponding with the binding and/or the wsdl:port
     */
    public PortType portType() {
        return portType;
    }

    /**
     * @return the service qname, or null if no wsdl:service being exposed.
     */
    public QName serviceName() {
        return serviceName;
    }

    /**
     * @return the port name, or null if no wsdl:port being exposed.
     */
    public String portName() {
        return portName;
    }

    /**
     * @return the operations associated with the wsdl:binding or the wsd:portType
     */
    public Set<WsdlOperation> operations() {
        return operations;
    }

    /**
     * @return the enveloping style this port supports (derived from the WSDL binding)
     */
    public MessageEnvelopingStyle envelopingStyle() {
        return envelopingStyle;
    }

    /**
     * Returns true if more than one operation shares the given name.
     *
     * @param operationName the operation name to be tested.
     *
     * @return true if the operation name is a duplicate, else false
     */
    public boolean overloadedOperation(String operationName) {
        // Holds only names met a second time or later, so a name that occurs once is absent and a
        // name that occurs three times is stored once.
        return overloadedOperations.contains(operationName);
    }

    /**
     * @return style of the wsdl:binding.
     */
    public WsdlOperation.Style style() {
        return style;
    }

    /**
     * Corresponds with the {@link #operations} returned.  Returns
     * the WsdlOperation for the corresponding wsdl:operation/wsdl:portType/wsdl:binding
     *
     * @param operationName the operation name from the wsdl.
     *
     * @return the matching operation, or null if none has that name
     */
    public WsdlOperation getOperation(String operationName) {
        // With overloaded names the first match in HashSet iteration order wins, and that order is
        // not WSDL declaration order.
        for (WsdlOperation wsdlOperation : operations) {
            if (wsdlOperation.name().equals(operationName)) {
                return wsdlOperation;
            }
        }
        return null;
    }

    /**
     * Parses through the WSDL looking for wsdl:ports and wsdl:portType which
     * are not associated either directly or indirectly with a wsdl:service/port.
     *
     * @param definition the WSDL Defintion
     *
     * @return the WsdlPorts for the wsdl:service/wsdl:port elements, then for the other bindings
     * and portTypes
     */
    public static Set<WsdlPort> create(Definition definition) {
        Set<WsdlPort> wsdlPorts = new HashSet<WsdlPort>();
        Set<QName> bindings = new HashSet<QName>();
        Set<QName> portTypes = new HashSet<QName>();

        //Create WsdlPort instances for all the SERVICE/PORT information.
        WsdlPort wsdlPort;
        for (Service service : (Collection<Service>)definition.getAllServices().values()) {
            for (Port port : (Collection<Port>)service.getPorts().values()) {
                wsdlPort = WsdlPort.create(definition, service.getQName(), port.getName());
                wsdlPorts.add(wsdlPort);
                // Recording each port's binding and portType QNames lets the loops below skip
                // bindings and portTypes already covered by a service port.
                bindings.add(wsdlPort.binding.getQName());
                portTypes.add(wsdlPort.portType.getQName());
            }
        }

        //if any bindings not directly associated w/ a SERVICE/PORT, then make a wsdlPort without a service or port.
        for (Binding binding : (Collection<Binding>)definition.getAllBindings().values()) {
            if (!bindings.contains(binding.getQName())) {
                wsdlPort = new WsdlPort();
                wsdlPort.definition = definition;
                wsdlPort = wsdlPort.init(binding);
                wsdlPorts.add(wsdlPort);
                bindings.add(wsdlPort.binding.getQName());
                // Marking this binding's portType as covered keeps the portType loop from building
                // a second instance for it.
                portTypes.add(wsdlPort.portType.getQName());
            }
        }

        //When no BINDING for a given portType, then make one with an unspecified enveloping style.
        for (PortType portType : (Collection<PortType>)definition.getAllPortTypes().values()) {
            if (!portTypes.contains(portType.getQName())) {
                wsdlPort = new WsdlPort();
                wsdlPort.definition = definition;
                wsdlPort = wsdlPort.init(portType);
                wsdlPorts.add(wsdlPort);
            }
        }

        return wsdlPorts;
    }

    /**
     * If the portName is not null, but the serviceName is & the definition exposes only one wsdl:service,
     * then use that serviceName in the returned instance.  If the serviceName is not null, but the portName
     * is & the service exposes only 1 wsdl:port, then use that portName in the returned instance.
     *
     * @param definition the WSDL containing the port
     * @param serviceName the desired service name
     * @param portName the desired port name
     *
     * @return the WsdlPort instance or null if cannot be found
     */
    public static WsdlPort create(Definition definition, QName serviceName, String portName) {
        // getAllServices also includes the services of imported documents.
        if (definition!=null && definition.getAllServices()!=null && !definition.getAllServices().isEmpty()) {
            Service service;
            Port port;

            //lookup the service
            Map<QName, Service> services = definition.getAllServices();
            service = null;
            if (serviceName!=null) {
                service = services.get(serviceName);
            }
            // A null or unknown serviceName falls back to the only service; with two or more
            // services there is no fallback and null is returned. The resolved QName replaces the
            // argument.
            if (service==null && services.size()==1) {
                service = services.values().iterator().next();
                serviceName = service.getQName();
            }
            if (service==null) {
                return null;
            }

            //lookup the port
            Map<String, Port> ports = service.getPorts();
            port = null;
            if (portName!=null) {
                port = ports.get(portName);
            }
            // Same fallback for ports: a null or unknown portName resolves only when the service
            // has exactly one port.
            if (port==null && ports.size()==1) {
                port = ports.values().iterator().next();
                portName = port.getName();
            }
            if (port==null) {
                return null;
            }

            WsdlPort wsdlPort = new WsdlPort();
            wsdlPort.serviceName = serviceName;
            wsdlPort.portName = portName;
            // definition must be set before init, because init(Binding) passes it to
            // WsdlOperation.create.
            wsdlPort.definition = definition;
            return wsdlPort.init(port);
        }
        return null;
    }

    private WsdlPort init(Port port) {
        // The port must reference a binding; init(Binding) dereferences it.
        return init(port.getBinding());
    }

    private WsdlPort init(Binding binding) {
        this.operations = new HashSet<WsdlOperation>();
        this.overloadedOperations = new HashSet<String>();
        this.binding = binding;

        SOAPBinding soapBinding = WsdlHelper.getFirstExtElem(SOAPBinding.class, binding.getExtensibilityElements());
        String bindingStyle = null;
        if (soapBinding!=null) {
            bindingStyle = soapBinding.getStyle();
            if (bindingStyle!=null) {
                // valueOf throws IllegalArgumentException unless the attribute text exactly
                // matches a WsdlOperation.Style constant name, case included.
                this.style = WsdlOperation.Style.valueOf(bindingStyle);
            }
            // The SOAP version comes from the extension element's namespace URI; any other
            // namespace leaves envelopingStyle null until the default below.
            String uri = soapBinding.getElementType().getNamespaceURI();
            if ("http://schemas.xmlsoap.org/wsdl/soap12/".equals(uri)) {
                this.envelopingStyle = MessageEnvelopingStyle.SOAP12;
            } else if ("http://schemas.xmlsoap.org/wsdl/soap/".equals(uri)) {
                this.envelopingStyle = MessageEnvelopingStyle.SOAP11;
            }
        }
        // Guarantees a non-null enveloping style after init, UNSPECIFIED when no SOAP namespace
        // was recognised.
        this.envelopingStyle = this.envelopingStyle == null ? MessageEnvelopingStyle.UNSPECIFIED : this.envelopingStyle;

        List list = binding.getBindingOperations();
        BindingOperation bindingOperation;
        WsdlOperation wsdlOperation;
        Set<String> operationNames = new HashSet<String>();
        for (Iterator iter = list.iterator(); iter.hasNext();) {
            bindingOperation = (BindingOperation) iter.next();
            // The raw style string is passed through and is null when the binding has no SOAP
            // style.
            wsdlOperation = WsdlOperation.create(bindingOperation, bindingStyle, definition);
            operations.add(wsdlOperation);
            // Example: operations a, b, a give operationNames {a, b} and overloadedOperations {a}.
            if (operationNames.contains(wsdlOperation.name())) {
                this.overloadedOperations.add(wsdlOperation.name());
            } else {
                operationNames.add(wsdlOperation.name());
            }
        }

        // binding is already set, so init(PortType) only records the portType and keeps the
        // binding-derived operations.
        return init(binding.getPortType());
    }

    private WsdlPort init(PortType portType) {
        this.portType = portType;

        // Only a portType-only instance gathers operations from the portType, always with
        // UNSPECIFIED enveloping.
        if (binding == null) {
            this.operations = new HashSet<WsdlOperation>();
            this.overloadedOperations = new HashSet<String>();
            this.envelopingStyle = MessageEnvelopingStyle.UNSPECIFIED;

            List list = this.portType.getOperations();
            Operation operation;
            WsdlOperation wsdlOperation;
            Set<String> operationNames = new HashSet<String>();
            for (Iterator iter = list.iterator(); iter.hasNext();) {
                operation = (Operation) iter.next();
                wsdlOperation = WsdlOperation.create(operation, definition);
                operations.add(wsdlOperation);
                if (operationNames.contains(wsdlOperation.name())) {
                    this.overloadedOperations.add(wsdlOperation.name());
                } else {
                    operationNames.add(wsdlOperation.name());
                }
            }
        }

        return this;
    }

}
