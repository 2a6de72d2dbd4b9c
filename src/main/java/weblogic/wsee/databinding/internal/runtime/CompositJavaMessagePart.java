/*
 * Groups several message parts under one wrapper element. write emits the wrapper start tag with
 * its prefix, namespace and local name, has each child write itself in array order, then closes
 * the wrapper. Both reader methods return null, so this part is only written out, and tagName
 * reports the wrapper name.
 */
package weblogic.wsee.databinding.internal.runtime;

import javax.xml.namespace.QName;
import javax.xml.stream.XMLEventReader;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;
import javax.xml.stream.XMLStreamWriter;

import weblogic.wsee.message.XmlMessagePart;

/**
 * Special MessagePart to handle MOM (Message Oriented Messaging)
 */
public class CompositJavaMessagePart implements XmlMessagePart {

    protected QName wrapperName;
    protected XmlMessagePart[] children;

    /**
     * The children array is kept as given, and its order is the order in which the children are
     * written.
     */
    CompositJavaMessagePart(QName wrapperName, XmlMessagePart[] children) {
        this.wrapperName = wrapperName;
        this.children = children;
    }

    public void write(XMLStreamWriter writer) throws XMLStreamException {
        writer.writeStartElement(wrapperName.getPrefix(), wrapperName.getLocalPart(), wrapperName.getNamespaceURI());
        for (int i = 0; i < children.length; i++) {
            children[i].write(writer);
        }
        writer.writeEndElement();
    }

    public XMLEventReader eventReader() {
        return null;
    }

    public XMLStreamReader streamReader() {
        return null;
    }

    public QName tagName() {
        return wrapperName;
    }
}
