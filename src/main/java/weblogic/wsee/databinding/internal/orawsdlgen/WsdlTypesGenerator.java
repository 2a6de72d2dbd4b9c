/*
 * Builds the wsdl:types section of a service contract's port type WSDL. generateTypes is the only
 * public entry point: it has the context produce schema bytes, then either embeds each parsed
 * schema or, when embedding is turned off, adds include elements pointing at the schema files. It
 * then adds global wrapper and fault elements. All schemas are kept in a map keyed by target
 * namespace, so later steps reuse the schema of a namespace or create a fresh one in the types
 * element. Imports between namespaces are added on demand, and importing the WS-I namespace also
 * generates a swaRef simple type schema.
 */
package weblogic.wsee.databinding.internal.orawsdlgen;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.wsdl.Definition;
import javax.wsdl.Types;
import javax.xml.namespace.QName;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import oracle.j2ee.ws.wsdl.extensions.oracle.schema.BaseSchemaElement;
import oracle.j2ee.ws.wsdl.extensions.oracle.schema.ComplexTypeSchemaElement;
import oracle.j2ee.ws.wsdl.extensions.oracle.schema.ElementSchemaElement;
import oracle.j2ee.ws.wsdl.extensions.oracle.schema.ImportSchemaElement;
import oracle.j2ee.ws.wsdl.extensions.oracle.schema.RestrictionSchemaElement;
import oracle.j2ee.ws.wsdl.extensions.oracle.schema.SchemaSchemaElement;
import oracle.j2ee.ws.wsdl.extensions.oracle.schema.SchemaWalker;
import oracle.j2ee.ws.wsdl.extensions.oracle.schema.SequenceSchemaElement;
import oracle.j2ee.ws.wsdl.extensions.oracle.schema.SimpleTypeSchemaElement;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

import weblogic.wsee.databinding.spi.ServiceEndpointContract;
import weblogic.wsee.databinding.spi.XmlTypeBindingInfo;
import weblogic.wsee.databinding.spi.mapping.BeanPropertyMapping;
import weblogic.wsee.databinding.spi.mapping.EndpointMapping;
import weblogic.wsee.databinding.spi.mapping.FaultMapping;
import weblogic.wsee.databinding.spi.mapping.OperationMapping;
import weblogic.wsee.databinding.spi.mapping.ParameterMapping;
import weblogic.wsee.databinding.spi.mapping.ParameterWrapper;
import weblogic.wsee.databinding.spi.util.Helper;

public class WsdlTypesGenerator {

    public static String NS_XSD = "http://www.w3.org/2001/XMLSchema";

    public static String NS_XML_MIME = "http://www.w3.org/2005/05/xmlmime";

    public static String NS_XML_WSIBP = "http://ws-i.org/profiles/basic/1.1/xsd";

    public static String ATTR_MIN_OCCURS = "minOccurs";

    public static String ATTR_MAX_OCCURS = "maxOccurs";

    public static String ATTRVALUE_UNBOUNDED = "unbounded";

    private WsdlGenContext wsdlContext;

    private ServiceEndpointContract serviceContract;

    /**
     * Schemas in the types section keyed by target namespace, filled by addSchema and getSchema
     * and read to decide whether a namespace already has one. A null namespace and an empty one
     * are separate keys.
     */
    private HashMap<String, SchemaSchemaElement> schemas;

    /**
     * Set by generateTypes before anything else runs; getSchema and addSchema add to it, so
     * neither can be called before generateTypes.
     */
    private Types types;

    public WsdlTypesGenerator(WsdlGenContext wsdlContext, ServiceEndpointContract serviceContract) {
        this.serviceContract = serviceContract;
        this.wsdlContext = wsdlContext;
        this.schemas = new HashMap<String, SchemaSchemaElement>();
    }

    /**
     * Schemas must be generated before getSchemaBytes is read. The wrapper elements come after the
     * schemas are loaded, so getSchema reuses the loaded schema of a namespace instead of creating
     * a second one. The types element is created when the definition has none and is set back at
     * the end.
     */
    public void generateTypes() {
        Definition portTypeWSDL = serviceContract.getPortTypeWSDL();

        // generates the schema types
        wsdlContext.generateSchemaTypes();

        types = portTypeWSDL.getTypes();
        if (types == null) {
            types = portTypeWSDL.createTypes();
        }

        // A null embed setting counts as true, so schemas are embedded unless embedding is
        // explicitly switched off.
        if (wsdlContext.getJavaToWsdlInfo().getEmbedSchema() == null ||
                wsdlContext.getJavaToWsdlInfo().getEmbedSchema()) {

            // embed the generated schemas into the wsdl:types element
            Map schemaBytes = wsdlContext.getSchemaBytes();
            for (Iterator itr = schemaBytes.keySet().iterator(); itr.hasNext();) {
                String schemaName = (String) itr.next();
                byte[] schemaBuff = (byte[])schemaBytes.get(schemaName);
                // Map keys are schema names, passed on to addSchema and the service contract; the
                // values are the serialized schema bytes.
                SchemaSchemaElement schema = SchemaWalker.readSchema(new ByteArrayInputStream(schemaBuff));
                addSchema(schema, schemaName);
            }
        } else {
            // The schemas were written as files beside the WSDL: each is included in the types
            // schema of its namespace, so that the names the WSDL uses resolve.
            for (Map.Entry<String, byte[]> file : wsdlContext.getSchemaBytes().entrySet()) {
                // Two files with the same target namespace both end up as includes in the one
                // schema of that namespace.
                SchemaSchemaElement schema = getSchema(
                        SchemaWalker.readSchema(new ByteArrayInputStream(file.getValue())).getTargetNamespaceURI());
                createSchemaElement(schema, schema, "include").setAttribute("schemaLocation", file.getKey());
            }
        }
        generateWrapperGlobalElements();

        // re-add the types to the port type definition
        portTypeWSDL.setTypes(types);
    }

    /**
     * Registers an embedded schema under its target namespace, drops the file locations from its
     * imports and adds it to both the service contract and the types element.
     */
    private void addSchema(SchemaSchemaElement schema, String schemaName) {
        schemas.put(schema.getTargetNamespaceURI(), schema);

        // remove schemaLocation from import statements
        for (Iterator itr = schema.getImports(); itr.hasNext();) {
            Object obj = itr.next();
            if (obj instanceof ImportSchemaElement) {
                ImportSchemaElement imp = (ImportSchemaElement)obj;
                // Once embedded, the schemas sit together in wsdl:types, so an import keeps only
                // its namespace to identify its target.
                imp.getDOMElement().removeAttribute("schemaLocation");
            }
        }

        // import xsd element for wsi-bp swaRef support
        if (!Helper.empty(schema.findPrefixForNamespace(NS_XML_WSIBP))) {
            // Only a schema that declares a prefix for the WS-I namespace gets this import;
            // addLocalImport then creates the swaRef schema if it is not there yet.
            addLocalImport(NS_XML_WSIBP, schema);
        }

        // register with the service contract and the wsdl types
        serviceContract.addSchema(schemaName, schema);
        types.addExtensibilityElement(schema);
    }

    /**
     * Returns the schema for a namespace, creating an empty namespace-aware xsd:schema document
     * and adding it to the map and the types element on first use.
     */
    private SchemaSchemaElement getSchema(String namespace) {
        SchemaSchemaElement elem = null;

        SchemaSchemaElement schema = schemas.get(namespace);
        if (schema == null) {
            DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
            f.setNamespaceAware(true);

            DocumentBuilder db = null;
            try {
                db = f.newDocumentBuilder();
            } catch (ParserConfigurationException e) {
                e.printStackTrace();
            }

            Document doc = db.newDocument();
            Element root = doc.createElementNS("http://www.w3.org/2001/XMLSchema","xsd:schema");
            doc.appendChild(root);

            schema = new SchemaSchemaElement(null, root);
            // With a null or empty namespace the schema gets no targetNamespace and no tns prefix,
            // only the xsd declaration.
            if (!empty(namespace)) {
                schema.setTargetNamespaceURI(namespace);

                // declare the "tns" prefix for the target namespace
                schema.addNamespaceDecl("tns", schema.getTargetNamespaceURI());
            }
            schema.addNamespaceDecl("xsd", NS_XSD);

            schemas.put(namespace, schema);
            types.addExtensibilityElement(schema);
        }

        return schema;
    }

    // generates the wsi-bp swaRef type unless its schema already exists
    private void generateWsiBpSwaRefXsd() {
        if (schemas.get(NS_XML_WSIBP) != null) {
            return;
        }
        // getSchema creates and registers the new schema, so a later call returns early at the
        // check above.
        SchemaSchemaElement schema = getSchema(NS_XML_WSIBP);

        // generate the <xsd:simpleType name="swaRef"> element
        SimpleTypeSchemaElement simpleTypeSwaRef = new SimpleTypeSchemaElement(
                                 schema, schema, createSchemaElement(schema, schema, "simpleType"));
        simpleTypeSwaRef.setName("swaRef");

        // generate the <xsd:restriction> element
        RestrictionSchemaElement restrictionSwaRef = new RestrictionSchemaElement(
                                 schema, simpleTypeSwaRef, createSchemaElement(schema, simpleTypeSwaRef, "restriction"));

        // set the attributes
        restrictionSwaRef.setBase("xsd:anyURI");
    }

    /**
     * generates the global elements: one per document-wrapped operation wrapper that has
     * no java type, and one per distinct fault that has no fault bean type.
     */
    private void generateWrapperGlobalElements() {
        EndpointMapping classInfo = wsdlContext.getEndpointMapping();

        // Keyed by Java exception type, so a fault thrown by several operations yields one
        // element; a later mapping for the same type replaces an earlier one. HashMap order means
        // fault elements come out in no fixed order.
        HashMap<Object, FaultMapping> faultTypeNames = new HashMap<Object, FaultMapping>();

        for (OperationMapping methodInfo : classInfo.getMethodMapping()) {
            if (methodInfo.getInputSoapBodyStyle().isDocumentWrapper() &&
                    methodInfo.getInputWrapper().javaType() == null) {
                generateGlobalElement(methodInfo, methodInfo.getInputWrapper());
            }
            if (methodInfo.getOutputSoapBodyStyle().isDocumentWrapper() &&
                    methodInfo.getOutputWrapper().javaType() == null) {
                generateGlobalElement(methodInfo, methodInfo.getOutputWrapper());
            }

            for (FaultMapping faultMapping: methodInfo.getFault()) {
                faultTypeNames.put(faultMapping.getJavaExceptionType(), faultMapping);
            }
        }

        for (FaultMapping faultMapping: faultTypeNames.values()) {
            if (faultMapping.getFaultBeanType() == null) {
                generateGlobalElement(faultMapping);
            }
        }
    }

    // generates the global element for an operation's wrapper
    private void generateGlobalElement(OperationMapping methodInfo, ParameterWrapper elementWrapper)
    {

        // The parameter link lists, in wrapper order, indexes into the method's parameters, with
        // -1 for the return value. For example, links [1, -1] give the second parameter's binding
        // info first and then the return value's.
        List paramLinkTo = elementWrapper.getParameterLink();
        List<ParameterMapping> orderedParams = new ArrayList<ParameterMapping>(paramLinkTo.size());
        List<XmlTypeBindingInfo> orderedXmlInfo = new ArrayList<XmlTypeBindingInfo>(paramLinkTo.size());

        for (int i = 0; i < paramLinkTo.size(); i++) {
            int paramIndex = ((Integer)paramLinkTo.get(i)).intValue();
            if (paramIndex == -1) {
                // return value
                orderedParams.add(methodInfo.getReturnValue());
                orderedXmlInfo.add(methodInfo.getReturnValue().xmlInfo());
            }
            else {
                ParameterMapping param = methodInfo.getParameter().get(paramIndex);
                orderedParams.add(param);
                orderedXmlInfo.add(param.xmlInfo());
            }
        }

        // The wrapper's type name is passed as given; when it is null the complex type is built
        // from the ordered binding infos.
        generateGlobalElement(elementWrapper.getElementName(), elementWrapper.getTypeName(), orderedXmlInfo);
    }

    private void generateGlobalElement(FaultMapping faultMapping) {

        List exceptionBeanProperty = faultMapping.getExceptionBeanProperty();

        List<BeanPropertyMapping> orderedParams = new ArrayList<BeanPropertyMapping>(exceptionBeanProperty.size());
        List<XmlTypeBindingInfo> orderedXmlInfo = new ArrayList<XmlTypeBindingInfo>(exceptionBeanProperty.size());

        // Bean properties keep the order of the fault mapping's list, and that order becomes the
        // sequence order of the fault type.
        for (int i = 0; i < exceptionBeanProperty.size(); i++) {
            orderedParams.add((BeanPropertyMapping)exceptionBeanProperty.get(i));
            orderedXmlInfo.add(((BeanPropertyMapping)exceptionBeanProperty.get(i)).xmlInfo());
        }

        // no type name: the complex type is generated from the bean properties
        generateGlobalElement(faultMapping.getWebFaultName(), null, orderedXmlInfo);
    }

    /**
     * Creates an element in the XML Schema namespace, prefixed with the prefix the schema root or
     * an ancestor declares for that namespace, and appends it to the parent's DOM element. For
     * example, "sequence" becomes "xsd:sequence" when xmlns:xsd is declared. A name that already
     * has a colon, or a schema without such a prefix, keeps the name as given.
     */
    private static Element createSchemaElement(SchemaSchemaElement schema, BaseSchemaElement parent, String qname) {

        String prefix = getPrefix("http://www.w3.org/2001/XMLSchema", schema.getDOMElement());

        String elemName;
        if (!empty(prefix) && qname.indexOf(":") == -1) {
            elemName = prefix + ":" + qname;
        } else {
            elemName = qname;
        }
        Element elem = schema.getDoc().createElementNS("http://www.w3.org/2001/XMLSchema", elemName);
        parent.getDOMElement().appendChild(elem);
        return elem;
    }

    /**
     * Walks from the node up through its element ancestors and returns the first prefix whose
     * xmlns: declaration equals the namespace, so the nearest declaration wins. Default xmlns
     * declarations are not matched, and null means none was found.
     */
    private static String getPrefix(String nsUri, Node el) {
        Node n = el;
        while (n != null && n.getNodeType() == Node.ELEMENT_NODE) {
            NamedNodeMap attrs = n.getAttributes();
            for (int i = 0; i < attrs.getLength(); i++) {
                Attr attr = (Attr)attrs.item(i);
                String attrName;
                if ((attrName = attr.getName()).startsWith("xmlns:") &&
                     attr.getNodeValue().equals(nsUri)) {
                    return attrName.substring("xmlns:".length());
                }
            }
            n = n.getParentNode();
        }
        return null;
    }

    private static boolean empty(String s) {
        return (s == null || s.equals(""));
    }

    // generates a global element, and its complex type when no type name is given
    private void generateGlobalElement(QName elementName, QName typeName, List<XmlTypeBindingInfo> orderedXmlInfo) {

        // The element, and any complex type built for it, go into the schema of the element's
        // namespace, created if needed.
        SchemaSchemaElement schema = getSchema(elementName.getNamespaceURI());

        // A given type from another namespace needs an import so that the element's type reference
        // resolves.
        if (typeName != null && !elementName.getNamespaceURI().equals(typeName.getNamespaceURI())) {
            addLocalImport(typeName.getNamespaceURI(), schema);
        }

        // generate the complexType when no type name is given

        if (typeName == null) {
            // The element and its generated type share the element's QName, so the global element
            // made below points at the complex type built here.
            typeName = elementName;

            // generate the <xsd:complexType> element
            ComplexTypeSchemaElement typeElem = new ComplexTypeSchemaElement(schema, schema,
                                                    createSchemaElement(schema, schema, "complexType"));
            typeElem.setName(elementName.getLocalPart());

            // generate the <xsd:sequence> element
            SequenceSchemaElement sequenceElem = new SequenceSchemaElement(schema, typeElem,
                                                    createSchemaElement(schema, typeElem, "sequence"));

            schema.addChild(typeElem);
            typeElem.addChild(sequenceElem);

            for (int i = 0; i < orderedXmlInfo.size(); i++) {
                XmlTypeBindingInfo xmlInfo = orderedXmlInfo.get(i);
                ElementSchemaElement paramElem = new ElementSchemaElement(schema, sequenceElem,
                                                    createSchemaElement(schema, sequenceElem, "element"));
                sequenceElem.addChild(paramElem);

                // A schema built by getSchema sets no elementFormDefault here, so in such a schema
                // any parameter with a non-empty namespace becomes a ref.
                if (useElementRef(schema, xmlInfo.getName().getNamespaceURI())) {
                    paramElem.setRef(xmlInfo.getName());
                    // A referenced element from another namespace needs an import too.
                    if (!elementName.getNamespaceURI().equals(xmlInfo.getName().getNamespaceURI())) {
                        addLocalImport(xmlInfo.getName().getNamespaceURI(), schema);
                    }
                    // Only minOccurs is set on a ref; a repeated value gets no maxOccurs on this
                    // path.
                    paramElem.setAttributeValue(ATTR_MIN_OCCURS, "0");
                } else {
                    paramElem.setName(xmlInfo.getName().getLocalPart());

                    if (xmlInfo.isRepeatedElement()) {
                        // repeated element
                        paramElem.setAttributeValue(ATTR_MIN_OCCURS, "0");
                        paramElem.setAttributeValue(ATTR_MAX_OCCURS, ATTRVALUE_UNBOUNDED);
                    }

                    String mimeType = wsdlContext.getMimeType(xmlInfo);
                    if (!empty(mimeType)) {
                        schema.addNamespaceDecl("xmime", NS_XML_MIME);
                        paramElem.setAttributeValue(new QName(NS_XML_MIME, "expectedContentTypes", "xmime"), mimeType);
                    }
                    QName paramXsdType = wsdlContext.getTypeName(xmlInfo);
                    if (!elementName.getNamespaceURI().equals(paramXsdType.getNamespaceURI())) {
                        // addLocalImport ignores the XSD namespace, so built-in types such as
                        // xsd:string add no import.
                        addLocalImport(paramXsdType.getNamespaceURI(), schema);
                    }
                    // qnamePrefixedValue may declare a new prefix on the schema when the type's
                    // namespace has none yet.
                    paramElem.setType(qnamePrefixedValue(schema, paramXsdType));
                }
            }
        }

        // generates the <xsd:element> element

        ElementSchemaElement globalElement = new ElementSchemaElement(schema, schema,
                                createSchemaElement(schema, schema, "element"));
        // The global element is appended after any complex type built above, so in the DOM the
        // type comes first.
        globalElement.setName(elementName.getLocalPart());
        globalElement.setType(qnamePrefixedValue(schema, typeName));
        schema.addChild(globalElement);
    }

    /**
     * Decides whether a child element refers to a global element (true) or is declared locally.
     * With elementFormDefault absent, empty or "unqualified", any non-empty namespace gives a ref.
     * When qualified, a local element fits only when its namespace equals the target namespace:
     * with target "urn:a", "urn:a" gives false and "urn:b" gives true.
     */
    private boolean useElementRef(SchemaSchemaElement schema, String namespace) {
        String elementFormDefault = schema.getAttributeValueOrNull("elementFormDefault");

        boolean qualified = (!empty(elementFormDefault) && !"unqualified".equals(elementFormDefault)) ? true : false;

        if (!qualified) {
            return !empty(namespace);
        }

        // Qualified but with no target namespace follows the same rule as the unqualified case.
        if (empty(schema.getTargetNamespaceURI())) {
            // no namespace
            return !empty(namespace);
        } else {
            // has namespace
            return !schema.getTargetNamespaceURI().equals(namespace);
        }
    }

    // adds an import of the namespace unless one already exists
    private void addLocalImport(String namespace, SchemaSchemaElement schema) {

        // xsd namespace is by definition in scope without xmlns:xsd qualification
        if (namespace != null && namespace.equals(NS_XSD)) {
            return;
        }

        // check if the import is already existed
        Iterator importsItr = schema.getImports();
        // An existing import with the same namespace, or for an empty namespace any import that
        // has none, ends the method, so each namespace is imported once.
        while (importsItr.hasNext()) {
            ImportSchemaElement importElem = (ImportSchemaElement)importsItr.next();
            if (!empty(namespace)) {
                if (namespace.equals(importElem.getNamespace())) {
                    // import of the namespace is already existed
                    return;
                }
            } else {
                if (empty(importElem.getNamespace())) {
                    return;
                }
            }
        }

        // insert the import as the first child of the schema
        Element importDOMElem = schema.getDoc().createElementNS(
                                    "http://www.w3.org/2001/XMLSchema", "xsd:import");
        // Imports go first because XML Schema requires import elements to precede the schema's
        // definitions.
        schema.getDOMElement().insertBefore(importDOMElem, schema.getDOMElement().getFirstChild());
        ImportSchemaElement importSchemaElem = new ImportSchemaElement(schema, schema, importDOMElem);
        // An import for an empty namespace gets no namespace attribute. Importing the WS-I
        // namespace also generates the swaRef schema in types, so the import has a schema to
        // resolve against.
        if (!empty(namespace)) {
            importSchemaElem.setNamespace(namespace);
            if (NS_XML_WSIBP.equals(namespace)) {
                generateWsiBpSwaRefXsd();
            }
        }
        schema.addChild(importSchemaElem);
    }

    /**
     * Returns prefix:local for use in a type attribute, declaring the namespace on the schema when
     * no prefix exists yet. For example, {urn:a}Foo with tns bound to urn:a gives "tns:Foo".
     */
    private String qnamePrefixedValue(SchemaSchemaElement schema, QName qname) {

        String prefix = schema.findPrefixForNamespace(qname.getNamespaceURI());
        if (prefix == null) {
            String namespace = qname.getNamespaceURI();
            if (empty(namespace)) {
                prefix = "";
                schema.addNamespaceDecl("", "");
            } else {
                prefix = schema.addNamespaceDecl(namespace);
            }
        }
        // An empty prefix comes from a QName without a namespace, for which an empty default
        // namespace was declared, so the plain local name is returned.
        if (prefix.length() == 0) {
            return qname.getLocalPart();
        } else {
            return prefix + ":" + qname.getLocalPart();
        }
    }
}
