package kd.opmc.pbs;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.form.FormHost;
import kd.bos.form.FormShowParameter;
import kd.bos.form.FormView;
import kd.bos.form.IFormView;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

/**
 * The host's part that the tests share: opening forms and storing records.
 */
public final class TestForms {

    private TestForms() {
    }

    public static FormHost open(String formId, Object pkId, IFormView parent, AbstractFormPlugin plugin) {
        FormShowParameter parameter = new FormShowParameter();
        parameter.setFormId(formId);
        parameter.setPkId(pkId);
        parameter.setStatus(pkId == null ? OperationStatus.ADDNEW : OperationStatus.EDIT);
        return new FormHost(new FormView(parameter, parent), plugin);
    }

    /** Stores a new record of the entity with the given field values, given as name, value pairs. */
    public static DynamicObject store(String entity, Object... fieldValues) {
        DynamicObject record = new DynamicObject(EntityMetadataCache.getDataEntityType(entity));
        for (int i = 0; i < fieldValues.length; i += 2) {
            record.set((String) fieldValues[i], fieldValues[i + 1]);
        }
        new HRBaseServiceHelper(entity).saveOne(record);
        return record;
    }

    /** Stores new organizations and gives their ids. */
    public static Object[] orgs(int count) {
        Object[] ids = new Object[count];
        for (int i = 0; i < count; i++) {
            ids[i] = store("bos_adminorg", "name", "org " + i).getPkValue();
        }
        return ids;
    }

    /** Stores a new organization. */
    public static DynamicObject org() {
        return new HRBaseServiceHelper("bos_adminorg").loadSingle(orgs(1)[0]);
    }

    /** The ids of these records, in their order. */
    public static List<Object> ids(DynamicObject[] rows) {
        return Arrays.stream(rows).map(DynamicObject::getPkValue).collect(Collectors.toList());
    }

    /** The ids of the field registrations of these numbers, in index order. */
    public static Object[] fieldIds(String... numbers) {
        return ids(new HRBaseServiceHelper("pbs_indecatorlibfieldreg").query("id",
                new QFilter[] {new QFilter("number", "in", Arrays.asList(numbers))}, "index asc")).toArray();
    }

    /** Stores a library of the organization with a row for each of these fields. */
    public static DynamicObject library(String name, DynamicObject createOrg, String... fieldNumbers) {
        DynamicObject library = store("pbs_indicatorlib", "name", name, "createorg", createOrg);
        DynamicObjectCollection rows = library.getDynamicObjectCollection("entryentity");
        for (Object id : fieldIds(fieldNumbers)) {
            DynamicObject row = new DynamicObject(EntityMetadataCache.getDataEntityType("pbs_indicatorlib")
                    .findProperty("entryentity").getItemType());
            row.set("areafield", new HRBaseServiceHelper("pbs_indecatorlibfieldreg").loadSingle(id));
            rows.add(row);
        }
        return library;
    }
}
