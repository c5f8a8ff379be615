/* Stand-in for the host platform: a row of a list, with its record's id, name and main organization. */
package kd.bos.entity.datamodel;

public class ListSelectedRow {
    private final Object primaryKeyValue;
    private final String name;
    private final Long mainOrgId;

    public ListSelectedRow(Object primaryKeyValue, String name, Long mainOrgId) {
        this.primaryKeyValue = primaryKeyValue;
        this.name = name;
        this.mainOrgId = mainOrgId;
    }

    public Object getPrimaryKeyValue() {
        return primaryKeyValue;
    }

    public String getName() {
        return name;
    }

    public Long getMainOrgId() {
        return mainOrgId;
    }
}
