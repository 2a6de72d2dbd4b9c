/*
 * Message part that holds a Java object and the binding handler that turns it into XML. write
 * passes the object, the writer and the attachments to the handler's serialize, and tagName asks
 * the handler for its XML tag. Both reader methods throw UnsupportedOperationException, so the
 * part is written out, as JavaXmlMessage.writeTo does with each part, and never read back.
 */
package weblogic.wsee.databinding.internal.runtime;

import javax.xml.namespace.QName;
import javax.xml.stream.XMLEventReader;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;
import javax.xml.stream.XMLStreamWriter;

import weblogic.wsee.databinding.XmlBindingHandler;
import weblogic.wsee.message.Attachments;
import weblogic.wsee.message.XmlMessagePart;

/**
 * Default implementation of XmlMessagePart backed by JAVA class
 */
public class JavaXmlMessagePart implements XmlMessagePart {

    protected XmlBindingHandler<Object> binding;
    protected Object javaObject;
    protected Attachments attachments;

    JavaXmlMessagePart(XmlBindingHandler<Object> binding, Object javaObject, Attachments attachments) {
        this.binding = binding;
        this.javaObject = javaObject;
        this.attachments = attachments;
    }

    @Override
    public XMLEventReader eventReader() {
        throw new UnsupportedOperationException();
    }

    @Override
    public XMLStreamReader streamReader() {
        throw new UnsupportedOperationException();
    }

    @Override
    public QName tagName() {
        return this.binding.getXmlTag(); 
    }

    @Override
    public void write(XMLStreamWriter writer) throws XMLStreamException {
        // The attachments given at construction go to every serialize call, which gives the
        // handler somewhere to place content outside the XML.
        this.binding.serialize(this.javaObject, writer, this.attachments);
    }
}
