/*
 * Writes FamilyRelationEntity objects into an ObjectBox store. Column ids are copied once from the
 * property metadata in FamilyRelationEntity_, whose factory builds this cursor for a transaction.
 * put packs every field into a single native collect call and stores the returned id back on the
 * entity.
 */
package com.galleza.shayla.repository.entity;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;

public final class FamilyRelationEntityCursor extends Cursor<FamilyRelationEntity> {
    public static final FamilyRelationEntity_.FamilyRelationIdGetter idGetter = FamilyRelationEntity_.__ID_GETTER;

    public final static int uniqueColumn = FamilyRelationEntity_.unique.id;

    public final static int fidColumn = FamilyRelationEntity_.fid.id;

    public final static int timestampColumn = FamilyRelationEntity_.timestamp.id;

    public final static int uidColumn = FamilyRelationEntity_.uid.id;

    public final static int statusColumn = FamilyRelationEntity_.status.id;

    public final static int signinColumn = FamilyRelationEntity_.signin.id;

    public FamilyRelationEntityCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, FamilyRelationEntity_.__INSTANCE, boxStore);
    }

    @Override
    public final long getId(FamilyRelationEntity entity) {
        return idGetter.getId(entity);
    }

    @Override
    public final long put(FamilyRelationEntity entity) {
        String unique = entity.getUnique();
        // A null unique string is sent with property id 0, the same filler used for the unused
        // slots below, so no value is passed for its column.
        int uniqueProperty = unique != null ? uniqueColumn : 0;
        // One call carries every field, so flag 3 combines the 1 that marks a first call with the
        // 2 that marks a last call, as the multi-call cursors here use them. fid is an int but
        // travels in a long slot, which Java widens without loss.
        long id = collect313311(this.cursor, entity.getId(), 3, uniqueProperty, unique, 0, null, 0, null, 0, null, fidColumn, entity.getFid(), timestampColumn, entity.getTimestamp(), 0, 0, uidColumn, entity.getUid(), statusColumn, entity.getStatus(), signinColumn, entity.getSignin(), 0, 0F, 0, 0);
        // ObjectBox treats id 0 as a new object, so storing the returned id lets a later put
        // update the same row.
        entity.setId(id);
        return id;
    }

    @Internal
    public static final class FamilyRelationCursorFactory implements CursorFactory<FamilyRelationEntity> {
        @Override
        public Cursor<FamilyRelationEntity> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new FamilyRelationEntityCursor(tx, cursor, boxStore);
        }
    }
}
