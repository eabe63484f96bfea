/*
 * Stand-in for ObjectBox's ToOne (io.objectbox.relation): holds the related entity; Box.put stores
 * a new target and writes its id to the source's "<relation>Id" field.
 */
package io.objectbox.relation;

public class ToOne<TARGET> {
    private TARGET target;

    public TARGET getTarget() {
        return target;
    }

    public void setTarget(TARGET target) {
        this.target = target;
    }
}
