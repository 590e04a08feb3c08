/*
 * Mutable holder for a message and a label posted over EventBus. The clock fragments read only the
 * label and clear their text when it is null.
 */
package app.overlay;

public class StatusEvent {
    private String message;
    private String label;

    public String getMessage() {
        return this.message;
    }

    public String getLabel() {
        return this.label;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setPriority(int priority) {
    }
}
