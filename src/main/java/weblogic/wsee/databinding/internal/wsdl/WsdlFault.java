/*
 * Captures one WSDL fault as its name, the name and type or element of the first part of its
 * message, and the underlying Fault object. Instances are built either from a portType fault
 * directly, or from a binding fault. A binding fault's name, or its soap:fault name when it has
 * none, is looked up among the operation's faults, and the match is handled the same way.
 */
package weblogic.wsee.databinding.internal.wsdl;

import javax.wsdl.BindingFault;
import javax.wsdl.Fault;
import javax.wsdl.Message;
import javax.wsdl.Operation;
import javax.wsdl.Part;
import javax.wsdl.extensions.soap.SOAPFault;
import javax.xml.namespace.QName;

/**
 * WSDLFault binding info for logical fault
 */
public class WsdlFault {
    private String name;
    private String partName;
    private QName typeName;
    private QName elementName;
    private Fault fault;

    public String name() {
        return name;
    }

    public String partName() {
        return partName;
    }

    public QName type() {
        return typeName;
    }

    public QName element() {
        return elementName;
    }

    public Fault fault(){
        return fault;
    }

    static WsdlFault create(Fault fault) {
        WsdlFault  f = new WsdlFault();
        f.fault = fault;
        f.name = fault.getName();
        Message message = fault.getMessage();
        // only the first part of the fault message is used
        Part part = (Part) message.getParts().values().iterator().next();
        f.partName = part.getName();
        f.typeName = part.getTypeName();
        f.elementName = part.getElementName();
        return f;
    }

    static WsdlFault create(BindingFault bindingFault, Operation operation) {
        String name = bindingFault.getName();
        if (name == null) {// use soap:fault instead
            SOAPFault sf = WsdlHelper.getFirstExtElem(SOAPFault.class, bindingFault.getExtensibilityElements());
            name = sf.getName();
        }
        return create(operation.getFault(name));
    }

}
