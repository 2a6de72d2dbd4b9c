package weblogic.wsee.databinding.spi.mapping.ext;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * OXM mapping metadata given as a file. A relative location is meant to be resolved against the
 * system id of the mapping file (JavaWsdlMappingType.XmlSchemaMapping.systemId()).
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "")
@XmlRootElement(name = "toplink-oxm-file")
public class ToplinkOxmFile {

    @XmlAttribute(name = "file-path")
    protected String filePath;

    /**
     * Gets the value of the filePath property.
     */
    public String getFilePath() {
        return filePath;
    }

    /**
     * Sets the value of the filePath property.
     */
    public void setFilePath(String value) {
        this.filePath = value;
    }

}
