/*
 * Maps one Java value of a call, a parameter at a position or the return value when the position
 * is -1, to and from one XML element through an XmlBindingHandler. selectAndConvert takes the
 * value from the call and wraps it as a message part, and read deserializes an element and stores
 * it back at the same position. With a holder class, the value is taken out of, or put into, a
 * holder object. RepeatedElementConverter handles a collection or array written as a run of
 * same-tag sibling elements, and create picks between the two kinds from a ParameterMapping.
 */
package weblogic.wsee.databinding.internal.runtime;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.xml.namespace.QName;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;
import javax.xml.ws.WebServiceException;

import weblogic.wsee.databinding.JavaCallInfo;
import weblogic.wsee.databinding.XmlBindingHandler;
import weblogic.wsee.databinding.internal.StAXHelper;
import weblogic.wsee.databinding.spi.XmlTypeBindingInfo;
import weblogic.wsee.databinding.spi.XsRuntimeEx;
import weblogic.wsee.databinding.spi.mapping.CollectionArrayType;
import weblogic.wsee.databinding.spi.mapping.ParameterMapping;
import weblogic.wsee.databinding.spi.mapping.ValueTypeMapping;
import weblogic.wsee.databinding.spi.util.ValueTypeHelper;
import weblogic.wsee.databinding.spi.util.WsDatabindingLogger;
import weblogic.wsee.message.Attachments;
import weblogic.wsee.message.XmlMessagePart;

public class MessagePartConverter
{
    /**
     * Parameter index, or -1 to address the return value.
     */
    protected int selector;
    protected XmlBindingHandler binding;
    /**
     * Non-null when the Java type is a holder; the bound value is then the holder's content.
     */
    protected Class<?> holderClass;

    /**
     * Leaves every field unset; create assigns binding, selector and holderClass afterwards.
     */
    protected MessagePartConverter()
    {
    }

    MessagePartConverter(XmlBindingHandler binding, int position, Class<?> holderClass)
    {
        this.binding = binding;
        this.selector = position;
        this.holderClass = holderClass;
    }

    public QName getTagName()
    {
        return binding.getXmlTag();
    }

    public XmlMessagePart selectAndConvert(JavaCallInfo ci, Attachments atts)
    {
        // Example: selector 2 takes getParameters()[2]; selector -1 takes the return value.
        Object value = (selector == -1) ? ci.getReturnValue() : ci.getParameters()[selector];
        if(holderClass != null) {
            // The binding sees the contained value, not the holder.
            value = ValueTypeHelper.getHolderValue(holderClass, value);
        }
        return new JavaXmlMessagePart(binding, value, atts);
    }

    /**
     * Going through setParameterValue means an existing holder parameter is updated rather than
     * replaced.
     */
    public void read(XMLStreamReader sr, JavaCallInfo ci, Attachments atts)
    {
        Object value = deserialize(sr, atts);
        setParameterValue(value, ci);
    }

    protected Object deserialize(XMLStreamReader sr, Attachments atts)
    {
        try {
            StAXHelper.atNextStartTag(sr);
        }
        catch (XMLStreamException e) {
            throw new WebServiceException(WsDatabindingLogger.xmlParsingErrorLoggable(e).getMessageText(), e);
        }
        // Reaching no start element reports this converter's tag as a missing required element.
        if (!sr.isStartElement())
        {
            throw new WebServiceException(
                    WsDatabindingLogger.missingRequiredElementLoggable(binding.getXmlTag()).getMessageText());
        }

        return binding.deserialize(sr, atts);
    }

    /**
     * For a holder type the parsed value goes into the holder already in the slot, so the caller's
     * holder instance changes in place; with no holder there, a new one wrapping the value is
     * created. The slot, or the return value for -1, is then overwritten.
     */
    protected void setParameterValue(Object value, JavaCallInfo ci)
    {
        if (holderClass != null)
        {
            Object valueElement = value;
            Object holder = (selector == -1) ? ci.getReturnValue() : ci.getParameters()[selector];

            if (holder != null)
            {
                ValueTypeHelper.setHolderValue(holderClass, holder, valueElement);
                value = holder;
            }
            else
            {
                value = ValueTypeHelper.createHolder(holderClass, valueElement);
            }
        }
        if (selector == -1)
        {
            ci.setReturnValue(value);
        }
        else
        {
            ci.getParameters()[selector] = value;
        }
    }

    public static class RepeatedElementConverter extends MessagePartConverter
    {
        /**
         * Gives iterators over the Java collection or array for output and turns the parsed list
         * back into that type on input.
         */
        CollectionHelper.CollectionHandler collectionHandler;

        RepeatedElementConverter(CollectionHelper.CollectionHandler collectionHandler)
        {
            this.collectionHandler = collectionHandler;
        }

        // return a list of messages which have the same name as the current element
        // the array will be converted to java array type
        public List<XmlMessagePart> selectAndConvertRepeatedElement(JavaCallInfo ci, Attachments atts)
        {
            Object value = (selector == -1) ? ci.getReturnValue() : ci.getParameters()[selector];
            if (holderClass != null)
            {
                value = ValueTypeHelper.getHolderValue(holderClass, value);
            }
            List<XmlMessagePart> repeatedElements = new ArrayList<XmlMessagePart>();

            // One part per item, all sharing this binding and tag, in iteration order; an empty
            // collection yields an empty list.
            for (Iterator it = collectionHandler.iterator(value); it.hasNext(); )
            {
                repeatedElements.add(new JavaXmlMessagePart(binding, it.next(), atts));
            }
            return repeatedElements;
        }

        /**
         * Reads consecutive siblings with this converter's tag until another tag or a non-start
         * event, then converts the list with collectionHandler. Unlike the base version, zero
         * matching elements is no error: the list stays empty.
         */
        @Override
        protected Object deserialize(XMLStreamReader sr, Attachments atts)
        {
            List valueList = new ArrayList();

            try {
                StAXHelper.atNextStartTag(sr);
            }
            catch (XMLStreamException e) {
                throw new WebServiceException(WsDatabindingLogger.xmlParsingErrorLoggable(e).getMessageText(), e);
            }

            while(StAXHelper.isStartTag(sr, binding.getXmlTag()))
            {
                valueList.add(binding.deserialize(sr, atts));

                try
                {
                    // When deserialize stops on the element's end tag, stepping past it keeps the
                    // next isStartTag check from seeing the same element again.
                    if(StAXHelper.isEndTag(sr, binding.getXmlTag()))
                    {
                        sr.next();
                    }
                    StAXHelper.atNextTag(sr);
                }
                catch (XMLStreamException e)
                {
                    throw new WebServiceException(WsDatabindingLogger.xmlParsingErrorLoggable(e).getMessageText(), e);
                }
            }

            return collectionHandler.convert(valueList);
        }
    }

    /**
     * @param repeatedElement true if the corresponding java parameter is an array type, and mapped to repeating element
     */
    public static MessagePartConverter create(ParameterMapping typeWrapper, XsRuntimeEx xsrt, boolean repeatedElement)
    {
        // Only a collection or array type mapped to repeated elements gets a
        // RepeatedElementConverter; a collection that is not repeated is bound as a single element
        // by the plain converter, like any other type.
        ValueTypeMapping vtm = typeWrapper.getType();
        MessagePartConverter converter;

        if(vtm instanceof CollectionArrayType) {
            CollectionArrayType cat = (CollectionArrayType) vtm;
            if(repeatedElement) {
                converter = new RepeatedElementConverter(CollectionHelper.create(cat));
            }
            else {
                converter = new MessagePartConverter();
            }
        } else {
            converter = new MessagePartConverter();
        }

        // Assigned after construction so both converter kinds take binding, position and holder
        // type from the mapping the same way.
        converter.binding = xsrt.xmlBindingHandler((XmlTypeBindingInfo<Type>) typeWrapper.xmlInfo());
        converter.selector = typeWrapper.getPosition();
        converter.holderClass = (Class) typeWrapper.javaHolderType();

        return converter;
    }
}
