/*
 * Builds one operation's mapping by merging defaults from a JavaOperationSource with an optional
 * customization OperationMapping, where a non-empty customization value wins over the source's.
 * Scalar getters merge on every call through select, while the operation name, parameter list,
 * return value and wrappers are cached after their first merge. Parameter and return mappings are
 * merged field by field, recursing into value types that keep the source's collection or map
 * subclass, and are then re-parented to this operation. Wrappers are built only for non-bare SOAP
 * styles and link body-bound parameter positions, so they depend on the merged parameters and
 * return value; faults are matched by Java exception type.
 */
package weblogic.wsee.databinding.spi.util;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.xml.namespace.QName;

import weblogic.wsee.databinding.mapping.MessageExchangePattern;
import weblogic.wsee.databinding.mapping.SoapBodyStyle;
import weblogic.wsee.databinding.spi.JavaOperationSource;
import weblogic.wsee.databinding.spi.mapping.BeanPropertyMapping;
import weblogic.wsee.databinding.spi.mapping.CollectionArrayType;
import weblogic.wsee.databinding.spi.mapping.FaultMapping;
import weblogic.wsee.databinding.spi.mapping.KeyValueMapType;
import weblogic.wsee.databinding.spi.mapping.OperationMapping;
import weblogic.wsee.databinding.spi.mapping.ParameterMapping;
import weblogic.wsee.databinding.spi.mapping.ParameterWrapper;
import weblogic.wsee.databinding.spi.mapping.ValueTypeMapping;

/**
 * <p>
 * OperationMapping implementation that reads from Java class in combination with customization from
 * wsdl file.
 * </p>
 * <p>
 * Generally all the operation infomration is associated with the JavaOperationSource. This class
 * merges the original infomation from the JavaOperationSource with the customization information.
 */
public class JavaOperationMapping extends OperationMapping {
  /**
   * Part name given to every wrapper built by createParameterWrapper, whatever the operation.
   */
  static final String DefaultWrapperPartName = "parameters";
  /**
   * Owning endpoint; supplies the port type namespace, the endpoint-level SOAP body style and,
   * through its source, lookup of existing wrapper types.
   */
  protected JavaEndpointMapping parent;
  protected OperationMapping customization;
  protected JavaOperationSource source;
  /**
   * Merged operation name, cached on the first getOperationName call.
   */
  protected String operation;
  /**
   * Merged parameters; null until getParameter first runs.
   */
  protected List<ParameterMapping> parameterList;
  /**
   * Merged return value; when neither side has one it stays null and is recomputed on each call.
   */
  protected ParameterMapping returnParam;

  protected JavaOperationMapping(JavaEndpointMapping parent,
      OperationMapping customization, JavaOperationSource source) {
    this.parent = parent;
    this.customization = customization;
    // Substituting an empty OperationMapping lets every later getter read customization values
    // without null checks.
    if (this.customization == null) {
      this.customization = new OperationMapping();
    }
    this.source = source;
  }

  @Override
  public String getSoapAction() {
    return select(customization.getSoapAction(), source.getSoapAction());
  }

  @Override
  public String getInputAction() {
    return select(customization.getInputAction(), source.getInputAction());
  }

  @Override
  public String getJavaMethodName() {
    return select(customization.getJavaMethodName(), source.getMethodName());
  }

  // the default will come from the source and be overridden by any customization
  @Override
  public MessageExchangePattern getMessageExchangePattern() {
    return select(customization.getMessageExchangePattern(), source.messageExchangePattern());
  }

  // the default will come from the source and be overridden by any customization
  @Override
  public String getOperationName() {
    // Computed once, so later changes to the source or customization no longer affect this name or
    // the message QNames derived from it.
    if (this.operation == null) {
      this.operation = select(customization.getOperationName(), source.getOperationName());
    }
    return this.operation;
  }

  @Override
  public String getOutputAction() {
    return select(customization.getOutputAction(), source.getOutputAction());
  }

  @Override
  public QName getInputMessage() {
    // Both arguments are evaluated before select runs, so the default QName is built, and the
    // parent's port type read, even when the customization supplies a message.
    return select(customization.getInputMessage(), createInputMessage());
  }

  private String getPortTypeNamespace() {
    return parent.getWsdlPortType().getNamespaceURI();
  }

  private QName createInputMessage() {
    // For operation echo in port type namespace urn:x this gives {urn:x}echoInput.
    return new QName(getPortTypeNamespace(), getOperationName() + "Input");
  }

  @Override
  public QName getOutputMessage() {
    return select(customization.getOutputMessage(), createOutputMessage());
  }

  private QName createOutputMessage() {
    // Same pattern as the input message, e.g. {urn:x}echoOutput.
    return new QName(getPortTypeNamespace(), getOperationName() + "Output");
  }

  @Override
  public SoapBodyStyle getInputSoapBodyStyle() {
    return select(customization.getInputSoapBodyStyle(), getSoapBodyStyle());
  }

  @Override
  public SoapBodyStyle getOutputSoapBodyStyle() {
    return select(customization.getOutputSoapBodyStyle(), getSoapBodyStyle());
  }

  private SoapBodyStyle getSoapBodyStyle() {
    // The source's style wins and the endpoint's style is only a fallback; a customized input or
    // output style overrides both.
    return select(source.getSoapBodyStyle(), parent.getSoapBodyStyle());
  }

  @Override
  public List<ParameterMapping> getParameter() {
    if (this.parameterList == null) {
      List<ParameterMapping> fromSource = source.getParameter();
      List<ParameterMapping> fromCust = customization.getParameter();
      // With no customization the list from the source is cached as is, and its own mapping
      // objects are re-parented to this operation.
      if (fromCust == null) {
        this.parameterList = fromSource;
        // need to set the parent
        for (ParameterMapping parameterMapping : this.parameterList) {
          parameterMapping.setParent(this);
        }
      } else {
        // assume that the data will line up
        // this is possibly quite fragile but we need to find
        // a way bringing these two data sources together
        List<ParameterMapping> results = new ArrayList<ParameterMapping>(fromSource.size());
        // Customization entries are paired with source entries by list index only, never by name
        // or position field; customization entries beyond the source list's size are never read.
        for (int i = 0; i < fromSource.size(); i++) {
          ParameterMapping source = fromSource.get(i);
          // A parameter that the customization does not list keeps the source's mapping.
          ParameterMapping cust = i < fromCust.size() ? fromCust.get(i) : null;
          ParameterMapping result = merge(source, cust);
          results.add(result);
        }
        this.parameterList = results;
        // need to set the parent
        for (ParameterMapping parameterMapping : this.parameterList) {
          parameterMapping.setParent(this);
        }
      }
    }
    return this.parameterList;
  }

  @Override
  public ParameterMapping getReturnValue() {
    if (this.returnParam == null) {
      // When the customization has no return value the source's mapping object itself is cached
      // and re-parented.
      this.returnParam = merge(source.getReturnValue(), customization.getReturnValue());
      if (this.returnParam != null) {
        this.returnParam.setParent(this);
      }
    }
    return this.returnParam;
  }

  private ParameterMapping merge(ParameterMapping source, ParameterMapping cust) {
    ParameterMapping result = null;
    // Without a customization the source mapping object is returned itself, not a merged copy.
    if (cust == null) {
      result = source;
    } else {
      // merge the mime types
      Set<ValueTypeMapping> mimes = null;
      // Customized mime types are added to the source's rather than replacing them; source {a}
      // with customization {b} gives {a, b}, and duplicates collapse in the set.
      if (cust.getMimeTypes() == null) {
        mimes = source.getMimeTypes();
      } else {
        // merge
        mimes = new HashSet<ValueTypeMapping>();
        mimes.addAll(source.getMimeTypes());
        mimes.addAll(cust.getMimeTypes());
      }
      ParameterMapping r = new ParameterMapping();
      r.setBinding(select(cust.getBinding(), source.getBinding()));
      r.setElementName(select(cust.getElementName(), source.getElementName()));
      // Holder types and position are always taken from the source; a customization cannot change
      // them.
      r.setHolderType(source.getHolderType());
      r.javaHolderType(source.javaHolderType());
      r.setMimeTypes(mimes);
      r.setMode(select(cust.getMode(), source.getMode()));
      r.setNillable(select(cust.getNillable(), source.getNillable()));
      r.setPartName(select(cust.getPartName(), source.getPartName()));
      r.setWsdlMessageName(select(cust.getWsdlMessageName(), source.getWsdlMessageName()));
      r.setPosition(source.getPosition());
      // The value type is merged recursively so collection and map types keep the source's
      // subclass.
      r.setType(merge(source.getType(), cust.getType()));
      result = r;
    }
    return result;
  }

  // the problem here is that the customization may be a variety of class types and so
  // the result needs to match the instance type
  protected ValueTypeMapping merge(final ValueTypeMapping sourceTM,
      final ValueTypeMapping custTM) {
    ValueTypeMapping result = null;
    if (custTM == null) {
      result = sourceTM;
    } else if (sourceTM instanceof CollectionArrayType) {
      result = mergeCollectionArrayType(
          (CollectionArrayType) sourceTM, custTM);
    } else if (sourceTM instanceof KeyValueMapType) {
      result = mergeKeyValueMapType((KeyValueMapType) sourceTM, custTM);
    } else {
      result = merge(sourceTM, custTM, new ValueTypeMapping());
    }
    return result;
  }

  protected ValueTypeMapping merge(final ValueTypeMapping sourceTM,
                                   final ValueTypeMapping custTM,
                                   final ValueTypeMapping vtm) {
    // Fills vtm in place and returns it: binding info, mime type and schema type can be
    // customized, while the raw Java type, javaType, javaClass and javaClassName always come from
    // the source. Subclass-specific fields set by callers beforehand are left untouched.
    vtm.setCustomBindingInfo(select(custTM.getCustomBindingInfo(), sourceTM.getCustomBindingInfo()));
    vtm.setMimeType(select(custTM.getMimeType(), sourceTM.getMimeType()));
    vtm.setRawJavaType(sourceTM.getRawJavaType());
    vtm.setSchemaType(select(custTM.getSchemaType(), sourceTM.getSchemaType()));
    vtm.javaType(sourceTM.javaType());
    vtm.javaClass(sourceTM.javaClass());
    vtm.javaClassName(sourceTM.javaClassName());
    return vtm;
  }

  private ValueTypeMapping mergeCollectionArrayType(
      final CollectionArrayType sourceTM, final ValueTypeMapping custTM) {
    String sourceName = sourceTM.getRawJavaType();
    String custName = custTM.getRawJavaType();
    // A customization naming a different raw Java type is ignored entirely, and a null name counts
    // as matching; e.g. source java.util.List with customization java.util.Set returns the source
    // unchanged.
    if (custName == null || custName.equals(sourceName)) {
      ValueTypeMapping sourceCompTM = sourceTM.getComponentType();
      ValueTypeMapping custCompTM = null;

      QName sourceItemName = sourceTM.getItemName();
      QName custItemName = null;

      // A customization that is not itself a collection contributes no component type or item
      // name, so merge with null keeps the source's component and select keeps its item name.
      if (custTM instanceof CollectionArrayType) {
        custCompTM = ((CollectionArrayType) custTM).getComponentType();
        custItemName = ((CollectionArrayType) custTM).getItemName();
      }
      CollectionArrayType result = new CollectionArrayType();
      result.setComponentType(merge(sourceCompTM, custCompTM));
      result.setItemName(select(custItemName, sourceItemName));
      // Collection-specific fields are set before the shared ones, which the three-argument merge
      // fills without touching them.
      return merge(sourceTM, custTM, result);
    }
    // if the raw java types differ, use that from the source
    return sourceTM;
  }

  private ValueTypeMapping mergeKeyValueMapType(final KeyValueMapType sourceTM,
	                                            final ValueTypeMapping custTM) {
	  String sourceName = sourceTM.getRawJavaType();
	  String custName = custTM.getRawJavaType();
	  // Same raw-type rule as for collections: only a null or equal customization type is merged.
	  if (custName == null || custName.equals(sourceName)) {
	    ValueTypeMapping sourceKeyTM = sourceTM.getKeyType();
	    ValueTypeMapping custKeyTM = null;

	    ValueTypeMapping sourceValueTM = sourceTM.getValueType();
	    ValueTypeMapping custValueTM = null;

	    QName sourceEntryName = sourceTM.getMapEntryName();
	    QName custEntryName = null;

	    // Key type, value type and entry name are customized only when the customization is itself
	    // a KeyValueMapType; otherwise the source's are kept.
	    if (custTM instanceof KeyValueMapType) {
	      custKeyTM = ((KeyValueMapType) custTM).getKeyType();
	      custValueTM = ((KeyValueMapType) custTM).getValueType();
	      custEntryName = ((KeyValueMapType) custTM).getMapEntryName();
	    }
	    KeyValueMapType result = new KeyValueMapType();
	    result.setKeyType(merge(sourceKeyTM, custKeyTM));
	    result.setValueType(merge(sourceValueTM, custValueTM));
	    result.setMapEntryName(select(custEntryName, sourceEntryName));
	    return merge(sourceTM, custTM, result);
	  }
	  // if the raw java types differ, use that from the source
	  return sourceTM;
	}

  @Override
  public ParameterWrapper getInputWrapper() {
    // inputWrapper is inherited from OperationMapping.
    if (this.inputWrapper == null) {
      // A bare style returns null without caching, so the style is checked again on every call.
      if (getInputSoapBodyStyle().isBare()) {
        return null;
      }
      // The default wrapper is built from the merged parameters, so getParameter runs first if it
      // has not yet.
      ParameterWrapper source = createParameterWrapper(false);
      ParameterWrapper cust = customization.getInputWrapper();
      this.inputWrapper = merge(source, cust);
    }
    return this.inputWrapper;
  }

  @Override
  public ParameterWrapper getOutputWrapper() {
    if (this.outputWrapper == null) {
      if (getOutputSoapBodyStyle().isBare()) {
        return null;
      }
      // The output default also reads getReturnValue, which caches the merged return value as a
      // side effect.
      ParameterWrapper source = createParameterWrapper(true);
      ParameterWrapper cust = customization.getOutputWrapper();
      this.outputWrapper = merge(source, cust);
    }
    return this.outputWrapper;
  }

  protected ParameterWrapper merge(ParameterWrapper source, ParameterWrapper cust) {
    ParameterWrapper result = null;
    if (cust == null) {
      result = source;
    } else {
      // use the java object first since we have to fix up the sourceType
      Object javaType = parent.source.getExistingType(cust.getWrapperClassName());
      Object sourceType = source.javaType();
      
      ParameterWrapper r = new ParameterWrapper();
      r.setElementName(select(cust.getElementName(), source.getElementName()));
      r.setParameterLink(select(cust.getParameterLink(), source.getParameterLink()));
      r.setPartName(select(cust.getPartName(), source.getPartName()));
      r.setTypeName(select(cust.getTypeName(), source.getTypeName()));
      r.setWrapperClassName(select(cust.getWrapperClassName(), source.getWrapperClassName()));
      r.javaType(select(javaType, sourceType));
      result = r;
    }
    return result;
  }

  private ParameterWrapper createParameterWrapper(boolean wrapOut) {
    QName wrapName = wrapOut
        ? this.source.getOutputWrapperName(getPortTypeNamespace())
        : this.source.getInputWrapperName(getPortTypeNamespace());

    String wrapClass = wrapOut
        ? this.source.getOutputWrapperClass()
        : this.source.getInputWrapperClass();

    // Collects body-bound positions in order: for output the return value first, then OUT-mode
    // parameters; for input only IN-mode ones. Header-bound parameters never appear, e.g. IN body
    // parameters at 0 and 2 with a header at 1 give [0, 2].
    List<Integer> paramList = new ArrayList<Integer>();
    if (wrapOut) {
      ParameterMapping pm = getReturnValue();
      if (pm != null && pm.getBinding().isBody()) {
        paramList.add(pm.getPosition());
      }
    }
    for (ParameterMapping mapping : getParameter()) {
      if (mapping.getBinding().isBody()) {
        if (wrapOut) {
          if (mapping.getMode().isOUT()) {
            paramList.add(mapping.getPosition());
          }
        } else {
          if (mapping.getMode().isIN()) {
            paramList.add(mapping.getPosition());
          }
        }
      }
    }
    ParameterWrapper wrap = new ParameterWrapper();
    wrap.setElementName(wrapName);
    wrap.setParameterLink(paramList);
    wrap.setPartName(DefaultWrapperPartName);
    // The wrapper class and its Java type are set only when the source names a wrapper class.
    if (!Helper.empty(wrapClass)) {
      wrap.setWrapperClassName(wrapClass);
      wrap.javaType(parent.source.getExistingType(wrapClass));
    }
    return wrap;
  }

  @Override
  public Set<FaultMapping> getFault() {
    // Rebuilt into a new set on every call; nothing is cached.
    Set<FaultMapping> sourceFaults = source.getFaults();
    Set<FaultMapping> custFaults = customization.getFault();
    // we need to merge the two inputs
    Set<FaultMapping> output = new HashSet<FaultMapping>();
    for (FaultMapping sFM : sourceFaults) {
      FaultMapping cFM = null;
      // When several customization faults share an exception type the last one iterated wins;
      // customization faults with no source counterpart are dropped.
      for (FaultMapping cFMT : custFaults) {
        if (sFM.getJavaExceptionType().equals(cFMT.getJavaExceptionType())) {
          cFM = cFMT;
        }
      }
      FaultMapping r = merge(sFM, cFM);
      output.add(r);
    }
    return output;
  }

  private FaultMapping merge(FaultMapping s, FaultMapping c) {
    if (c == null) {
      return s;
    }
    // props stays null when the source has no properties, even if the customization lists some.
    List<BeanPropertyMapping> props = null;
    List<BeanPropertyMapping> sProps = s.getExceptionBeanProperty();
    List<BeanPropertyMapping> cProps = c.getExceptionBeanProperty();
    if (sProps != null) {
      props = new ArrayList<BeanPropertyMapping>(sProps.size());
      for (BeanPropertyMapping sProp : sProps) {
        BeanPropertyMapping cProp = null;
        // Properties are matched by name with the last match winning; source properties without a
        // customization counterpart are kept as they are.
        for (BeanPropertyMapping cPropT : cProps) {
          if (sProp.getPropertyName().equals(cPropT.getPropertyName())) {
            cProp = cPropT;
          }
        }
        BeanPropertyMapping r = merge(sProp, cProp);
        props.add(r);
      }
    }
    FaultMapping r = new FaultMapping();
    r.setExceptionBeanProperty(props);
    r.setFaultBeanType(select(c.getFaultBeanType(), s.getFaultBeanType()));
    r.setGeneratedBeanName(select(c.getGeneratedBeanName(), s.getGeneratedBeanName()));
    // Exception type and Java type always come from the source.
    r.setJavaExceptionType(s.getJavaExceptionType());
    r.setWebFaultName(select(c.getWebFaultName(), s.getWebFaultName()));
    r.setWsdlMessage(select(c.getWsdlMessage(), s.getWsdlMessage()));
    r.javaType(s.javaType());
    return r;
  }

  private BeanPropertyMapping merge(BeanPropertyMapping s, BeanPropertyMapping c) {
    if(c == null) {
      return s;
    }
    BeanPropertyMapping r = new BeanPropertyMapping();
    r.setElementName(select(c.getElementName(), s.getElementName()));
    r.setNillable(select(c.getNillable(), s.getNillable()));
    // The property name is kept from the source, and the type is merged recursively like parameter
    // types.
    r.setPropertyName(s.getPropertyName());
    r.setType(merge(s.getType(), c.getType()));
    return r;
  }

  static <T> T select(T cust, T source) {
    T result = null;
    // Strings are tested with Helper.empty so an empty customization string falls back to the
    // source; any other non-null customization wins and a null one gives the source, e.g.
    // select(null, "urn:a") gives "urn:a" and select("urn:b", "urn:a") gives "urn:b".
    if (cust instanceof String) {
      if (Helper.empty((String) cust)) {
        result = source;
      } else {
        result = cust;
      }
    } else if (cust != null) {
      result = cust;
    } else {
      result = source;
    }
    return result;
  }

  @Override
  public Object javaMethod() {
    // The Java method always comes from the source; customization cannot replace it.
    return this.source.javaMethod();
  }

  @Override
  public Object wsdlOperation() {
    // The WSDL operation is stored on the customization, which the constructor guarantees exists,
    // so setting and reading it works even when none was passed in.
    return customization.wsdlOperation();
  }

  @Override
  public void wsdlOperation(Object wsdlOperation) {
    customization.wsdlOperation(wsdlOperation);

  }
}
