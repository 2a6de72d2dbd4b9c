/*
 * Holds the state the WSDL sub-generators share for one endpoint: the Java-to-WSDL input, its
 * endpoint mapping and the schema tool. Once generateSchemaTypes has run, it also holds the schema
 * result and the in-memory schema files. getTypeName and getMimeType read that schema result, so
 * generateSchemaTypes must run first. The context also hands out per-definition namespace prefixes
 * and resolves the abstract WSDL name once.
 */
package weblogic.wsee.databinding.internal.orawsdlgen;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import javax.wsdl.Definition;
import javax.xml.namespace.QName;

import weblogic.wsee.databinding.internal.CollectionMapTypeProcessor;
import weblogic.wsee.databinding.internal.ValueTypeCollector;
import weblogic.wsee.databinding.internal.ValueTypeValidator;
import weblogic.wsee.databinding.mapping.MessageEnvelopingStyle;
import weblogic.wsee.databinding.spi.GenerationResult;
import weblogic.wsee.databinding.spi.JavaToWsdlExInfo;
import weblogic.wsee.databinding.spi.JavaToXsdExInfo;
import weblogic.wsee.databinding.spi.SchemaGenResult;
import weblogic.wsee.databinding.spi.TypeValidator;
import weblogic.wsee.databinding.spi.XmlTypeBindingInfo;
import weblogic.wsee.databinding.spi.XsToolEx;
import weblogic.wsee.databinding.spi.mapping.EndpointMapping;
import weblogic.wsee.databinding.spi.mapping.ValueTypeMapping;
import weblogic.wsee.databinding.spi.mapping.ext.JavaWsdlMappingType;
import weblogic.wsee.databinding.spi.util.Helper;
import weblogic.wsee.databinding.spi.util.InMemoryOutput;

/**
 * Context info for generating Wsdl
 */
public class WsdlGenContext {
    public static final String AbstractWsdlSuffix = "-abstract";
    /**
     * Last automatic "ns" index used in each definition; absent until that definition gets its
     * first automatic prefix.
     */
    private HashMap<Definition, Integer> nsPrefixIndex = new HashMap<Definition, Integer>();

    protected JavaToWsdlExInfo javaToWsdlInfo;
    protected EndpointMapping seiMapping;
    protected XsToolEx xsTool;
    protected SchemaGenResult xsdResult;
    protected Map<String, byte[]> schemaBytes;
    protected Map<QName, ValueTypeMapping> unsupportedCollectionMap = null;
    protected String abstractWsdlName = null;
    protected JavaWsdlMappingType externalMapping;
    protected GenerationResult result;

    public WsdlGenContext(JavaToWsdlExInfo javaToWsdlInfo, XsToolEx xsTool) {
        this.javaToWsdlInfo = javaToWsdlInfo;
        this.seiMapping = javaToWsdlInfo.getEndpointMapping();
        this.xsTool = xsTool;
        this.externalMapping = javaToWsdlInfo.getSourceConfig().getExternalMapping();
        this.result = javaToWsdlInfo.getResult();

        // Changes the shared mapping itself, so every later reader sees SOAP 1.1, including the
        // service port's choice of address element.
        if (seiMapping.getEnvelopingStyle().isUnspecified()) {
            seiMapping.setEnvelopingStyle(MessageEnvelopingStyle.SOAP11);
        }
    }

    public JavaToWsdlExInfo getJavaToWsdlInfo() {
        return javaToWsdlInfo;
    }

    public EndpointMapping getEndpointMapping() {
        return seiMapping;
    }

    void addNsDecl(Definition def, String ns) {
        addNsDecl(def, null, ns);
    }

    /**
     * Blank or null namespaces are ignored. A namespace that already has a prefix in the
     * definition is left as it is, even when a different prefix is asked for. Without a prefix,
     * the first new namespace in a definition gets ns0 and the next ns1; the counter advances only
     * when a prefix is actually added.
     */
    void addNsDecl(Definition def, String prefix, String ns) {
        if (ns == null || ns.trim().length() == 0) {
            return;
        }

        if (def.getPrefix(ns) == null) {
            if (prefix == null) {
                Integer index = nsPrefixIndex.get(def);
                if (index == null) {
                    index = 0;
                } else {
                    index++;
                }
                nsPrefixIndex.put(def, index);
                prefix = "ns" + index;
            }
            def.addNamespace(prefix, ns);
        }
    }

    public QName getTypeName(XmlTypeBindingInfo bi) {
        return xsdResult.getTypeName(bi);
    }


    /**
     * Generates the schema for the value types found in the mapping plus its additional value
     * types, then removes the operations the result marks invalid. If operations remain, each
     * value type must resolve to a global schema type name, and the operations that fail this
     * check are removed as well.
     */
    public void generateSchemaTypes() {

        // Schemas stay purely in memory when embedding is unset or true; only an explicit false
        // gives the output a directory.
        File outputDir = (javaToWsdlInfo.getEmbedSchema() == null || javaToWsdlInfo.getEmbedSchema() ?
                          null : javaToWsdlInfo.getOutputDir());

        InMemoryOutput output = new InMemoryOutput(outputDir);
        String tns = seiMapping.getDefaultSchemaNamespace();
        JavaToXsdExInfo exInfo = new JavaToXsdExInfo();
        exInfo.setSchemaInfo(javaToWsdlInfo.getSchemaInfo());
        exInfo.setOutput(output);
        exInfo.setSchemaNamespace(tns);
        exInfo.setOutputDir(javaToWsdlInfo.getOutputDir());
        exInfo.setXmlSchemaMapping((externalMapping != null ? externalMapping.getXmlSchemaMapping() : null));
        ClassLoader loader = javaToWsdlInfo.getClassLoader();

        // Falls back to the contract class's loader when none was supplied and the contract is a
        // Class; otherwise the loader stays null.
        if (loader == null) {
            loader =
                    (javaToWsdlInfo.getContractClass() instanceof Class ? ((Class)javaToWsdlInfo.getContractClass()).getClassLoader() : null);
        }
        exInfo.setClassLoader(loader);

        ValueTypeCollector preCheck = new ValueTypeCollector(exInfo, xsTool, result);
        preCheck.visit(seiMapping);
        unsupportedCollectionMap =
                new CollectionMapTypeProcessor(preCheck.getUnsupportedCollection(), tns).getUnsupportedCollectionMap();

        for (Object t : seiMapping.additionalValueTypes()) {
            exInfo.addTypeBindingInfo(new XmlTypeBindingInfo(false, null, t, null, null, null));
        }

        xsdResult = xsTool.generateXmlSchema(exInfo);
        schemaBytes = output.getInMemoryFiles();
        result.removeInvalidOperation(seiMapping);

        // Checked after the first removal, so validation is skipped when no operations are left.
        if (!seiMapping.getMethodMapping().isEmpty()) {
               ValueTypeValidator validate  = new ValueTypeValidator(result, new TypeValidator() {
               public boolean supportedGlobalType(XmlTypeBindingInfo bi) {
                   return getTypeName(bi) != null;
               }
            });
           validate.visit(seiMapping);
           result.removeInvalidOperation(seiMapping);
        }
    }

    public Map<String, byte[]> getSchemaBytes() {
        return schemaBytes;
    }

    /**
     * Resolved on first use and cached. It is the supplied abstract name if non-empty, else the
     * WSDL file name plus "-abstract", so "Echo" gives "Echo-abstract".
     */
    String getAbstractWsdlName() {
        if (Helper.empty(abstractWsdlName)) {
            abstractWsdlName = javaToWsdlInfo.getAbstractWsdlName();
            if (Helper.empty(abstractWsdlName)) {
                abstractWsdlName = javaToWsdlInfo.getWsdlFileName() + AbstractWsdlSuffix;
            }
        }
        return abstractWsdlName;
    }

    public String getMimeType(XmlTypeBindingInfo bi) {
        return xsdResult.getMimeType(bi);
    }
}
