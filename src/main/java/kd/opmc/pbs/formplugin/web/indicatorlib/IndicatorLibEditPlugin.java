/*
 * Edit form for an indicator library, whose entry grid "entryentity" holds one row per configured
 * field. A new record is seeded with the default field registrations. The "addfield" operation
 * clears the multi-select field "areaclickfield" and opens its F7 picker, and propertyChanged then
 * turns each picked item into a grid row through addFields. beforeDoOperation stops "deleteentry"
 * whenever a selected row is one of the three core fields. After "save", the primary key is handed
 * back to the parent view.
 */
package kd.opmc.pbs.formplugin.web.indicatorlib;

import com.google.common.collect.Sets;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EventObject;
import java.util.List;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.datamodel.events.ChangeData;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.form.control.EntryGrid;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.field.BasedataEdit;
import kd.bos.form.operate.AbstractOperate;
import kd.bos.orm.query.QCP;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.opmc.pbs.business.application.service.indicatorlib.IndicatorLibApplicationService;
import kd.opmc.pbs.common.constants.PbsCommonConstants;
import kd.opmc.pbs.common.enums.FieldTypeEnum;

/**
 * <min>指标库编辑页插件</min>
 */
public class IndicatorLibEditPlugin extends IndicatorLibBaseEditPlugin {
    /**
     * Field numbers whose rows deleteentry must never remove; wrapped unmodifiable so this shared
     * static set cannot be changed at runtime.
     */
    private static final Set<String> CANNOT_DEL_FIELD_SET = Collections.unmodifiableSet(Sets.newHashSet("indctrname", "indctrnumber", "indctrtype"));
    private static final String AREA_CONF_ENTRY = "entryentity";

    @Override
    public void registerListener(EventObject eventObject) {
        super.registerListener(eventObject);
        BasedataEdit areaField = getControl("areaclickfield");
        // Registers this plugin for the before-F7 event of the picker that afterDoOperation opens
        // for "addfield".
        areaField.addBeforeF7SelectListener(this);
    }

    @Override
    public void afterBindData(EventObject e) {
        super.afterBindData(e);

        //新建时默认添加预置字段行
        if (getModel().getDataEntity().getLong("id") == 0L) {
            HRBaseServiceHelper hrBaseServiceHelper = new HRBaseServiceHelper("pbs_indecatorlibfieldreg");
            // Reads field registrations in area PbsCommonConstants.AREA_ID flagged isdefault "1",
            // ordered by index so rows appear in registration order; the selected columns are the
            // ones addFields copies into each row.
            DynamicObject[] fields = hrBaseServiceHelper.query("areafield,name,proptype,max,ismustinput,number", new QFilter[]{new QFilter("area", QCP.equals, PbsCommonConstants.AREA_ID),
                    new QFilter("isdefault", QCP.equals, "1")}, "index asc");
            for (DynamicObject data : fields) {
                addFields(data);
            }
        }

        // Seeding rows through setValue marks the model dirty, so the flag is reset here and a
        // fresh form with only its default rows does not count as edited.
        getModel().setDataChanged(false);
    }

    @Override
    public DynamicObject getObjectById(Long id) {
        // Loads the record for the given id through
        // IndicatorLibApplicationService.queryOrgEntryById.
        return new IndicatorLibApplicationService().queryOrgEntryById(id);
    }

    @Override
    public void beforeDoOperation(BeforeDoOperationEventArgs args) {
        super.beforeDoOperation(args);
        AbstractOperate source = (AbstractOperate) args.getSource();
        String operateKey = source.getOperateKey();

        if ("deleteentry".equals(operateKey)) {
            EntryGrid entryGrid = this.getControl(AREA_CONF_ENTRY);
            // The selected grid indexes are used directly as positions in the entry collection
            // read on the next line.
            int[] rowsIndex = entryGrid.getSelectRows();
            DynamicObjectCollection entryEntity = this.getModel().getEntryEntity(AREA_CONF_ENTRY);

            for (int index : rowsIndex) {
                // A single protected row cancels the whole delete, e.g. selecting rows 2 and 5
                // where row 5 is indctrname removes neither row.
                if (CANNOT_DEL_FIELD_SET.contains(entryEntity.get(index).getString("areafield.number"))) {
                    this.getView().showErrorNotification(ResManager.loadKDString("“指标名称”、“指标编码”、“指标分类”为必选字段，不可删除。", "IndicatorLibEditPlugin_1", "opmc-pbs-formplugin", new Object[0]));
                    args.setCancel(true);
                    return;
                }
            }
        }
    }

    @Override
    public void afterDoOperation(AfterDoOperationEventArgs args) {
        super.afterDoOperation(args);
        String key = args.getOperateKey();
        switch (key) {
            case "addfield": {
                // A multi-select base-data field holds its picks as a DynamicObjectCollection, so
                // clearing it empties the current selection in place.
                DynamicObjectCollection selectFields = (DynamicObjectCollection) this.getModel().getValue("areaclickfield");
                // 清空已选的值
                selectFields.clear();
                // 触发F7选择面板
                BasedataEdit areaField = this.getControl("areaclickfield");
                // Because the selection was just cleared, the change event after this pick carries
                // only the new items, so rows added earlier are not added a second time.
                areaField.click();
                break;
            }
            case "movetop":
                moveTop(getView(), AREA_CONF_ENTRY);
                break;
            case "movebottom":
                moveBottom(getView(), AREA_CONF_ENTRY);
                break;
            case "save":
                // Passes the saved record's primary key back to the view that opened this form.
                getView().returnDataToParent(getModel().getDataEntity().getPkValue());
                break;
            default:
                break;
        }
    }

    @Override
    public void propertyChanged(PropertyChangedArgs propertyChangedArgs) {
        super.propertyChanged(propertyChangedArgs);

        String fieldKey = propertyChangedArgs.getProperty().getName();
        // Only the first entry of the change set is read.
        ChangeData changeData = propertyChangedArgs.getChangeSet()[0];
        Object newValue = changeData.getNewValue();
        // A cleared value adds no rows.
        if (newValue == null) {
            return;
        }
        if ("areaclickfield".equals(fieldKey)) {

            // Each entry of the multi-select collection wraps the chosen registration record under
            // "fbasedataid", which is what addFields expects.
            for (DynamicObject selectRow : (DynamicObjectCollection) newValue) {
                DynamicObject areaField = selectRow.getDynamicObject("fbasedataid");
                addFields(areaField);
            }

        }
    }

    /**
     * 添加字段信息
     * @param areaField
     */
    protected void addFields(DynamicObject areaField) {
        // Appends an empty row and returns its index; every setValue below targets that same row.
        int index = getModel().createNewEntryRow(AREA_CONF_ENTRY);
        // 设置相关字段值
        getModel().setValue("areafield", areaField, index);
        getModel().setValue("fieldcustname", areaField.get("name"), index);
        getModel().setValue("proptype", areaField.getString("proptype"), index);
        // Base-data fields get no length; any other type copies its "max" into fieldlength.
        if (!FieldTypeEnum.Basedata.getValue().equals(areaField.getString("proptype"))) {
            getModel().setValue("fieldlength", areaField.getInt("max"), index);
        }
        getModel().setValue("ismustinput", areaField.getBoolean("ismustinput"), index);
        List<String> mustInputFieldList = new ArrayList<>(10);
        mustInputFieldList.add("indctrnumber");
        mustInputFieldList.add("indctrname");
        mustInputFieldList.add("indctrtype");
        // For the three core fields the ismustinput cell is locked on that row, so its copied
        // value cannot be changed by the user.
        if (mustInputFieldList.contains(areaField.get("number"))) {
            getView().setEnable(Boolean.FALSE, index, new String[]{"ismustinput"});
        }
    }
}
