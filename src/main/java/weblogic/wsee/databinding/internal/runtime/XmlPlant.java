/*
 * Holds the StAX, transformer, DOM and SOAP factories used by the runtime's message handling. Each
 * factory is taken from the properties map under its class name when present and is used as
 * supplied; otherwise a default is created and configured here. The SOAP factory depends on the
 * enveloping style, and set can choose it again once that style is known. The constructor also
 * records whether the Woodstox CFG_AUTOMATIC_END_ELEMENTS flag exists on the output factory's
 * interfaces.
 */
package weblogic.wsee.databinding.internal.runtime;

import java.lang.reflect.Field;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.soap.SOAPException;
import javax.xml.soap.SOAPFactory;
import javax.xml.stream.XMLEventFactory;
import javax.xml.stream.XMLEventReader;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLOutputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.transform.TransformerFactory;
import javax.xml.ws.WebServiceException;

import weblogic.wsee.databinding.mapping.MessageEnvelopingStyle;
import weblogic.wsee.databinding.spi.util.WsDatabindingLogger;
import weblogic.wsee.message.XmlMessagePart;

public class XmlPlant {
    public XMLOutputFactory outputFactory;
    public XMLInputFactory inputFactory;
    public XMLEventFactory eventFactory;
    public TransformerFactory transformerFactory;
    public DocumentBuilderFactory docBuilderFactory;
    public SOAPFactory soapFactory;

    /**
     * Null until checkWoodstoxVersion finds the flags interface; then true when the flag field
     * exists.
     */
    public Boolean woodstoxOlderThan28;

    /**
     * Kept so that set can look up a SOAP factory again later.
     */
    private Map<String, Object> properties;

    public XmlPlant(Map<String, Object> properties) {
        this(properties, null);
    }

    public XmlPlant(Map<String, Object> properties, MessageEnvelopingStyle envelopingStyle) {
        this.properties = properties;
        // Factories supplied in the properties are not reconfigured; only the defaults created
        // below get these settings.
        outputFactory = getProperty(XMLOutputFactory.class, properties);
        if (outputFactory == null) {
            //look for "woodstox" in the classpath
            outputFactory = xmlOutputFactory();
            // The default output factory repairs namespaces, declaring any prefixes the writer has
            // not bound.
            outputFactory.setProperty("javax.xml.stream.isRepairingNamespaces", Boolean.TRUE);
        }

        inputFactory = getProperty(XMLInputFactory.class, properties);
        if (inputFactory == null) {
            inputFactory = xmlInputFactory();
            inputFactory.setProperty("javax.xml.stream.isNamespaceAware", Boolean.TRUE);
            inputFactory.setProperty("javax.xml.stream.supportDTD", Boolean.FALSE);
            inputFactory.setProperty("javax.xml.stream.isSupportingExternalEntities", Boolean.FALSE);
            // Overrides the TRUE that xmlInputFactory sets when Woodstox loads, so the default
            // factory does not replace entity references.
            inputFactory.setProperty("javax.xml.stream.isReplacingEntityReferences", Boolean.FALSE);
        }

        eventFactory = getProperty(XMLEventFactory.class, properties);
        if (eventFactory == null) {
            eventFactory = XMLEventFactory.newInstance();
        }

        transformerFactory = getProperty(TransformerFactory.class, properties);
        if (transformerFactory==null)
            transformerFactory = TransformerFactory.newInstance();

        docBuilderFactory = getProperty(DocumentBuilderFactory.class, properties);
        if (docBuilderFactory ==null) {
            docBuilderFactory = DocumentBuilderFactory.newInstance();
            // The default DOM builder factory is namespace aware, matching the StAX readers.
            docBuilderFactory.setNamespaceAware(true);
        }

        set(envelopingStyle);

        checkWoodstoxVersion(this, outputFactory.getClass());


    }

    public void set(MessageEnvelopingStyle envelopingStyle) {
        // These three strings are protocol names that SOAPFactory.newInstance accepts; a null or
        // non-SOAP style keeps the dynamic protocol.
        String protocol = "Dynamic Protocol";
        if (envelopingStyle != null && envelopingStyle.isSOAP()) {
            protocol = envelopingStyle.isSOAP11() ? "SOAP 1.1 Protocol" : "SOAP 1.2 Protocol";
        }

        // A per-protocol property takes priority over the generic one. Its key is the class name
        // with the protocol appended, for example javax.xml.soap.SOAPFactory followed directly by
        // "SOAP 1.2 Protocol".
        soapFactory = (SOAPFactory)properties.get(SOAPFactory.class.getName() + protocol);

        if (soapFactory == null) {
            soapFactory = getProperty(SOAPFactory.class, properties);
        }
        if (soapFactory==null) {
            try {
                soapFactory = SOAPFactory.newInstance(protocol);
            }
            catch (SOAPException e) {
                // A failure to create the factory is rethrown as a WebServiceException.
                throw new WebServiceException(WsDatabindingLogger.xmlFactoryConfigErrorLoggable(SOAPFactory.class).getMessageText(), e);
            }
        }
    }
    static void checkWoodstoxVersion(XmlPlant plant, Class<?> clz) {
        // Once the value is decided, it is never computed again.
        if (plant.woodstoxOlderThan28 != null) {
            return;
        }

        // Searches only interfaces, depth first through super-interfaces, and recurses no further
        // once a value is set; if the flags interface is never found, the field stays null.
        for (Class<?> intf : clz.getInterfaces()) {
            if (intf.getName().equals("com.ctc.wstx.cfg.OutputConfigFlags")) {
                Field flag = null;
                try {
                    flag = intf.getField("CFG_AUTOMATIC_END_ELEMENTS");
                }
                catch (SecurityException e) {
                }
                catch (NoSuchFieldException e) {
                }

                // True when CFG_AUTOMATIC_END_ELEMENTS is declared, and false when looking it up
                // failed.
                plant.woodstoxOlderThan28 = new Boolean(flag != null);
            }

            if (plant.woodstoxOlderThan28 == null) {
                checkWoodstoxVersion(plant, intf);
            }
        }
    }

    static <T> T getProperty(Class<T> clz, Map<String, Object> p) {
        Object o = p.get(clz.getName());
        if (o != null) {
            // A stored value of another type makes this cast throw ClassCastException.
            return clz.cast(o);
        }

        return null;
    }

    static XMLOutputFactory xmlOutputFactory() {
        try {
            // The class is loaded by name, so Woodstox need not be on the class path; any failure
            // falls back to the platform default.
            return (XMLOutputFactory)Class.forName("com.ctc.wstx.stax.WstxOutputFactory").newInstance();
        } catch (Exception e) {
            new WebServiceException(WsDatabindingLogger.xmlFactoryConfigErrorLoggable(XMLOutputFactory.class).getMessageText(), e);
            return XMLOutputFactory.newInstance();
        }
    }

    static XMLInputFactory xmlInputFactory() {
        XMLInputFactory f = null;
        try {
            f = (XMLInputFactory)Class.forName("com.ctc.wstx.stax.WstxInputFactory").newInstance();
            // A Woodstox-specific setting that interns namespace URIs.
            f.setProperty("org.codehaus.stax2.internNsUris", true);
            f.setProperty(XMLInputFactory.IS_NAMESPACE_AWARE, Boolean.TRUE);
            f.setProperty(XMLInputFactory.SUPPORT_DTD, false);
            f.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, Boolean.FALSE);
            f.setProperty(XMLInputFactory.IS_REPLACING_ENTITY_REFERENCES, Boolean.TRUE);
            return f;
        } catch (Exception e) {
            new WebServiceException(WsDatabindingLogger.xmlFactoryConfigErrorLoggable(XMLInputFactory.class).getMessageText(), e);
            // The fallback comes back unconfigured, and the constructor then applies its own
            // settings to it.
            return XMLInputFactory.newInstance();
        }
    }

    RecordedXmlFragment record(XMLEventReader r) throws XMLStreamException {
        // Captures the events from r into a fragment, passing this plant along.
        return RecordedXmlFragment.record(r, this);
    }

    public XmlMessagePart recordXmlMessagePart(XMLEventReader r) throws XMLStreamException {
        return new RecordedXmlMessagePart(this, record(r));
    }
}
