package weblogic.wsee.databinding;

import java.util.List;

/**
 * Outcome of a generation run: its status, the notes collected on the way and what it produced.
 */
public interface GenerationStatus {

    public enum Status {
        Succeed, Warnings, Failed;

        public boolean isFailed() {
            return this == Failed;
        }
    }

    Status getStatus();

    List<GenerationNote> getNotes();

    List<Object> getResult();
}
