/*
 * Constants shared by the indicator module.
 */
package kd.opmc.pbs.common.constants;

/**
 * @desc 绩效指标公共常量
 */
public class PbsCommonConstants {
    /**
     * Id of the indicator library's area; the library's field registrations carry it in "area".
     */
    public static final Long AREA_ID = 1000001L;
}
