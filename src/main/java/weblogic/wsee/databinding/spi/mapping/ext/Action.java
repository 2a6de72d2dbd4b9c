package weblogic.wsee.databinding.spi.mapping.ext;

import java.lang.annotation.Annotation;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for anonymous complex type.</p>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder  = "faultAction")
@XmlRootElement(name = "action")
public class Action
    implements javax.xml.ws.Action {

    /**
     * Created lazily by getFaultAction. It stays null after unmarshalling when the document has no
     * fault-action elements.
     */
    @XmlElement(name = "fault-action")
    protected List<FaultAction> faultAction;
    @XmlAttribute
    protected String input;
    @XmlAttribute
    protected String output;

    /**
     * Gets the value of the faultAction property.
     */
    public List<FaultAction> getFaultAction() {
        if (faultAction == null) {
            faultAction = new ArrayList<FaultAction>();
        }
        return this.faultAction;
    }

    /**
     * Gets the value of the input property.
     */
    public String getInput() {
        // An absent attribute reads as an empty string here, while input() below returns the raw
        // field, which may be null.
        if (input == null) {
            return "";
        } else {
            return input;
        }
    }

    /**
     * Sets the value of the input property.
     */
    public void setInput(String value) {
        this.input = value;
    }

    /**
     * Gets the value of the output property.
     */
    public String getOutput() {
        if (output == null) {
            return "";
        } else {
            return output;
        }
    }

    /**
     * Sets the value of the output property.
     */
    public void setOutput(String value) {
        this.output = value;
    }

    /**
     * Goes through getFaultAction, so an action with no fault-action elements yields an empty
     * array, never null.
     */
    public javax.xml.ws.FaultAction[] fault() {
        return getFaultAction().toArray(new javax.xml.ws.FaultAction[0]);
    }

    /**
     * Unlike getInput, this returns null when the attribute was not set.
     */
    public String input() {
        return input;
    }

    public String output() {
        return output;
    }

    /**
     * Reports the standard annotation type so callers can handle this object as if that annotation
     * were declared in source.
     */
    public Class<? extends Annotation> annotationType() {
        return javax.xml.ws.Action.class;
    }

}
