/*
 * Shared base for indicator library edit forms that maintain an entry of applicable administrative
 * organizations. A multi-select organization picker feeds new entry rows, leaves out organizations
 * already listed and caps the entry at 1999 rows. A delete operation removes the selected rows
 * after checking that a selection exists, and turning off include-subordinates on a saved row asks
 * for confirmation, restoring the flag if the user cancels. Saving is blocked while the entry is
 * empty, except on the indicator type form, and the row selection check box is shown only while
 * status is A; static helpers move selected rows of any entry to its top or bottom.
 */
package kd.opmc.pbs.formplugin.web.indicatorlib;

import java.util.ArrayList;
import java.util.EventObject;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.datamodel.AbstractFormDataModel;
import kd.bos.entity.datamodel.TableValueSetter;
import kd.bos.entity.datamodel.events.ChangeData;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.form.ConfirmCallBackListener;
import kd.bos.form.IFormView;
import kd.bos.form.MessageBoxOptions;
import kd.bos.form.MessageBoxResult;
import kd.bos.form.control.Control;
import kd.bos.form.control.EntryGrid;
import kd.bos.form.control.events.BeforeItemClickEvent;
import kd.bos.form.control.events.ItemClickListener;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.events.MessageBoxClosedEvent;
import kd.bos.form.field.BasedataEdit;
import kd.bos.form.field.events.AfterF7SelectEvent;
import kd.bos.form.field.events.AfterF7SelectListener;
import kd.bos.form.field.events.BeforeF7SelectEvent;
import kd.bos.form.field.events.BeforeF7SelectListener;
import kd.bos.form.operate.FormOperate;
import kd.bos.list.ListShowParameter;
import kd.bos.orm.query.QFilter;
import kd.bos.util.CollectionUtils;
import kd.hr.hbp.common.util.HRObjectUtils;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hbp.formplugin.web.HRDataBaseEdit;

/**
* @Desc 指标库编辑插件基类
*/
public abstract class IndicatorLibBaseEditPlugin extends HRDataBaseEdit implements BeforeF7SelectListener, AfterF7SelectListener, ItemClickListener {

    private static final String ORG_ENTRY_ENTITY = "orgentryentity";

    private static final String ORG_F_7 = "orgf7";

    private static final String IS_CONTAIN_LOWER = "iscontainlower";

    private static final String ORGBASEDATA = "orgbasedata";

    private static final String DELETE_ORG_ENTRY = "deleteorgentry";

    private static final String BAR_SAVE = "bar_save";

    /**
     * The orgf7 picker needs both listeners: beforeF7Select narrows its list, and afterF7Select
     * turns the chosen organizations into entry rows.
     */
    @Override
    public void registerListener(EventObject eventObject) {
        super.registerListener(eventObject);
        BasedataEdit orgF7 = this.getView().getControl(ORG_F_7);
        orgF7.addBeforeF7SelectListener(this);
        orgF7.addAfterF7SelectListener(this);
    }


    /**
     * 打开指标库编辑界面
     * @param e 事件对象
     */
    @Override
    public void afterBindData(EventObject e) {
        super.afterBindData(e);
        // The entry's selection check box column is shown only when status is A. afterDoOperation
        // repeats this so the column follows status changes made by operations.
        boolean isShowSel = this.getModel().getValue("status").equals("A");
        Map<String, Object> prop = new HashMap<>(16);
        prop.put("selchexkbox", isShowSel);
        this.getView().updateControlMetadata(ORG_ENTRY_ENTITY, prop);
    }

    @Override
    public void beforeDoOperation(BeforeDoOperationEventArgs args) {
        super.beforeDoOperation(args);
        FormOperate source = (FormOperate) args.getSource();
        //删除前校验
        if (DELETE_ORG_ENTRY.equals(source.getOperateKey())) {
            // Organization rows are deleted here, in the before-operation phase, once
            // checkOrgEntryForDel finds a selection.
            this.checkOrgEntryForDel(args);
        }
    }

    @Override
    public void beforeItemClick(BeforeItemClickEvent evt) {
        super.beforeItemClick(evt);
        String formId = this.getView().getFormShowParameter().getFormId();
        //指标类型界面保存时不需要录入‘适用行政组织’
        if (BAR_SAVE.equals(evt.getItemKey()) && !"pbs_indicatortype".equals(formId)) {
            DynamicObjectCollection orgEntity = this.getModel().getEntryEntity(ORG_ENTRY_ENTITY);
            if (CollectionUtils.isEmpty(orgEntity)) {
                this.getView().showTipNotification(ResManager.loadKDString("请填写“适用行政组织”。", "IndicatorLibBaseEditPlugin_4",
                            "opmc-pbs-formplugin", new Object[0]));
                evt.setCancel(true);
            }
        }
    }

    @Override
    public void propertyChanged(PropertyChangedArgs changedArgs) {
        super.propertyChanged(changedArgs);
        String fieldKey = changedArgs.getProperty().getName();
        switch (fieldKey) {
            case IS_CONTAIN_LOWER:
                //修改包含下级时，弹窗确认
                this.setDefaultValidateOrg(changedArgs);
                break;
            default:
                break;
        }
    }

    /**
     * 已保存的行取消包含下级时弹窗确认
     */
    private void setDefaultValidateOrg(PropertyChangedArgs changedArgs) {
        ChangeData[] changeSet = changedArgs.getChangeSet();
        // Only the first change is read, so false means include-subordinates was just turned off.
        Boolean containLower = (Boolean)changeSet[0].getNewValue();
        int entryCurrentRowIndex = this.getModel().getEntryCurrentRowIndex(ORG_ENTRY_ENTITY);
        DynamicObject entryRowEntity = this.getModel().getEntryRowEntity(ORG_ENTRY_ENTITY, entryCurrentRowIndex);
        //修改时弹窗提示
        if (!containLower && entryRowEntity.getLong("id") != 0L) {
            // Confirmation is asked only when the flag goes to false on a row with a non-zero id,
            // meaning a row already saved; new rows change without a prompt. The callback id
            // iscontainlower routes the answer back through confirmCallBack.
            ConfirmCallBackListener confirmListener = new ConfirmCallBackListener(IS_CONTAIN_LOWER, this);
            this.getView().showConfirm(
                    ResManager.loadKDString("确认关闭？", "IndicatorLibBaseEditPlugin_3", "opmc-pbs-formplugin", new Object[0]),
                    MessageBoxOptions.OKCancel, confirmListener);
        }
    }

    /**
     * 删除行政组织分录前置校验
     *
     */
    private void checkOrgEntryForDel(BeforeDoOperationEventArgs args) {
        EntryGrid entryGrid = this.getView().getControl(ORG_ENTRY_ENTITY);
        int[] selectRows = entryGrid.getSelectRows();
        // With no selected rows, the operation is cancelled and nothing is deleted; otherwise the
        // rows are removed before the operation itself runs.
        if (selectRows.length == 0) {
            this.getView().showTipNotification(ResManager.loadKDString("请选择一条数据。", "IndicatorLibBaseEditPlugin_5",
                    "opmc-pbs-formplugin", new Object[0]));
            args.setCancel(true);
            return;
        }
        this.deleteOrgEntryCallBack();
    }


    /**
     * 操作后
     * @param args
     */
    @Override
    public void afterDoOperation(AfterDoOperationEventArgs args) {
        super.afterDoOperation(args);
        FormOperate source = (FormOperate) args.getSource();
        //清空f7字段
        if (HRStringUtils.equals(source.getOperateKey(), "neworgentry")) {
            // After a new-row operation, the picker is emptied and clicked open, so the user's
            // choice arrives in afterF7Select and becomes entry rows.
            this.getModel().setValue(ORG_F_7, null);
            BasedataEdit orgF7 = this.getControl(ORG_F_7);
            orgF7.click();
        }
        //保存、提交后，去除数据变更状态
        if (HRStringUtils.equals(source.getOperateKey(), "save") || HRStringUtils.equals(source.getOperateKey(), "submit")) {
            this.getModel().setDataChanged(false);
        }
        boolean isShowSel = this.getModel().getValue("status").equals("A");
        Map<String, Object> prop = new HashMap<>(16);
        prop.put("selchexkbox", isShowSel);
        this.getView().updateControlMetadata(ORG_ENTRY_ENTITY, prop);
    }

    /**
     * F7字段选中赋值
     *
     * @param evt
     */
    @Override
    public void afterF7Select(AfterF7SelectEvent evt) {
        String fieldKey = ((Control) evt.getSource()).getKey();
        if (HRStringUtils.equals(ORG_F_7, fieldKey)) {
            DynamicObjectCollection orgDyColl = (DynamicObjectCollection) this.getModel().getValue(ORG_F_7);
            int existOrgSize = this.getControl(ORG_ENTRY_ENTITY).getModel().getEntryEntity(ORG_ENTRY_ENTITY).size();
            // Existing rows plus the new selection may total at most 1999. For example, 1990
            // existing rows with 9 chosen is accepted, but 10 chosen makes 2000, and then the
            // whole selection is discarded by clearing the picker.
            if ((existOrgSize + orgDyColl.size()) > 1999) {
                this.getView().showTipNotification(ResManager.loadKDString("“适用行政组织”可设置数量的最大值：1999，请重新选择。", "IndicatorLibBaseEditPlugin_6", "opmc-pbs-formplugin", new Object[0]));
                this.getModel().setValue(ORG_F_7, null);
            } else {
                this.addOrgEntry(ORG_F_7, orgDyColl);
            }
        }
    }

    /**
     * 管控字段过滤
     *
     * @param beforeF7SelectEvent 事件对象
     */
    @Override
    public void beforeF7Select(BeforeF7SelectEvent beforeF7SelectEvent) {
        String fieldKey = beforeF7SelectEvent.getProperty().getName();

        switch (fieldKey) {
            case ORG_F_7:
                ListShowParameter showParameter =
                        (ListShowParameter) beforeF7SelectEvent.getFormShowParameter();
                // Rows whose organization is empty are skipped, so only organizations already
                // filled in are left out of the picker list.
                DynamicObjectCollection filteredNullObject = this.getModel().getEntryEntity(ORG_ENTRY_ENTITY).stream().
                        filter(org -> !HRObjectUtils.isEmpty(org.getDynamicObject(ORGBASEDATA)))
                        .collect(Collectors.toCollection(DynamicObjectCollection::new));
                List<Long> ids = filteredNullObject.stream().
                        map(org -> org.getDynamicObject(ORGBASEDATA).getLong("id")).collect(Collectors.toList());

                //设置不为此ids的行政组织
                if (CollectionUtils.isNotEmpty(ids)) {
                    // The not-in filter is applied only when at least one organization is already
                    // listed.
                    showParameter.getListFilterParameter().setFilter(new QFilter("id", "not in", ids));
                }
                break;
            case "areaclickfield":
                //已经引用的字段不允许再选择
                DynamicObjectCollection entryEntity = this.getModel().getEntryEntity("entryentity");
                List<String> numberList = new ArrayList<>(entryEntity.size());
                for(DynamicObject row:entryEntity){
                    numberList.add(row.getString("areafield.number"));
                }
                QFilter qFilter = new QFilter("number","not in",numberList);
                beforeF7SelectEvent.addCustomQFilter(qFilter);
                break;
        }
    }


    /**
     * 添加行政组织
     *
     * @param adminOrg  行政组织字段
     * @param orgDyColl 行政组织信息
     */
    private void addOrgEntry(String adminOrg, DynamicObjectCollection orgDyColl) {
        // Rows are created in one batch between beginInit and endInit, and afterwards the entry is
        // refreshed explicitly with updateView.
        AbstractFormDataModel model = (AbstractFormDataModel) this.getModel();
        model.beginInit();
        TableValueSetter vs = new TableValueSetter();
        vs.addField(ORGBASEDATA);
        vs.addField(IS_CONTAIN_LOWER);
        for (DynamicObject orgDy : orgDyColl) {
            // Values picked through orgf7 are multi-select rows whose fbasedataid holds the
            // organization, so its primary key is used; any other source passes organizations
            // whose own id is taken. Every new row starts with include-subordinates set to TRUE,
            // so creating it never triggers the confirmation.
            if (HRStringUtils.equals(ORG_F_7, adminOrg)) {
                vs.addRow(new Object[]{orgDy.getDynamicObject("fbasedataid").getPkValue(), Boolean.TRUE});
            } else {
                vs.addRow(new Object[]{orgDy.getLong("id"), Boolean.TRUE});
            }
        }
        model.batchCreateNewEntryRow(ORG_ENTRY_ENTITY, vs);
        model.endInit();
        this.getView().updateView(ORG_ENTRY_ENTITY);
    }

    /**
     * 弹窗回调
     * @param event
     */
    @Override
    public void confirmCallBack(MessageBoxClosedEvent event) {
        super.confirmCallBack(event);
        String callBackId = event.getCallBackId();
        // Answers are routed by callback id, and only the include-subordinates confirmation is
        // handled here.
        switch (callBackId) {
            case IS_CONTAIN_LOWER:
                this.changeOrgIsContainLowerCallBack(event);
                break;
            default:
                break;
        }
    }

    /**
     * 是否包含下级弹出框回调
     */
    private void changeOrgIsContainLowerCallBack(MessageBoxClosedEvent event) {
        // On cancel, TRUE is restored on the entry's current row, which relies on that row still
        // being the one whose flag changed when the dialog opened.
        int entryCurrentRowIndex = this.getModel().getEntryCurrentRowIndex(ORG_ENTRY_ENTITY);
        if (MessageBoxResult.Cancel == event.getResult()) {
            this.getModel().setValue(IS_CONTAIN_LOWER, Boolean.TRUE, entryCurrentRowIndex);
        }
    }

    /**
     * 删除选中的行政组织分录
     */
    private void deleteOrgEntryCallBack() {
        // The selected rows are deleted in a single call on the model.
        EntryGrid entryGrid = this.getView().getControl(ORG_ENTRY_ENTITY);
        int[] selectRows = entryGrid.getSelectRows();
        this.getModel().deleteEntryRows(ORG_ENTRY_ENTITY, selectRows);
    }

    /**
     * 移动至顶部
     *
     * @param iFormView 对象
     * @param entryKey  分录标识
     */
    public static void moveTop(IFormView iFormView, String entryKey) {
        EntryGrid entryGrid = iFormView.getControl(entryKey);
        int[] rows = entryGrid.getSelectRows();
        if (rows.length == 0) {
            iFormView.showTipNotification(ResManager.loadKDString("请选择要置顶的字段。", "IndicatorLibBaseEditPlugin_0",
                    "opmc-pbs-common", new Object[0]));
            return;
        }
        // Each call moves the current selection up one row, and the selection is re-read on every
        // pass. Repeating this as many times as the first selected index brings that row to 0; for
        // example, rows {3,5} move three times and end at {0,2}.
        int start = rows[0];
        for (int i = 0; i < start; i++) {
            iFormView.getModel().moveEntryRowsUp(entryKey, entryGrid.getSelectRows());
        }
    }

    /**
     * 移动至底部
     *
     * @param iFormView 对象
     * @param entryKey  分录标识
     */
    public static void moveBottom(IFormView iFormView, String entryKey) {
        EntryGrid entryGrid = iFormView.getControl(entryKey);
        int[] rows = entryGrid.getSelectRows();
        if (rows.length == 0) {
            iFormView.showTipNotification(ResManager.loadKDString("请选择要置底的字段。", "IndicatorLibBaseEditPlugin_1",
                    "opmc-pbs-common", new Object[0]));
            return;
        }
        // The step count equals the number of rows below the last selected one. With 10 rows and
        // selection {4,7}, the step is 10 - 7 - 1 = 2, so the selection ends at {6,9}.
        int step = iFormView.getModel().getEntryEntity(entryKey).size() - rows[rows.length - 1] - 1;
        for (int i = 0; i < step; i++) {
            iFormView.getModel().moveEntryRowsDown(entryKey, entryGrid.getSelectRows());
        }
    }

    /**
     * 根据数据ID加载出数据
     */
    public abstract DynamicObject getObjectById(Long recordId);

}
