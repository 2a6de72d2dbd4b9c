/*
 * Runs wsimport to generate Java sources from a WSDL. generate turns the info into wsimport
 * arguments and writes a temporary binding file for the wrapper style and MIME content switches.
 * It then runs a Wsimport subclass that reports SAX errors and warnings as notes, optionally
 * forces the endpoint and value type packages, and drops one SOAP 1.2 warning. The files wsimport
 * generated become the result, and the temporary file is deleted whatever happens.
 */
package weblogic.wsee.databinding.internal.w2j;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.xml.stream.XMLStreamException;

import org.xml.sax.Locator;
import org.xml.sax.SAXParseException;

import com.sun.istack.tools.DefaultAuthenticator;
import com.sun.tools.ws.processor.model.Model;
import com.sun.tools.ws.processor.modeler.wsdl.WSDLModeler;
import com.sun.tools.ws.resources.ModelerMessages;
import com.sun.tools.ws.wscompile.AbortException;
import com.sun.tools.ws.wscompile.BadCommandLineException;
import com.sun.tools.ws.wscompile.WsimportOptions;
import com.sun.tools.ws.wscompile.WsimportTool;
import com.sun.tools.ws.wsdl.document.Port;
import com.sun.tools.ws.wsdl.framework.Entity;
import com.sun.tools.ws.wsdl.parser.MetadataFinder;
import com.sun.tools.ws.wsdl.parser.WSDLInternalizationLogic;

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
            // Only sources are generated; nothing is compiled.
            args.add("-Xnocompile");
            // wsimport takes SOAP 1.2 bindings for an extension
            args.add("-extension");
            if (info.getBaseDir() != null) {
                // The output directory is created up front, including missing parents.
                new File(info.getBaseDir()).mkdirs();
                args.add("-d");
                args.add(info.getBaseDir());
            }
            if (info.getWsdlLocation() != null) {
                args.add("-wsdllocation");
                args.add(info.getWsdlLocation());
            }
            if (info.getCustomizationFiles() != null) {
                // Each customization file becomes its own -b argument, in the given order.
                for (URL url : info.getCustomizationFiles()) {
                    args.add("-b");
                    args.add(url.toExternalForm());
                }
            }
            String bindings = bindings(info);
            if (bindings != null) {
                // Written as UTF-8, which is how an XML document without an encoding declaration
                // is read.
                bindingFile = File.createTempFile("w2j", ".xml");
                Files.write(bindingFile.toPath(), bindings.getBytes("UTF-8"));
                args.add("-b");
                args.add(bindingFile.getPath());
            }
            // The WSDL goes last, after all options.
            args.add(info.getWsdl().toExternalForm());

            // With binding file priority set, no package is forced and the customization files
            // decide. Otherwise, with an endpoint package of a.b, the endpoint goes to a.b
            // whatever they say.
            boolean infoWins = !info.isBindingFilePriority();
            // The byte stream collects wsimport's console output, which becomes the error text
            // when it fails without notes.
            Wsimport tool = new Wsimport(new ByteArrayOutputStream(), result,
                infoWins ? info.getEndpointPackageName() : null, infoWins ? info.getValueTypePackageName() : null);
            if (tool.run(args.toArray(new String[args.size()]))) {
                // The file list is read from wsimport's options after the run.
                for (File f : tool.generatedFiles()) {
                    result.getResult().add(f);
                }
            } else if (!result.getStatus().isFailed()) {
                result.addNote(-1, info.getWsdl(), tool.out.toString(), GenerationNote.Severity.Error, null);
            }
        } catch (AbortException e) {
            // wsimport stops this way after its errors were reported as notes
        } catch (Exception e) {
            // Any other exception becomes one Error note with the exception as its data.
            result.addNote(-1, e, e.getMessage(), GenerationNote.Severity.Error, e);
        } finally {
            if (bindingFile != null) {
                // Removed on success and failure alike.
                bindingFile.delete();
            }
        }
        return result;
    }

    /**
     * A JAX-WS binding file with the wrapper style / MIME content switches that are set; null when
     * none is.
     */
    private static String bindings(WsdlToJavaInfo info) {
        // For example, wrapper style false and MIME content unset give a jaxws:bindings root
        // holding only enableWrapperStyle false. With both unset the result is null and no
        // temporary file is made.
        StringBuilder sb = new StringBuilder();
        if (info.getEnableWrapperStyle() != null) {
            sb.append("<jaxws:enableWrapperStyle>").append(info.getEnableWrapperStyle()).append("</jaxws:enableWrapperStyle>");
        }
        if (info.getEnableMIMEContent() != null) {
            sb.append("<jaxws:enableMIMEContent>").append(info.getEnableMIMEContent()).append("</jaxws:enableMIMEContent>");
        }
        if (sb.length() == 0) {
            return null;
        }
        return "<jaxws:bindings xmlns:jaxws=\"http://java.sun.com/xml/ns/jaxws\">" + sb + "</jaxws:bindings>";
    }

    /**
     * wsimport writing its messages to its own stream and its errors and warnings into the result,
     * and putting the endpoint and the value types into the given packages (when not null) whatever
     * the customization files say: wsimport applies those and a binding file in no fixed order.
     * A SOAP 1.2 port is no extension here, so wsimport's warning about it is dropped.
     */
    private static class Wsimport extends WsimportTool {
        final OutputStream out;
        final GenerationResult result;
        final String endpointPackage;

        Wsimport(OutputStream out, GenerationResult result, String endpointPackage, String valueTypePackage) {
            // wsimport writes its messages to this stream.
            super(out);
            this.out = out;
            this.result = result;
            this.endpointPackage = endpointPackage;
            // The value type package is applied to the schema compiler at once, so it is not kept
            // in a field.
            if (valueTypePackage != null) {
                // every schema, inlined in the WSDL or in the WSDLs it imports
                options.getSchemaCompiler().forcePackageName(valueTypePackage);
            }
        }

        @Override
        protected Model buildWsdlModel(Listener listener, Receiver receiver)
                throws BadCommandLineException, XMLStreamException, IOException {
            // Authentication file errors go to the empty receiver methods and are dropped.
            if (!options.disableAuthenticator) {
                // as wsimport does: the default auth file, whose errors are only debug output
                DefaultAuthenticator.getAuthenticator().setAuth(new File(WsimportOptions.defaultAuthfile),
                    new DefaultAuthenticator.Receiver() {
                        public void onParsingError(String text, Locator loc) {
                        }

                        public void onError(Exception e, Locator loc) {
                        }
                    });
            }
            // Parses the WSDL and the documents it imports before the modeler reads them.
            MetadataFinder forest = new MetadataFinder(new WSDLInternalizationLogic(), options, receiver);
            forest.parseWSDL();
            return new WSDLModeler(options, receiver, forest) {
                @Override
                protected String getJavaPackage() {
                    // Null leaves the package to the modeler's usual choice.
                    return endpointPackage != null ? endpointPackage : super.getJavaPackage();
                }

                @Override
                protected void warning(Entity entity, String message) {
                    // Drops only the warning whose text equals the SOAP 1.2 binding warning for
                    // this port's name; every other warning goes through.
                    if (!(entity instanceof Port)
                        || !message.equals(ModelerMessages.WSDLMODELER_WARNING_PORT_SOAP_BINDING_12(((Port) entity).getName()))) {
                        super.warning(entity, message);
                    }
                }
            }.buildModel();
        }

        @Override
        public boolean run(String[] args) {
            // Errors and fatal errors become Error notes and warnings become Warning notes, all
            // added to the shared result.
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
            // The inherited run does the work with this listener and a receiver built on it.
            return run(args, listener, new Receiver(listener));
        }

        void note(SAXParseException e, GenerationNote.Severity severity) {
            // The SAX line number and system id become the note's line number and data.
            result.addNote(e.getLineNumber(), e.getSystemId(), e.getMessage(), severity, e);
        }

        Iterable<File> generatedFiles() {
            return options.getGeneratedFiles();
        }
    }
}
