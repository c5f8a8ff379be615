/* Stand-in for the host platform: a custom control, keeping the data sent to it. */
package kd.bos.ext.form.control;

import kd.bos.form.IFormView;
import kd.bos.form.control.Control;

public class CustomControl extends Control {
    private Object data;

    public CustomControl(String key, IFormView view) {
        super(key, view);
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }
}
