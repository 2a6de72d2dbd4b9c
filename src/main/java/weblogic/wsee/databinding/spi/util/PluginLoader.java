package weblogic.wsee.databinding.spi.util;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.net.URL;
import java.util.Enumeration;
import java.util.Properties;

import javax.xml.ws.WebServiceException;

/**
 * Creates plugins by name. The config is read from every class-path resource of the given name as
 * properties pluginName=className; a name that is not configured gets the default class.
 */
public class PluginLoader<T> {
    private final Properties plugins = new Properties();
    private final Class[] parameterTypes;
    private final String defaultClassName;

    /**
     * @param parameterTypes the plugin constructor's parameter types; null for the no-arg one
     * @param defaultClassName may be null, then only configured names give a plugin
     */
    public PluginLoader(String configName, Class[] parameterTypes, String defaultClassName) {
        this.parameterTypes = parameterTypes;
        this.defaultClassName = defaultClassName;
        try {
            Enumeration<URL> urls = loaders()[0].getResources(configName);
            while (urls.hasMoreElements()) {
                InputStream in = urls.nextElement().openStream();
                try {
                    plugins.load(in);
                } finally {
                    in.close();
                }
            }
        } catch (IOException e) {
            throw new WebServiceException(e);
        }
    }

    /**
     * Returns null when no class is configured for the name and there is no default, or when the
     * class cannot be found. An exception from the plugin's constructor reaches the caller, a
     * WebServiceException unchanged.
     */
    public T createPlugin(String pluginName, Object[] args) {
        String className = pluginName != null ? plugins.getProperty(pluginName, defaultClassName) : defaultClassName;
        if (className == null) {
            return null;
        }
        Class<?> c = null;
        for (ClassLoader cl : loaders()) {
            try {
                c = Class.forName(className, true, cl);
                break;
            } catch (ClassNotFoundException e) {
                // try the next loader
            }
        }
        if (c == null) {
            return null;
        }
        try {
            return (T) c.getConstructor(parameterTypes).newInstance(args);
        } catch (InvocationTargetException e) {
            if (e.getTargetException() instanceof WebServiceException) {
                throw (WebServiceException) e.getTargetException();
            }
            throw new WebServiceException(e.getTargetException());
        } catch (Exception e) {
            throw new WebServiceException(e);
        }
    }

    /**
     * The context class loader first, then the one that loaded this class.
     */
    private static ClassLoader[] loaders() {
        ClassLoader tccl = Thread.currentThread().getContextClassLoader();
        ClassLoader own = PluginLoader.class.getClassLoader();
        return tccl != null ? new ClassLoader[]{tccl, own} : new ClassLoader[]{own};
    }
}
