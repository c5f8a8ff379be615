/* Stand-in for the host platform: what a custom control sends to its form. */
package kd.bos.form.events;

public class CustomEventArgs {
    private final String eventArgs;

    public CustomEventArgs(String eventArgs) {
        this.eventArgs = eventArgs;
    }

    public String getEventArgs() {
        return eventArgs;
    }
}
