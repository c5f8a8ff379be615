/*
 * Edit form for an indicator category that keeps the category tree within five levels. A parent at
 * level 5 is rejected both when the form is bound and after each F7 pick of "parent". On load it
 * is cleared silently; after a pick the user gets a tip and the value is cleared.
 */
package kd.opmc.pbs.formplugin.web.indicatorlib;

import java.util.EventObject;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.form.control.Control;
import kd.bos.form.field.BasedataEdit;
import kd.bos.form.field.events.AfterF7SelectEvent;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.opmc.pbs.business.application.service.indicatorlib.IndicatorTypeApplicationService;

/**
 * <min>指标分类行为编辑界面插件</min>
 *
 */
public class IndicatorTypeEditPlugin extends IndicatorLibBaseEditPlugin {
    @Override
    public void registerListener(EventObject eventObject) {
        super.registerListener(eventObject);
        BasedataEdit parent = this.getView().getControl("parent");
        // Needed so afterF7Select below receives picks made on the "parent" field.
        parent.addAfterF7SelectListener(this);
    }

    @Override
    public DynamicObject getObjectById(Long id) {
        IndicatorTypeApplicationService indicatorTypeApplicationService = new IndicatorTypeApplicationService();
        // Supplies the category record for the given id through IndicatorTypeApplicationService.
        return indicatorTypeApplicationService.queryOrgEntryById(id);
    }

    @Override
    public void afterBindData(EventObject e) {
        super.afterBindData(e);
        DynamicObject parentDyn = (DynamicObject) getModel().getValue("parent");

        // A level-5 parent is dropped on load, e.g. a parent at level 4 is kept while one at level
        // 5 is set to null.
        if (parentDyn != null && parentDyn.getLong("level") == 5L) {
            getModel().setValue("parent", null);
        }
        // Clearing the parent on load is not counted as a user edit.
        getModel().setDataChanged(false);
    }

    @Override
    public void afterF7Select(AfterF7SelectEvent evt) {
        super.afterF7Select(evt);

        String fieldKey = ((Control) evt.getSource()).getKey();
        if (HRStringUtils.equals("parent", fieldKey)) {
            DynamicObject parentDyn = (DynamicObject) getModel().getValue("parent");
            // Same level-5 rule as on load, applied after the user picks from F7.
            if (parentDyn != null && parentDyn.getLong("level") == 5L) {
                this.getView().showTipNotification(ResManager.loadKDString("指标分类层级最多5级，请重新选择。", "IndicatorTypeEditPlugin_0", "opmc-pbs-formplugin", new Object[0]));
                getModel().setValue("parent", null);
            }
        }
    }
}
