/* Stand-in for the host platform: entity types read from metadata/<id>.json on the class path. */
package kd.bos.entity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.google.common.io.Resources;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.entity.property.BasedataProp;
import kd.bos.entity.property.FieldProp;

/**
 * Builds each entity type once from a JSON file on the class path and keeps it by id, unlike the
 * platform, which reads deployed form metadata.
 */
public class EntityMetadataCache {
    private static final Map<String, MainEntityType> TYPES = new HashMap<>();

    public static MainEntityType getDataEntityType(String id) {
        return TYPES.computeIfAbsent(id, key -> {
            MainEntityType type = new MainEntityType(key);
            Object json = readJson("metadata/" + key + ".json");
            parse((JSONObject) Objects.requireNonNull(json, "no metadata for " + key), type, null, type);
            return type;
        });
    }

    // The parsed JSON resource, or null when the class path has none at that path.
    public static Object readJson(String path) {
        URL url = EntityMetadataCache.class.getClassLoader().getResource(path);
        try {
            return url == null ? null : JSON.parse(Resources.toString(url, StandardCharsets.UTF_8), Feature.OrderedField);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    // A field is "type[:base entity][=default]"; an object is an entry, with its fields and child entries.
    private static void parse(JSONObject json, DynamicObjectType owner, String parent, MainEntityType main) {
        for (Map.Entry<String, Object> entry : json.entrySet()) {
            String name = entry.getKey();
            int ordinal = owner.getProperties().size();
            if (entry.getValue() instanceof JSONObject) {
                DynamicObjectType rows = new DynamicObjectType(name);
                main.add(owner, new FieldProp(name, "entry", null, null, parent, ordinal, rows));
                parse((JSONObject) entry.getValue(), rows, name, main);
                continue;
            }
            String[] spec = entry.getValue().toString().split("=", 2);
            String[] kind = spec[0].split(":");
            switch (kind[0]) {
                case "basedata":
                    main.add(owner, new BasedataProp(name, kind[1], parent, ordinal));
                    main.add(owner, new FieldProp(name + "_id", "long", null, null, parent, ordinal + 1, null));
                    break;
                case "mulbasedata":
                    main.add(owner, new FieldProp(name, kind[0], kind[1], null, parent, ordinal, new DynamicObjectType(name)));
                    break;
                case "customcontrol":
                    main.add(null, new FieldProp(name, kind[0], null, null, parent, -1, null));
                    break;
                default:
                    // Defaults stay as text except for boolean fields, whereas the platform gives
                    // a default in the field's own type.
                    Object value = spec.length > 1 ? spec[1] : null;
                    if ("boolean".equals(kind[0])) {
                        value = Boolean.valueOf((String) value);
                    }
                    main.add(owner, new FieldProp(name, kind[0], null, value, parent, ordinal, null));
            }
        }
    }
}
