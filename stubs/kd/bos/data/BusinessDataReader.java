/* Stand-in for the host platform: reads records by id from the in-memory store. */
package kd.bos.data;

import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.MainEntityType;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

/**
 * Reads each id from the store, bypassing the platform's cache.
 */
public class BusinessDataReader {
    public static Map<Object, DynamicObject> loadFromCache(Object[] ids, MainEntityType type) {
        Map<Object, DynamicObject> records = new HashMap<>();
        for (Object id : ids) {
            DynamicObject record = new HRBaseServiceHelper(type.getName()).loadSingle(id);
            if (record != null) {
                records.put(id, record);
            }
        }
        return records;
    }
}
