/* Stand-in for the host platform: a form's model. */
package kd.bos.entity.datamodel;

import kd.bos.dataentity.entity.DynamicObject;

/**
 * Declares only a few of the platform model's many methods.
 */
public interface IDataModel extends IEntryOperate {
    Object getValue(String key);

    void setValue(String key, Object value);

    void setValue(String key, Object value, int row);

    int getEntryCurrentRowIndex(String entryKey);

    DynamicObject getEntryRowEntity(String entryKey, int row);

    void deleteEntryRows(String entryKey, int[] rows);

    void moveEntryRowsUp(String entryKey, int[] rows);

    void moveEntryRowsDown(String entryKey, int[] rows);

    boolean isDataChanged();

    void setDataChanged(boolean dataChanged);

    DynamicObject getDataEntity();
}
