/*
 * Stand-in for ObjectBox's Property (io.objectbox): names a public field of the entity, whose
 * value the in-memory queries read.
 */
package io.objectbox;

public class Property<ENTITY> {
    private final Class<ENTITY> entityClass;
    private final String name;

    public Property(Class<ENTITY> entityClass, String name) {
        this.entityClass = entityClass;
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
