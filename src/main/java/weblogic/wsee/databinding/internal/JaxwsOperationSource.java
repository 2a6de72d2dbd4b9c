/*
 * Builds the JAX-WS operation mapping for one Java method. readAnnotations caches the method-level
 * annotations, and the getters derive from them the operation and wrapper names, actions, SOAP
 * body style, and the parameter and return mappings. Each annotation is looked up first in the
 * extended mapping document entry (javaMethod), which is matched by method name and parameter
 * types, and only then on the Java source through the abstract accessors. getParameter and
 * getReturnValue build their mappings once, cache them, and share the bare body part counters that
 * createParameter uses to decide element renaming. endpointSource must be set before
 * readAnnotations runs, and readAnnotations must run before the other getters, since they read the
 * fields it fills.
 */
package weblogic.wsee.databinding.internal;

import static weblogic.wsee.databinding.spi.util.Helper.empty;

import java.lang.annotation.Annotation;
import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.jws.Oneway;
import javax.jws.WebMethod;
import javax.jws.WebParam;
import javax.jws.WebResult;
import javax.jws.soap.SOAPBinding;
import javax.xml.bind.annotation.XmlMimeType;
import javax.xml.namespace.QName;
import javax.xml.ws.Action;
import javax.xml.ws.RequestWrapper;
import javax.xml.ws.ResponseWrapper;
import javax.xml.ws.WebServiceFeature;

import org.w3c.dom.Element;

import weblogic.wsee.databinding.mapping.MessageExchangePattern;
import weblogic.wsee.databinding.mapping.NoNamespace;
import weblogic.wsee.databinding.mapping.SoapBodyStyle;
import weblogic.wsee.databinding.spi.JavaOperationSource;
import weblogic.wsee.databinding.spi.mapping.MessagePartBinding;
import weblogic.wsee.databinding.spi.mapping.OperationMapping;
import weblogic.wsee.databinding.spi.mapping.ParameterMapping;
import weblogic.wsee.databinding.spi.mapping.ValueTypeMapping;
import weblogic.wsee.databinding.spi.mapping.ext.JavaMethod;
import weblogic.wsee.databinding.spi.mapping.ext.JavaParam;
import weblogic.wsee.databinding.spi.mapping.ext.JavaWsdlMappingType;
import weblogic.wsee.databinding.spi.mapping.ext.JwsExCusHelper;
import weblogic.wsee.databinding.spi.util.Helper;

public abstract class JaxwsOperationSource implements JavaOperationSource {
   /**
    * Counts of bare-style body parts created so far for input and output. createParameter reads
    * them to rename any body part after the first in the same direction, and getParameter and
    * getReturnValue increment them after each part is created. They are never reset, so they stay
    * correct only because those mappings are built once and cached.
    */
   protected int bareInBodyPartCount = 0;
   protected int bareOutBodyPartCount = 0;
   /**
    * Set as a side effect of getInputWrapperName and getOutputWrapperName, and null until one of
    * them runs.
    */
   protected QName requestWrapperName;
   protected QName responseWrapperName;
   
   /**
    * Entry of the extended mapping document for this method, or null when no entry matches; see
    * getJavaMethod.
    */
   protected JavaMethod javaMethod;
   
   /**
    * The NoNamespace annotation of the method, or of the endpoint if the method has none.
    */
   protected NoNamespace noNs;

   protected abstract <A extends Annotation> A getAnnotation(Class<A> type);
   protected abstract Annotation[] getAnnotations();
   protected abstract boolean isVoidReturn();
   protected abstract Annotation[][] getParameterAnnotations();
   protected abstract ValueTypeMapping createValueTypeMapping(int position);
   protected abstract Object getHolderType(int position);
   protected abstract String[] parameterClassNames();
   protected abstract boolean isPrimitiveParameterClass(int position);

   /**
    * Prefers the annotation declared for this method in the extended mapping document over the one
    * on the Java method itself.
    */
   protected <A extends Annotation> A annotation(Class<A> type) {
       A a = JwsExCusHelper.<A>annotation(javaMethod, type);
       return a != null ? a : getAnnotation(type);
   }
   
   private WebMethod webMethod;
   private Action action;
   private RequestWrapper requestWrapper;
   private ResponseWrapper responseWrapper;
   private String operationName;
   protected List<ParameterMapping> parameters;
   protected ParameterMapping returnValue;

   /**
    * The endpoint this operation belongs to.
    */
   protected JaxwsEndpointSource endpointSource;
    
   protected void readAnnotations() {
      // javaMethod has to be resolved before the NoNamespace, WebMethod, Action and wrapper
      // lookups, so that mapping annotations can override source annotations for those.
      javaMethod = getJavaMethod();
      // A method-level NoNamespace wins; otherwise the endpoint-wide one applies, which may also
      // be null.
      noNs = annotation(NoNamespace.class);
      if (noNs == null) {
          noNs = endpointSource.noNs;
      }
      webMethod = annotation(WebMethod.class);
      // For an excluded method the Action and wrapper annotations are left unread, so their
      // getters return null.
      if (isExcluded()) {
         return;
      }
      action = annotation(Action.class);
      requestWrapper = annotation(RequestWrapper.class);
      responseWrapper = annotation(ResponseWrapper.class);
   }

   public boolean isExcluded() {
       return (webMethod != null && webMethod.exclude());
   }

   /**
    * Operations marked Oneway have no response message; every other operation is request-response.
    */
   public MessageExchangePattern messageExchangePattern() {
       final Oneway oneway = annotation(javax.jws.Oneway.class);
       if (oneway != null) {
           return MessageExchangePattern.OneWay;
       }
       return MessageExchangePattern.RequestResponse;
   }

    /**
     * Matches when the Java method names agree, the parameter counts agree and, at each position
     * where the given mapping records a raw Java type, this operation's parameter has that same
     * raw type. Positions without a recorded type are not compared. The call to getParameter
     * builds and caches this operation's parameter mappings if that has not happened yet.
     */
    public boolean equalsOperation(OperationMapping mapping) {
        if (!getMethodName().equals(mapping.getJavaMethodName()))
            return false;
        List<ParameterMapping> pm1 = mapping.getParameter();
        List<ParameterMapping> pm2 = getParameter();
        if(pm2.size() != pm1.size())
            return false;
        for (int i = 0; i < pm2.size(); i++) {
            ParameterMapping o1 = pm1.get(i);
            ParameterMapping o2 = pm2.get(i);
	    if (o1 != null && o1.getType() != null && 
		o1.getType().getRawJavaType() != null) {
		String o1JavaType = o1.getType().getRawJavaType();
		if(!o2.getType().getRawJavaType().equals(o1JavaType))
		    return false;
	    }
        }
        return true;
    }
    
    public String getInputAction() {
        // An empty annotation value counts as absent, so null means no explicit input action.
        if (action != null && !empty(action.input())) {
            return action.input();
        }
        else {
            return null;
         }
    }

    public String getInputWrapperClass() {
        if (requestWrapper != null && !empty(requestWrapper.className())) {
            return requestWrapper.className();
        }
        else {
            return null;
        }
    }

    /**
     * The namespace defaults to the given one and the local name to the operation name. The
     * wrapper's targetNamespace replaces the namespace when it is non-empty, or whenever
     * NoNamespace applies; in that case the annotation's value is used as it stands, even if
     * empty. Example: operation echo in namespace urn:a with no RequestWrapper gives {urn:a}echo.
     */
    public QName getInputWrapperName(String namespace) {
        String wrapperNamespace = namespace;
        String wrapperLocal = getOperationName();
        if (requestWrapper != null) {
            if (!empty(requestWrapper.targetNamespace()) || noNs != null)
                wrapperNamespace = requestWrapper.targetNamespace();
            if (!empty(requestWrapper.localName()))
                wrapperLocal = requestWrapper.localName();
        }
        requestWrapperName = new QName(wrapperNamespace, wrapperLocal);
        // Also computes and stores the response wrapper name, so one call fills both wrapper name
        // fields.
        getOutputWrapperName(namespace);
        return requestWrapperName;
    }

    /**
     * Cached on the first call: the WebMethod operationName if non-empty, else the Java method
     * name.
     */
    public String getOperationName() {
        if (operationName == null) {
            if (webMethod != null && !empty(webMethod.operationName())) {
                operationName = webMethod.operationName();
            } 
            else {
                operationName = getMethodName();
            }
        }
        return operationName;
      }
    
    public String getOutputAction() {
        if (action != null && !empty(action.output()))
            return action.output();
        else
            return null;
    }

        
    public String getOutputWrapperClass() {
        if (responseWrapper != null && !empty(responseWrapper.className()))
            return responseWrapper.className();
        else
            return null;
    }


    /**
     * Follows the same rules as the input wrapper, but the default local name gets the suffix
     * Response: operation echo gives echoResponse.
     */
    public QName getOutputWrapperName(String namespace) {
        String wrapperNamespace = namespace;
        String wrapperLocal = getOperationName() + "Response";
        if (responseWrapper != null) {
            if (!empty(responseWrapper.targetNamespace()) || noNs != null)
                wrapperNamespace = responseWrapper.targetNamespace();
            if (!empty(responseWrapper.localName()))
                wrapperLocal = responseWrapper.localName();
        }
        responseWrapperName = new QName(wrapperNamespace, wrapperLocal);
        return responseWrapperName;
    }
    
    /**
     * Returns an empty string rather than null when no SOAP action is declared.
     */
    public String getSoapAction() {
        if (webMethod != null && !empty(webMethod.action()))
            return webMethod.action();
       else
           return "";
    }

    public SoapBodyStyle getSoapBodyStyle() {
        // A method-level SOAPBinding overrides the endpoint's body style.
        final SOAPBinding binding = annotation(SOAPBinding.class);
        if (binding != null)
          return Helper.getSoapBodyStyle(binding);
        return endpointSource.getSoapBodyStyle();
    }
    
    /**
     * @return The extended method definition that is associated with the operation.
     */
    protected JavaMethod getJavaMethod() {
        JavaWsdlMappingType javaWsdlMapping = endpointSource.getJavaWebServiceEndpoint();
        if (javaWsdlMapping != null && javaWsdlMapping.getJavaMethods() != null) {
            // Collects the entries with the same method name. A single match is returned without
            // checking its parameters. With overloads, the first entry whose parameter count and
            // every Java type name match parameterClassNames position by position wins. Example:
            // for entries foo(java.lang.String) and foo(java.lang.String,int) and a method with
            // classes [java.lang.String, int], the first entry is skipped on size and the second
            // matches 2 of 2.
            List<JavaMethod> candidates = new ArrayList<JavaMethod>();
            for (JavaMethod candidate : javaWsdlMapping.getJavaMethods().getJavaMethod()) {
                if (getMethodName().equals(candidate.getName()))
                    candidates.add(candidate);
            }
            if (candidates.isEmpty()) {
                return null;
            }
            if (candidates.size() == 1) {
                return candidates.get(0);
            }
            
            String[] params = parameterClassNames();

            for (JavaMethod candidate : candidates) {
                int num = 0;
                JavaMethod.JavaParams javaParams = candidate.getJavaParams();
                if (javaParams == null || javaParams.getJavaParam() == null || javaParams.getJavaParam().size()!=params.length)
                    continue;
                for (int pi = 0; pi < params.length; pi++) {
                    JavaParam javaParam = javaParams.getJavaParam().get(pi);
                    if (params[pi].equals(javaParam.getJavaType()))
                        num = num +1;
                }
                if (num == params.length)
                    return candidate;
            }
        }
        return null;
    }

    /**
     * Big assumption that javaParams is consistently ordered and indexed to the param array
     * of the method structure defined by the java implementation mapping.
     */
    protected <T> T[] getExtParamAnnotation(Class<T> anno) {
        // The array always has one slot per Java parameter. Slots stay null where the mapping
        // document gives no such annotation, so callers can fill them from source annotations.
        String[] params =  parameterClassNames();
        T[] p = (T[])Array.newInstance(anno, params.length);
        if (javaMethod == null || javaMethod.getJavaParams() == null)
            return p;
        List<JavaParam> javaParamList = javaMethod.getJavaParams().getJavaParam();
        if (javaParamList == null)
            return p;
        // Mapping entries are paired with Java parameters by index.
        for (int i = 0; i < p.length; i++) {
            JavaParam javaParam = javaParamList.get(i);
            p[i] = JwsExCusHelper.<T>annotation(javaParam, anno);
        }
        return p;
    }

    protected List<Element[]>getExtParamAnnotationElement() {
        // Returns null when there is no mapping entry or the entry has no parameter block, and an
        // empty list when its parameter list is null. Otherwise it returns one element array per
        // Java parameter, paired by index.
        if (javaMethod == null || javaMethod.getJavaParams() == null)
            return null;

        String[] params =  parameterClassNames();
        List<Element[]> pel = new ArrayList<Element[]>(params.length); 
        List<JavaParam> javaParamList = javaMethod.getJavaParams().getJavaParam();
        if (javaParamList == null)
            return pel;
        for (int i = 0; i < params.length; i++) {
            JavaParam javaParam = javaParamList.get(i);
            pel.add(JwsExCusHelper.annotation(javaParam));
        }
        return pel;
    }

    protected List<Map<QName,String>>getExtParamAnnotationAttribute() {
        if (javaMethod == null || javaMethod.getJavaParams() == null)
            return null;

        String[] params =  parameterClassNames();
        List<Map<QName,String>> pat = new ArrayList<Map<QName,String>>(params.length);
        List<JavaParam> javaParamList = javaMethod.getJavaParams().getJavaParam();
        if (javaParamList == null)
            return pat;
        for(int i = 0; i < params.length; ++i){
            JavaParam javaParam = javaParamList.get(i);
            // A parameter whose mapping entry is null or has no extra attributes gets an empty
            // map, which keeps the list aligned with parameter positions.
            if (javaParam != null && javaParam.getOtherAttributes() != null) {
                pat.add(javaParam.getOtherAttributes());
            }else{
                pat.add(Collections.<QName,String>emptyMap());
            }
        }
        return pat;
    }

    Element[] annotationElements(int position) {
        // Position -1 stands for the method itself, that is, the return value; other positions
        // index the parameters. annotationAttributes and annotations use the same convention.
        if (position == -1)
            return JwsExCusHelper.annotation(javaMethod);
        else {
           List<Element[]> paramElements = getExtParamAnnotationElement();
           return paramElements != null ? paramElements.get(position) : null;
        }
    }

    Map<QName, String> annotationAttributes(int position) {
        if (position == -1)
           return javaMethod != null ? javaMethod.getOtherAttributes() : null;
        else {
            List<Map<QName, String>> paramAttributes = getExtParamAnnotationAttribute();
            return paramAttributes != null ? paramAttributes.get(position) : null;
        }
    }

    Annotation[] annotations(int position) {
        if (position == -1)
            return getAnnotations();
        else {
            Annotation[][] p = getParameterAnnotations();
            return p != null ? p[position] : null;
        }
    }

    public List<ParameterMapping> getParameter() {
        // Built once and cached.
        if (parameters != null) {
            return parameters;
        }
        // The return value is mapped first, so a bare body return part is already counted in
        // bareOutBodyPartCount when the output parameters are created.
        getReturnValue();
        String[] params = parameterClassNames();
        List<ParameterMapping> rval = new ArrayList<ParameterMapping>(params.length);
        // WebParams from the mapping document come first; a source WebParam only fills slots that
        // are still null. For each parameter only the first XmlMimeType found is kept.
        WebParam[] webParams = getExtParamAnnotation(WebParam.class);
        XmlMimeType[] xmimes =  new XmlMimeType[params.length];
        Annotation[][] p = getParameterAnnotations();
        if (p != null) {
            for (int i = 0; i < params.length; ++i) {
                Annotation[] annotations = p[i];
                for (Annotation a : annotations) {
                    if (a instanceof WebParam && webParams[i] == null) {
                        webParams[i] = (WebParam)a;
                    }
                    if (a instanceof XmlMimeType && xmimes[i] == null) {
                        xmimes[i] = (XmlMimeType)a;
                    }
                }
            }
        }
        for (int i = 0; i < params.length; ++i) {
            // The element name is derived from the port type namespace, the operation name, the
            // body style, whether NoNamespace applies, and the parameter index.
            QName elemName = Helper.getParameterTagName(webParams[i],
                    endpointSource.getWsdlPortType().getNamespaceURI(),
                    getOperationName(),
                    getSoapBodyStyle(),
                    noNs != null,
                    i);
            boolean header = false;
            String pname = null;
            // Without a WebParam the mode stays null, and createParameter then chooses it from the
            // holder type.
            ParameterMapping.ParameterMode mode = null;
            if (webParams[i] != null) {
                header = webParams[i].header();
                pname = webParams[i].partName();
                mode = parameterMode(webParams[i].mode());
            }
            ParameterMapping mapping = createParameter(i, xmimes[i], elemName, header, pname, mode);
            // The counts are incremented only after the part is created, so the first bare body
            // part in each direction keeps its name and later ones are renamed. Example: with two
            // IN body parameters under bare style, position 0 sees a count of 0 and keeps its
            // element name, while position 1 sees 1 and gets the suffix 1.
            if (getSoapBodyStyle().isBare() && mapping.getBinding().isBody()) {
                if (mapping.getMode().isIN()) {
                    ++bareInBodyPartCount;
                }
                if (mapping.getMode().isOUT()) {
                    ++bareOutBodyPartCount;
                }
            }
            rval.add(mapping);
        }
        parameters = rval;
        return parameters;
    }
    
    /**
     * Translates the WebParam mode to the mapping mode; null in gives null out.
     */
    private ParameterMapping.ParameterMode parameterMode(WebParam.Mode mode) {
        if (mode == null)
            return null;
        switch(mode) {
        case IN: return ParameterMapping.ParameterMode.IN;
        case INOUT: return ParameterMapping.ParameterMode.INOUT;
        case OUT: return ParameterMapping.ParameterMode.OUT;
        }
        return null;
    }
    
    /**
     * For a void method this returns the cached field, which this class leaves null. Otherwise the
     * return mapping is built once, at position -1 with mode OUT.
     */
    public ParameterMapping getReturnValue() {
        if (returnValue != null) {
            return returnValue;
        }
        if (!isVoidReturn()) {
            WebResult webResult = JwsExCusHelper.<WebResult>annotation(javaMethod, WebResult.class);
            // The source WebResult is only used when the mapping document gives none.
            if (webResult == null) {
                webResult = annotation(WebResult.class);
            }
            XmlMimeType xmimetype = annotation(XmlMimeType.class);
            QName elemName = Helper.getReturnTagName(webResult, endpointSource.getWsdlPortType().getNamespaceURI(), getOperationName(), getSoapBodyStyle(), noNs !=null);
            boolean header = false;
            String pname = null;
            if (webResult != null) {
                header = webResult.header();
                pname = webResult.partName();
            }
            returnValue = createParameter(-1, xmimetype, elemName, header, pname, ParameterMapping.ParameterMode.OUT);
            if (getSoapBodyStyle().isBare() && returnValue.getBinding().isBody()) {
                ++bareOutBodyPartCount;
            }
            return returnValue;
        } else {
            return returnValue;
        }
    }

    protected ParameterMapping createParameter(int position, XmlMimeType xmimetype, QName elemName, boolean isHeader, String partName, ParameterMapping.ParameterMode mode) {
        ParameterMapping.ParameterMode pm = mode;
        // A holder type means the parameter carries output: OUT stays OUT, any other mode
        // (including null) becomes INOUT, and the parameter's class name is recorded as the holder
        // type name. Without a holder, a missing mode defaults to IN, so pm is never null below.
        Object holderType = getHolderType(position);
        MessagePartBinding binding = isHeader ? MessagePartBinding.Header : MessagePartBinding.Body;
        // The part name defaults to the element's local name.
        String pname = empty(partName) ? elemName.getLocalPart() : partName ;
        String javaHolderTypeName = null;
        if (holderType != null) {
            javaHolderTypeName = parameterClassNames()[position];
            pm = ParameterMapping.ParameterMode.OUT.equals(pm) ? pm : ParameterMapping.ParameterMode.INOUT;
        }
        else {
            if (pm == null)
                pm = ParameterMapping.ParameterMode.IN;
        }
        Set<ValueTypeMapping> mimeTypes = null;
        // An XmlMimeType adds a mime-typed value mapping. Under RPC style, unless the endpoint
        // enables the HTTP optimization feature, the part's binding becomes Attachment, whether it
        // was a header or a body part.
        if (xmimetype != null) {
            //check if http optimization is enabled
            boolean optimized = false;
            if( endpointSource.features!=null ) {
                // The feature is recognized by its ID string only.
                for( WebServiceFeature feature : endpointSource.features ) {
                    if( feature.getID().equals("http://www.w3.org/2004/08/soap/features/http-optimization") ) {
                        optimized = true;
                        break;
                    }
                }
            }
            mimeTypes = new HashSet<ValueTypeMapping>();
            ValueTypeMapping mimeType = createValueTypeMapping(position);
            if( !optimized && getSoapBodyStyle().isRpc() ) {
                binding = MessagePartBinding.Attachment;
            }
            mimeType.setMimeType(xmimetype.value());
            mimeTypes.add(mimeType);
        }
        // Under bare style, a body part that is not the first in its direction gets its position
        // appended to its element name. The suffix also reaches the part name when no explicit
        // partName was given. Example: element arg at position 1 becomes arg1.
        if( getSoapBodyStyle().isBare() && binding.isBody()) {
            boolean neededWrapper = (bareInBodyPartCount >= 1  && pm.isIN() || bareOutBodyPartCount >= 1 && pm.isOUT());
            if( neededWrapper ) {
                // original elemName is wsdl type name, create a elemName referring to new 
                // complex type in schema
                elemName = new QName(elemName.getNamespaceURI(), elemName.getLocalPart() + position);
                pname = empty(partName) ? elemName.getLocalPart() : partName;
            }
        }
        ParameterMapping mapping = new ParameterMapping();
        mapping.setBinding(binding);
        mapping.setElementName(elemName);
        mapping.setHolderType(javaHolderTypeName);
        mapping.javaHolderType(holderType);
        mapping.setMimeTypes(mimeTypes);
        mapping.setMode(pm);
        // Primitive parameter classes can't hold null, so their parts are not nillable.
        mapping.setNillable(isPrimitiveParameterClass(position) ? false : true);
        mapping.setPartName(pname);
        mapping.setPosition(position);
        // A second value type mapping is created for the type itself, separate from the one placed
        // in mimeTypes.
        mapping.setType(createValueTypeMapping(position));
        // Attaches the Java annotations, plus the mapping document's XML elements and attributes,
        // for this position.
        mapping.javaAnnotation(annotations(position));
        mapping.xmlElementAnnotation(annotationElements(position));
        mapping.xmlAttributeAnnotation(annotationAttributes(position));
        return mapping;
    }
}
