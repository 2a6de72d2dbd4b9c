package weblogic.wsee.databinding.internal.runtime;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Writer;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import javax.xml.namespace.NamespaceContext;
import javax.xml.namespace.QName;
import javax.xml.stream.Location;
import javax.xml.stream.XMLEventReader;
import javax.xml.stream.XMLEventWriter;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;
import javax.xml.stream.events.Attribute;
import javax.xml.stream.events.Characters;
import javax.xml.stream.events.EndElement;
import javax.xml.stream.events.Namespace;
import javax.xml.stream.events.StartElement;
import javax.xml.stream.events.XMLEvent;
import javax.xml.ws.WebServiceException;

import weblogic.wsee.databinding.spi.util.Helper;
import weblogic.wsee.databinding.spi.util.WsDatabindingLogger;

/**
 * An XML fragment, starting from the enclosing start element,
 * and finishing to the enclosing end element.
 *
 */
public class RecordedXmlFragment implements XMLEventReader {
    /**
     * Recorded events in document order. Index 0 is always the head start element and the last
     * entry is its matching end element. cursor is the index of the next event to hand out.
     */
    private XMLEvent[] event;
    private int cursor = 0;

    private RecordedXmlFragment() {
    }

    /**
     * Converting it to {@link XMLStreamReader}.
     */
    public XMLStreamReader toXMLStreamReader(XmlPlant plant) {
        // eventWriter.add(this) drains events from the current cursor, so without this rewind a
        // partly read fragment would be written out from the middle.
        rewind();
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try {
            XMLEventWriter eventWriter = plant.outputFactory.createXMLEventWriter(baos);
            eventWriter.add(this);
            eventWriter.flush();
            eventWriter.close();

            // The returned reader parses a serialized copy, so moving this fragment's cursor later
            // does not affect it.
            return plant.inputFactory.createXMLStreamReader(new ByteArrayInputStream(baos.toByteArray()));
        } catch (XMLStreamException e) {
            throw new WebServiceException(WsDatabindingLogger.xmlParsingErrorLoggable(e).getMessageText(),e);
        }
    }

    /**
     * Record an XML fragment from the current location of the reader,
     * to the corresponding matching end element.
     */
    public static RecordedXmlFragment record(XMLEventReader r, XmlPlant plant) throws XMLStreamException {
        int nest=0;

        // The reader must sit on a start element. Anything else fails with a message-less
        // XMLStreamException and consumes nothing.
        if (!r.peek().isStartElement())
            throw new XMLStreamException();

        List<XMLEvent> events = new ArrayList<XMLEvent>();
        RecordedXmlFragment rx = new RecordedXmlFragment();

        // nest starts at 0, so the head start element is always consumed first. The loop stops
        // when only the head is open and its end element is next. For <a><b/></a>: start a makes
        // nest 1, start b makes 2, end b brings it back to 1, and then end a is peeked, so the
        // loop stops.
        while (nest!=1 || !r.peek().isEndElement()) {
            XMLEvent e = r.nextEvent();
            if (e.isStartElement()) {
                StartElement as = e.asStartElement();
                // Wrapping happens only when the flag is known and false. When it is null or true,
                // the start element is kept exactly as read.
                if (plant.woodstoxOlderThan28!=null && !plant.woodstoxOlderThan28) {
                    // keep the namespace declarations as explicit xmlns attributes
                    e = new XmlnsPreservedStartElement(as,plant);
                }
                nest++;
            } else
            if (e.isEndElement()) {
                nest--;
            }
            // The wrapped event is the one stored, so replays and toXMLStreamReader see the added
            // xmlns attributes.
            events.add(e);
        }
        // the matching end element
        events.add(r.nextEvent());

        rx.event = events.toArray(new XMLEvent[events.size()]);
        return rx;
    }

    /**
     * Reset the cursor to the beginning.
     */
    public void rewind() {
        cursor = 0;
    }

    /**
     * Returns the head of this fragment (always an element.)
     */
    public StartElement head() {
        return event[0].asStartElement();
    }

    /**
     * Will be ignored.
     */
    public void close() throws XMLStreamException {
    }

    /**
     * Returns the text of the characters event that follows the current
     * start element. The cursor is left on that characters event. An
     * element that is directly followed by its end gives an empty string.
     *
     * Throws exception if the current event is not a start element
     * or it is followed by neither characters nor its end.
     */
    public String getElementText() throws XMLStreamException {
        // If the text check below fails, the cursor has already moved one event forward.
        if (!event[cursor].isStartElement())
            throw new XMLStreamException();

        cursor++;
        if (event[cursor].isEndElement())
            return "";
        if (!event[cursor].isCharacters())
            throw new XMLStreamException();

        return event[cursor].asCharacters().getData();
    }

    /**
     * Always null for any property.
     */
    public Object getProperty(String name) throws IllegalArgumentException {
        return null;
    }

    /**
     * Is there more event available?
     */
    public boolean hasNext() {
        // nextEvent, peek and next do not bounds-check. Past the last event they throw
        // ArrayIndexOutOfBoundsException, so callers must test this first.
        return cursor<event.length;
    }

    /**
     * Returns the next event.
     */
    public XMLEvent nextEvent() throws XMLStreamException {
        return event[cursor++];
    }

    /**
     * Skip until next start/end element. Characters in between must be whitespace.
     * Cursor moves past this tag.
     */
    public XMLEvent nextTag() throws XMLStreamException {
        // Non-character events such as comments are skipped silently. Only non-whitespace text is
        // rejected. If no tag remains, this runs off the array.
        while (!event[cursor].isStartElement() && ! event[cursor].isEndElement()) {
            if (event[cursor].isCharacters()) {
                if (event[cursor].asCharacters().getData().trim().length()!=0) {
                    throw new XMLStreamException();
                }
            }
            cursor++;
        }
        return nextEvent();
    }

    /**
     * Returns the current event.
     */
    public XMLEvent peek() throws XMLStreamException {
        return event[cursor];
    }

    /**
     * {@link java.util.Iterator} impl.
     */
    public Object next() {
        // Same as nextEvent, but without the checked exception that Iterator does not allow.
        return event[cursor++];
    }

    /**
     * Will be ignored.
     */
    public void remove() {
    }

    /*
        Start element that reports its namespace declarations as attributes,
        for every namespace whose prefix is not already used by the element
        name or one of its attributes.
     */
    static class XmlnsPreservedStartElement implements StartElement {
        /**
         * atList is null only when the wrapped element had neither attributes nor namespaces, and
         * getAttributes then falls back to the wrapped element.
         */
        StartElement wrappee;
        List<Attribute> atList;

        XmlnsPreservedStartElement(StartElement wrappee, XmlPlant plant) {
            this.wrappee = wrappee;

            HashSet<String> defined = new HashSet<String>();
            // A prefix already used by the element name or an attribute name gets no xmlns
            // attribute. QName gives "" for no prefix, so an unprefixed name also suppresses the
            // default-namespace declaration.
            defined.add(wrappee.getName().getPrefix());

            Iterator<Attribute> atts = wrappee.getAttributes();
            if (atts!=null && atts.hasNext()) {
                atList = new ArrayList<Attribute>();
                while (atts.hasNext()) {
                    Attribute at = atts.next();
                    atList.add(at);
                    defined.add(at.getName().getPrefix());
                }
            }

            Iterator<Namespace> ns = wrappee.getNamespaces();
            if (ns!=null && ns.hasNext()) {
                if (atList==null) atList = new ArrayList<Attribute>();
                while (ns.hasNext()) {
                    Namespace n = ns.next();
                    if (!defined.contains(n.getPrefix())) {
                        // An empty prefix gives "xmlns", and a prefix m gives "xmlns:m".
                        String name = Helper.empty(n.getPrefix())?"xmlns":"xmlns:"+n.getPrefix();
                        atList.add(plant.eventFactory.createAttribute(name,n.getNamespaceURI()));
                    }
                }
            }
        }

        public Characters asCharacters() {
            return wrappee.asCharacters();
        }

        public EndElement asEndElement() {
            return wrappee.asEndElement();
        }

        public StartElement asStartElement() {
            return this;
        }

        public Attribute getAttributeByName(QName qname) {
            return wrappee.getAttributeByName(qname);
        }

        /**
         * The added xmlns attributes are visible only here. getAttributeByName and getNamespaces
         * still report the wrapped element unchanged.
         */
        public Iterator getAttributes() {
            return atList!=null ? atList.iterator() : wrappee.getAttributes();
        }

        public int getEventType() {
            return wrappee.getEventType();
        }

        public Location getLocation() {
            return wrappee.getLocation();
        }

        public QName getName() {
            return wrappee.getName();
        }

        public NamespaceContext getNamespaceContext() {
            return wrappee.getNamespaceContext();
        }

        public Iterator getNamespaces() {
            return wrappee.getNamespaces();
        }

        public String getNamespaceURI(String s) {
            return wrappee.getNamespaceURI(s);
        }

        public QName getSchemaType() {
            return wrappee.getSchemaType();
        }

        public boolean isAttribute() {
            return wrappee.isAttribute();
        }

        public boolean isCharacters() {
            return wrappee.isCharacters();
        }

        public boolean isEndDocument() {
            return wrappee.isEndDocument();
        }

        public boolean isEndElement() {
            return wrappee.isEndElement();
        }

        public boolean isEntityReference() {
            return wrappee.isEntityReference();
        }

        public boolean isNamespace() {
            return wrappee.isNamespace();
        }

        public boolean isProcessingInstruction() {
            return wrappee.isProcessingInstruction();
        }

        public boolean isStartDocument() {
            return wrappee.isStartDocument();
        }

        public boolean isStartElement() {
            return wrappee.isStartElement();
        }

        public void writeAsEncodedUnicode(Writer writer) throws XMLStreamException {
            wrappee.writeAsEncodedUnicode(writer);
        }
    }
}
