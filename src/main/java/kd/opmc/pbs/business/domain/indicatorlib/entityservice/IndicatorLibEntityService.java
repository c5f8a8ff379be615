/*
 * Entity service of indicator libraries.
 */
package kd.opmc.pbs.business.domain.indicatorlib.entityservice;

import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

/**
 * @desc 指标库实体服务
 */
public class IndicatorLibEntityService {

    /**
     * The library's field rows (entryentity), each with its areafield registration.
     */
    public DynamicObjectCollection getIndicatorLibEntryColl(Long indicatorLibId) {
        return new HRBaseServiceHelper("pbs_indicatorlib").loadSingle(indicatorLibId).getDynamicObjectCollection("entryentity");
    }
}
