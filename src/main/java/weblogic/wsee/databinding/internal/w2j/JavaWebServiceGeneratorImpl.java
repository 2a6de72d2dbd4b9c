package weblogic.wsee.databinding.internal.w2j;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilderFactory;

import org.xml.sax.SAXParseException;

import com.sun.tools.ws.wscompile.AbortException;
import com.sun.tools.ws.wscompile.WsimportTool;

import weblogic.wsee.databinding.GenerationNote;
import weblogic.wsee.databinding.GenerationStatus;
import weblogic.wsee.databinding.WsdlToJavaInfo;
import weblogic.wsee.databinding.spi.GenerationResult;
import weblogic.wsee.databinding.spi.JavaWebServiceGenerator;
import weblogic.wsee.databinding.spi.WsPluginFactory;

/**
 * Generates Java sources from a WSDL with wsimport. The tool's errors and warnings become notes
 * of the result, and the result lists the source files written.
 */
public class JavaWebServiceGeneratorImpl implements JavaWebServiceGenerator {
    protected WsPluginFactory parent;

    public JavaWebServiceGeneratorImpl(WsPluginFactory parent) {
        this.parent = parent;
    }

    public GenerationStatus generate(WsdlToJavaInfo info) {
        GenerationResult result = new GenerationResult();
        File bindingFile = null;
        try {
            List<String> args = new ArrayList<String>();
            args.add("-Xnocompile");
            if (info.getBaseDir() != null) {
                new File(info.getBaseDir()).mkdirs();
                args.add("-d");
                args.add(info.getBaseDir());
            }
            if (info.getWsdlLocation() != null) {
                args.add("-wsdllocation");
                args.add(info.getWsdlLocation());
            }
            if (info.getCustomizationFiles() != null) {
                for (URL url : info.getCustomizationFiles()) {
                    args.add("-b");
                    args.add(url.toExternalForm());
                }
            }
            String bindings = bindings(info);
            if (bindings != null) {
                bindingFile = File.createTempFile("w2j", ".xml");
                Files.write(bindingFile.toPath(), bindings.getBytes("UTF-8"));
                args.add("-b");
                args.add(bindingFile.getPath());
            }
            args.add(info.getWsdl().toExternalForm());

            Wsimport tool = new Wsimport(new ByteArrayOutputStream(), result);
            if (tool.run(args.toArray(new String[args.size()]))) {
                for (File f : tool.generatedFiles()) {
                    result.getResult().add(f);
                }
            } else if (!result.getStatus().isFailed()) {
                result.addNote(-1, info.getWsdl(), tool.out.toString(), GenerationNote.Severity.Error, null);
            }
        } catch (AbortException e) {
            // wsimport stops this way after its errors were reported as notes
        } catch (Exception e) {
            result.addNote(-1, e, e.getMessage(), GenerationNote.Severity.Error, e);
        } finally {
            if (bindingFile != null) {
                bindingFile.delete();
            }
        }
        return result;
    }

    /**
     * A JAX-WS binding file with the endpoint package, the value-type package (on every schema
     * inlined in the WSDL) and the wrapper style / MIME content switches that are set; null when
     * none is. With bindingFilePriority the packages are left to the customization files.
     */
    private static String bindings(WsdlToJavaInfo info) {
        StringBuilder sb = new StringBuilder();
        if (!info.isBindingFilePriority() && info.getEndpointPackageName() != null) {
            sb.append("<jaxws:package name=\"").append(info.getEndpointPackageName()).append("\"/>");
        }
        if (info.getEnableWrapperStyle() != null) {
            sb.append("<jaxws:enableWrapperStyle>").append(info.getEnableWrapperStyle()).append("</jaxws:enableWrapperStyle>");
        }
        if (info.getEnableMIMEContent() != null) {
            sb.append("<jaxws:enableMIMEContent>").append(info.getEnableMIMEContent()).append("</jaxws:enableMIMEContent>");
        }
        // A node expression that finds no schema is an error to wsimport, so it is only written
        // when the WSDL inlines one.
        if (!info.isBindingFilePriority() && info.getValueTypePackageName() != null && hasSchema(info.getWsdl())) {
            sb.append("<jaxws:bindings node=\"wsdl:definitions/wsdl:types/xsd:schema\"><jaxb:schemaBindings><jaxb:package name=\"")
              .append(info.getValueTypePackageName()).append("\"/></jaxb:schemaBindings></jaxws:bindings>");
        }
        if (sb.length() == 0) {
            return null;
        }
        return "<jaxws:bindings xmlns:jaxws=\"http://java.sun.com/xml/ns/jaxws\" xmlns:jaxb=\"http://java.sun.com/xml/ns/jaxb\""
            + " xmlns:wsdl=\"http://schemas.xmlsoap.org/wsdl/\" xmlns:xsd=\"" + XMLConstants.W3C_XML_SCHEMA_NS_URI + "\">"
            + sb + "</jaxws:bindings>";
    }

    private static boolean hasSchema(URL wsdl) {
        try {
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            dbf.setNamespaceAware(true);
            return dbf.newDocumentBuilder().parse(wsdl.toExternalForm())
                .getElementsByTagNameNS(XMLConstants.W3C_XML_SCHEMA_NS_URI, "schema").getLength() > 0;
        } catch (Exception e) {
            // an unreadable WSDL is reported by wsimport itself
            return false;
        }
    }

    /**
     * wsimport writing its messages to its own stream and its errors and warnings into the result.
     */
    private static class Wsimport extends WsimportTool {
        final OutputStream out;
        final GenerationResult result;

        Wsimport(OutputStream out, GenerationResult result) {
            super(out);
            this.out = out;
            this.result = result;
        }

        @Override
        public boolean run(String[] args) {
            Listener listener = new Listener() {
                @Override
                public void error(SAXParseException e) {
                    note(e, GenerationNote.Severity.Error);
                }

                @Override
                public void fatalError(SAXParseException e) {
                    note(e, GenerationNote.Severity.Error);
                }

                @Override
                public void warning(SAXParseException e) {
                    note(e, GenerationNote.Severity.Warning);
                }
            };
            return run(args, listener, new Receiver(listener));
        }

        void note(SAXParseException e, GenerationNote.Severity severity) {
            result.addNote(e.getLineNumber(), e.getSystemId(), e.getMessage(), severity, e);
        }

        Iterable<File> generatedFiles() {
            return options.getGeneratedFiles();
        }
    }
}
