/*
 * Application service of indicator categories.
 */
package kd.opmc.pbs.business.application.service.indicatorlib;

import kd.bos.dataentity.entity.DynamicObject;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

/**
 * @desc 指标分类应用服务
 */
public class IndicatorTypeApplicationService {

    /**
     * Loads the category with its applicable organizations (orgentryentity).
     */
    public DynamicObject queryOrgEntryById(Long id) {
        return new HRBaseServiceHelper("pbs_indicatortype").loadSingle(id);
    }
}
