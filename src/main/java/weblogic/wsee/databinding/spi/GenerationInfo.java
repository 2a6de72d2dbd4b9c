package weblogic.wsee.databinding.spi;

import weblogic.wsee.databinding.GenerationNote;

/**
 * A note as GenerationResult.addNote records it. The line number and the throwable are kept
 * alongside the note's severity, data and message.
 */
public class GenerationInfo implements GenerationNote {
    protected int lineNumber;
    protected Object data;
    protected String message;
    protected Severity severity;
    protected Throwable throwable;

    public GenerationInfo(int lineNumber, Object data, String message, Severity severity, Throwable throwable) {
        this.lineNumber = lineNumber;
        this.data = data;
        this.message = message;
        this.severity = severity;
        this.throwable = throwable;
    }

    public Severity getSeverity() {
        return severity;
    }

    public Object getData() {
        return data;
    }

    public String getMessage() {
        return message;
    }
}
