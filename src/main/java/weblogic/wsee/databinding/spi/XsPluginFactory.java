package weblogic.wsee.databinding.spi;

import weblogic.wsee.databinding.XsRuntime;
import weblogic.wsee.databinding.XsTool;

/**
 * One XML databinding, registered by name. Implementations have a public no-arg constructor.
 */
public interface XsPluginFactory {
    XsRuntime createXsRuntime();

    XsTool createXsTool();
}
