package weblogic.wsee.databinding;

/**
 * Generates Java from a WSDL, or a WSDL from Java.
 */
public interface WsTool {

    GenerationStatus generateJava(WsdlToJavaInfo wsdlInfo);

    GenerationStatus generateWsdl(JavaToWsdlInfo inputInfo);
}
