/* Stand-in for the host platform: the properties of an entity type, in ordinal order. */
package kd.bos.dataentity.metadata.clr;

import java.util.ArrayList;

import kd.bos.entity.property.FieldProp;

public class DataEntityPropertyCollection extends ArrayList<FieldProp> {
    public FieldProp get(String name) {
        return stream().filter(p -> p.getName().equals(name)).findFirst().orElse(null);
    }
}
