/*
 * Abstract factory for the databinding tools and runtimes. newInstance loads the class named by
 * ImplClass by reflection and calls its no-argument constructor; if loading or construction
 * throws, it prints the stack trace and returns null.
 */
package weblogic.wsee.databinding;

public abstract class WsFactory {

    public abstract WsTool createTool();

    public abstract WsRuntime createRuntime(EndpointRuntimeConfig config);

    public abstract XsTool createXsTool(String xsdDataBindingModule);

    public abstract XsRuntime createXsRuntime(String xsdDataBindingModule);
    
    public abstract void setProperty(String key, Object o);

    static final String ImplClass = "weblogic.wsee.databinding.spi.util.WsFactoryImpl";

    public static WsFactory newInstance() {
        try {
            return (WsFactory)Class.forName(ImplClass).newInstance();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }
}
