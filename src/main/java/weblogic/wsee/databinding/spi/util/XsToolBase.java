/*
 * Gives XML schema tools shared helpers: schema generation from plain input, a type validator and
 * a MIME type lookup. generateSchema upgrades the plain request to an extended one with in-memory
 * output and defers to generateXmlSchema. The validator rejects interfaces outside java.util
 * packages even when the message part check accepts them.
 */
package weblogic.wsee.databinding.spi.util;

import java.lang.annotation.Annotation;
import java.lang.reflect.GenericArrayType;
import java.util.Set;

import javax.xml.bind.annotation.XmlMimeType;

import weblogic.wsee.databinding.GenerationStatus;
import weblogic.wsee.databinding.JavaToXsdInfo;
import weblogic.wsee.databinding.SchemaInfo;
import weblogic.wsee.databinding.spi.JavaToXsdExInfo;
import weblogic.wsee.databinding.spi.TypeValidator;
import weblogic.wsee.databinding.spi.XmlTypeBindingInfo;
import weblogic.wsee.databinding.spi.XsToolEx;
import weblogic.wsee.databinding.spi.mapping.ValueTypeMapping;

public abstract class XsToolBase implements XsToolEx
{
  public GenerationStatus generateSchema(JavaToXsdInfo javaToXsdInfo)
  {
    JavaToXsdExInfo info = JavaToXsdExInfo.create(javaToXsdInfo);
    // Output goes to an InMemoryOutput built from the requested output directory rather than
    // straight to that directory.
    info.setOutput(new InMemoryOutput(javaToXsdInfo.getOutputDir()));
    return generateXmlSchema(info);
  }

  /**
   * The schema set passed in is not read; the returned validator checks only the Java types of the
   * bindings it is given.
   */
  public TypeValidator typeValidator(Set<SchemaInfo> infos)
  {
    return new TypeValidator() {
      public boolean supportedGlobalType(XmlTypeBindingInfo xmlTypeBinding)
      {
        Object type = xmlTypeBinding.getJavaType();
        // Nested generic arrays are peeled down to their element type: List<String>[][] becomes
        // List<String>, a parameterized type rather than a Class, so it is rejected below.
        while (type instanceof GenericArrayType)
        {
          type = ((GenericArrayType) type).getGenericComponentType();
        }
        if (type instanceof Class)
        {
          Class clazz = (Class) type;
          boolean supportedMessagePartType = JavaTypeValidator.supportedMessagePartType(clazz.getName());
          // The prefix test covers java.util and its subpackages such as java.util.concurrent; any
          // other interface, for example one in a user package, is rejected even if its name
          // passes the part-type check.
          if (supportedMessagePartType && clazz.isInterface() && !clazz.getPackage().getName().startsWith("java.util"))
          {
            return false;
          }
          // A type nested in a collection is judged by its enclosing collection type, checked
          // recursively with the same rules.
          if (xmlTypeBinding.getParentCollectionType() != null)
          {
            return supportedGlobalType(xmlTypeBinding.getParentCollectionType());
          }
          return supportedMessagePartType;
        }
        return false;
      }

      public boolean supportedGlobalType(ValueTypeMapping typeMapping)
      {
        boolean supportedMessagePartType = JavaTypeValidator.supportedMessagePartType(typeMapping.getRawJavaType());
        // Only an accepted type whose Java class is a Class is checked further; otherwise the
        // raw-type check alone decides.
        if (supportedMessagePartType && typeMapping.javaClass() instanceof Class)
        {
          Class clazz = (Class) typeMapping.javaClass();
          if (clazz.isInterface() && !clazz.getPackage().getName().startsWith("java.util"))
          {
            return false;
          }
        }
        return supportedMessagePartType;
      }
    };
  }

  public static String getMimeType(XmlTypeBindingInfo xmlTypeBinding)
  {
    // Only the first XmlMimeType annotation counts; with none, the result is null.
    for (Annotation annotation : xmlTypeBinding.getAnnotation())
    {
      if (annotation instanceof XmlMimeType)
      {
        return ((XmlMimeType) annotation).value();
      }
    }
    return null;
  }

}
