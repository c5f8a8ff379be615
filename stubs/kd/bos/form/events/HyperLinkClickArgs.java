/* Stand-in for the host platform: raised for a link click in a list, which a plugin may cancel. */
package kd.bos.form.events;

public class HyperLinkClickArgs extends CancelEventArgs {
    public HyperLinkClickArgs(HyperLinkClickEvent hyperLinkClickEvent) {
        super(hyperLinkClickEvent);
    }

    public HyperLinkClickEvent getHyperLinkClickEvent() {
        return (HyperLinkClickEvent) getSource();
    }
}
