/*
 * Exercises the XML schema side of WsFactory for one binding mode: generating schema files from
 * Java classes, and runtime XmlBindingHandlers that write a value inside a parent element and read
 * it back. The helpers write with a namespace-repairing StAX writer and parse the output with DOM
 * to check the single element written. They then deserialize from the value's start tag. Cases
 * cover beans, simple values, null, MTOM attachments on either side of a threshold, and an unknown
 * mode string.
 */
package weblogic.wsee.databinding;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.StringReader;
import java.io.StringWriter;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import javax.xml.bind.annotation.XmlMimeType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.namespace.QName;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLOutputFactory;
import javax.xml.stream.XMLStreamReader;
import javax.xml.stream.XMLStreamWriter;
import javax.xml.ws.WebServiceException;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

import weblogic.wsee.message.AttachmentsBean;

public class XsJobsTest {
    static final String NS = "urn:xsjobs:types";

    @XmlType(name = "person")
    public static class Person {
        public String name;
        public int age;

        /**
         * Used by assertEquals on the round-tripped bean: both name and age must match.
         */
        public boolean equals(Object o) {
            return o instanceof Person && ((Person) o).name.equals(name) && ((Person) o).age == age;
        }
    }

    @XmlType(name = "address")
    public static class Address {
        public String city;
    }

    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    @Test
    public void generateSchemaWritesTheClassTypesInTheNamespace() throws Exception {
        JavaToXsdInfo info = new JavaToXsdInfo();
        info.setSchemaNamespace(NS);
        info.setOutputDir(dir.getRoot());
        info.setJavaClasses(new HashSet<Class<?>>(Arrays.<Class<?>>asList(Person.class, Address.class)));

        GenerationStatus status = WsFactory.newInstance().createXsTool("toplink.jaxb").generateSchema(info);

        assertEquals(GenerationStatus.Status.Succeed, status.getStatus());
        Set<QName> types = new HashSet<QName>();
        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
        dbf.setNamespaceAware(true);
        // Every file in the output directory is parsed, and each complexType name is paired with
        // that file's targetNamespace, so the two types may land in separate files.
        for (File f : dir.getRoot().listFiles()) {
            Element schema = dbf.newDocumentBuilder().parse(f).getDocumentElement();
            NodeList complexTypes = schema.getElementsByTagNameNS("http://www.w3.org/2001/XMLSchema", "complexType");
            for (int i = 0; i < complexTypes.getLength(); i++) {
                types.add(new QName(schema.getAttribute("targetNamespace"), ((Element) complexTypes.item(i)).getAttribute("name")));
            }
        }
        // containsAll lets the schema hold more types than these two; the set that was found
        // becomes the failure message.
        assertTrue(types.toString(), types.containsAll(Arrays.asList(new QName(NS, "person"), new QName(NS, "address"))));
    }

    @Test
    public void bindingHandlersRoundTripBeansSimpleValuesAndNull() throws Exception {
        XsRuntime rt = WsFactory.newInstance().createXsRuntime("toplink.jaxb");
        XsRuntimeConfig config = new XsRuntimeConfig();
        config.setSchemaNamespace(NS);
        rt.init(config);
        Person p = new Person();
        p.name = "Ann";
        p.age = 42;

        // A bean is written as child elements, so no text is compared for it.
        assertEquals(p, roundTrip(rt, Person.class, new QName("urn:xsjobs", "person"), p, null));
        assertEquals("hi", roundTrip(rt, String.class, new QName("urn:xsjobs", "s"), "hi", "hi"));
        // An int must come back as an Integer equal to 7; the name has no namespace, which
        // roundTrip compares as "".
        assertEquals(7, roundTrip(rt, int.class, new QName("i"), 7, "7"));
        // null is written as an element with empty text and must read back as null.
        assertNull(roundTrip(rt, String.class, new QName("urn:xsjobs", "s"), null, ""));
    }

    @XmlMimeType("application/octet-stream")
    public byte[] binary;

    @Test
    public void mtomContentFromTheThresholdOnGoesToTheAttachments() throws Exception {
        XsRuntime rt = WsFactory.newInstance().createXsRuntime("toplink.jaxb");
        rt.init(new XsRuntimeConfig());
        XmlBindingHandler<Object> handler = rt.xmlBindingHandler(byte[].class, new QName("urn:xsjobs", "data"),
                XsJobsTest.class.getField("binary").getAnnotations());
        AttachmentsBean atts = new AttachmentsBean();
        atts.setXOPPackage(true);
        // With a threshold of 4, the 3-byte array stays inline and leaves atts empty, while the
        // 4-byte array reaches the threshold and is written as an xop:Include with an attachment.
        atts.setMTOMThreshold(4);

        String small = write(handler, new byte[]{1, 2, 3}, atts);
        assertTrue(small, atts.empty());
        String large = write(handler, new byte[]{1, 2, 3, 4}, atts);
        assertTrue(large, large.contains("xop:Include") && atts.iterator().hasNext());
        // Reading back uses the same atts, so the handler can resolve the include from the
        // attachment just added.
        assertArrayEquals(new byte[]{1, 2, 3, 4}, (byte[]) read(handler, large, atts));
    }

    @Test
    public void unknownModeIsReported() {
        // An unknown mode is rejected by createXsRuntime itself, with this exact message.
        WebServiceException e = assertThrows(WebServiceException.class, () -> WsFactory.newInstance().createXsRuntime("no.such.mode"));
        assertEquals("No plugin is found for no.such.mode", e.getMessage());
    }

    /**
     * Writes the value inside a parent element, checks that exactly one element with the name (and
     * the text, when given) was written there, then reads it back.
     */
    private static Object roundTrip(XsRuntime rt, Type type, QName name, Object value, String text) throws Exception {
        XmlBindingHandler<Object> handler = rt.xmlBindingHandler(type, name, new Annotation[0]);
        String xml = write(handler, value, new AttachmentsBean());

        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
        dbf.setNamespaceAware(true);
        NodeList children = dbf.newDocumentBuilder().parse(new InputSource(new StringReader(xml)))
                .getDocumentElement().getChildNodes();
        // Only the value's element may appear inside parent; any other node, whitespace included,
        // fails here.
        assertEquals(xml, 1, children.getLength());
        Element e = (Element) children.item(0);
        // DOM gives null for an element without a namespace, so it is turned into "" to match a
        // QName built without one.
        assertEquals(name, new QName(e.getNamespaceURI() == null ? "" : e.getNamespaceURI(), e.getLocalName()));
        if (text != null) {
            assertEquals(text, e.getTextContent());
        }

        return read(handler, xml, new AttachmentsBean());
    }

    private static String write(XmlBindingHandler<Object> handler, Object value, AttachmentsBean atts) throws Exception {
        StringWriter out = new StringWriter();
        XMLOutputFactory xof = XMLOutputFactory.newInstance();
        // Repairing mode declares namespaces as elements are written, so the handler need not
        // write declarations itself.
        xof.setProperty(XMLOutputFactory.IS_REPAIRING_NAMESPACES, true);
        XMLStreamWriter w = xof.createXMLStreamWriter(out);
        w.writeStartElement("parent");
        handler.serialize(value, w, atts);
        w.writeEndElement();
        w.close();
        return out.toString();
    }

    /**
     * Reads the first child of the parent element.
     */
    private static Object read(XmlBindingHandler<Object> handler, String xml, AttachmentsBean atts) throws Exception {
        XMLStreamReader r = XMLInputFactory.newInstance().createXMLStreamReader(new StringReader(xml));
        // The first nextTag reaches the parent start tag, the second the value's start tag, where
        // deserialize begins.
        r.nextTag();
        r.nextTag();
        return handler.deserialize(r, atts);
    }
}
