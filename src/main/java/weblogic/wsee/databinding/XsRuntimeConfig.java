package weblogic.wsee.databinding;

import java.util.Set;

/**
 * What an XML binding runtime is initialized with: content types, schemas and the schema namespace
 * of the generated types.
 */
public class XsRuntimeConfig {
    protected Object contentTypes;
    protected Set<SchemaInfo> schemas;
    protected String schemaNamespace;

    public Object getContentTypes() {
        return contentTypes;
    }

    public void setContentTypes(Object contentTypes) {
        this.contentTypes = contentTypes;
    }

    public Set<SchemaInfo> getSchemas() {
        return schemas;
    }

    public void setSchemas(Set<SchemaInfo> schemas) {
        this.schemas = schemas;
    }

    public String getSchemaNamespace() {
        return schemaNamespace;
    }

    public void setSchemaNamespace(String schemaNamespace) {
        this.schemaNamespace = schemaNamespace;
    }
}
