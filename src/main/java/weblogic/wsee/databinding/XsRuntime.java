package weblogic.wsee.databinding;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import javax.xml.namespace.QName;

/**
 * Runtime of an XML binding: hands out the handler that binds a Java type to an element.
 */
public interface XsRuntime {

    void init(XsRuntimeConfig config);

    <T> XmlBindingHandler<T> xmlBindingHandler(Type jt, QName elementName, Annotation[] annotations);
}
