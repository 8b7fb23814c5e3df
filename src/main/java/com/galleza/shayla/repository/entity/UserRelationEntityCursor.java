/*
 * Writes UserRelationEntity objects into ObjectBox in one native collect call per put, taking
 * column numbers from the model property ids in UserRelationEntity_. The nested factory is how
 * that metadata class makes these cursors.
 */
package com.galleza.shayla.repository.entity;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;

public final class UserRelationEntityCursor extends Cursor<UserRelationEntity> {
    public static final UserRelationEntity_.UserRelationIdGetter idGetter = UserRelationEntity_.__ID_GETTER;

    public final static int uniqueColumn = UserRelationEntity_.unique.id;

    public final static int uidColumn = UserRelationEntity_.uid.id;

    public final static int timestampColumn = UserRelationEntity_.timestamp.id;

    public final static int targetIdColumn = UserRelationEntity_.targetId.id;

    public final static int relationColumn = UserRelationEntity_.relation.id;

    public final static int greetColumn = UserRelationEntity_.greet.id;

    public UserRelationEntityCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, UserRelationEntity_.__INSTANCE, boxStore);
    }

    @Override
    public final long getId(UserRelationEntity entity) {
        return idGetter.getId(entity);
    }

    @Override
    public final long put(UserRelationEntity entity) {
        String unique = entity.getUnique();
        // A null string gets column 0, the marker unused slots carry, so nothing is written for
        // it; relation below follows the same rule.
        int uniqueProperty = unique != null ? uniqueColumn : 0;
        String relation = entity.getRelation();
        int relationProperty = relation != null ? relationColumn : 0;
        // The groups run three strings, one byte array, three longs, three ints, a float and a
        // double. Unique and relation take two string slots, timestamp the first long, and uid,
        // targetId and greet all three ints. Flag 3 marks this one call as both the first and
        // final part of the put.
        long id = collect313311(this.cursor, entity.getId(), 3, uniqueProperty, unique, relationProperty, relation, 0, null, 0, null, timestampColumn, entity.getTimestamp(), 0, 0, 0, 0, uidColumn, entity.getUid(), targetIdColumn, entity.getTargetId(), greetColumn, entity.getGreet(), 0, 0F, 0, 0);
        // The returned id is set on the entity, so an object sent with id 0 keeps its stored id
        // and a later put updates it.
        entity.setId(id);
        return id;
    }

    @Internal
    public static final class UserRelationCursorFactory implements CursorFactory<UserRelationEntity> {
        @Override
        public Cursor<UserRelationEntity> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new UserRelationEntityCursor(tx, cursor, boxStore);
        }
    }
}
