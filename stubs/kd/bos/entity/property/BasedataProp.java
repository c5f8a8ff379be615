/* Stand-in for the host platform: a field that references one record of a base entity. */
package kd.bos.entity.property;

public class BasedataProp extends FieldProp {
    public BasedataProp(String name, String baseEntity, String parent, int ordinal) {
        super(name, "basedata", baseEntity, null, parent, ordinal, null);
    }
}
