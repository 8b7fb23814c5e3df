/*
 * ObjectBox cursor that writes MessageEntity objects. Its column ids come from MessageEntity_'s
 * properties. put sends the raw string and three long fields in one collect313311 call and stores
 * the returned id on the entity, so a new entity keeps its assigned id. MessageCursorFactory is
 * what MessageEntity_ hands out to create these cursors.
 */
package com.cynorex.message.entity;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;

public final class MessageEntityCursor extends Cursor<MessageEntity> {
    public static final MessageEntity_.MessageIdGetter idGetter = MessageEntity_.__ID_GETTER;

    public final static int versionIdColumn = MessageEntity_.versionId.id;

    public final static int messageSortKeyColumn = MessageEntity_.messageSortKey.id;

    public final static int messageIdColumn = MessageEntity_.messageId.id;

    public final static int rawStringColumn = MessageEntity_.rawString.id;

    public MessageEntityCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, MessageEntity_.__INSTANCE, boxStore);
    }

    @Override
    public final long getId(MessageEntity entity) {
        return idGetter.getId(entity);
    }

    @Override
    public final long put(MessageEntity entity) {
        String rawString = entity.getRawString();
        // A null raw string is sent with id 0, the id used for every empty slot.
        int rawStringProperty = rawString != null ? rawStringColumn : 0;
        // Only the first string slot and three long slots are used: the raw string, then version
        // id, sort key and message id. All int, float and double slots, and the spare string and
        // byte-array slots, carry id 0.
        long id = collect313311(this.cursor, entity.getId(), 3, rawStringProperty, rawString, 0, null, 0, null, 0, null, versionIdColumn, entity.getVersionId(), messageSortKeyColumn, entity.getMessageSortKey(), messageIdColumn, entity.getMessageId(), 0, 0, 0, 0, 0, 0, 0, 0F, 0, 0);
        entity.setId(id);
        return id;
    }

    @Internal
    public static final class MessageCursorFactory implements CursorFactory<MessageEntity> {
        @Override
        public Cursor<MessageEntity> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new MessageEntityCursor(tx, cursor, boxStore);
        }
    }
}
