// Stand-in for ObjectBox's ToOne: the target of a to-one relation; Box.put stores it with its source and Box reads set it.
package io.objectbox.relation;

import java.io.Serializable;

import io.objectbox.annotation.apihint.Internal;

public class ToOne<TARGET> implements Serializable {
    private final Object entity;
    private final RelationInfo<?, TARGET> relationInfo;
    private TARGET target;
    private long targetId;

    public ToOne(Object sourceEntity, RelationInfo<?, TARGET> relationInfo) {
        this.entity = sourceEntity;
        this.relationInfo = relationInfo;
    }

    /**
     * Returns only the target last set; ObjectBox's ToOne instead loads the target from its box by
     * target id, whereas this stub never loads one.
     */
    public synchronized TARGET getTarget() {
        return target;
    }

    public synchronized void setTarget(TARGET target) {
        this.target = target;
        if (target == null) {
            targetId = 0;
        }
    }

    public synchronized long getTargetId() {
        if (target != null) {
            long id = idOf(target);
            if (id != 0) {
                targetId = id;
            }
        }
        return targetId;
    }

    @Internal
    public synchronized void setTargetId(long targetId) {
        this.targetId = targetId;
    }

    private static long idOf(Object target) {
        return io.objectbox.Box.idOf(target);
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof ToOne)) {
            return false;
        }
        ToOne<?> other = (ToOne<?>) obj;
        return relationInfo == other.relationInfo && getTargetId() == other.getTargetId();
    }

    @Override
    public int hashCode() {
        long id = getTargetId();
        return (int) (id ^ (id >>> 32));
    }
}
