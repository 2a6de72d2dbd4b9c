package weblogic.wsee.databinding.internal.jaxb;

import weblogic.wsee.databinding.XsRuntime;
import weblogic.wsee.databinding.XsTool;
import weblogic.wsee.databinding.spi.XsPluginFactory;

/**
 * The "toplink.jaxb" XML databinding: schema generation and element binding through EclipseLink
 * MOXy. Each call hands out a new tool or runtime.
 */
public class JaxbXsPluginFactory implements XsPluginFactory {

    public XsRuntime createXsRuntime() {
        return new JaxbXsRuntime();
    }

    public XsTool createXsTool() {
        return new JaxbXsTool();
    }
}
