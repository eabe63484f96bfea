/*
 * Stand-in for ObjectBox's PropertyQuery (io.objectbox.query): one property's values of a query's
 * matches.
 */
package io.objectbox.query;

import java.util.List;

public class PropertyQuery {
    private final List<Object> values;

    PropertyQuery(List<Object> values) {
        this.values = values;
    }

    public long sum() {
        long sum = 0;
        for (Object value : values) {
            sum += value == null ? 0 : ((Number) value).longValue();
        }
        return sum;
    }
}
