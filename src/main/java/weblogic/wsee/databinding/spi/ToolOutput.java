package weblogic.wsee.databinding.spi;

import javax.xml.bind.SchemaOutputResolver;

/**
 * Where a tool writes the files it generates: createOutput(namespaceUri, suggestedFileName) gives
 * the Result for each file, so a schema generator can write into it directly.
 */
public abstract class ToolOutput extends SchemaOutputResolver {
}
