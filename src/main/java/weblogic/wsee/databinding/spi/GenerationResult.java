/*
 * Collects the notes raised while generating databinding artifacts and keeps a status that only
 * gets worse as notes arrive: Succeed, then Warnings, then Failed. Callers add notes with addNote.
 * They may then call removeInvalidOperation to drop operation mappings whose Java method was the
 * subject of an error or warning note. toException joins the error and warning messages into one
 * WebServiceException. The notes list and the status are shared by these methods, so pruning and
 * the exception reflect every note added before the call.
 */
package weblogic.wsee.databinding.spi;

import java.util.ArrayList;
import java.util.List;

import javax.xml.ws.WebServiceException;

import weblogic.wsee.databinding.GenerationNote;
import weblogic.wsee.databinding.GenerationStatus;
import weblogic.wsee.databinding.spi.mapping.EndpointMapping;
import weblogic.wsee.databinding.spi.mapping.OperationMapping;
import weblogic.wsee.databinding.spi.util.WsDatabindingLogger;

public class GenerationResult implements GenerationStatus {
    protected List<Object> result = new ArrayList<Object>();
    protected List<GenerationNote> notes = new ArrayList<GenerationNote>();
    protected Status status = Status.Succeed;

    public GenerationResult() {
    }

    public List<GenerationNote> getNotes() {
        return notes;
    }

    public Status getStatus() {
        return status;
    }

    public void setStatus(Status status) {
        this.status = status;
    }

    public List<Object> getResult() {
        return result;
    }

    /**
     * An error sets the status to Failed whatever it was. A warning sets Warnings unless the
     * status is already Failed, so warning-then-error ends Failed and error-then-warning stays
     * Failed. Other severities leave the status as it is.
     */
    public void addNote(int lineNumber, Object o, String message, GenerationNote.Severity severity, Throwable throwable) {
        GenerationInfo info = new GenerationInfo(lineNumber, o, message, severity, throwable);
        notes.add(info);
        if (severity.isError()) {
            status = Status.Failed;
        } else if (severity.isWarning()) {
            if (!status.isFailed()) {
                status = Status.Warnings;
            }
        }
    }

    /**
     * Each error or warning note's data is compared with the Java method of every mapping. If
     * pruning leaves no method mappings, an Error note is added through addNote, which also sets
     * the status to Failed.
     */
    public void removeInvalidOperation(EndpointMapping endpointMapping) {
        for (GenerationNote note: notes) {
            if ((note.getSeverity().isError()) || (note.getSeverity().isWarning())) {
                OperationMapping o = findOperationMapping(note.getData(), endpointMapping);
                if (o != null) {
                    endpointMapping.getMethodMapping().remove(o);
                }
            }
        }
        if (endpointMapping.getMethodMapping().isEmpty()) {
            addNote(-1, endpointMapping.javaInterface(),
                WsDatabindingLogger.noValidWebMethodLoggable(endpointMapping.getJavaInterfaceName()).getMessageText(),
                GenerationNote.Severity.Error, null);
        }
    }

    private OperationMapping findOperationMapping(Object data, EndpointMapping endpointMapping) {
        for (OperationMapping mapping : endpointMapping.getMethodMapping()) {
            if ((mapping.javaMethod() != null) && (mapping.javaMethod().equals(data))) {
                return mapping;
            }
        }
        return null;
    }

    /**
     * Each kept message is followed by a space, and notes that are neither errors nor warnings are
     * left out.
     */
    public WebServiceException toException() {
        String msg = "";
        for (GenerationNote note: notes) {
            if ((note.getSeverity().isError()) || (note.getSeverity().isWarning())) {
                msg += note.getMessage();
                msg += " ";
            }
        }
        return new WebServiceException(msg);
    }
}
