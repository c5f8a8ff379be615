/* Stand-in for the host platform: one in-memory table per entity, preset from data/<entity>.json on the class path. */
package kd.hr.hbp.business.servicehelper;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.stream.Stream;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.property.FieldProp;
import kd.bos.orm.query.QFilter;

public class HRBaseServiceHelper {
    /**
     * Every instance shares these tables, which live only in memory for as long as the class is
     * loaded, unlike the host platform, whose helper reads and writes its database.
     */
    private static final Map<String, Map<Long, DynamicObject>> TABLES = new HashMap<>();
    private static long lastId = 100000L;

    private final String entityName;

    public HRBaseServiceHelper(String entityName) {
        this.entityName = entityName;
    }

    // Records that pass the filters come back with the selected fields and the id; orderBy is one field with "asc" or "desc".
    public DynamicObject[] query(String selectFields, QFilter[] filters, String orderBy) {
        Stream<DynamicObject> rows = table().values().stream()
                .filter(row -> Arrays.stream(filters).allMatch(filter -> filter.test(row)));
        if (orderBy != null) {
            String[] order = orderBy.split(" ");
            Comparator<DynamicObject> comparator = (a, b) -> QFilter.compare(a.get(order[0]), b.get(order[0]));
            rows = rows.sorted(order.length > 1 && "desc".equalsIgnoreCase(order[1]) ? comparator.reversed() : comparator);
        }
        String[] fields = Arrays.stream((selectFields + ",id").split(",")).map(String::trim).toArray(String[]::new);
        return rows.map(row -> {
            DynamicObject selected = new DynamicObject(row.getDataEntityType());
            for (String field : fields) {
                selected.set(field, row.get(field));
            }
            return selected;
        }).toArray(DynamicObject[]::new);
    }

    public DynamicObject loadSingle(Object id) {
        return table().get(((Number) id).longValue());
    }

    // The record is kept as it is, not copied; it and its entry rows get new ids where theirs is 0.
    public Object saveOne(DynamicObject record) {
        giveIds(record);
        table().put(record.getLong("id"), record);
        return record.getPkValue();
    }

    private static void giveIds(DynamicObject record) {
        if (record.getLong("id") == 0L) {
            record.set("id", ++lastId);
        }
        for (FieldProp prop : record.getDataEntityType().getProperties()) {
            if ("entry".equals(prop.getType())) {
                record.getDynamicObjectCollection(prop.getName()).forEach(HRBaseServiceHelper::giveIds);
            }
        }
    }

    private Map<Long, DynamicObject> table() {
        return TABLES.computeIfAbsent(entityName, name -> {
            Map<Long, DynamicObject> table = new LinkedHashMap<>();
            JSONArray preset = (JSONArray) EntityMetadataCache.readJson("data/" + name + ".json");
            if (preset != null) {
                MainEntityType type = EntityMetadataCache.getDataEntityType(name);
                for (int i = 0; i < preset.size(); i++) {
                    JSONObject json = preset.getJSONObject(i);
                    DynamicObject record = new DynamicObject(type);
                    json.forEach(record::set);
                    Long id = json.getLong("id");
                    record.set("id", id);
                    table.put(id, record);
                }
            }
            return table;
        });
    }
}
