/*
 * List of indicators, opened from the library list with an "indicatorLibId" custom parameter. It
 * hides the new, edit and delete buttons and the "iscontainlower" control. Before a click on the
 * indicator-name link proceeds, it checks the library's "modify" lock in the same way as the
 * library list. If the lock is held, it shows who holds it and cancels the click.
 */
package kd.opmc.pbs.formplugin.web.indicatorlib;

import java.io.IOException;
import java.util.EventObject;
import java.util.Map;

import kd.bos.data.BusinessDataReader;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.MainEntityType;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.events.HyperLinkClickArgs;
import kd.bos.form.operate.MutexHelper;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.mutex.DataMutex;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hbp.formplugin.web.HRDataBaseList;

/**
 * <min>指标行为表形态插件</min>
 *
 */
public class IndicatorListPlugin extends HRDataBaseList {

    private static final Log LOGGER = LogFactory.getLog(IndicatorListPlugin.class);

    @Override
    public void initialize() {
        super.initialize();
        // Hidden at initialize, so these controls never appear in this list.
        this.getView().setVisible(false, "btnnew", "btnedit", "btndel", "iscontainlower");
    }

    @Override
    public void beforeBindData(EventObject e) {
        super.beforeBindData(e);
    }

    @Override
    public void afterBindData(EventObject e) {
        super.afterBindData(e);
    }

    @Override
    public void beforeDoOperation(BeforeDoOperationEventArgs args) {
        super.beforeDoOperation(args);
    }

    @Override
    public void afterDoOperation(AfterDoOperationEventArgs args) {
        super.afterDoOperation(args);
    }

    @Override
    public void billListHyperLinkClick(HyperLinkClickArgs args) {
        String fieldName = args.getHyperLinkClickEvent().getFieldName();

        // Only clicks on indctrname reach the parent handler; links in other columns are not
        // passed on.
        if (HRStringUtils.equals(fieldName, "indctrname")) {
            // 页面调转之前校验是否被占用
            Long indicatorLibId = (Long) this.getView().getFormShowParameter().getCustomParam("indicatorLibId");

            StringBuilder errMsg = new StringBuilder();
            // Created before the try, so the finally block always has a mutex to close.
            DataMutex dataMutex = DataMutex.create();
            try{
                // 查询是否拥有"指标库的锁"
                Map<String, String> map = dataMutex.getLockInfo(String.valueOf(indicatorLibId),MutexHelper.getMutexGroupId("pbs_indicatorlib", "modify"),
                        "pbs_indicatorlib");

                if (map != null) {
                    MainEntityType dt = EntityMetadataCache.getDataEntityType("bos_user");
                    long userId = Long.parseLong(map.get("userid"));
                    Map<Object, DynamicObject> cacheUserObjs = BusinessDataReader.loadFromCache(new Object[] { userId }, dt);
                    DynamicObject userObj = cacheUserObjs.get(userId);
                    if (userObj != null) {
                        errMsg.append(ResManager.loadKDString("%1$s正在PC端编辑该记录，请稍后再试或联系系统管理员。",
                                "IndicatorListPlugin_0",  "opmc-pbs-formplugin", new Object[] {userObj.getString("name")}));
                    } else {
                        errMsg.append(ResManager.loadKDString("正在PC端编辑该记录，请稍后再试或联系系统管理员。",
                                "IndicatorListPlugin_1", "opmc-pbs-formplugin", new Object[0]));
                    }
                    // 提示异常信息
                    this.getView().showErrorNotification(errMsg.toString());
                    // Cancelling the click is what stops the indicator page from opening while the
                    // library is locked.
                    args.setCancel(true);
                }
            } finally {
                try {
                    // Close failures are logged and do not affect whether the click was cancelled.
                    dataMutex.close();
                }catch (IOException e) {
                    e.printStackTrace();
                    LOGGER.error(e.getMessage());
                }
            }
            //处理父类正常逻辑
            super.billListHyperLinkClick(args);
        }
    }
}
