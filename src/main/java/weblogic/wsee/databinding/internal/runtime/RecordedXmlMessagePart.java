/*
 * Exposes a recorded XML fragment as a message part. The part can be read either as the fragment
 * itself, rewound and used as an event reader, or as a new stream reader parsed from the
 * fragment's serialized events. Its tag name comes from the fragment's head start element, and
 * writing to a stream writer is not supported.
 */
package weblogic.wsee.databinding.internal.runtime;

import javax.xml.namespace.QName;
import javax.xml.stream.XMLEventReader;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;
import javax.xml.stream.XMLStreamWriter;

import weblogic.wsee.message.XmlMessagePart;

/**
 * {@link weblogic.wsee.message.XmlMessagePart}
 * that is backed by {@link RecordedXmlFragment}.
 *
 */
public class RecordedXmlMessagePart implements XmlMessagePart {
    protected RecordedXmlFragment fragment;
    protected XmlPlant xp;

    public RecordedXmlMessagePart(XmlPlant xp, RecordedXmlFragment fragment) {
        this.xp = xp;
        this.fragment = fragment;
    }

    /**
     * The same fragment object is returned on every call, so all callers share one cursor, and
     * each call resets it to the head.
     */
    public XMLEventReader eventReader() {
        fragment.rewind();
        return fragment;
    }

    public XMLStreamReader streamReader() {
        return fragment.toXMLStreamReader(xp);
    }

    public QName tagName() {
        return fragment.head().getName();
    }

    public void write(XMLStreamWriter writer) throws XMLStreamException {
        throw new UnsupportedOperationException();
    }
}
