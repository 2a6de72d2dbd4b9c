/*
 * Static helpers that move StAX event and stream readers forward to the next start or end tag,
 * skipping text, comments and other events, plus small tests on the current tag and a writer for
 * QName-valued text. The XMLEventReader variants peek, so the found tag stays unread, except
 * nextStartTag, which consumes it. The XMLStreamReader variants leave the reader positioned on the
 * tag.
 */
package weblogic.wsee.databinding.internal;

import javax.xml.namespace.QName;
import javax.xml.stream.XMLEventReader;
import javax.xml.stream.XMLStreamConstants;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;
import javax.xml.stream.XMLStreamWriter;
import javax.xml.stream.events.StartElement;
import javax.xml.stream.events.XMLEvent;
import javax.xml.ws.WebServiceException;

import weblogic.wsee.databinding.spi.util.Helper;
import weblogic.wsee.databinding.spi.util.WsDatabindingLogger;

public class StAXHelper {
   /**
    * Discards events until the next start or end tag and returns it unread; when the stream runs
    * out, the loop stops and whatever peek gives is returned.
    */
   public static XMLEvent atNextTag(XMLEventReader reader) throws XMLStreamException {
      for (;;) {
         if (reader.peek().isStartElement() || reader.peek().isEndElement() || !reader.hasNext())
            break;
         reader.nextEvent();
      }
      return reader.peek();
   }
   
   public static StartElement atNextStartTag(XMLEventReader reader) throws XMLStreamException {
      for (;;) {
         if (reader.peek().isStartElement() || !reader.hasNext())
            break;
         reader.nextEvent();
      }
      return reader.peek().asStartElement();
   }
   
   public static StartElement nextStartTag(XMLEventReader reader) throws XMLStreamException {
      for (;;) {
         if (reader.peek().isStartElement() || !reader.hasNext())
            break;
         reader.nextEvent();
      }
      // Unlike atNextStartTag, this consumes the start tag.
      return reader.nextEvent().asStartElement();
   }

   public static void atNextStartTag(XMLStreamReader reader) throws XMLStreamException {
      for (;;) {
         if (reader.isStartElement() || !reader.hasNext())
            break;
         reader.next();
      }
   }
   
   public static boolean isTag(XMLStreamReader reader) {
       return reader.isStartElement() || reader.isEndElement();
   }
   
   public static void atNextTag(XMLStreamReader reader)  throws XMLStreamException {
       for (;;) {
           if (isTag(reader) || !reader.hasNext())
               break;
           reader.next();
       }
   }
   
   /**
    * Matches on the local name only, ignoring the namespace, and stops when the stream has no more
    * events.
    */
   public static void atNextStartTag(String name, XMLStreamReader reader) throws XMLStreamException {
      atNextStartTag(reader);
      while(!name.equals(reader.getLocalName())  && reader.hasNext()) {
         reader.next();
         atNextStartTag(reader);
      }
   }
   
   /**
    * Reuses the prefix already bound to the namespace and falls back to defaultPrefix when none is
    * bound or the lookup throws. It then declares that prefix and writes prefix:localPart as text,
    * so it must be called right after the element's start tag. Example: {urn:a}Fault with no
    * binding and default prefix ns0 writes ns0:Fault.
    */
   public static void writeQName(QName qname, String defaultPrefix, XMLStreamWriter writer) throws XMLStreamException {
      String prefix = null;
      try {
         prefix = writer.getPrefix(qname.getNamespaceURI());
      } catch (XMLStreamException e1) {
         // will throws exceptions if unbound.
      }
      if (Helper.empty(prefix)) {
         prefix = defaultPrefix;
      }
      writer.writeNamespace(prefix, qname.getNamespaceURI());
      writer.writeCharacters(prefix + ":" +qname.getLocalPart());
   }
   
   public static boolean isStartTag(XMLStreamReader reader, QName name) {
      return reader.isStartElement() && reader.getName().equals(name);
   }
   
   public static boolean isEndTag(XMLStreamReader reader, QName name) {
      return reader.isEndElement() && reader.getName().equals(name);
   }
    
   /**
    * Does the same as atNextStartTag for stream readers, but tests the event type.
    */
   public static void nextStartTag(XMLStreamReader reader) throws XMLStreamException {
      for (;;) {
         if (reader.getEventType() == XMLStreamConstants.START_ELEMENT 
               || !reader.hasNext())
            break;
         reader.next();
      }
   }
   
   /**
    * A null reader gives null. Only a reader still at START_DOCUMENT is advanced, to the first
    * start element, and parse errors there become a WebServiceException. Otherwise the current
    * name is returned without moving the reader.
    */
   public static QName startTagName(XMLStreamReader reader) {
      if (reader == null)
          return null;
      if (reader.getEventType() == XMLStreamReader.START_DOCUMENT) {
          try {
              nextStartTag(reader);
          } catch (XMLStreamException xse) {
              throw new WebServiceException(WsDatabindingLogger.xmlParsingErrorLoggable(xse).getMessageText(),
                      xse);
          }
      }
      return reader.getName();
   }
   
}
