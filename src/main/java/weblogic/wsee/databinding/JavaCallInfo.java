package weblogic.wsee.databinding;

import java.lang.reflect.Method;

/**
 * One Java call: the method, its parameter values, and either its return value or the exception it
 * threw. The parameter array is handed out as is, so it is filled in place.
 */
public class JavaCallInfo {
    private Method method;
    private Object[] parameters;
    private Object returnValue;
    private Throwable exception;

    public Method getMethod() {
        return method;
    }

    public void setMethod(Method method) {
        this.method = method;
    }

    public Object[] getParameters() {
        return parameters;
    }

    public void setParameters(Object[] parameters) {
        this.parameters = parameters;
    }

    public Object getReturnValue() {
        return returnValue;
    }

    public void setReturnValue(Object returnValue) {
        this.returnValue = returnValue;
    }

    public Throwable getException() {
        return exception;
    }

    public void setException(Throwable exception) {
        this.exception = exception;
    }
}
