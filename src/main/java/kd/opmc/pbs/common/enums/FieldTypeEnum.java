/*
 * Property types of a registered area-dimension field, as its "proptype" holds them.
 */
package kd.opmc.pbs.common.enums;

/**
 * @desc 字段类型
 */
public enum FieldTypeEnum {
    Basedata("basedata");

    private final String value;

    FieldTypeEnum(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
