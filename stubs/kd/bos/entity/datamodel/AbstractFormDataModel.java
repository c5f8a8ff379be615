/* Stand-in for the host platform: a form's model over one record; it fires no events. */
package kd.bos.entity.datamodel;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.property.BasedataProp;
import kd.bos.entity.property.FieldProp;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

/**
 * Keeps the one record and the entries' current rows in plain maps; a value change only stores the
 * value and sets its biz-changed flag and the model's changed flag.
 */
public class AbstractFormDataModel implements IDataModel {
    private final MainEntityType type;
    private final DynamicObject dataEntity;
    private final Map<String, Integer> currentRows = new HashMap<>();
    // The grids' selections are kept here, so that moving rows moves them too.
    private final Map<String, int[]> selectRows = new HashMap<>();
    private boolean dataChanged;

    public AbstractFormDataModel(MainEntityType type, DynamicObject dataEntity) {
        this.type = type;
        this.dataEntity = dataEntity;
    }

    public FieldProp getProperty(String key) {
        return type.findProperty(key);
    }

    // The record that holds the key: the header, or the entry's row (its current row when row < 0).
    private DynamicObject owner(String key, int row) {
        String entryKey = getProperty(key).getParent();
        if (entryKey == null) {
            return dataEntity;
        }
        return getEntryRowEntity(entryKey, row < 0 ? getEntryCurrentRowIndex(entryKey) : row);
    }

    @Override
    public Object getValue(String key) {
        return owner(key, -1).get(key);
    }

    @Override
    public void setValue(String key, Object value) {
        setValue(key, value, -1);
    }

    @Override
    public void setValue(String key, Object value, int row) {
        FieldProp prop = getProperty(key);
        DynamicObject owner = owner(key, row);
        owner.set(key, toValue(prop, value));
        owner.getDataEntityState().setBizChanged(prop.getOrdinal(), true);
        dataChanged = true;
    }

    // A basedata field set with an id gets that record; a multi-basedata one, a row per id whose fbasedataid holds it.
    private Object toValue(FieldProp prop, Object value) {
        HRBaseServiceHelper baseData = new HRBaseServiceHelper(prop.getBaseEntity());
        if ("mulbasedata".equals(prop.getType())) {
            DynamicObjectCollection rows = new DynamicObjectCollection();
            for (Object id : value == null ? new Object[0] : (Object[]) value) {
                DynamicObject row = new DynamicObject(prop.getItemType());
                row.set("fbasedataid", baseData.loadSingle(id));
                rows.add(row);
            }
            return rows;
        }
        if (prop instanceof BasedataProp && value != null && !(value instanceof DynamicObject)) {
            return baseData.loadSingle(value);
        }
        return value;
    }

    @Override
    public DynamicObjectCollection getEntryEntity(String entryKey) {
        DynamicObject owner = owner(entryKey, -1);
        return owner == null ? new DynamicObjectCollection() : owner.getDynamicObjectCollection(entryKey);
    }

    @Override
    public int getEntryCurrentRowIndex(String entryKey) {
        return currentRows.getOrDefault(entryKey, 0);
    }

    @Override
    public void setEntryCurrentRowIndex(String entryKey, int row) {
        currentRows.put(entryKey, row);
    }

    @Override
    public DynamicObject getEntryRowEntity(String entryKey, int row) {
        DynamicObjectCollection rows = getEntryEntity(entryKey);
        return row < rows.size() ? rows.get(row) : null;
    }

    @Override
    public int createNewEntryRow(String entryKey) {
        DynamicObjectCollection rows = getEntryEntity(entryKey);
        rows.add(new DynamicObject(getProperty(entryKey).getItemType()));
        dataChanged = true;
        return rows.size() - 1;
    }

    /**
     * Returns nothing here, while the platform's method gives the indexes of the new rows.
     */
    public void batchCreateNewEntryRow(String entryKey, TableValueSetter valueSetter) {
        for (Object[] values : valueSetter.rows) {
            int row = createNewEntryRow(entryKey);
            for (int i = 0; i < values.length; i++) {
                setValue(valueSetter.fields.get(i), values[i], row);
            }
        }
    }

    @Override
    public void deleteEntryRows(String entryKey, int[] rows) {
        DynamicObjectCollection entry = getEntryEntity(entryKey);
        int[] sorted = rows.clone();
        Arrays.sort(sorted);
        for (int i = sorted.length - 1; i >= 0; i--) {
            entry.remove(sorted[i]);
        }
        selectRows.remove(entryKey);
        dataChanged = true;
    }

    public void deleteEntryData(String entryKey) {
        getEntryEntity(entryKey).clear();
        dataChanged = true;
    }

    @Override
    public void moveEntryRowsUp(String entryKey, int[] rows) {
        moveEntryRows(entryKey, rows, -1);
    }

    @Override
    public void moveEntryRowsDown(String entryKey, int[] rows) {
        moveEntryRows(entryKey, rows, 1);
    }

    // Each selected row steps one place, unless the edge or a selected row that could not move is there.
    private void moveEntryRows(String entryKey, int[] rows, int step) {
        DynamicObjectCollection entry = getEntryEntity(entryKey);
        int[] moved = rows.clone();
        Arrays.sort(moved);
        int blocked = step < 0 ? -1 : entry.size();
        for (int k = 0; k < moved.length; k++) {
            int i = step < 0 ? k : moved.length - 1 - k;
            int target = moved[i] + step;
            if (target == blocked) {
                blocked = moved[i];
                continue;
            }
            Collections.swap(entry, moved[i], target);
            moved[i] = target;
            blocked = target;
        }
        selectRows.put(entryKey, moved);
        dataChanged = true;
    }

    public int[] getSelectRows(String entryKey) {
        return selectRows.getOrDefault(entryKey, new int[0]);
    }

    public void selectRows(String entryKey, int[] rows) {
        selectRows.put(entryKey, rows);
    }

    // The model fires no events, so there is nothing for an init phase to hold back.
    public void beginInit() {
    }

    public void endInit() {
    }

    @Override
    public boolean isDataChanged() {
        return dataChanged;
    }

    @Override
    public void setDataChanged(boolean dataChanged) {
        this.dataChanged = dataChanged;
    }

    @Override
    public DynamicObject getDataEntity() {
        return dataEntity;
    }
}
