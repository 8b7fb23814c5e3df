// Stand-in for ObjectBox's RelationInfo: the source and target entities of a relation, as the generated `_` classes declare it.
package io.objectbox.relation;

import java.io.Serializable;

import io.objectbox.EntityInfo;

public class RelationInfo<SOURCE, TARGET> implements Serializable {
    public final EntityInfo<SOURCE> sourceInfo;
    public final EntityInfo<TARGET> targetInfo;
    public final int relationId;

    public RelationInfo(EntityInfo<SOURCE> sourceInfo, EntityInfo<TARGET> targetInfo, int relationId) {
        this.sourceInfo = sourceInfo;
        this.targetInfo = targetInfo;
        this.relationId = relationId;
    }
}
