/* Stand-in for the host platform: the entry operations of a form's model. */
package kd.bos.entity.datamodel;

import kd.bos.dataentity.entity.DynamicObjectCollection;

public interface IEntryOperate {
    void setEntryCurrentRowIndex(String entryKey, int row);

    DynamicObjectCollection getEntryEntity(String entryKey);

    int createNewEntryRow(String entryKey);
}
