/*
 * Writes UserImageCacheEntity objects into an ObjectBox store. Column ids come from the Property
 * fields of UserImageCacheEntity_, whose factory builds this cursor for each transaction. put
 * sends all seven fields in one native collect call, then writes the returned id onto the object,
 * so a later put updates the same record.
 */
package com.galleza.shayla.repository.entity;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;

public final class UserImageCacheEntityCursor extends Cursor<UserImageCacheEntity> {
    public static final UserImageCacheEntity_.UserImageCacheIdGetter idGetter = UserImageCacheEntity_.__ID_GETTER;

    public final static int uniqueColumn = UserImageCacheEntity_.unique.id;

    public final static int uidColumn = UserImageCacheEntity_.uid.id;

    public final static int timestampColumn = UserImageCacheEntity_.timestamp.id;

    public final static int pathColumn = UserImageCacheEntity_.path.id;

    public final static int widthColumn = UserImageCacheEntity_.width.id;

    public final static int heightColumn = UserImageCacheEntity_.height.id;

    public final static int urlColumn = UserImageCacheEntity_.url.id;

    public UserImageCacheEntityCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, UserImageCacheEntity_.__INSTANCE, boxStore);
    }

    @Override
    public final long getId(UserImageCacheEntity entity) {
        return idGetter.getId(entity);
    }

    @Override
    public final long put(UserImageCacheEntity entity) {
        String unique = entity.getUnique();
        // A null string is paired with column 0, like the unused slots, so no value is sent for
        // it; path and url below follow the same rule.
        int uniqueProperty = unique != null ? uniqueColumn : 0;
        String path = entity.getPath();
        int pathProperty = path != null ? pathColumn : 0;
        String url = entity.getUrl();
        int urlProperty = url != null ? urlColumn : 0;
        // Flag 3 opens and completes the put at once, because everything fits one call: three
        // strings, timestamp in a long slot, and uid, width and height in int slots. The key is
        // the entity's id, which is 0 for a new object.
        long id = collect313311(this.cursor, entity.getId(), 3, uniqueProperty, unique, pathProperty, path, urlProperty, url, 0, null, timestampColumn, entity.getTimestamp(), 0, 0, 0, 0, uidColumn, entity.getUid(), widthColumn, entity.getWidth(), heightColumn, entity.getHeight(), 0, 0F, 0, 0);
        entity.setId(id);
        return id;
    }

    @Internal
    public static final class UserImageCacheCursorFactory implements CursorFactory<UserImageCacheEntity> {
        @Override
        public Cursor<UserImageCacheEntity> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new UserImageCacheEntityCursor(tx, cursor, boxStore);
        }
    }
}
