/* Stand-in for the host platform: a click on a tree node. */
package kd.bos.form.control.events;

import java.util.EventObject;

public class TreeNodeEvent extends EventObject {
    public TreeNodeEvent(Object source) {
        super(source);
    }
}
