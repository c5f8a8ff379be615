/*
 * Application service of indicator libraries.
 */
package kd.opmc.pbs.business.application.service.indicatorlib;

import kd.bos.dataentity.entity.DynamicObject;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

/**
 * @desc 指标库应用服务
 */
public class IndicatorLibApplicationService {

    /**
     * Loads the library with its applicable organizations (orgentryentity).
     */
    public DynamicObject queryOrgEntryById(Long id) {
        return new HRBaseServiceHelper("pbs_indicatorlib").loadSingle(id);
    }
}
