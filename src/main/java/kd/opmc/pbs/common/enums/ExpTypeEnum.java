/*
 * Formula types of a grade-ratio rule, as its "expType" holds them.
 */
package kd.opmc.pbs.common.enums;

/**
 * @desc 等级比例规则公式类型
 */
public enum ExpTypeEnum {
    BETWEEN("between"),
    DEFAULT("default");

    private final String value;

    ExpTypeEnum(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
