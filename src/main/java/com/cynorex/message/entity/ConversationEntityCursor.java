/*
 * ObjectBox cursor that writes ConversationEntity objects. Its column constants are the property
 * ids from ConversationEntity_. put sends all eight non-id fields in one collect313311 call and
 * stores the returned id on the entity. ConversationCursorFactory, exposed as
 * ConversationEntity_'s factory, wraps each transaction's native cursor handle in a new instance.
 */
package com.cynorex.message.entity;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;

public final class ConversationEntityCursor extends Cursor<ConversationEntity> {
    public static final ConversationEntity_.ConversationIdGetter idGetter = ConversationEntity_.__ID_GETTER;

    /**
     * These constants hold property ids, not ordinals: conversationSortKey is 2 here, although its
     * ordinal is 1.
     */
    public final static int conversationSortKeyColumn = ConversationEntity_.conversationSortKey.id;

    public final static int unreadColumn = ConversationEntity_.unread.id;

    public final static int updateTimeColumn = ConversationEntity_.updateTime.id;

    public final static int conversationKeyColumn = ConversationEntity_.conversationKey.id;

    public final static int conversationTypeColumn = ConversationEntity_.conversationType.id;

    public final static int dbUpdateTimestampColumn = ConversationEntity_.dbUpdateTimestamp.id;

    public final static int versionIdColumn = ConversationEntity_.versionId.id;

    public final static int rawStringColumn = ConversationEntity_.rawString.id;

    public ConversationEntityCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, ConversationEntity_.__INSTANCE, boxStore);
    }

    @Override
    public final long getId(ConversationEntity entity) {
        return idGetter.getId(entity);
    }

    @Override
    public final long put(ConversationEntity entity) {
        String conversationKey = entity.getConversationKey();
        // A null string is passed with property id 0, the same id that fills every unused slot of
        // the call, in place of its column id.
        int conversationKeyProperty = conversationKey != null ? conversationKeyColumn : 0;
        String rawString = entity.getRawString();
        int rawStringProperty = rawString != null ? rawStringColumn : 0;
        // Slots are grouped by type. Two strings come first (key, raw string), then three longs
        // (sort key, db timestamp, version id), then three ints (unread, update time, type). The
        // spare string, byte-array, float and double slots carry id 0.
        long id = collect313311(this.cursor, entity.getId(), 3, conversationKeyProperty, conversationKey, rawStringProperty, rawString, 0, null, 0, null, conversationSortKeyColumn, entity.getConversationSortKey(), dbUpdateTimestampColumn, entity.getDbUpdateTimestamp(), versionIdColumn, entity.getVersionId(), unreadColumn, entity.getUnread(), updateTimeColumn, entity.getUpdateTime(), conversationTypeColumn, entity.getConversationType(), 0, 0F, 0, 0);
        // The returned id is set on the entity, so a new entity keeps the id the store assigned
        // and a later put writes the same record.
        entity.setId(id);
        return id;
    }

    @Internal
    public static final class ConversationCursorFactory implements CursorFactory<ConversationEntity> {
        @Override
        public Cursor<ConversationEntity> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new ConversationEntityCursor(tx, cursor, boxStore);
        }
    }
}
