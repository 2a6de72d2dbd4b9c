/*
 * Builds the binding section of the WSDL for one endpoint mapping, reading the port type from the
 * contract's port-type definition and writing into its binding definition. generateBinding creates
 * the Binding, and generateSOAPBindings adds the soap:binding element and one BindingOperation per
 * operation mapping. For each operation the output is built before the input, because
 * createBindingInput attaches soap:header elements for OUT header parameters to that output. Body
 * parts lists come from getInputBodyParts and getOutputBodyParts, which sort parameters by mode
 * and by body or header placement. SOAP element QNames and the transport URI come from the
 * SoapConstants for the enveloping style, and every body, header and fault built here uses literal
 * use.
 */
package weblogic.wsee.databinding.internal.orawsdlgen;

import java.util.ArrayList;
import java.util.List;

import javax.wsdl.Binding;
import javax.wsdl.BindingFault;
import javax.wsdl.BindingInput;
import javax.wsdl.BindingOperation;
import javax.wsdl.BindingOutput;
import javax.wsdl.Definition;
import javax.wsdl.WSDLException;
import javax.wsdl.extensions.ExtensibilityElement;
import javax.wsdl.extensions.ExtensionRegistry;
import javax.wsdl.extensions.http.HTTPUrlEncoded;
import javax.wsdl.extensions.mime.MIMEContent;
import javax.wsdl.extensions.soap.SOAPBinding;
import javax.wsdl.extensions.soap.SOAPBody;
import javax.wsdl.extensions.soap.SOAPFault;
import javax.wsdl.extensions.soap.SOAPHeader;
import javax.wsdl.extensions.soap.SOAPOperation;
import javax.xml.namespace.QName;

import weblogic.wsee.databinding.mapping.SoapBodyStyle;
import weblogic.wsee.databinding.spi.ServiceEndpointContract;
import weblogic.wsee.databinding.spi.mapping.EndpointMapping;
import weblogic.wsee.databinding.spi.mapping.FaultMapping;
import weblogic.wsee.databinding.spi.mapping.OperationMapping;
import weblogic.wsee.databinding.spi.mapping.ParameterMapping;

/**
 * Generation code for WSDL bindings
 */
public class WsdlBindingGenerator {


  /**
   * Values of the soap style attribute; getSoapBindingStyle maps every body style to one of these
   * two.
   */
  private static String DOC_STYLE = "document";
  private static String RPC_STYLE = "rpc";
  /**
   * Every soap:body, soap:header and soap:fault built here is given this use.
   */
  private static String LITERAL_USE = "literal";


  public static final String Soap11HttpURI = "http://schemas.xmlsoap.org/soap/http";
  public static final String Soap12HttpURI = "http://www.w3.org/2003/05/soap/bindings/HTTP/";

  protected WsdlGenContext wsdlContext;
  protected ServiceEndpointContract serviceContract;
  protected EndpointMapping sei;

  public WsdlBindingGenerator(WsdlGenContext wsdlContext, ServiceEndpointContract serviceContract) {
    this.wsdlContext = wsdlContext;
    this.serviceContract = serviceContract;
    // Cached endpoint mapping; the operations, port type QName, binding QName and body styles used
    // below are all read from it.
    this.sei = wsdlContext.getEndpointMapping();
  }

  /**
   * RpcLiteral and RpcEncoded give rpc; any other body style gives document, so the result is
   * never null.
   */
  private String getSoapBindingStyle(SoapBodyStyle bodyStyle) {
    switch (bodyStyle) {
      case RpcLiteral:
      case RpcEncoded:
        return RPC_STYLE;
      default:
        return DOC_STYLE;
    }
  }


  /**
   * Generate WSDL bindings
   */
  public void generateBinding() throws WSDLException {

    // The binding is created in the binding definition but points to the port type looked up in
    // the port-type definition by the endpoint's port type QName; the two definitions are fetched
    // separately.
    Definition portTypeWSDL = serviceContract.getPortTypeWSDL();
    Definition bindingWSDL = serviceContract.getBindingWSDL();

    String styleStr = getSoapBindingStyle(sei.getSoapBodyStyle());

    Binding binding = bindingWSDL.createBinding();
    // Marks the binding as defined in this document rather than only referenced.
    binding.setUndefined(false);
    binding.setQName(sei.getWsdlBinding());
    binding.setPortType(portTypeWSDL.getPortType(sei.getWsdlPortType()));

    generateSOAPBindings(bindingWSDL, binding, styleStr);

  }

  private void generateSOAPBindings(Definition bindingWSDL,
                                    Binding binding,
                                    String bindingStyle)
          throws WSDLException {

    // Supplies the QNames of the soap extension elements and the transport URI matching the
    // endpoint's enveloping style.
    SoapConstants sc = SoapConstants.get(sei.getEnvelopingStyle());

    SOAPBinding soapBinding =
            (SOAPBinding) bindingWSDL.getExtensionRegistry().
                    createExtension(Binding.class, sc.getQNameBinding());
    // This is reached only with a result of getSoapBindingStyle, which is never null. So the style
    // is always set at binding level, and an operation gets a style of its own only when its body
    // style differs (e.g. one set to rpc by the mapping file).
    if (bindingStyle != null) {
      soapBinding.setStyle(bindingStyle);
    }
    soapBinding.setTransportURI(sc.getSOAPTransportHttpURI());

    binding.addExtensibilityElement(soapBinding);

    // Generate and set the SOAP Bindings
    for (OperationMapping om : sei.getMethodMapping()) {
      binding.addBindingOperation(generateSoapBinding(om, bindingStyle));
    }

    // The binding joins the definition only after its soap:binding and every operation are
    // attached.
    bindingWSDL.addBinding(binding);
  }

  /**
   * Builds one operation's binding: a soap:operation with the action, an output unless one-way, an
   * input with headers and body, and one binding fault per fault mapping.
   */
  private BindingOperation generateSoapBinding(OperationMapping om,
                                               String bindingStyle)
          throws WSDLException {
    BindingOperation bindingOperation =
            serviceContract.getBindingWSDL().createBindingOperation();
    bindingOperation.setName(om.getOperationName());
    SoapConstants sc = SoapConstants.get(sei.getEnvelopingStyle());
    // Looks the port type operation up by the operation name, passing no input or output name.
    bindingOperation.setOperation(serviceContract.getPortTypeWSDL().
            getPortType(sei.getWsdlPortType()).
            getOperation(om.getOperationName(), null, null));
    SOAPOperation soapOperation = createSOAPOperation(sc);
    soapOperation.setSoapActionURI(om.getSoapAction());
    // Example: binding style document and input style RpcLiteral give rpc, which differs, so the
    // operation gets style rpc; a document operation under a document binding gets no style
    // attribute and follows the binding.
    if (bindingStyle == null || !bindingStyle.equals(getSoapBindingStyle(om.getInputSoapBodyStyle())))// set operation style only if the binding has no style or another one
      soapOperation.setStyle(getSoapBindingStyle(om.getInputSoapBodyStyle()));
    bindingOperation.addExtensibilityElement(soapOperation);

    // The output must exist before the input is built, since createBindingInput adds the
    // soap:header elements of OUT header parameters to it.
    BindingOutput bindingOutput = createBindingOutput(sc, om);
    bindingOperation.setBindingInput(createBindingInput(sc, om, bindingOutput));
    // One-way operations yield a null output, so no output element is set.
    if (bindingOutput != null) {
      bindingOperation.setBindingOutput(bindingOutput);
    }

    for (FaultMapping fault : om.getFault()) {
      bindingOperation.addBindingFault(createBindingFault(sc, fault));
    }
    return bindingOperation;
  }

  /**
   * The fault is named after the local part of its WSDL message QName, and its soap:fault repeats
   * that name with literal use.
   */
  private BindingFault createBindingFault(SoapConstants sc,
                                          FaultMapping fault)
          throws WSDLException {
    Definition bindingDef = serviceContract.getBindingWSDL();

    BindingFault bf = bindingDef.createBindingFault();
    bf.setName(fault.getWsdlMessage().getLocalPart());

    ExtensionRegistry extRegistry = bindingDef.getExtensionRegistry();
    SOAPFault soapFault =
            (SOAPFault) extRegistry.createExtension(BindingFault.class,
                    sc.getQNameFault());
    soapFault.setName(bf.getName());
    soapFault.setUse(LITERAL_USE);

    bf.addExtensibilityElement(soapFault);
    return bf;
  }

  private SOAPOperation createSOAPOperation(SoapConstants sc) throws WSDLException {
    Definition bindingDef = serviceContract.getBindingWSDL();
    ExtensionRegistry extRegistry = bindingDef.getExtensionRegistry();
    return (SOAPOperation) extRegistry.createExtension(BindingOperation.class,
            sc.getQNameOperation());
  }


  /**
   * Header parameters become soap:header elements: IN ones on this input, pointing at the input
   * message, and OUT ones on the given output, pointing at the output message; a parameter whose
   * mode reports both gets one on each. Body parameters only shape the soap:body parts list.
   */
  private BindingInput createBindingInput(SoapConstants sc,
                                          OperationMapping om,
                                          BindingOutput bo)
          throws WSDLException {

    Definition bindingDef = serviceContract.getBindingWSDL();
    BindingInput bindingInput = bindingDef.createBindingInput();

    List<ParameterMapping> parameterMapping = om.getParameter();
    for (int j = 0; j < parameterMapping.size(); j++) {
      ParameterMapping pm = parameterMapping.get(j);
      if (pm.getBinding().isHeader()) {
        if (pm.getMode().isOUT()) {
          SOAPHeader outhe =
                  createSOAPHeader(sc, pm, om.getOutputMessage());
          if (bo == null) {
            bo = bindingDef.createBindingOutput();
          }
          bo.addExtensibilityElement(outhe);
        }
        if (pm.getMode().isIN()) {
          SOAPHeader inhe =
                  createSOAPHeader(sc, pm, om.getInputMessage());
          bindingInput.addExtensibilityElement(inhe);
        }
      }
    }
    SOAPBody gsb = createSOAPBody(sc);
    // Only rpc bodies carry a namespace, taken from the port type QName; document bodies get none.
    if (RPC_STYLE.equals(getSoapBindingStyle(om.getInputSoapBodyStyle()))) {
      gsb.setNamespaceURI(sei.getWsdlPortType().getNamespaceURI());
    }

    List<String> inputParts = getInputBodyParts(om);
    // For bare an empty list stands for every part in the body, which is no parts attribute at all
    // (an empty parts attribute, as for rpc, means no part in the body).
    gsb.setParts(inputParts.isEmpty() && om.getInputSoapBodyStyle().isBare() ? null : inputParts);
    bindingInput.addExtensibilityElement(gsb);
    return bindingInput;
  }

  private BindingInput createRestBindingInput(SoapConstants sc,
                                              OperationMapping om,
                                              BindingOutput bo,
                                              String httpMethod)
          throws WSDLException {

    BindingInput bindingInput =
            serviceContract.getBindingWSDL().createBindingInput();
    ExtensibilityElement content = null;
    if (httpMethod.equals("GET")) {
      content = createHttpUrlEncoded();
    } else {
      content = createMimeContent();
    }
    bindingInput.addExtensibilityElement(content);
    return bindingInput;
  }

  private MIMEContent createMimeContent() throws WSDLException {
    ExtensionRegistry extReg =
            serviceContract.getBindingWSDL().getExtensionRegistry();
    MIMEContent mimeContent =
            (MIMEContent) extReg.createExtension(BindingInput.class,
                    WsdlDefinitionsGenerator.REST_MIME_CONTENT_QNAME);
    mimeContent.setType("text/xml");
    return mimeContent;
  }

  private HTTPUrlEncoded createHttpUrlEncoded() throws WSDLException {
    ExtensionRegistry extReg =
            serviceContract.getBindingWSDL().getExtensionRegistry();
    return (HTTPUrlEncoded) extReg.createExtension(BindingInput.class,
            WsdlDefinitionsGenerator.REST_URL_ENCODED);
  }

  private BindingOutput createRestBindingOutput(OperationMapping om)
          throws WSDLException {
    Definition bindingDef = serviceContract.getBindingWSDL();
    BindingOutput bindingOutput = null;
    if (om.getReturnValue() != null) {
      bindingOutput = bindingDef.createBindingOutput();
      bindingOutput.addExtensibilityElement(createMimeContent());
    }
    return bindingOutput;
  }

  /**
   * Returns null for one-way operations. Otherwise the output gets a soap:header when the return
   * value is bound to a header, and a soap:body whose parts come from getOutputBodyParts.
   */
  private BindingOutput createBindingOutput(SoapConstants sc,
                                            OperationMapping om)
          throws WSDLException {

    Definition bindingDef = serviceContract.getBindingWSDL();
    BindingOutput bindingOutput = null;
    SOAPBody gsb = null;
    SoapBodyStyle outputStyle = om.getOutputSoapBodyStyle();
    if (!om.getMessageExchangePattern().isOneWay()) {
      ParameterMapping pm = om.getReturnValue();
      bindingOutput = bindingDef.createBindingOutput();

      if (pm != null && pm.getBinding().isHeader()) {
        SOAPHeader outhe =
                createSOAPHeader(sc, pm, om.getOutputMessage());
        bindingOutput.addExtensibilityElement(outhe);
      }
      gsb = createSOAPBody(sc);
      List<String> outputParts = getOutputBodyParts(om);
      // Wrapped document output always lists its wrapper part. For bare an empty list means every
      // part is in the body (getOutputBodyParts gives "" when none is), so only rpc is marked
      // here. The list is a fresh ArrayList, so adding to it is allowed.
      if (outputParts.isEmpty() && outputStyle.isRpc())
        // No body parts: emit a part with no name
        outputParts.add("");
      // Example: bare output with the return value and every OUT parameter in the body gives an
      // empty list, so no parts attribute is written and every part of the output message counts
      // as body.
      gsb.setParts(outputParts.isEmpty() ? null : outputParts);

      // As for input, only rpc bodies get the port type namespace.
      if (RPC_STYLE.equals(getSoapBindingStyle(outputStyle))) {
        gsb.setNamespaceURI(sei.getWsdlPortType().getNamespaceURI());
      }
      bindingOutput.addExtensibilityElement(gsb);
    }
    return bindingOutput;
  }

  /**
   * Shared setup for input and output bodies; callers then set parts and, for rpc, the namespace.
   */
  private SOAPBody createSOAPBody(SoapConstants sc) throws WSDLException {
    Definition bindingDef = serviceContract.getBindingWSDL();
    ExtensionRegistry extReg = bindingDef.getExtensionRegistry();
    SOAPBody gsb =
            (SOAPBody) extReg.createExtension(BindingInput.class,
                    sc.getQNameBody());
    gsb.setUse(LITERAL_USE);
    return gsb;
  }

  private SOAPHeader createSOAPHeader(SoapConstants sc,
                                      ParameterMapping pm,
                                      QName key)
          throws WSDLException {
    // Create the header
    QName dstq = key;
    // A parameter with a WSDL message name of its own overrides the operation's input or output
    // message passed as key; that message's namespace is then declared on the binding definition.
    if (pm.getWsdlMessageName() != null)
      dstq = pm.getWsdlMessageName();
    Definition bindingDef = serviceContract.getBindingWSDL();
    ExtensionRegistry extReg = bindingDef.getExtensionRegistry();
    SOAPHeader dst =
            (SOAPHeader) extReg.createExtension(BindingInput.class,
                    sc.getQNameHeader());
    addNsDecl(dstq.getNamespaceURI());
    dst.setMessage(dstq);
    dst.setPart(pm.getPartName());
    dst.setUse(LITERAL_USE);
    // Literal headers carry no encoding styles.
    dst.setEncodingStyles(null);
    return dst;
  }


  /**
   * Return a List of Strings of part names for input
   */
  private List<String> getInputBodyParts(OperationMapping om) {
    // Document bare: each IN body parameter adds its part, while an IN header parameter only sets
    // othersInHeader. Document wrapped: only the input wrapper part. Rpc: the part name of every
    // IN body parameter, in parameter order.
    SoapBodyStyle style = om.getInputSoapBodyStyle();
    List<String> parts = new ArrayList<String>();
    if (style.isDocument()) {
      if (style.isBare()) {
        boolean othersInHeader = false;
        List<String> bareParts = new ArrayList<String>();
        List<ParameterMapping> parameterMapping = om.getParameter();
        for (int j = 0; j < parameterMapping.size(); j++) {
          ParameterMapping pm = parameterMapping.get(j);
          if (pm.getMode().isIN()) {
            if (pm.getBinding().isBody()) {
              //has IN in the body, try to add it 'bare'
              bareParts.add(pm.getPartName());
            } else {
              othersInHeader = true;
            }
          }
        }
        // Example: IN a in the body and IN b in a header give [a]; with b also in the body the
        // result is empty, meaning every part; with no IN body parameter it is a single empty
        // name, meaning none.
        if (bareParts.size() == 0) {
          // No body parts: emit a single part with no name
          parts.add("");
        } else if (othersInHeader) {
          parts.addAll(bareParts);
        }
      } else {
        parts.add(om.getInputWrapper().getPartName());
      }

    } else {
      List<ParameterMapping> parameterMapping = om.getParameter();
      for (int j = 0; j < parameterMapping.size(); j++) {
        ParameterMapping pm = parameterMapping.get(j);
        if (pm.getMode().isIN()) {
          if (pm.getBinding().isBody())
            parts.add(pm.getPartName());
        }
      }
    }

    return parts;
  }

  private List<String> getOutputBodyParts(OperationMapping om) {
    // Works like getInputBodyParts but for OUT parameters, with the return value counted as one
    // more candidate part.
    SoapBodyStyle style = om.getOutputSoapBodyStyle();
    List<String> parts = new ArrayList<String>();
    if (style.isDocument()) {
      if (style.isBare()) {
        boolean othersInHeader = false;
        // Collect the out and return parameters
        List<String> bareParts = new ArrayList<String>();
        List<ParameterMapping> parameterMapping = om.getParameter();
        for (int j = 0; j < parameterMapping.size(); j++) {
          ParameterMapping pm = parameterMapping.get(j);
          if (pm.getMode().isOUT()) {
            if (pm.getBinding().isBody()) {
              //has OUT in the body, try to add it 'bare'
              bareParts.add(pm.getPartName());
            } else {
              othersInHeader = true;
            }
          }
        }
        // In bare lists the return part follows the OUT parameter parts, and a return value bound
        // to a header sets othersInHeader.
        ParameterMapping pm = om.getReturnValue();
        if (pm != null) {
          if (pm.getBinding().isBody()) {
            //return value in the body, try to add it 'bare'
            bareParts.add(pm.getPartName());
          } else {
            othersInHeader = true;
          }
        }
        // Same rule as for input: no body part gives a single empty name, a mix with headers gives
        // the explicit list, and all in the body leaves it empty so no parts attribute is written.
        if (bareParts.size() == 0) {
          // No body parts: emit a single part with no name
          parts.add("");
        } else if (othersInHeader) {
          parts.addAll(bareParts);
        }
      } else {
        parts.add(om.getOutputWrapper().getPartName());
      }

    } else {
      // In rpc the return part, when in the body, comes before the OUT parameter parts.
      ParameterMapping pm = om.getReturnValue();
      if (pm != null && pm.getBinding().isBody())
        parts.add(pm.getPartName());
      List<ParameterMapping> parameterMapping = om.getParameter();
      for (int j = 0; j < parameterMapping.size(); j++) {
        pm = parameterMapping.get(j);
        if (pm.getMode().isOUT()) {
          if (pm.getBinding().isBody())
            parts.add(pm.getPartName());
        }
      }
    }

    return parts;
  }

  /**
   * Declares a namespace on the binding definition through the shared context; createSOAPHeader
   * calls it for each header message namespace.
   */
  private void addNsDecl(String nsValue) {
    wsdlContext.addNsDecl(serviceContract.getBindingWSDL(), nsValue);
  }
}
