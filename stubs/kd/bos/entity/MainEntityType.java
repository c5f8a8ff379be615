/* Stand-in for the host platform: a form's entity type, every field and entry found by name. */
package kd.bos.entity;

import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.entity.property.FieldProp;

public class MainEntityType extends DynamicObjectType {
    private final Map<String, FieldProp> fields = new HashMap<>();

    public MainEntityType(String name) {
        super(name);
    }

    // Adds the property to its owner's type; a control that holds no value has no owner.
    void add(DynamicObjectType owner, FieldProp prop) {
        if (owner != null) {
            owner.getProperties().add(prop);
        }
        fields.put(prop.getName(), prop);
    }

    public FieldProp findProperty(String name) {
        return fields.get(name);
    }
}
