package kd.opmc.pbs;

import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.form.FormHost;
import kd.bos.form.FormShowParameter;
import kd.bos.form.FormView;
import kd.bos.form.IFormView;
import kd.bos.form.plugin.AbstractFormPlugin;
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
}
