package weblogic.wsee.databinding.spi;

import java.util.HashMap;
import java.util.Map;

import javax.wsdl.Definition;

import oracle.j2ee.ws.wsdl.extensions.oracle.schema.SchemaSchemaElement;

/*
* Presents the web service service contract structure. In web service terminology, the
* web service service contract is also known as WSDL. A service contract contains
* schemas and one or multiple parts within. The following class allows you to store
* the various parts from a service contract.
 *
*/
public class ServiceEndpointContract {

    /**
     * The service, binding and portType definitions are held independently; nothing here checks
     * that they refer to one another.
     */
    private Definition serviceWSDL;
    private Definition bindingWSDL;
    private Definition portTypeWSDL;
    /**
     * All three maps are keyed by name, and adding under an existing name replaces the earlier
     * entry.
     */
    private Map<String, SchemaSchemaElement> schemas = new HashMap<String, SchemaSchemaElement>();
    /**
     * Raw schemas are kept apart from the parsed SchemaSchemaElement map, and nothing keeps the
     * two in step.
     */
    private Map<String, Object> rawSchemas = new HashMap<String, Object>();
    private Map<String, Definition> definitions = new HashMap<String, Definition>();

    public ServiceEndpointContract() {
    }

    public Definition getBindingWSDL() {
        return bindingWSDL;
    }

    public void setBindingWSDL(Definition serviceBinding) {
        this.bindingWSDL = serviceBinding;
    }

    /**
     * Returns null when no definition was added under this name.
     */
    public Definition getDefinition(String name) {
        return definitions.get(name);
    }

    public void addDefinitions(String name, Definition definition) {
        definitions.put(name, definition);
    }

    public Definition getPortTypeWSDL() {
        return portTypeWSDL;
    }

    public void setPortTypeWSDL(Definition portTypeWSDL) {
        this.portTypeWSDL = portTypeWSDL;
    }
    
    /**
     * Returns the xml schema in native format.
     *
     * @param fileName - the name of the xml schema document.
     * @return xml schema object.
     */
    public Object getRawSchema(String fileName) {
        return this.rawSchemas.get(fileName);
    }

    /**
     * Add a xml schema in its native format.
     *
     * @param fileName - xml schema document name.
     * @param rawSchema - the xml schema document.
     * @return nothing.
     */
    public void addRawSchema(String fileName, Object rawSchema) {
        this.rawSchemas.put(fileName, rawSchema);
    }

    /**
     * Returns a xml schema for the specified file name.
     *
     * @param fileName - xml schema file name.
     * @return xml schema in the form of SchemaSchemaElement instance.
     */
    public SchemaSchemaElement getSchema(String fileName) {
        return schemas.get(fileName);
    }

    /**
     * Returns a Map of (String, SchemaSchemaElement) that contains all the
     * schema information wrapped by a schema document.
     *
     * @return  Map of (String, SchemaSchemaElement)
     */
    public Map<String, SchemaSchemaElement> getSchemas() {
        // This is the live map, so changes made through it alter this contract.
        return schemas;
    }

    /**
     * Adds a xml schema in the form of SchemaSchemaElement instance.
     *
     * @param fileName - xml schema file name
     * @param schema - a xml schema element
     * @return nothing.
     */
    public void addSchema(String fileName, SchemaSchemaElement schema) {
        this.schemas.put(fileName, schema);
    }

    /**
     * Returns a WSDL definition.
     *
     * @return WSDL definition.
     */
    public Definition getServiceWSDL() {
        return serviceWSDL;
    }

    /**
     * Sets a WSDL definition.
     *
     * @param serviceWSDL - WSDL definition.
     * @return nothing.
     */
    public void setServiceWSDL(Definition serviceWSDL) {
        this.serviceWSDL = serviceWSDL;
    }
}
