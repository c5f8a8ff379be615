/*
 * Operators of a grade-ratio rule, as its "opeOne" and "opeTwo" hold them.
 */
package kd.opmc.pbs.common.enums;

/**
 * @desc 等级比例规则运算符
 */
public enum OpeTypeEnum {
    LESSTHAN("<"),
    GREATERTHAN(">"),
    EQUAL("="),
    GREATERTHANOREQUAL("≥"),
    LESSTHANOREQUAL("≤");

    private final String value;

    OpeTypeEnum(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    /**
     * The operator whose value is given, or null when there is none.
     */
    public static OpeTypeEnum valueToEnum(String value) {
        for (OpeTypeEnum opeType : values()) {
            if (opeType.value.equals(value)) {
                return opeType;
            }
        }
        return null;
    }
}
