/* Stand-in for the host platform: a list's view, holding its focused row and its tree. */
package kd.bos.list;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.datamodel.ListSelectedRow;
import kd.bos.form.FormView;
import kd.bos.form.IFormView;
import kd.bos.form.control.Control;
import kd.bos.form.control.TreeView;

public class ListView extends FormView implements IListView {
    private final TreeListView treeListView = new TreeListView();
    private ListSelectedRow focusedRow;

    public ListView(ListShowParameter listShowParameter, IFormView parentView) {
        super(listShowParameter, parentView);
    }

    public void focus(DynamicObject record) {
        focusedRow = new ListSelectedRow(record.getPkValue(), record.getString("name"), record.getLong("createorg.id"));
    }

    @Override
    public ListSelectedRow getCurrentSelectedRowInfo() {
        return focusedRow;
    }

    @Override
    public TreeListView getTreeListView() {
        return treeListView;
    }

    @Override
    protected Control createControl(String key) {
        switch (key) {
            case "billlistap":
                return new BillList(key, this);
            case "treeview":
                return new TreeView(key, this);
            default:
                return new Control(key, this);
        }
    }
}
