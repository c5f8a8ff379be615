/* Stand-in for the host platform: a field, entry or control of a form, as its metadata gives it. */
package kd.bos.entity.property;

import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;

public class FieldProp implements IDataEntityProperty {
    private final String name;
    private final String type;
    private final String baseEntity;
    private final String parent;
    private final Object defaultValue;
    private final int ordinal;
    private final DynamicObjectType itemType;

    // parent: the entry that holds the field, null on the header; itemType: the rows' type of an entry or a multi-basedata field
    public FieldProp(String name, String type, String baseEntity, Object defaultValue, String parent, int ordinal,
            DynamicObjectType itemType) {
        this.name = name;
        this.type = type;
        this.baseEntity = baseEntity;
        this.defaultValue = defaultValue;
        this.parent = parent;
        this.ordinal = ordinal;
        this.itemType = itemType;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public int getOrdinal() {
        return ordinal;
    }

    public String getType() {
        return type;
    }

    public String getBaseEntity() {
        return baseEntity;
    }

    public String getParent() {
        return parent;
    }

    public DynamicObjectType getItemType() {
        return itemType;
    }

    // The value of a new record: an empty collection for rows, else the default.
    public Object createValue() {
        return itemType != null ? new DynamicObjectCollection() : defaultValue;
    }
}
