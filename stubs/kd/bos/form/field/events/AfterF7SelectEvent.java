/* Stand-in for the host platform: raised after a pick; its source is the picker's control. */
package kd.bos.form.field.events;

import java.util.EventObject;

import kd.bos.form.control.Control;

public class AfterF7SelectEvent extends EventObject {
    public AfterF7SelectEvent(Control source) {
        super(source);
    }
}
