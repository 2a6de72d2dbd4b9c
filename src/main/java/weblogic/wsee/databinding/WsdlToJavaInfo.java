/*
 * A mutable settings holder for turning a WSDL into Java: the WSDL and its location, target
 * packages, databinding mode, base directory, customization files and style flags. Each setter
 * only stores its argument, and each getter returns the stored field unchanged.
 */
package weblogic.wsee.databinding;

import java.net.URL;

public class WsdlToJavaInfo {
    private URL wsdl;
    private String endpointPackageName;
    private String valueTypePackageName;
    private String databindingMode;
    private String baseDir;
    /**
     * The setter keeps the caller's array reference and the getter hands back that same array, so
     * later changes to the array are seen through this object.
     */
    private URL[] customizationFiles;
    /**
     * A primitive, so it reads false until set; unlike the Boolean flags below, it cannot express
     * "not specified".
     */
    private boolean bindingFilePriority;
    private String wsdlLocation;
    /**
     * Boxed Boolean: null means the caller never set the flag, which is distinct from an explicit
     * false; callers must check for null before unboxing.
     */
    private Boolean enableWrapperStyle;
    private Boolean enableMIMEContent;

    public URL getWsdl() {
        return wsdl;
    }

    public void setWsdl(URL wsdl) {
        this.wsdl = wsdl;
    }

    public String getEndpointPackageName() {
        return endpointPackageName;
    }

    public void setEndpointPackageName(String endpointPackageName) {
        this.endpointPackageName = endpointPackageName;
    }

    public String getValueTypePackageName() {
        return valueTypePackageName;
    }

    public void setValueTypePackageName(String valueTypePackageName) {
        this.valueTypePackageName = valueTypePackageName;
    }

    public String getDatabindingMode() {
        return databindingMode;
    }

    public void setDatabindingMode(String databindingMode) {
        this.databindingMode = databindingMode;
    }

    public String getBaseDir() {
        return baseDir;
    }

    public void setBaseDir(String baseDir) {
        this.baseDir = baseDir;
    }

    public URL[] getCustomizationFiles() {
        return customizationFiles;
    }

    public void setCustomizationFiles(URL[] customizationFiles) {
        this.customizationFiles = customizationFiles;
    }

    public boolean isBindingFilePriority() {
        return bindingFilePriority;
    }

    public void setBindingFilePriority(boolean bindingFilePriority) {
        this.bindingFilePriority = bindingFilePriority;
    }

    public String getWsdlLocation() {
        return wsdlLocation;
    }

    public void setWsdlLocation(String wsdlLocation) {
        this.wsdlLocation = wsdlLocation;
    }

    public Boolean getEnableWrapperStyle() {
        return enableWrapperStyle;
    }

    public void setEnableWrapperStyle(Boolean enableWrapperStyle) {
        this.enableWrapperStyle = enableWrapperStyle;
    }

    public Boolean getEnableMIMEContent() {
        return enableMIMEContent;
    }

    public void setEnableMIMEContent(Boolean enableMIMEContent) {
        this.enableMIMEContent = enableMIMEContent;
    }
}
