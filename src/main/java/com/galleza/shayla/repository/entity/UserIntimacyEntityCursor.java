/*
 * Writes UserIntimacyEntity objects into ObjectBox. Its static column ids come from
 * UserIntimacyEntity_, whose factory creates the cursor for each transaction. put packs all six
 * stored fields into one native call and writes the returned id back onto the object.
 */
package com.galleza.shayla.repository.entity;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;

public final class UserIntimacyEntityCursor extends Cursor<UserIntimacyEntity> {
    public static final UserIntimacyEntity_.UserIntimacyIdGetter idGetter = UserIntimacyEntity_.__ID_GETTER;

    public final static int uniqueColumn = UserIntimacyEntity_.unique.id;

    public final static int uidColumn = UserIntimacyEntity_.uid.id;

    public final static int timestampColumn = UserIntimacyEntity_.timestamp.id;

    public final static int targetIdColumn = UserIntimacyEntity_.targetId.id;

    public final static int intimacyColumn = UserIntimacyEntity_.intimacy.id;

    public final static int valueColumn = UserIntimacyEntity_.value.id;

    public UserIntimacyEntityCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, UserIntimacyEntity_.__INSTANCE, boxStore);
    }

    @Override
    public final long getId(UserIntimacyEntity entity) {
        return idGetter.getId(entity);
    }

    @Override
    public final long put(UserIntimacyEntity entity) {
        String unique = entity.getUnique();
        // A null string is sent with column 0, like the empty slots, so it carries no value.
        int uniqueProperty = unique != null ? uniqueColumn : 0;
        String intimacy = entity.getIntimacy();
        int intimacyProperty = intimacy != null ? intimacyColumn : 0;
        // Flag 3 opens and completes the put in one call. unique and intimacy fill two string
        // slots, timestamp a long slot, and uid, targetId and value the three int slots. The key
        // is the current id, 0 for a new object.
        long id = collect313311(this.cursor, entity.getId(), 3, uniqueProperty, unique, intimacyProperty, intimacy, 0, null, 0, null, timestampColumn, entity.getTimestamp(), 0, 0, 0, 0, uidColumn, entity.getUid(), targetIdColumn, entity.getTargetId(), valueColumn, entity.getValue(), 0, 0F, 0, 0);
        // Once the id is set, a second put of the same object passes it as key and overwrites that
        // record.
        entity.setId(id);
        return id;
    }

    @Internal
    public static final class UserIntimacyCursorFactory implements CursorFactory<UserIntimacyEntity> {
        @Override
        public Cursor<UserIntimacyEntity> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new UserIntimacyEntityCursor(tx, cursor, boxStore);
        }
    }
}
