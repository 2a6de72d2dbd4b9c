package weblogic.wsee.databinding.internal.runtime;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

import weblogic.wsee.databinding.XmlBindingHandler;
import weblogic.wsee.databinding.spi.util.MethodGetter;
import weblogic.wsee.message.Attachments;

/**
 * Writes one property of a service exception that has no fault bean, as one child element of the
 * fault wrapper.
 */
class BeanPropertyHandler {
    private XmlBindingHandler binding; // handler for the property's element
    private MethodGetter getter;       // null when no getter matches the property

    BeanPropertyHandler(XmlBindingHandler binding, MethodGetter getter) {
        this.binding = binding;
        this.getter = getter;
    }

    /**
     * A property without a getter is written with a null value, which the binding writes as an
     * empty (nil) element.
     */
    void write(Object bean, XMLStreamWriter writer, Attachments attachments) throws XMLStreamException {
        Object value = getter == null ? null : getter.get(bean);
        binding.serialize(value, writer, attachments);
    }
}
