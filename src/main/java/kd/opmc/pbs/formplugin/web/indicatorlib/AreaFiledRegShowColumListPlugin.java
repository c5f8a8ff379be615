/*
 * Customizes the list of area-dimension field settings. After the inherited filter is applied,
 * rows are sorted by index ascending, and the fieldprop column shows each row's proptype string
 * instead of its own value.
 */
package kd.opmc.pbs.formplugin.web.indicatorlib;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.datamodel.events.PackageDataEvent;
import kd.bos.entity.list.column.AbstractColumnDesc;
import kd.bos.form.events.SetFilterEvent;
import kd.hr.hbp.formplugin.web.HRDataBaseList;

/**
 * @Description 区域维字段设置展示界面
 **/
public class AreaFiledRegShowColumListPlugin extends HRDataBaseList {

    private final static String FIELD_PROP = "fieldprop";
    private final static String PROP_TYPE = "proptype";

    @Override
    public void setFilter(SetFilterEvent e) {
        super.setFilter(e);
        e.setOrderBy("index asc");
    }

    @Override
    public void packageData(PackageDataEvent e) {
        DynamicObject rowData = e.getRowData();
        AbstractColumnDesc columnDesc = (AbstractColumnDesc) e.getSource();
        // Only the fieldprop column is reformatted; all other columns keep their default display.
        if(FIELD_PROP.equals(columnDesc.getFieldKey())){
            e.setFormatValue(rowData.getString(PROP_TYPE));
        }
    }
}
