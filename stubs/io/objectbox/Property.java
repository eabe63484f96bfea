/*
 * Stand-in for ObjectBox's Property (io.objectbox): names a public field of the entity, whose
 * value the in-memory queries read.
 */
package io.objectbox;

public class Property<ENTITY> {
    public final Class<ENTITY> entityClass;
    public final int id;
    public final Class<?> type;
    public final String name;

    public Property(Class<ENTITY> entityClass, int id, Class<?> type, String name) {
        this.entityClass = entityClass;
        this.id = id;
        this.type = type;
        this.name = name;
    }

    public Object valueOf(ENTITY entity) {
        try {
            return entityClass.getField(name).get(entity);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
