/* Stand-in for the host platform: a condition on one property, evaluated on in-memory records. */
package kd.bos.orm.query;

import java.util.Collection;

import kd.bos.dataentity.entity.DynamicObject;

public class QFilter {
    private final String property;
    private final String cp;
    private final Object value;

    public QFilter(String property, String cp, Object value) {
        this.property = property;
        this.cp = cp;
        this.value = value;
    }

    public boolean test(DynamicObject record) {
        Object actual = record.get(property);
        switch (cp) {
            case "in":
                return in(actual);
            case "not in":
                return !in(actual);
            case "!=":
                return compare(actual, value) != 0;
            case ">":
                return compare(actual, value) > 0;
            case ">=":
                return compare(actual, value) >= 0;
            case "<":
                return compare(actual, value) < 0;
            case "<=":
                return compare(actual, value) <= 0;
            default:
                return compare(actual, value) == 0;
        }
    }

    private boolean in(Object actual) {
        return ((Collection<?>) value).stream().anyMatch(item -> compare(actual, item) == 0);
    }

    // A basedata value compares by its id, numbers by value, anything else by its text.
    public static int compare(Object a, Object b) {
        if (a instanceof DynamicObject) {
            a = ((DynamicObject) a).getPkValue();
        }
        // Numbers are compared by their long value, so 1.5 and 1 count as equal here, whereas a
        // database comparison of decimal values keeps the fraction.
        if (a instanceof Number && b instanceof Number) {
            return Long.compare(((Number) a).longValue(), ((Number) b).longValue());
        }
        if (a == null || b == null) {
            return a == b ? 0 : a == null ? -1 : 1;
        }
        return a.toString().compareTo(b.toString());
    }
}
