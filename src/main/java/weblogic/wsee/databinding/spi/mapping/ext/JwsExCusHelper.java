/*
 * Loads a mapping XML document into the JAXB object model rooted at JavaWsdlMappingType and offers
 * lookups over the annotation lists of that model. A static initializer runs once per class load
 * and builds two shared objects: an optional XSD schema found on the class path and a JAXBContext
 * built from ObjectFactory. The read method uses both. If unmarshalling the given source fails, it
 * opens the source's system id as a URL and tries once more. The annotation overloads return
 * either the first list item of a requested class or all DOM Elements, taken from a mapping, a
 * method or a parameter.
 */
package weblogic.wsee.databinding.spi.mapping.ext;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.xml.XMLConstants;
import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBElement;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Unmarshaller;
import javax.xml.transform.Source;
import javax.xml.transform.stream.StreamSource;
import javax.xml.validation.Schema;
import javax.xml.validation.SchemaFactory;
import javax.xml.ws.WebServiceException;

import org.w3c.dom.Element;
import org.xml.sax.SAXException;

import weblogic.wsee.databinding.spi.util.WsDatabindingLogger;

/**
 * Used to read weblogic-wsee-databinding.xml and provides convenient utility methods to query them.
 */
public class JwsExCusHelper {
    /**
     * The name is resolved through this class's class loader. When the resource cannot be found,
     * or when SAX rejects it, schema stays null.
     */
    static final String SchemaFileName = "weblogic-wsee-databinding.xsd";

    static ObjectFactory factory = new ObjectFactory();
    static Schema schema;
    /**
     * This context is shared by every call to read. Each call creates its own Unmarshaller from
     * it, because a JAXB Unmarshaller is not meant to be shared across threads.
     */
    static JAXBContext jaxbContext;

    static {
        SchemaFactory sf = SchemaFactory.newInstance(XMLConstants.W3C_XML_SCHEMA_NS_URI);
        try {
            URL schemaUrl = JwsExCusHelper.class.getClassLoader().getResource(SchemaFileName);
            if (schemaUrl != null) {
              schema = sf.newSchema(schemaUrl);
            }
        } catch (SAXException e) {
            // the schema is optional; without it no validation is done
        }
        try {
            // Building the context from ObjectFactory registers every class the factory creates.
            // It also registers the two JAXBElement root declarations, java-wsdl-mapping and
            // java-web-service-endpoint.
            jaxbContext = JAXBContext.newInstance(ObjectFactory.class);
        } catch (JAXBException e) {
            e.printStackTrace();
        }
    }



    /**
     * Parses weblogic-wsee-databinding.xml and returns its object model.
     *
     * @param source    representation of file to validate
     * @param validateWithJWSMappingXSD
     *                  if true, validate against JWS Ext XSD
     * @param weblogicExtFileName
     *                  name of the mapping file
     *
     * @throws WebServiceException
     *                  wrap exceptions if any
     */
    public static JavaWsdlMappingType read(Source source, boolean validateWithJWSMappingXSD, String weblogicExtFileName) {
        try {
            Unmarshaller um = jaxbContext.createUnmarshaller();
            if (validateWithJWSMappingXSD) {
                if (schema == null)
                    ;
                // If no schema was loaded, setSchema(null) leaves validation off, even though the
                // caller asked for it.
                um.setSchema(schema);
            }
            // A root declared through ObjectFactory comes back as a JAXBElement, so
            // getJavaWsdlMapping unwraps it before checking the type.
            return getJavaWsdlMapping(um.unmarshal(source), weblogicExtFileName);
        } catch (JAXBException e) {
            // if it fails, try reading the system id as a URL
            try {
                // This path is reached only after a JAXBException. A null or non-URL system id
                // throws MalformedURLException here, and that exception falls to the outer catch.
                URL url = new URL(source.getSystemId());
                // Try-with-resources closes the stream even when unmarshal throws.
                try (InputStream in = url.openStream()) {
                    StreamSource ss = new StreamSource(in);
                    Unmarshaller um = jaxbContext.createUnmarshaller();
                    if (validateWithJWSMappingXSD) {
                        if (schema == null)
                            ;
                        um.setSchema(schema);
                    }
                    return getJavaWsdlMapping(um.unmarshal(ss), weblogicExtFileName);
                }
            } catch (Exception e1) {
                // Any failure of the URL attempt ends here. The message names the system id, and
                // the first JAXBException is kept as the cause.
                throw new WebServiceException(WsDatabindingLogger.mappingFileCannotReadLoggable(source.getSystemId()).getMessageText(), e);
            }
        }
    }

    /**
     * Returns null for any root that is not a JavaWsdlMappingType, so read can return null for a
     * well-formed document of another kind.
     */
    static JavaWsdlMappingType getJavaWsdlMapping(Object o, String weblogicExtFileName) {
        if (o instanceof JAXBElement) {
            o = ((JAXBElement)o).getValue();
        }
        if (o instanceof JavaWsdlMappingType) {
            return (JavaWsdlMappingType) o;
        }
        return null;
    }

    /**
     * Scans the list in order and returns the first match, or null when the list is empty or has
     * no match. For example, [Element, WebParam w1, WebParam w2] with WebParam.class gives w1.
     */
    static <T> T findInstanceOf(Class<T> t, List<Object> l) {
        for (Object o : l) {
            if (t.isInstance(o)) {
                return t.cast(o);
            }
        }
        return null;
    }

    /**
     * Finds something from {@link JavaWsdlMappingType#getClassAnnotation()}.
     */
    public static <T> T annotation(JavaWsdlMappingType wsdlMapping, Class<T> type) {
        // A null mapping or a null list gives null rather than an exception, so callers must check
        // for null.
        if (wsdlMapping!=null && wsdlMapping.getClassAnnotation()!=null) {
            return findInstanceOf(type, wsdlMapping.getClassAnnotation());
        } else {
            return null;
        }
    }

    /**
     * Finds something from  {@link JavaMethod#getMethodAnnotation()}.
     */
    public static <T> T annotation(JavaMethod method, Class<T> type) {
        if (method!=null && method.getMethodAnnotation()!=null) {
                return findInstanceOf(type, method.getMethodAnnotation());
        } else {
            return null;
        }
    }

    /**
     * Finds something from  {@link JavaParam#getParamAnnotation()}.
     */
    public static <T> T annotation(JavaParam param, Class<T> type) {
        // getParamAnnotation creates an empty list on first call, so for a non-null param only the
        // null check on param matters.
        if (param!=null && param.getParamAnnotation()!=null) {
                return findInstanceOf(type, param.getParamAnnotation());
        } else {
            return null;
        }
    }

    /**
     * Returns all {@link Element}s from {@link JavaMethod#getMethodAnnotation()}.
     */
    public static Element[] annotation(JavaMethod method) {
        // Null means there is no method. A method whose list holds no Elements gives an empty
        // array instead.
        if (method!=null && method.getMethodAnnotation()!=null) {
            return findElements(method.getMethodAnnotation());
        } else {
            return null;
        }
    }

    /**
     * Returns all {@link Element}s from {@link JavaParam#getParamAnnotation()}.
     */
    public static Element[] annotation(JavaParam param) {
        if (param!=null && param.getParamAnnotation()!=null) {
            return findElements(param.getParamAnnotation());
        } else {
            return null;
        }
    }

    /**
     * Keeps list order. For example, [NoNamespace, Element a, Element b] gives {a, b}.
     */
    private static Element[] findElements(List<Object> l) {
        List<Element> r = new ArrayList<Element>();
        for (Object o : l) {
            if (o instanceof Element) {
                r.add((Element)o);
            }
        }
        return r.toArray(new Element[r.size()]);
    }

}
