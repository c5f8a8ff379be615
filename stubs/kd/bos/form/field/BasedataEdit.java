/* Stand-in for the host platform: a basedata field's picker, keeping its listeners and clicks. */
package kd.bos.form.field;

import java.util.ArrayList;
import java.util.List;

import kd.bos.form.IFormView;
import kd.bos.form.control.Control;
import kd.bos.form.field.events.AfterF7SelectListener;
import kd.bos.form.field.events.BeforeF7SelectListener;

public class BasedataEdit extends Control {
    public final List<BeforeF7SelectListener> beforeListeners = new ArrayList<>();
    public final List<AfterF7SelectListener> afterListeners = new ArrayList<>();
    public int clicks;

    public BasedataEdit(String key, IFormView view) {
        super(key, view);
    }

    public void addBeforeF7SelectListener(BeforeF7SelectListener listener) {
        beforeListeners.add(listener);
    }

    public void addAfterF7SelectListener(AfterF7SelectListener listener) {
        afterListeners.add(listener);
    }

    /**
     * Only counts clicks, so no picker opens and no F7 listener is called, unlike the platform.
     */
    public void click() {
        clicks++;
    }
}
