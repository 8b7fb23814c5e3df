/*
 * An ObjectBox cursor that writes AppConfigEntity objects. put gathers the three string properties
 * plus timestamp and uid into one native collect313311 call, then writes the returned id back into
 * the entity. Column ids come from the Property definitions in AppConfigEntity_. The nested
 * factory lets ObjectBox create this cursor for a given transaction.
 */
package com.galleza.shayla.repository.entity;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;

public final class AppConfigEntityCursor extends Cursor<AppConfigEntity> {
    public static final AppConfigEntity_.AppConfigIdGetter idGetter = AppConfigEntity_.__ID_GETTER;
    public final static int uniqueColumn = AppConfigEntity_.unique.id;

    public final static int uidColumn = AppConfigEntity_.uid.id;

    public final static int timestampColumn = AppConfigEntity_.timestamp.id;

    public final static int beautyColumn = AppConfigEntity_.beauty.id;

    public final static int giftColumn = AppConfigEntity_.gift.id;

    public AppConfigEntityCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, AppConfigEntity_.__INSTANCE, boxStore);
    }

    @Override
    public final long getId(AppConfigEntity entity) {
        return idGetter.getId(entity);
    }

    @Override
    public final long put(AppConfigEntity entity) {
        String unique = entity.getUnique();
        // A null string is passed with property id 0 instead of its column id, so the collect call
        // treats that slot as unused rather than reading the null value.
        int uniqueProperty = unique != null ? uniqueColumn : 0;
        String beauty = entity.getBeauty();
        int beautyProperty = beauty != null ? beautyColumn : 0;
        String gift = entity.getGift();
        int giftProperty = gift != null ? giftColumn : 0;
        // flags 3: first and complete put in a single call
        long id = collect313311(this.cursor, entity.getId(), 3, uniqueProperty, unique, beautyProperty, beauty, giftProperty, gift, 0, null,
                timestampColumn, entity.getTimestamp(), uidColumn, entity.getUid(), 0, 0, 0, 0, 0, 0, 0, 0, 0, 0F, 0, 0);
        // The id returned by the store is written back so that later puts of the same object
        // address the same record.
        entity.setId(id);
        return id;
    }

    @Internal
    public static final class AppConfigCursorFactory implements CursorFactory<AppConfigEntity> {
        @Override
        public Cursor<AppConfigEntity> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new AppConfigEntityCursor(tx, cursor, boxStore);
        }
    }
}
