/*
 * Binds one Java method's operation mapping to SOAP messages in both directions. The constructor
 * builds a request and a response MessageHandler that share the MTOM feature, parameter count,
 * enveloping style, output factory and attachment flag. It fills their header and body converters
 * from the parameter and return-value bindings, and records holder positions for OUT parameters
 * and a builder and reader for each fault. The read and build methods delegate to these handlers,
 * but faults take a separate path: buildResponse picks a fault handler by exception class, and
 * readResponse switches to readFault when the body starts with the fault element.
 * containsAttachmentParts uses reflection to look for DataHandlers annotated @XmlAttachmentRef.
 */
package weblogic.wsee.databinding.internal.runtime;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.activation.DataHandler;
import javax.xml.bind.annotation.XmlAttachmentRef;
import javax.xml.namespace.QName;
import javax.xml.soap.SOAPException;
import javax.xml.soap.SOAPFault;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;
import javax.xml.transform.dom.DOMSource;
import javax.xml.ws.WebServiceException;
import javax.xml.ws.soap.MTOMFeature;
import javax.xml.ws.soap.SOAPFaultException;

import org.w3c.dom.Element;

import weblogic.wsee.databinding.JavaCallInfo;
import weblogic.wsee.databinding.internal.StAXHelper;
import weblogic.wsee.databinding.mapping.MessageEnvelopingStyle;
import weblogic.wsee.databinding.spi.mapping.FaultMapping;
import weblogic.wsee.databinding.spi.mapping.OperationMapping;
import weblogic.wsee.databinding.spi.mapping.ParameterMapping;
import weblogic.wsee.databinding.spi.mapping.ParameterWrapper;
import weblogic.wsee.databinding.spi.util.Helper;
import weblogic.wsee.databinding.spi.util.WsDatabindingLogger;
import weblogic.wsee.message.Message;

public class OperationHandler {
  protected int paramLength;
  protected MessageHandler reqHandler;
  protected MessageHandler resHandler;
  protected Method method;
  protected Map<Class, MessageHandler> faultBuilder;
  protected Map<QName, ServiceExceptionConverter> faultReader;
  protected MessageEnvelopingStyle envelopingStyle;
  protected QName faultQName;
  protected XmlPlant xp;

  // mapping is the representation of operation
  protected OperationMapping mapping;

  /**
   * Position and holder class of each OUT parameter; stays null when there is none.
   */
  protected OutParamData[] outParams = null;

  static class OutParamData {
    int position;
    Class holderClass;

    OutParamData(final int i, final Class hc) {
      position = i;
      holderClass = hc;
    }
  }

  /**
   * mapping is assigned first because containsAttachmentParts, called a few steps later, reads it.
   */
  public OperationHandler (
      final OperationMapping om, final MessageEnvelopingStyle env,
      final WsRuntimeImpl rt) {
    mapping = om;
    envelopingStyle = env;
    faultQName = SoapEnvConstants.get(env).getFaultQName(); 
    resHandler = new MessageHandler();
    reqHandler = new MessageHandler();
    resHandler.mtomFeature = reqHandler.mtomFeature =
      Helper.first(MTOMFeature.class, rt.mapping.features());
    resHandler.paramLength = reqHandler.paramLength = paramLength =
        om.getParameter().size();
    resHandler.envelopingStyle = reqHandler.envelopingStyle =
        envelopingStyle;
    resHandler.xmlOutputFactory =
        reqHandler.xmlOutputFactory = rt.xp.outputFactory;
    reqHandler.hasAttachmentParts = resHandler.hasAttachmentParts =
            this.containsAttachmentParts();

    method = (Method)om.javaMethod();
    xp = rt.xp;
    ParameterWrapper input = om.getInputWrapper(); 
    // With a wrapper the whole body goes through one WrapperConverter; without one, an empty
    // bodyPart list is created so that bare parts can be appended below.
    if (input != null) {
      reqHandler.singleBodyPart =
          new WrapperConverter(input, mapping, rt.xsRuntime);
    }
    else {
      reqHandler.bodyPart = new ArrayList<MessagePartConverter>();
    }
    ParameterWrapper output = om.getOutputWrapper();
    if (output != null) {
      resHandler.singleBodyPart =
          new WrapperConverter(output, mapping, rt.xsRuntime);
    }
    else {
      resHandler.bodyPart = new ArrayList<MessagePartConverter>();
    }
    // A return value bound to a header is added to the response headers, and a body-bound one is
    // added to bodyPart only in bare output style.
    if (om.getReturnValue() != null) {
      if (om.getReturnValue().getBinding().isHeader()) {
        if (resHandler.header == null) {
          resHandler.header = new ArrayList<MessagePartConverter>();
        }
        ParameterMapping pm = om.getReturnValue();
        resHandler.header.add(
            MessagePartConverter.create(pm, rt.xsRuntime, false));
      }
      if (om.getReturnValue().getBinding().isBody()) {
        if (om.getOutputSoapBodyStyle().isBare()) {
          ParameterMapping pm = om.getReturnValue();
          resHandler.bodyPart.add(MessagePartConverter.create(
              pm, rt.xsRuntime, false));
        }
      }
    }
    List<OutParamData> opdList = null;
    for (ParameterMapping pm : om.getParameter()) {
      // Only parameters whose mode equals OUT exactly get a pre-built holder in readRequest.
      if (ParameterMapping.ParameterMode.OUT.equals(pm.getMode())) {
        if (opdList == null) {
          opdList = new ArrayList<OutParamData>();
        }
        opdList.add(new OutParamData(pm.getPosition(),
            (Class)(pm.javaHolderType())));
      }
      pm.javaHolderType();
      // A header parameter goes to the request side when its mode is IN and to the response side
      // when it is OUT, and to both when both checks pass.
      if (pm.getBinding().isHeader()) {
        if (pm.getMode().isIN()) {
          if (reqHandler.header == null) {
            reqHandler.header =
                new ArrayList<MessagePartConverter>();
          }
          reqHandler.header.add(
              MessagePartConverter.create(pm, rt.xsRuntime, false));
        }
        if (pm.getMode().isOUT()) {
          if (resHandler.header == null) {
            resHandler.header =
                new ArrayList<MessagePartConverter>();
          }
          resHandler.header.add(
              MessagePartConverter.create(pm, rt.xsRuntime, false));
        }
      }
      else if (pm.getBinding().isBody()) {
        if (pm.getMode().isIN()) {
          if (om.getInputSoapBodyStyle().isBare()) {
            reqHandler.bodyPart.add(
                MessagePartConverter.create(pm, rt.xsRuntime, false));
          }
        }
        if (pm.getMode().isOUT()) {
          if (om.getOutputSoapBodyStyle().isBare()) {
            resHandler.bodyPart.add(
                MessagePartConverter.create(pm, rt.xsRuntime, false));
          }
        }
      }
    }
    if (opdList != null) {
      outParams = opdList.toArray(new OutParamData[opdList.size()]);
    }
    // Without any fault mappings both maps stay null, which buildResponse and faultConverter treat
    // as having no mapped faults.
    if (om.getFault() != null && om.getFault().size() > 0) {
      faultBuilder = new HashMap<Class, MessageHandler>();
      faultReader = new HashMap<QName, ServiceExceptionConverter>();
      for (FaultMapping fm : om.getFault()) {
        MessageHandler mh = new MessageHandler();
        mh.envelopingStyle = envelopingStyle;
        mh.xmlOutputFactory = rt.xp.outputFactory;
        ServiceExceptionConverter b =
            new ServiceExceptionConverter(envelopingStyle, fm, rt.xsRuntime);
        mh.singleBodyPart = b;
        // Building is keyed by the exact Java class and reading by the web fault name. A later
        // mapping with the same key replaces the earlier one. Only a fault with a bean can be read
        // back into its exception; any other is read as a SOAPFaultException.
        faultBuilder.put((Class)fm.javaType(), mh);
        if (fm.getFaultBeanType() != null)
          faultReader.put(fm.getWebFaultName(), b);
      }
    }
  }

  /**
   * Peeks at the first body element, and a match with the enveloping style's fault QName sends the
   * message down the fault path.
   */
  public JavaCallInfo readResponse(
      Message msg, JavaCallInfo jci) {
    QName bodyElement = StAXHelper.startTagName(msg.bodyReader());
    if (isFault(bodyElement)) {
      return readFault(msg, jci);
    }
    else {
      return resHandler.read(msg, jci);
    }
  }

  public JavaCallInfo readRequest(
      Message request, JavaCallInfo jci)
  {
    // The parameter array is sized to every mapped parameter, so OUT positions and request parts
    // can be written at their indices.
    if (jci.getParameters() == null) {
      jci.setParameters(new Object[paramLength]);
    }
    if (outParams != null) {
      for (OutParamData opd : outParams) {
        try {
          // A fresh holder is put at each OUT position before the request is read. If
          // instantiation fails, the stack trace is printed and the slot keeps whatever it held.
          jci.getParameters()[opd.position] = opd.holderClass.newInstance();
        }
        catch (Exception ex) {
          ex.printStackTrace();
        }
      }
    }
    return reqHandler.read(request, jci);
  }

  public Message buildResponse(JavaCallInfo jci) {
    if (jci.getException() != null) {
      Throwable t = jci.getException();
      // Without any fault mappings, any exception is reported as unbound.
      if (faultBuilder == null)
        throw new WebServiceException(
            WsDatabindingLogger.unboundExceptionLoggable(jci.getException()).getMessageText(),
            jci.getException());
      MessageHandler mh = faultBuilder.get(t.getClass());
      // Lookup is by exact class, so a subclass of a mapped exception does not match. Up to four
      // throwables are checked: the exception itself and three levels of cause, stopping early at
      // a null cause.
      int TRY_CAUSES = 3;
      while (mh == null && TRY_CAUSES > 0 && t != null) {
        TRY_CAUSES--;
        t = t.getCause();
        if (t != null)
          mh = faultBuilder.get(t.getClass());
      }
      // On a match the exception becomes the throwable that was examined last, so the fault is
      // built from the cause rather than its wrapper. Without one the original is reported.
      if (mh != null) {
        jci.setException(t);
        return mh.build(jci);
      } else {
        throw new WebServiceException(
            WsDatabindingLogger.unboundExceptionLoggable(jci.getException()).getMessageText(),
            jci.getException());
      }
    }
    // With no exception the normal response is built from the return value and OUT parameters.
    return resHandler.build(jci);
  }

  public Message buildRequest(JavaCallInfo jci) {
    return reqHandler.build(jci);
  }


  private boolean isFault(QName bodyElement) {
    return faultQName.equals(bodyElement);
  }

  /**
   * If the detail element maps to a converter, a StAX reader over the detail DOM is moved to its
   * first start tag and the converter sets the exception on jci. Otherwise the whole fault becomes
   * a SOAPFaultException set on jci. In both cases jci is returned, not thrown.
   */
  private JavaCallInfo readFault(Message m, JavaCallInfo jci) {
    FaultInfo fault = FaultInfo.read(m.bodyReader());
    String faultString = fault.getFaultString();
    Element detail = fault.getDetailContent();
    ServiceExceptionConverter sec = faultConverter(detail);
    if (sec != null) {
      try {
        XMLStreamReader reader =
            xp.inputFactory.createXMLStreamReader(new DOMSource(detail));
        StAXHelper.atNextStartTag(reader);
        sec.read(faultString, reader, jci, m.attachments());
      }
      catch (XMLStreamException xse) {
        throw new WebServiceException(
            WsDatabindingLogger.xmlParsingErrorLoggable(xse).getMessageText(), xse);
      }
    }
    else {
      try {
        SOAPFault soapFault = fault.toSOAPFault(xp.soapFactory);
        jci.setException(new SOAPFaultException(soapFault));
      }
      catch (SOAPException se) {
        throw new WebServiceException(
                WsDatabindingLogger.xmlParsingErrorLoggable(se).getMessageText(), se);
      }
    }
    return jci;
  }

  private ServiceExceptionConverter faultConverter(Element detail) {
    if (detail != null && faultReader != null) {
      // The key is the detail element's namespace and local name, compared with the web fault
      // names registered in the constructor.
      QName detailElement = new QName(detail.getNamespaceURI(), detail.getLocalName());
      return faultReader.get(detailElement);
    }
    return null;
  }

  OperationMapping getOperationMapping() {
    return mapping;
  }

  /**
   * Returns true as soon as any parameter type, or else the return type, carries an SwA
   * attachment; a null return value counts as none.
   */
  private boolean containsAttachmentParts() {
      //search parameters
      for (ParameterMapping pm : this.mapping.getParameter()) {
          if (containsSwaAttachments((Type)pm.getType().javaType(), pm.javaAnnotation())) {
              return true;
          }
      }

      //search return value
      ParameterMapping rv = this.mapping.getReturnValue(); 
      if (rv==null) {
          return false;
      }
      return containsSwaAttachments((Type)rv.getType().javaType(), rv.javaAnnotation());
  }

  /**
   * Looks for a valid @XmlAttachmentRef DataHandler in the type itself, or in the fields,
   * method parameters or method return values of the type and its superclasses.
   * */
  private static boolean containsSwaAttachments(Type type, Annotation...annotations) {
      // the top-level, non-generic object is castable to a class
      if (!(type instanceof Class)) {
          return false;
      }
      Class p = (Class)type;
      
      // "primitives" cannot contain DataHandlers
      if (p.isPrimitive() || String.class.equals(p) || p.isArray()) {
          return false;
      }

      // is it a DataHandler (Note the use of annotations from the parent)
      if (isSwaAttachment(p, annotations)) {
          return true;
      }
      
      // walk up the class hierarchy, stopping at java.lang classes
      while (p != null && !p.getName().startsWith("java.lang.")) {
          for (Field field : p.getDeclaredFields()) {
              if (isSwaAttachment(field.getType(), field.getAnnotations())) {
                  return true;
              }
          }

          for (Method method : p.getDeclaredMethods()) {
              // check all parameters of method
              Annotation[][] parmsAnnotations = method.getParameterAnnotations();
              for (int i=0; i<parmsAnnotations.length; i++) {
                  if (isSwaAttachment(method.getParameterTypes()[i], parmsAnnotations[i])) {
                      return true;
                  }
              }

              if (isSwaAttachment(method.getReturnType(), method.getAnnotations())) {
                  return true;
              }
          }

          // Only superclasses are visited, not interfaces.
          p = p.getSuperclass();
      }

      return false;
  }
  
  /**
   * True only when the class is DataHandler or a subtype of it and one of the given annotations is
   * exactly XmlAttachmentRef; null annotations give false.
   */
  private static final boolean isSwaAttachment(Class<?> clazz, Annotation...annotations) {
      // "primitives" cannot contain DataHandlers
      if (clazz.isPrimitive() || String.class.equals(clazz) || clazz.isArray()) {
          return false;
      }
      
      if (annotations != null && DataHandler.class.isAssignableFrom(clazz)) {
          for (Annotation anno : annotations) {
              if (XmlAttachmentRef.class.equals(anno.annotationType())) {
                  return true;
              }
          }
      }
      return false;
  }
}
