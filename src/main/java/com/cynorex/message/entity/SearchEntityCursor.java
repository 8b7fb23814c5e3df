/*
 * ObjectBox cursor that writes SearchEntity objects. put sends content and messageId in one
 * collect313311 call, using the column ids from SearchEntity_, and writes the returned id back
 * onto the entity. SearchCursorFactory creates one cursor per transaction handle.
 */
package com.cynorex.message.entity;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;

public final class SearchEntityCursor extends Cursor<SearchEntity> {
    public static final SearchEntity_.SearchIdGetter idGetter = SearchEntity_.__ID_GETTER;

    public final static int messageIdColumn = SearchEntity_.messageId.id;

    public final static int contentColumn = SearchEntity_.content.id;

    public SearchEntityCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, SearchEntity_.__INSTANCE, boxStore);
    }

    @Override
    public final long getId(SearchEntity entity) {
        return idGetter.getId(entity);
    }

    @Override
    public final long put(SearchEntity entity) {
        String content = entity.getContent();
        // Null content is sent with id 0, the id that fills every unused slot.
        int contentProperty = content != null ? contentColumn : 0;
        // Content fills the first string slot and messageId the first long slot; every other slot
        // carries id 0.
        long id = collect313311(this.cursor, entity.getId(), 3, contentProperty, content, 0, null, 0, null, 0, null, messageIdColumn, entity.getMessageId(), 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0F, 0, 0);
        entity.setId(id);
        return id;
    }

    @Internal
    public static final class SearchCursorFactory implements CursorFactory<SearchEntity> {
        @Override
        public Cursor<SearchEntity> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new SearchEntityCursor(tx, cursor, boxStore);
        }
    }
}
