/*
 * Walks an endpoint mapping as an EndpointMappingVisitor and registers the XML type binding of
 * each fault wrapper, fault property, header part, bare body part, wrappee without a wrapper
 * class, and wrapper that has a Java type. Depending on the constructor used, the bindings go
 * either into a JavaToXsdExInfo or into the type binding set of an XsRuntimeExConfig. Each binding
 * must first pass the TypeValidator built from that target's schemas. Rejected bindings are only
 * reported as warnings in the GenerationResult and are not added.
 */
package weblogic.wsee.databinding.internal;

import java.lang.reflect.Type;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.xml.namespace.QName;

import weblogic.wsee.databinding.GenerationNote;
import weblogic.wsee.databinding.mapping.SoapBodyStyle;
import weblogic.wsee.databinding.spi.GenerationResult;
import weblogic.wsee.databinding.spi.JavaToXsdExInfo;
import weblogic.wsee.databinding.spi.TypeValidator;
import weblogic.wsee.databinding.spi.XmlTypeBindingInfo;
import weblogic.wsee.databinding.spi.XsRuntimeExConfig;
import weblogic.wsee.databinding.spi.XsToolEx;
import weblogic.wsee.databinding.spi.mapping.BeanPropertyMapping;
import weblogic.wsee.databinding.spi.mapping.FaultMapping;
import weblogic.wsee.databinding.spi.mapping.ParameterMapping;
import weblogic.wsee.databinding.spi.mapping.ParameterWrapper;
import weblogic.wsee.databinding.spi.mapping.ValueTypeMapping;
import weblogic.wsee.databinding.spi.util.WsDatabindingLogger;

public class ValueTypeCollector extends EndpointMappingVisitor {
   /**
    * Holds the one target set by the constructor used, plus a back reference to the collector for
    * validation and reporting.
    */
   private static class Adapter {
      JavaToXsdExInfo spiInfo;
      XsRuntimeExConfig runtimeConfig;
      Set<XmlTypeBindingInfo<Type>> runtimeElements;
      ValueTypeCollector parent;
      
      Adapter(JavaToXsdExInfo info) {
         spiInfo = info;
      }
      
      Adapter(XsRuntimeExConfig info) {
         runtimeConfig = info;
      }
      
      /**
       * Unsupported types are logged and dropped; supported ones are added to whichever target is
       * set.
       */
      void addElementBinding(XmlTypeBindingInfo info) {
         if (!parent.typeValidator.supportedGlobalType(info)) {
            parent.reportUnsupportedType(info);
            return;
         }
         if (spiInfo != null) {
            spiInfo.addTypeBindingInfo(info);
         }
         if (runtimeConfig != null) {
            runtimeConfig.getTypeBindingInfoSet().add(info);
         }
      }
   }
   
   protected Adapter infoAdapter;
   
   protected XsToolEx spi;
   
   protected TypeValidator typeValidator;
   
   protected Set<ValueTypeMapping> unsupportedCollection = new HashSet<ValueTypeMapping>();
   
   protected Map<QName, ValueTypeMapping> unsupportedCollectionMap = null;
   
   protected GenerationResult logs;

	public ValueTypeCollector(JavaToXsdExInfo info, XsToolEx spi, GenerationResult logs) {
		this.infoAdapter = new Adapter(info);
		this.spi = spi;
		this.logs = logs;
		this.typeValidator = spi.typeValidator(info.getSchemaInfo());
		// The adapter calls back into this collector for validation and reporting, so parent must
		// be set before any visit.
		this.infoAdapter.parent = this;
	}
   
   public ValueTypeCollector(XsRuntimeExConfig info, XsToolEx spi, GenerationResult logs) {
      this.infoAdapter = new Adapter(info);
      this.spi = spi;
      this.logs = logs;
      this.typeValidator = spi.typeValidator(info.getSchemas());
      this.infoAdapter.parent = this;
   }

   @Override
   protected void visitWrapperFault(FaultMapping fault) {
       // Wrapped faults register their fault bean's binding.
       infoAdapter.addElementBinding(fault.faultBeanXmlInfo());
   }

   @Override
   protected void visitFaultProperty(BeanPropertyMapping property, FaultMapping fault) {
      QName propertyName = property.getElementName();
      String namespace = propertyName.getNamespaceURI();
      infoAdapter.addElementBinding(property.xmlInfo());
   }

   @Override
   protected void visitHeaderPart(ParameterMapping parameter) {
      infoAdapter.addElementBinding(parameter.xmlInfo());
   }

   @Override
   protected void visitBareBodyPart(ParameterMapping parameter) {
      infoAdapter.addElementBinding(parameter.xmlInfo());
   }

   @Override
   protected void visitWrappeeWithoutWrapperClass(ParameterMapping parameter,
         ParameterWrapper wrapper, SoapBodyStyle soapBodyStyle) {
      ValueTypeMapping type = parameter.getType();
      infoAdapter.addElementBinding(parameter.xmlInfo());
   }

   @Override
   protected void visit(ParameterWrapper wrapper) {
      // Wrappers without a Java type have no binding to register.
      if( wrapper.javaType()!=null )
          infoAdapter.addElementBinding(wrapper.xmlInfo());
   }
   
   protected void reportUnsupportedType(XmlTypeBindingInfo typeBindingInfo) {
      // The note has position -1, names the Java method of currentOperation and has severity
      // Warning; the binding is skipped, but the walk continues.
      logs.addNote(-1, currentOperation.javaMethod(), WsDatabindingLogger.unsupportedTypeLoggable(typeBindingInfo.getJavaType(), currentOperation.javaMethod()).getMessageText(), GenerationNote.Severity.Warning, null);
   }

   public Set<ValueTypeMapping> getUnsupportedCollection() {
      return unsupportedCollection;
   }

}
