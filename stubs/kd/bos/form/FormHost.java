/* Stand-in for the host platform: opens a form with its plugin and plays a user's actions on it. */
package kd.bos.form;

import java.util.EventObject;

import kd.bos.entity.datamodel.AbstractFormDataModel;
import kd.bos.entity.datamodel.events.ChangeData;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.entity.property.FieldProp;
import kd.bos.form.control.EntryGrid;
import kd.bos.form.control.events.BeforeItemClickEvent;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.events.MessageBoxClosedEvent;
import kd.bos.form.field.BasedataEdit;
import kd.bos.form.field.events.AfterF7SelectEvent;
import kd.bos.form.field.events.BeforeF7SelectEvent;
import kd.bos.form.operate.FormOperate;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.list.ListShowParameter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

public class FormHost {
    public final FormView view;
    public final AbstractFormPlugin plugin;

    public FormHost(FormView view, AbstractFormPlugin plugin) {
        this.view = view;
        this.plugin = plugin;
        plugin.setView(view);
        EventObject e = new EventObject(view);
        plugin.registerListener(e);
        plugin.initialize();
        if (view.getFormShowParameter().getPkId() == null) {
            plugin.afterCreateNewData(e);
        }
        plugin.beforeBindData(e);
        plugin.afterBindData(e);
    }

    public AbstractFormDataModel model() {
        return view.getModel();
    }

    public void change(String key, Object value) {
        change(key, value, 0);
    }

    // A field of an entry is changed on that row, which becomes the entry's current row.
    public void change(String key, Object value, int row) {
        FieldProp prop = model().getProperty(key);
        if (prop.getParent() != null) {
            model().setEntryCurrentRowIndex(prop.getParent(), row);
        }
        model().setValue(key, value, row);
        // Only the new value goes into the change set, while the platform's change data also
        // carries the old value and the row, which this stub leaves out.
        plugin.propertyChanged(new PropertyChangedArgs(prop, new ChangeData[] {new ChangeData(model().getValue(key))}));
    }

    public BeforeF7SelectEvent openPicker(String key) {
        BasedataEdit edit = view.getControl(key);
        BeforeF7SelectEvent e = new BeforeF7SelectEvent(edit, model().getProperty(key), new ListShowParameter());
        edit.beforeListeners.forEach(listener -> listener.beforeF7Select(e));
        return e;
    }

    /**
     * The value is set whatever filters the listeners added in openPicker, since no list is shown
     * to choose from.
     */
    public void pick(String key, Object value) {
        openPicker(key);
        change(key, value);
        BasedataEdit edit = view.getControl(key);
        edit.afterListeners.forEach(listener -> listener.afterF7Select(new AfterF7SelectEvent(edit)));
    }

    public boolean clickItem(String itemKey) {
        BeforeItemClickEvent e = new BeforeItemClickEvent(view, itemKey);
        plugin.beforeItemClick(e);
        return !e.isCancel();
    }

    // save and submit store the record; deleteentry deletes the selected rows of entryentity.
    public boolean operate(String operateKey) {
        FormOperate operate = new FormOperate(operateKey);
        BeforeDoOperationEventArgs before = new BeforeDoOperationEventArgs(operate);
        plugin.beforeDoOperation(before);
        if (before.isCancel()) {
            return false;
        }
        // Saving writes the data entity straight through the helper, so no validation or operation
        // plugins run here as they would on the platform.
        if ("save".equals(operateKey) || "submit".equals(operateKey)) {
            new HRBaseServiceHelper(view.getFormShowParameter().getFormId()).saveOne(model().getDataEntity());
        } else if ("deleteentry".equals(operateKey)) {
            model().deleteEntryRows("entryentity", view.<EntryGrid>getControl("entryentity").getSelectRows());
        }
        plugin.afterDoOperation(new AfterDoOperationEventArgs(operate));
        return true;
    }

    public void answer(MessageBoxResult result) {
        plugin.confirmCallBack(new MessageBoxClosedEvent(view.confirmListener.getCallBackId(), result));
    }
}
