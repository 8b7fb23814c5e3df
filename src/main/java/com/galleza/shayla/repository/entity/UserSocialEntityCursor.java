/*
 * Writes UserSocialEntity objects into ObjectBox with one native collect call per put, using model
 * property ids from UserSocialEntity_ as column numbers. The nested factory is how that metadata
 * class creates these cursors.
 */
package com.galleza.shayla.repository.entity;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;

public final class UserSocialEntityCursor extends Cursor<UserSocialEntity> {
    public static final UserSocialEntity_.UserSocialIdGetter idGetter = UserSocialEntity_.__ID_GETTER;

    public final static int uniqueColumn = UserSocialEntity_.unique.id;

    public final static int uidColumn = UserSocialEntity_.uid.id;

    public final static int timestampColumn = UserSocialEntity_.timestamp.id;

    public final static int numMutualColumn = UserSocialEntity_.numMutual.id;

    public final static int numFollowerColumn = UserSocialEntity_.numFollower.id;

    public final static int numFollowingColumn = UserSocialEntity_.numFollowing.id;

    public UserSocialEntityCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, UserSocialEntity_.__INSTANCE, boxStore);
    }

    @Override
    public final long getId(UserSocialEntity entity) {
        return idGetter.getId(entity);
    }

    @Override
    public final long put(UserSocialEntity entity) {
        String unique = entity.getUnique();
        // A null unique gets column 0, the marker the unused slots carry, so nothing is written
        // for it.
        int uniqueProperty = unique != null ? uniqueColumn : 0;
        // The groups run three strings, one byte array, three longs, three ints, a float and a
        // double. The three counts take every int slot, so uid rides in the first long slot,
        // widened from int, with timestamp next. Flag 3 marks this as the first and final part of
        // the put.
        long id = collect313311(this.cursor, entity.getId(), 3, uniqueProperty, unique, 0, null, 0, null, 0, null, uidColumn, entity.getUid(), timestampColumn, entity.getTimestamp(), 0, 0, numMutualColumn, entity.getNumMutual(), numFollowerColumn, entity.getNumFollower(), numFollowingColumn, entity.getNumFollowing(), 0, 0F, 0, 0);
        // Setting the returned id means a new object sent with id 0 carries its stored id into
        // later puts.
        entity.setId(id);
        return id;
    }

    @Internal
    public static final class UserSocialCursorFactory implements CursorFactory<UserSocialEntity> {
        @Override
        public Cursor<UserSocialEntity> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new UserSocialEntityCursor(tx, cursor, boxStore);
        }
    }
}
