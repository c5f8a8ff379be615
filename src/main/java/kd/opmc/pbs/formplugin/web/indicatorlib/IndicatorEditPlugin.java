/*
 * Edit form plugin for a single indicator in an indicator library opened from a parent view.
 * Before binding, it copies the library id and the creating organization from the parent view's
 * custom parameters into the record. After binding, it hides descriptive fields that the library
 * does not list as area-dimension fields. The indicator type picker is limited to types usable by
 * the library's creating organization. Three check boxes each clear and refresh a linked picker
 * field when turned on, and the business-change flag is moved onto that linked field.
 */
package kd.opmc.pbs.formplugin.web.indicatorlib;

import com.google.common.collect.ImmutableBiMap;

import java.util.ArrayList;
import java.util.EventObject;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import kd.bos.dataentity.entity.DataEntityState;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.clr.DataEntityPropertyCollection;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.entity.property.BasedataProp;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.field.BasedataEdit;
import kd.bos.form.field.events.BeforeF7SelectEvent;
import kd.bos.form.field.events.BeforeF7SelectListener;
import kd.bos.list.ListShowParameter;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.basedata.BaseDataServiceHelper;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hbp.formplugin.web.HRDataBaseEdit;
import kd.opmc.pbs.business.domain.indicatorlib.entityservice.IndicatorLibEntityService;

/**
 * @desc   指标库-指标主数据编辑界面插件
 */
public class IndicatorEditPlugin extends HRDataBaseEdit implements BeforeF7SelectListener {

    /**
     * These are the check box fields whose business-change flags are reset to false on every
     * property change.
     */
    private static List<String> PRO_KEYS = Stream.of("isorgcheck", "ispositioncheck", "isjobcheck").collect(Collectors.toList());
    /**
     * Maps each check box to the picker field it controls; propertyChanged acts only on fields
     * that have an entry here.
     */
    private final Map<String, String> PROKEY_F7 = ImmutableBiMap.<String, String>builder()
            .put("isorgcheck", "org1").put("ispositioncheck", "objectscope").put("isjobcheck", "assessgroup").build();

    @Override
    public void registerListener(EventObject eventObject) {
        super.registerListener(eventObject);
        // Registering this plugin as the F7 listener of indctrtype is what routes that field's
        // picker to beforeF7Select.
        BasedataEdit indctrTypeField = this.getControl("indctrtype");
        indctrTypeField.addBeforeF7SelectListener(this);
    }

    @Override
    public void afterCreateNewData(EventObject e){
    }

    /**
     * 在数据绑定前
     */
    @Override
    public void beforeBindData(EventObject e){
        super.beforeBindData(e);
        //左侧区域设置指标库ID
        Long indicatorLibId = (Long)this.getView().getParentView().getFormShowParameter().getCustomParam("indicatorLibId");
        // The parent view must carry the indicatorLibId and createOrg custom parameters, and both
        // are written into the model before binding, so the record is tied to that library and
        // organization.
        this.getView().getModel().setValue("indicatorlib", indicatorLibId);
        //取指标库的创建组织设置新增指标的创建组织
        Object createOrg = this.getView().getParentView().getFormShowParameter().getCustomParam("createOrg");
        this.getView().getModel().setValue("createorg", createOrg);
    }

    /**
     * 在执行完数据绑定后
     */
    @Override
    public void afterBindData(EventObject e) {
        super.afterBindData(e);
        //隐藏没有区域维字段
        Long indicatorLibId = (Long)this.getView().getParentView().getFormShowParameter().getCustomParam("indicatorLibId");
        IndicatorLibEntityService indicatorLibEntityService = new IndicatorLibEntityService();
        DynamicObjectCollection indicatorLibColl = indicatorLibEntityService.getIndicatorLibEntryColl(indicatorLibId);
        //基础字段
        List<String> fieldList = new ArrayList<>(10);
        fieldList.add("indctrdesc");
        fieldList.add("evaltype");
        fieldList.add("unit");
        fieldList.add("evalcriteria");
        fieldList.add("evalmode");
        fieldList.add("indctrsource");
        fieldList.add("remarks");
        //指标库中存在的区域维字段
        Set<String> fieldNumberSet = indicatorLibColl.stream().map(ind -> ind.getString("areafield.number")).collect(Collectors.toSet());
        for(String field:fieldList){
            if(!fieldNumberSet.contains(field)){
                this.getView().setVisible(false,field);
            }
        }
    }

    /**
     * 当操作执行前
     */
    @Override
    public void beforeDoOperation(BeforeDoOperationEventArgs args){
        super.beforeDoOperation(args);
    }

    /**
     * 当操作执行后
     */
    @Override
    public void afterDoOperation(AfterDoOperationEventArgs args){
        super.afterDoOperation(args);
    }

    /**
     * 复制事件
     */
    @Override
    public void afterCopyData(EventObject e){
        super.afterCopyData(e);
        // A copied indicator starts with an empty number and no name, so it has to be given its
        // own before it is saved.
        this.getModel().setValue("indctrnumber","");
        this.getModel().setValue("indctrname",null);
    }

    /**
     * F7字段过滤
     */
    @Override
    public void beforeF7Select(BeforeF7SelectEvent args) {
        String fieldKey = args.getProperty().getName();
        switch (fieldKey) {
            // The indicator type list and tree are both filtered by base-data control for the
            // creating organization of the linked indicator library, so indicatorlib must already
            // be set when the picker opens.
            case "indctrtype":
                //按指标库的创建组织过滤
                QFilter filter = BaseDataServiceHelper.getBaseDataFilter("pbs_indicatortype",getModel().getDataEntity().getDynamicObject("indicatorlib").getLong("createorg.id"));
                ((ListShowParameter)args.getFormShowParameter()).getListFilterParameter().getQFilters().add(filter);
                ((ListShowParameter)args.getFormShowParameter()).getTreeFilterParameter().getQFilters().add(filter);
                break;
        }
    }
    /**
     * 属性改变事件
     */
    @Override
    public void propertyChanged(PropertyChangedArgs args) {
        // 获取属性标识
        String fieldKey = args.getProperty().getName();
        // When a mapped check box is turned on, its linked picker is cleared; the picker is
        // refreshed whether the box was turned on or off.
        if(!HRStringUtils.isEmpty(PROKEY_F7.get(fieldKey))){
            if((boolean) this.getModel().getValue(fieldKey)){
                this.getModel().setValue(PROKEY_F7.get(fieldKey),null);
            }
            this.getView().updateView(PROKEY_F7.get(fieldKey));
        }
        //设置修改状态
        this.setBizChanged(fieldKey, this.getModel().getDataEntity());
    }

    /**
     * Clears the business-change flag of the three check boxes, then marks the picker field mapped
     * from fieldKey as changed. For a base-data picker, the companion field with the _id suffix is
     * also marked when it exists.
     */
    public void setBizChanged(String fieldKey, DynamicObject dataEntity) {
        // 通过 DataEntityState 设置具体某个字段是否变更
        DataEntityState dataEntityState = dataEntity.getDataEntityState();
        // 获取主实体属性集合
        DataEntityPropertyCollection properties = dataEntity.getDataEntityType().getProperties();
        //初始化
        for (String propKey : PRO_KEYS) {
            IDataEntityProperty property = properties.get(propKey);
            if (property != null) {
                dataEntityState.setBizChanged(property.getOrdinal(), false);
            }
        }
        String propKey = PROKEY_F7.get(fieldKey);
        IDataEntityProperty property = properties.get(propKey);
        if (property != null) {
            // 设置值修改
            dataEntityState.setBizChanged(property.getOrdinal(), true);
            // 判断如果是基础资料字段,则需要加后缀_id
            if (property instanceof BasedataProp) {
                property = properties.get(propKey + "_id");
                Optional.ofNullable(property).ifPresent(p -> dataEntityState.setBizChanged(p.getOrdinal(), true));
            }
        }
    }
}
