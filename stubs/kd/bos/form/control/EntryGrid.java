/* Stand-in for the host platform: the grid of an entry, whose selection the model keeps. */
package kd.bos.form.control;

import kd.bos.entity.datamodel.AbstractFormDataModel;
import kd.bos.form.IFormView;

public class EntryGrid extends Control {
    public EntryGrid(String key, IFormView view) {
        super(key, view);
    }

    public int[] getSelectRows() {
        return ((AbstractFormDataModel) getModel()).getSelectRows(getKey());
    }

    public void selectRows(int... rows) {
        ((AbstractFormDataModel) getModel()).selectRows(getKey(), rows);
    }
}
