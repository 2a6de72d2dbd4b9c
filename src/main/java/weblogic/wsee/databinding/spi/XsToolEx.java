package weblogic.wsee.databinding.spi;

import java.util.Set;

import weblogic.wsee.databinding.SchemaInfo;
import weblogic.wsee.databinding.XsTool;

/**
 * The schema-generation half of an XML databinding.
 */
public interface XsToolEx extends XsTool {
    TypeValidator typeValidator(Set<SchemaInfo> schemas);

    SchemaGenResult generateXmlSchema(JavaToXsdExInfo info);
}
