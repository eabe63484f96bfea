/*
 * Stand-in for ObjectBox's QueryBuilder (io.objectbox.query): collects conditions (all must hold)
 * and sort orders (the first one added sorts first) for the in-memory Box.
 */
package io.objectbox.query;

import io.objectbox.Box;
import io.objectbox.Property;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.Predicate;

/**
 * Each equal adds a predicate read by reflection; orderDesc chains descending comparators with
 * nulls first, and build copies the condition list.
 */
public class QueryBuilder<T> {
    public enum StringOrder { CASE_INSENSITIVE, CASE_SENSITIVE }

    private final Box<T> box;
    private final List<Predicate<T>> conditions = new ArrayList<>();
    private Comparator<T> order;

    public QueryBuilder(Box<T> box) {
        this.box = box;
    }

    public QueryBuilder<T> equal(Property<T> property, long value) {
        conditions.add(entity -> {
            Object v = property.valueOf(entity);
            return v instanceof Number && ((Number) v).longValue() == value;
        });
        return this;
    }

    public QueryBuilder<T> equal(Property<T> property, boolean value) {
        conditions.add(entity -> Boolean.valueOf(value).equals(property.valueOf(entity)));
        return this;
    }

    public QueryBuilder<T> equal(Property<T> property, String value, StringOrder order) {
        conditions.add(entity -> {
            Object v = property.valueOf(entity);
            return v != null && (order == StringOrder.CASE_SENSITIVE
                    ? v.equals(value) : v.toString().equalsIgnoreCase(value));
        });
        return this;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public QueryBuilder<T> orderDesc(Property<T> property) {
        Comparator<T> desc = Comparator.comparing(
                entity -> (Comparable) property.valueOf(entity), Comparator.nullsFirst(Comparator.reverseOrder()));
        order = order == null ? desc : order.thenComparing(desc);
        return this;
    }

    public Query<T> build() {
        return new Query<>(box, new ArrayList<>(conditions), order);
    }
}
