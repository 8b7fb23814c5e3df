/*
 * Writes UserOnlineEntity objects into ObjectBox with one native collect call per put. Column
 * numbers are the model property ids from UserOnlineEntity_, which hands out the nested factory to
 * create these cursors.
 */
package com.galleza.shayla.repository.entity;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;

public final class UserOnlineEntityCursor extends Cursor<UserOnlineEntity> {
    public static final UserOnlineEntity_.UserOnlineIdGetter idGetter = UserOnlineEntity_.__ID_GETTER;

    public final static int uniqueColumn = UserOnlineEntity_.unique.id;

    public final static int uidColumn = UserOnlineEntity_.uid.id;

    public final static int timestampColumn = UserOnlineEntity_.timestamp.id;

    public final static int onlineColumn = UserOnlineEntity_.online.id;

    public final static int messageColumn = UserOnlineEntity_.message.id;

    public UserOnlineEntityCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, UserOnlineEntity_.__INSTANCE, boxStore);
    }

    @Override
    public final long getId(UserOnlineEntity entity) {
        return idGetter.getId(entity);
    }

    @Override
    public final long put(UserOnlineEntity entity) {
        String unique = entity.getUnique();
        // A null string gets column 0, the same marker the unused slots carry, so no value is
        // written for it.
        int uniqueProperty = unique != null ? uniqueColumn : 0;
        String message = entity.getMessage();
        int messageProperty = message != null ? messageColumn : 0;
        // The slot groups are three strings, one byte array, three longs, three ints, a float and
        // a double. Here unique and message take string slots, timestamp a long, and uid and
        // online ints. Flag 3 marks this single call as both the first and the final part of the
        // put.
        long id = collect313311(this.cursor, entity.getId(), 3, uniqueProperty, unique, messageProperty, message, 0, null, 0, null, timestampColumn, entity.getTimestamp(), 0, 0, 0, 0, uidColumn, entity.getUid(), onlineColumn, entity.getOnline(), 0, 0, 0, 0F, 0, 0);
        // The stored id goes back onto the entity, so a new object sent with id 0 is updated, not
        // inserted again, on its next put.
        entity.setId(id);
        return id;
    }

    @Internal
    public static final class UserOnlineCursorFactory implements CursorFactory<UserOnlineEntity> {
        @Override
        public Cursor<UserOnlineEntity> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new UserOnlineEntityCursor(tx, cursor, boxStore);
        }
    }
}
