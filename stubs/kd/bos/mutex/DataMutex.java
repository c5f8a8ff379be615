/* Stand-in for the host platform: record locks, kept in memory for every user. */
package kd.bos.mutex;

import java.io.Closeable;
import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class DataMutex implements Closeable {
    private static final Map<String, Map<String, String>> LOCKS = new HashMap<>();

    public static DataMutex create() {
        return new DataMutex();
    }

    // The host takes the lock when a user opens the record to edit it.
    public static void lock(String dataObjId, String groupId, String entityKey, long userId) {
        LOCKS.put(key(dataObjId, groupId, entityKey), Collections.singletonMap("userid", String.valueOf(userId)));
    }

    public Map<String, String> getLockInfo(String dataObjId, String groupId, String entityKey) {
        return LOCKS.get(key(dataObjId, groupId, entityKey));
    }

    private static String key(String dataObjId, String groupId, String entityKey) {
        return entityKey + "/" + groupId + "/" + dataObjId;
    }

    @Override
    public void close() throws IOException {
    }
}
