/* Stand-in for the host platform: listens to toolbar item clicks. */
package kd.bos.form.control.events;

public interface ItemClickListener {
    void beforeItemClick(BeforeItemClickEvent evt);
}
