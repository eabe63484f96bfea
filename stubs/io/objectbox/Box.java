/*
 * Stand-in for ObjectBox's Box (io.objectbox): entities kept in memory by their @Id field, "id"
 * (@Id is not kept at run time), which put assigns to new ones. A ToOne field stores its target first when that is new, and its id goes
 * into the "<relation>Id" field, as ObjectBox does.
 */
package io.objectbox;

import io.objectbox.query.QueryBuilder;
import io.objectbox.relation.ToOne;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.TreeMap;

public class Box<T> {
    private final BoxStore store;
    private final TreeMap<Long, T> entities = new TreeMap<>();
    private final Field idField;
    private long lastId;

    Box(BoxStore store, Class<T> entityClass) {
        this.store = store;
        try {
            idField = entityClass.getField("id");
        } catch (NoSuchFieldException e) {
            throw new IllegalArgumentException(entityClass + " has no id field", e);
        }
    }

    public QueryBuilder<T> query() {
        return new QueryBuilder<>(this);
    }

    public long put(T entity) {
        synchronized (store) {
            try {
                for (Field field : entity.getClass().getFields()) {
                    if (field.getType() == ToOne.class) {
                        Object target = ((ToOne<?>) field.get(entity)).getTarget();
                        long targetId = 0;
                        if (target != null) {
                            targetId = idOf(target);
                            if (targetId == 0) {
                                targetId = putTarget(target);
                            }
                        }
                        entity.getClass().getField(field.getName() + "Id").setLong(entity, targetId);
                    }
                }
                long id = idField.getLong(entity);
                if (id == 0) {
                    id = ++lastId;
                    idField.setLong(entity, id);
                } else {
                    lastId = Math.max(lastId, id);
                }
                entities.put(id, entity);
                return id;
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    public void put(Collection<T> entities) {
        for (T entity : entities) {
            put(entity);
        }
    }

    public boolean remove(long id) {
        synchronized (store) {
            return entities.remove(id) != null;
        }
    }

    /** All entities in id order, as a query sees them before sorting. */
    public List<T> getAll() {
        synchronized (store) {
            return new ArrayList<>(entities.values());
        }
    }

    @SuppressWarnings("unchecked")
    private <E> long putTarget(E target) {
        return store.boxFor((Class<E>) target.getClass()).put(target);
    }

    private static long idOf(Object entity) throws ReflectiveOperationException {
        return entity.getClass().getField("id").getLong(entity);
    }
}
