/*
 * Converts between a FabricMessage, whose parts are DOM elements keyed by part name, and a SOAP
 * envelope for one side of an operation. A factory, createReqConverter or createResConverter,
 * fills the part lists from the input or output side of an OperationMapping. create(FabricMessage)
 * then places header parts and one of a fault detail, an RPC wrapper or the body elements into a
 * DomXmlMessage. create(String, Type, Message) goes the other way: it serializes a Message, parses
 * it back into DOM and maps Header and Body children to part names by matching element QNames. A
 * list stays null when that side has no such parts, and every use checks for null first.
 */
package weblogic.wsee.databinding.internal.runtime;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.namespace.QName;
import javax.xml.ws.WebServiceException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import weblogic.wsee.databinding.mapping.MessageEnvelopingStyle;
import weblogic.wsee.databinding.mapping.SoapBodyStyle;
import weblogic.wsee.databinding.spi.mapping.OperationMapping;
import weblogic.wsee.databinding.spi.mapping.ParameterMapping;
import weblogic.wsee.databinding.spi.util.WsDatabindingLogger;
import weblogic.wsee.message.FabricMessage;
import weblogic.wsee.message.FabricMessageBean;
import weblogic.wsee.message.Message;

public class NMConverter {
  /**
   * Header parts, matched to header elements by QName; null when no header parameter is bound on
   * this side.
   */
  List<Part> headers;
  List<Part> payload;
  /**
   * Expected QName of the wrapper element, set only for RPC and document-wrapper body styles.
   */
  QName wrapperName;
  String wrapperPartName;
  /**
   * Parts of the RPC wrapper, in the order of the wrapper's parameter link; non-null only for RPC
   * style, and then it takes precedence over payload in both create methods.
   */
  List<Part> rpcParams;
  MessageEnvelopingStyle envStyle;
  SoapBodyStyle bodyStyle;
  XmlPlant xp;

  static class Part {
    String partName;
    QName tagName;

    Part(String partName, QName tagName) {
      this.partName = partName;
      this.tagName = tagName;
    }

    Part(ParameterMapping param) {
      this(param.getPartName(), param.getElementName());
    }
  }

  /**
   * Headers are added first, and then the body is chosen: a fault wins over RPC, and RPC wins over
   * payload.
   */
  DomXmlMessage create(FabricMessage m) {
    Map<String, Element> parts = m.getParts();
    DomXmlMessage dom = new DomXmlMessage(envStyle, xp);
    if (headers != null) {
      // Records the header elements already added, so the loop below does not add the same element
      // twice.
      Set<Element> isHeader = new HashSet<Element>();
      for (Part p : headers) {
        Element e = parts.get(p.partName);
        if (e != null) {
          dom.addHeader(e);
          isHeader.add(e);
        }
      }
      // Extra message headers are copied only when this converter declares header parts, because
      // this whole block sits under the headers null check.
      if (m.getHeaders() != null) {
        for (Element e : m.getHeaders()) {
          if (!isHeader.contains(e)) {
            dom.addHeader(e);
          }
        }
      }
    }
    if (FabricMessage.Type.Fault.equals(m.getMessageType())) {
      // A fault must carry exactly one part, and that part becomes the fault detail whatever its
      // name is.
      if (parts.size() != 1) {
        throw new WebServiceException("The fault message must contain a single part.");
      }
      dom.addFaultDetail(parts.values().iterator().next());
    }
    else if (rpcParams != null) {
      // A missing part stores null at its slot, so the list is always as long as rpcParams and
      // positions line up with the wrapper's children.
      List<Element> partsList = new ArrayList<Element>(rpcParams.size());
      for (int i=0; i<rpcParams.size(); i++) {
        partsList.add(i, parts.get(rpcParams.get(i).partName));
      }
      dom.addRpcBody(wrapperName, partsList);
    }
    else if (payload != null) {
      // In wrapper style the factory leaves payload empty, so the body is every part whose element
      // QName equals wrapperName, and the payload loop below adds nothing.
      if (bodyStyle.isDocumentWrapper()) {
        for (Element e : parts.values()) {
          if (wrapperName.equals(getQName(e))) {
            dom.addBody(e);
          }
        }
      }
      for (Part p : payload) {
        Element e = parts.get(p.partName);
        if (e != null) {
          dom.addBody(e);
        }
      }
    }
    return dom;
  }

  /**
   * Returns the child Elements of the given element.
   * It removes children that are not Elements, such as text nodes.
   */
  List<Element> childOf(Element n) {
    NodeList l = n.getChildNodes();
    ArrayList<Element> r = new ArrayList<Element>();
    for (int i=0; i< l.getLength(); i++) {
      Node node = l.item(i);
      if (node.getNodeType() == Node.ELEMENT_NODE) {
        r.add((Element)node);
      }
    }
    return r;
  }
  
  /**
   * The Message is written to a byte buffer and reparsed with the XmlPlant's
   * DocumentBuilderFactory, and any write or parse failure is rethrown as a WebServiceException.
   */
  FabricMessage create(String operation, FabricMessage.Type type, Message m) {
    ByteArrayOutputStream baos = new ByteArrayOutputStream();
    Document d = null;
    try {
      m.writeTo(baos);
      d = xp.docBuilderFactory.newDocumentBuilder().
          parse(new ByteArrayInputStream(baos.toByteArray()));
    }
    catch (Exception e) {
      throw new WebServiceException(WsDatabindingLogger.xmlParsingErrorLoggable(e).getMessageText(), e);
    }
    Element docElement = d.getDocumentElement();
    Element header = null;
    Element body = null;

    // Header and Body are found by local-name suffix, so the envelope namespace is ignored; if
    // several children match, the last one wins.
    for (Element e : childOf(docElement)) {
      if (e.getLocalName().endsWith("Header"))
        header = e;
      if (e.getLocalName().endsWith("Body"))
        body = e;
    }
    
    Map<String, Element> parts = new HashMap<String, Element>();
    // Collects every header child, whether it matched a part or not, so that create(FabricMessage)
    // can later add the unmatched ones back.
    Set<Element> headerElements = new HashSet<Element>();
    if (header != null) {
      for (Element e : childOf(header)) {
        String partName = findPart(e, headers);
        if (partName != null) {
          parts.put(partName, e);
        }
        headerElements.add(e);
      }
    }

    if (body != null) {
      if (FabricMessage.Type.Fault.equals(type)) {
        Element faultDetailContent = getFaultDetailContent(body);
        // A fault's single detail child is stored under its own local name as the part name.
        parts.put(faultDetailContent.getLocalName(), faultDetailContent);
      }
      else if (rpcParams != null) {
        Element rpcElement = null;
        // The last body child equal to wrapperName becomes the RPC element; its children that
        // match no rpcParams tag are dropped.
        for (Element e : childOf(body)) {
          if (wrapperName.equals(getQName(e))) {
            rpcElement = e;
          }
        }
        if (rpcElement != null) {
          for (Element e : childOf(rpcElement)) {
            String partName = findPart(e, rpcParams);
            if (partName != null) {
              parts.put(partName, e);
            }
          }
        }
      }
      else {
        for (Element e : childOf(body)) {
          // In wrapper style the wrapper element is stored under wrapperPartName and skips part
          // matching; other elements are matched against payload, which yields null when payload
          // is null.
          if (bodyStyle.isDocumentWrapper()) {
            if (wrapperName.equals(getQName(e))) {
              parts.put(wrapperPartName, e);
              continue;
            }
          }
          String partName = findPart(e, payload);
          if (partName != null) {
            parts.put(partName, e);
          }
        }
      }
    }
    FabricMessageBean fmb = new FabricMessageBean();
    fmb.setParts(parts);
    fmb.setOperationName(operation);
    fmb.setMessageType(type);
    fmb.setHeaders(headerElements);
    return fmb;
  }

  /**
   * Finds the Fault child of the body by the enveloping style's fault QName, then the fault's
   * detail child by local name, and requires exactly one element inside it. For example, a detail
   * holding two elements, or only text, throws.
   */
  private Element getFaultDetailContent(Element body) {
    SoapEnvConstants soap = SoapEnvConstants.get(envStyle);
    Element fault = null;
    for (Element e : childOf(body)) {
      if (soap.getFaultQName().equals(getQName(e))) {
        fault = e;
      }
    }
    if (fault == null) {
      throw new WebServiceException("The soap:Body does not contain a Fault element.");
    }
    
    Element faultDetail = null;
    String tagName = SoapEnvConstants.get(envStyle).getFaultDetail();
    for (Element e : childOf(fault)) {
      if (e.getLocalName().equals(tagName)) {
        faultDetail = e;
      }
    }
    if (faultDetail == null) {
      throw new WebServiceException(
          "The fault does not have the detail element and is not a service fault.");
    }
    // Only a single element in the fault detail is supported.
    List<Element> detailChildren = childOf(faultDetail);
    if (detailChildren.size() != 1) {
      throw new WebServiceException(
          "The fault detail element must have a single child element");
    }
    return detailChildren.get(0);
  }

  /**
   * Strips any prefix from the node name and pairs the result with the namespace URI, so "ns1:foo"
   * in namespace U gives {U}foo.
   */
  private QName getQName(Element e) {
    String name = e.getNodeName();
    if (name.indexOf(":") != -1) {
      name = name.substring(name.indexOf(":")+1);
    }
    return new QName(e.getNamespaceURI(), name);
  }
  
  private String findPart(Element e, List<Part> pl) {
    QName n = getQName(e);
    // Returns the part name of the first Part whose tagName equals the element's QName, or null
    // when none does or there is no part list.
    if (pl == null)
      return null;
    for (Part p : pl) {
      if (n.equals(p.tagName)) {
        return p.partName;
      }
    }
    return null;
  }
  
  /**
   * Document-wrapper style gets an empty payload so that the body is matched only by wrapperName.
   * RPC style instead builds rpcParams from the wrapper's parameter link. After that, each IN
   * parameter bound to a header is added to headers, and a body-bound one is added to payload only
   * in bare style.
   */
  static NMConverter createReqConverter(
      OperationMapping om, MessageEnvelopingStyle env, XmlPlant xp) {
    NMConverter r = new NMConverter();
    r.envStyle = env;
    r.xp = xp;
    r.bodyStyle = om.getInputSoapBodyStyle();
    if (om.getInputSoapBodyStyle().isDocumentWrapper()) {
      r.wrapperName = om.getInputWrapper().getElementName();
      r.payload = new ArrayList<Part>();
      r.wrapperPartName = om.getInputWrapper().getPartName();
    }
    else if (om.getInputSoapBodyStyle().isRpc()) {
      r.wrapperName = om.getInputWrapper().getElementName();
      List<Integer> ip = om.getInputWrapper().getParameterLink();
      r.rpcParams = new ArrayList<Part>(ip.size());
      for (int i=0; i<ip.size(); i++) {
        // Each link entry is an index into om.getParameter(); unlike the response factory, no -1
        // return-value entry is handled here.
        int idx = ip.get(i);
        ParameterMapping pm = om.getParameter().get(idx);
        r.rpcParams.add(i, new Part(pm));
      }
    }
    for (ParameterMapping pm : om.getParameter()) {
      if (!pm.getMode().isIN())
        continue;
      if (pm.getBinding().isHeader()) {
        if (r.headers == null) {
          r.headers = new ArrayList<Part>();
        }
        r.headers.add(new Part(pm));
      }
      else if (pm.getBinding().isBody()) {
        if (om.getInputSoapBodyStyle().isBare()) {
          if (r.payload == null) {
            r.payload = new ArrayList<Part>();
          }
          r.payload.add(new Part(pm));
        }
      }
    }
    return r;
  }

  /**
   * Mirrors the request factory for the output side, and also handles the return value, which is
   * placed before any OUT parameters.
   */
  static NMConverter createResConverter(
      OperationMapping om, MessageEnvelopingStyle env, XmlPlant xp) {
    NMConverter r = new NMConverter();
    r.envStyle = env;
    r.xp = xp;
    r.bodyStyle = om.getOutputSoapBodyStyle();
    if (om.getOutputSoapBodyStyle().isDocumentWrapper()) {
      r.wrapperName = om.getOutputWrapper().getElementName();
      r.payload = new ArrayList<Part>();
      r.wrapperPartName = om.getOutputWrapper().getPartName();
    }
    else if (om.getOutputSoapBodyStyle().isRpc()) {
      r.wrapperName = om.getOutputWrapper().getElementName();
      List<Integer> ip = om.getOutputWrapper().getParameterLink();
      r.rpcParams = new ArrayList<Part>(ip.size());
      for (int i=0; i<ip.size(); i++) {
        int idx = ip.get(i);
        ParameterMapping pm =
            (idx == -1) ? om.getReturnValue() : om.getParameter().get(idx);
        r.rpcParams.add(i, new Part(pm));
      }
    }
    ParameterMapping pm = om.getReturnValue(); 
    if (pm != null) {
      if (pm.getBinding().isHeader()) {
        // These lists are created fresh because no earlier step has filled headers, and payload is
        // only replaced in bare style, where the wrapper branch has not run; OUT parameters are
        // appended afterwards.
        r.headers = new ArrayList<Part>();
        r.headers.add(new Part(pm));
      }
      else if (om.getOutputSoapBodyStyle().isBare()) {
        r.payload = new ArrayList<Part>();
        r.payload.add(new Part(pm));
      }
    }
    for (ParameterMapping pm2 : om.getParameter()) {
      // Only parameters whose mode reports OUT belong in the response.
      if (!pm2.getMode().isOUT())
        continue;
      if (pm2.getBinding().isHeader()) {
        if (r.headers == null) {
          r.headers = new ArrayList<Part>();
        }
        r.headers.add(new Part(pm2));
      }
      else if (pm2.getBinding().isBody()) {
        if (om.getOutputSoapBodyStyle().isBare()) {
          if (r.payload == null) {
            r.payload = new ArrayList<Part>();
          }
          r.payload.add(new Part(pm2));
        }
      }
    }
    return r;
  }
}
