package weblogic.wsee.databinding;

import java.io.File;
import java.util.Set;

/**
 * What a schema is generated from: the Java classes, the schema namespace, and the directory the
 * schemas are written to (null: kept in memory only).
 */
public class JavaToXsdInfo {
    private String schemaNamespace;
    private File outputDir;
    private Set<Class<?>> javaClasses;

    public String getSchemaNamespace() {
        return schemaNamespace;
    }

    public void setSchemaNamespace(String schemaNamespace) {
        this.schemaNamespace = schemaNamespace;
    }

    public File getOutputDir() {
        return outputDir;
    }

    public void setOutputDir(File outputDir) {
        this.outputDir = outputDir;
    }

    public Set<Class<?>> getJavaClasses() {
        return javaClasses;
    }

    public void setJavaClasses(Set<Class<?>> javaClasses) {
        this.javaClasses = javaClasses;
    }
}
