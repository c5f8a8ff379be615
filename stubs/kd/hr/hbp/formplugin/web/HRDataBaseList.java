/* Stand-in for the host platform: the base of HR list plugins; its events do nothing. */
package kd.hr.hbp.formplugin.web;

import kd.bos.entity.datamodel.events.PackageDataEvent;
import kd.bos.form.events.HyperLinkClickArgs;
import kd.bos.form.events.SetFilterEvent;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.list.IListView;

public class HRDataBaseList extends AbstractFormPlugin {
    public Object getFocusRowPkId() {
        return ((IListView) getView()).getCurrentSelectedRowInfo().getPrimaryKeyValue();
    }

    public void setFilter(SetFilterEvent e) {
    }

    public void packageData(PackageDataEvent e) {
    }

    public void billListHyperLinkClick(HyperLinkClickArgs args) {
    }
}
