package weblogic.wsee.databinding;

/**
 * One finding of a generation run: its severity, the object it is about (for example the Java
 * method of an operation) and a message.
 */
public interface GenerationNote {

    public enum Severity {
        Warning, Error;

        public boolean isError() {
            return this == Error;
        }

        public boolean isWarning() {
            return this == Warning;
        }
    }

    Severity getSeverity();

    Object getData();

    String getMessage();
}
