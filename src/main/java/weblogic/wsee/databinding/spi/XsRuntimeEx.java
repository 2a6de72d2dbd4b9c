package weblogic.wsee.databinding.spi;

import java.lang.reflect.Type;
import java.util.List;

import weblogic.wsee.databinding.XmlBindingHandler;
import weblogic.wsee.databinding.XsRuntime;
import weblogic.wsee.databinding.spi.mapping.ParameterMapping;
import weblogic.wsee.databinding.spi.mapping.ParameterWrapper;

/**
 * The runtime half of an XML databinding. config is called once, before the other members.
 */
public interface XsRuntimeEx extends XsRuntime {
    void config(XsRuntimeExConfig config);

    TypeValidator typeValidator();

    <T> XmlBindingHandler<T> xmlBindingHandler(XmlTypeBindingInfo<Type> xmlTypeBinding);

    WrapperHandler wrapperHandler(ParameterWrapper wrapper, ParameterMapping returnValue, List<ParameterMapping> parameters);
}
