package weblogic.wsee.databinding.spi;

import weblogic.wsee.databinding.JavaCallInfo;

/**
 * Moves call values into a wrapper bean and back out of it.
 */
public interface WrapperHandler {
    Object assemble(JavaCallInfo javaCallInfo);

    void disassemble(Object wrapper, JavaCallInfo javaCallInfo);
}
