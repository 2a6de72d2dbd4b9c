/*
 * Decides whether a Java type name can serve as a global type or a message part, and whether a
 * class's JAXB XmlType is anonymous. Type parameters are erased first; a small set of java.util
 * types is accepted, any other java.util. name rejected, and every name outside java.util.
 * accepted.
 */
package weblogic.wsee.databinding.spi.util;

import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import javax.xml.bind.annotation.XmlType;

import weblogic.wsee.databinding.spi.XmlTypeBindingInfo;
import weblogic.wsee.databinding.spi.mapping.ValueTypeMapping;

public class JavaTypeValidator {
  static Set<String> jaxbSupportedType;
  static Set<String> jaxbSupportedMessagePartType;
  static {
    // Both sets hold the same four types, so the global-type and message-part checks give the same
    // answers.
    jaxbSupportedType = new HashSet<String>();
    jaxbSupportedType.add(List.class.getName());
    jaxbSupportedType.add(Date.class.getName());
    jaxbSupportedType.add(Calendar.class.getName());
    jaxbSupportedType.add(UUID.class.getName());

    jaxbSupportedMessagePartType = new HashSet<String>();
    jaxbSupportedMessagePartType.add(List.class.getName());
    jaxbSupportedMessagePartType.add(Date.class.getName());
    jaxbSupportedMessagePartType.add(Calendar.class.getName());
    jaxbSupportedMessagePartType.add(UUID.class.getName());
  }

  static String eraseTypeParameter(String s) {
    // Cuts at the first '<'; e.g. java.util.List<java.lang.String> becomes java.util.List, which
    // is then found in the sets.
    int gt = s.indexOf("<");
    if (gt == -1) {
      return s;
    } else {
      return s.substring(0, gt);
    }
  }

  public static boolean supportedGlobalType(String javaTypeName) {
    javaTypeName = eraseTypeParameter(javaTypeName);
    if (jaxbSupportedType.contains(javaTypeName)) {
      return true;
    } else if (javaTypeName.startsWith("java.util.")) {
      return false;
    } else {
      return true;
    }
  }

  public static boolean supportedMessagePartType(String javaTypeName) {
    javaTypeName = eraseTypeParameter(javaTypeName);
    if (jaxbSupportedMessagePartType.contains(javaTypeName)) {
      return true;
    } else if (javaTypeName.startsWith("java.util.")) {
      return false;
    } else {
      return true;
    }
  }

  public static boolean isAnonymousType(ValueTypeMapping vtm) {
    // Only a Class carrying @XmlType can be anonymous, decided by Helper.empty on the annotation's
    // name; other type objects and unannotated classes give false.
    if (vtm.javaClass() instanceof Class) {
      XmlType xmlType = (XmlType) ((Class) vtm.javaClass()).getAnnotation(XmlType.class);
      if (xmlType != null) {
        return Helper.empty(xmlType.name());
      }
    }
    return false;
  }

  public static boolean isAnonymousType(XmlTypeBindingInfo xtbi) {
    if (xtbi.getJavaType() instanceof Class) {
      XmlType xmlType = (XmlType) ((Class) xtbi.getJavaType()).getAnnotation(XmlType.class);
      if (xmlType != null) {
        return Helper.empty(xmlType.name());
      }
    }
    return false;
  }
}
