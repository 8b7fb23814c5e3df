/*
 * Writes UserPhotoEntity objects into ObjectBox with one native collect call per put, using the
 * model property ids from UserPhotoEntity_ as column numbers. The nested factory is what that
 * metadata class gives ObjectBox for making these cursors.
 */
package com.galleza.shayla.repository.entity;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;

public final class UserPhotoEntityCursor extends Cursor<UserPhotoEntity> {
    public static final UserPhotoEntity_.UserPhotoIdGetter idGetter = UserPhotoEntity_.__ID_GETTER;

    public final static int uniqueColumn = UserPhotoEntity_.unique.id;

    public final static int uidColumn = UserPhotoEntity_.uid.id;

    public final static int timestampColumn = UserPhotoEntity_.timestamp.id;

    public final static int urlColumn = UserPhotoEntity_.url.id;

    public final static int statusColumn = UserPhotoEntity_.status.id;

    public final static int posColumn = UserPhotoEntity_.pos.id;

    public final static int keyColumn = UserPhotoEntity_.key.id;

    public UserPhotoEntityCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, UserPhotoEntity_.__INSTANCE, boxStore);
    }

    @Override
    public final long getId(UserPhotoEntity entity) {
        return idGetter.getId(entity);
    }

    @Override
    public final long put(UserPhotoEntity entity) {
        String unique = entity.getUnique();
        // A null string gets column 0, the marker the unused slots carry, so no value is written
        // for it; url and key below follow the same rule.
        int uniqueProperty = unique != null ? uniqueColumn : 0;
        String url = entity.getUrl();
        int urlProperty = url != null ? urlColumn : 0;
        String key = entity.getKey();
        int keyProperty = key != null ? keyColumn : 0;
        // The groups run three strings, one byte array, three longs, three ints, a float and a
        // double. Unique, url and key fill every string slot, timestamp the first long, and uid,
        // status and pos every int slot. Flag 3 marks this single call as the first and final part
        // of the put.
        long id = collect313311(this.cursor, entity.getId(), 3, uniqueProperty, unique, urlProperty, url, keyProperty, key, 0, null, timestampColumn, entity.getTimestamp(), 0, 0, 0, 0, uidColumn, entity.getUid(), statusColumn, entity.getStatus(), posColumn, entity.getPos(), 0, 0F, 0, 0);
        // Writing the returned id back means a new object sent with id 0 gets its stored id, and
        // later puts update that record.
        entity.setId(id);
        return id;
    }

    @Internal
    public static final class UserPhotoCursorFactory implements CursorFactory<UserPhotoEntity> {
        @Override
        public Cursor<UserPhotoEntity> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new UserPhotoEntityCursor(tx, cursor, boxStore);
        }
    }
}
