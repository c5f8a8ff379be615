/*
 * List of indicator libraries. The "viewindicator" operation opens the pbs_indicator list for the
 * focused library in a new main tab, filtered to that library's indicators. It passes the library
 * id and its main organisation as custom parameters. It does so only after checkMutex finds no one
 * holding the library's "modify" lock; otherwise the lock holder is reported and nothing opens.
 */
package kd.opmc.pbs.formplugin.web.indicatorlib;

import java.io.IOException;
import java.util.Map;

import kd.bos.data.BusinessDataReader;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.datamodel.ListSelectedRow;
import kd.bos.form.ShowType;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.operate.MutexHelper;
import kd.bos.list.BillList;
import kd.bos.list.IListView;
import kd.bos.list.ListShowParameter;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.mutex.DataMutex;
import kd.bos.orm.query.QCP;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.basedata.BaseDataServiceHelper;
import kd.hr.hbp.formplugin.web.HRDataBaseList;

/**
 * <min>指标库单据列表插件</min>
 *
 */
public class IndicatorLibListPlugin extends HRDataBaseList {

    private static final Log LOGGER = LogFactory.getLog(IndicatorLibListPlugin.class);

    @Override
    public void beforeDoOperation(BeforeDoOperationEventArgs args) {
        super.beforeDoOperation(args);
    }

    @Override
    public void afterDoOperation(AfterDoOperationEventArgs args) {
        super.afterDoOperation(args);

        String operateKey = args.getOperateKey();
        if ("viewindicator".equals(operateKey)) {
            showIndicatorList();
        }
    }

    /**
     * 指标库未被锁定时，打开其下的指标列表
     */
    private void showIndicatorList() {

        // A held lock stops the open; checkMutex has already shown the error.
        if (checkMutex()) {

            IListView listView = ((IListView)this.getView());
            ListSelectedRow selectedRow = listView.getCurrentSelectedRowInfo();
            // The library primary key is expected to be a Long; this value is both the
            // indicatorlib filter and the "indicatorLibId" parameter that IndicatorListPlugin
            // reads.
            Long indicatorLibId = (Long) selectedRow.getPrimaryKeyValue();

            ListShowParameter listShowParameter = new ListShowParameter();
            listShowParameter.setBillFormId("pbs_indicator");

            // 给指标表形态 传入 指标库id 和 创建组织
            listShowParameter.setCustomParam("indicatorLibId", indicatorLibId);
            // createOrg is the main organisation of the selected library row, and it also scopes
            // the category tree filter below.
            listShowParameter.setCustomParam("createOrg", selectedRow.getMainOrgId());

            // 只查询当前指标库下的指标
            listShowParameter.getListFilterParameter().setFilter(new QFilter("indicatorlib", QCP.equals, indicatorLibId));

            BillList billListAp = this.getControl("billlistap");

            // The caption is built from the focused row's name, e.g. a library named "Sales" fills
            // the %s placeholder to give "Sales-" followed by the localized suffix.
            String indicatorName = billListAp.getCurrentSelectedRowInfo().getName();
            String str = ResManager.loadKDString("%s-指标","IndicatorLibListPlugin_0","opmc-pbs-formplugin", new Object[0]);
            String caption = String.format(str, indicatorName);

            // 调整pageID
            listShowParameter.setPageId(this.getView().getPageId() + this.getView().getFormShowParameter().getAppId() + getFocusRowPkId());
            listShowParameter.getOpenStyle().setShowType(ShowType.MainNewTabPage);
            listShowParameter.setCaption(caption);

            // Limits the category tree in the opened list to pbs_indicatortype records that the
            // base-data control allows for the library's organisation.
            QFilter filter = BaseDataServiceHelper.getBaseDataFilter("pbs_indicatortype", selectedRow.getMainOrgId());
            listShowParameter.getTreeFilterParameter().getQFilters().add(filter);
            this.getView().showForm(listShowParameter);

        }
    }

    /**
     * 检验单据是否加锁
     * @return
     */
    public boolean checkMutex() {
        // Reads the same current selected row as showIndicatorList, so both act on one library.
        IListView listView = ((IListView)this.getView());
        ListSelectedRow selectedRow = listView.getCurrentSelectedRowInfo();
        Long indicatorLibId = (Long) selectedRow.getPrimaryKeyValue();

        StringBuilder errMsg = new StringBuilder();
        DataMutex dataMutex = null;
        boolean result = false;

        try{
            // 查询指标库是否被加锁
            dataMutex = DataMutex.create();
            // Asks for lock info on the library id in the "modify" mutex group of
            // pbs_indicatorlib; a non-null map means another session holds the lock.
            Map<String, String> map = dataMutex.getLockInfo(String.valueOf(indicatorLibId),MutexHelper.getMutexGroupId("pbs_indicatorlib", "modify"),
                    "pbs_indicatorlib");

            if (map != null) {
                MainEntityType dt = EntityMetadataCache.getDataEntityType("bos_user");
                // The lock's userid is parsed and used to load the holder from the bos_user cache
                // only for the display name.
                long userId = Long.parseLong(map.get("userid"));
                Map<Object, DynamicObject> cacheUserObjs = BusinessDataReader.loadFromCache(new Object[] { userId }, dt);
                DynamicObject userObj = cacheUserObjs.get(userId);
                // When the holder is not in the cache, the message is shown without a name.
                if (userObj != null) {
                    errMsg.append(ResManager.loadKDString("%1$s正在PC端编辑该记录，请稍后再试或联系系统管理员。",
                            "IndicatorLibListPlugin_1",  "opmc-pbs-formplugin", new Object[] {userObj.getString("name")}));
                } else {
                    errMsg.append(ResManager.loadKDString("正在PC端编辑该记录，请稍后再试或联系系统管理员。",
                            "IndicatorLibListPlugin_2", "opmc-pbs-formplugin", new Object[0]));
                }
                // 提示异常信息
                this.getView().showErrorNotification(errMsg.toString());

            } else {
                result = true;
            }
        } finally {
            // The mutex is closed in finally even if the lookup throws; a failure while closing is
            // only logged and does not change the result.
            if (dataMutex != null) {
                try {
                   dataMutex.close();
                }catch (IOException e) {
                    e.printStackTrace();
                    LOGGER.error(e.getMessage());
                }
            }
        }
        // True only when no lock info was found.
        return result;
    }

}
