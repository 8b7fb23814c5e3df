/*
 * Static description of the MessageEntity table for ObjectBox. It holds the table name, entity id
 * 1, five properties (id, version id, sort key, message id, raw string), the id property, the
 * cursor factory and the id getter. The interface getters only return these fields.
 * MessageEntityCursor reads its column ids from these properties, and ConversationEntity_'s
 * relations point at __INSTANCE.
 */
package com.cynorex.message.entity;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

public final class MessageEntity_ implements EntityInfo<MessageEntity> {

    public static final String __DB_NAME = "MessageEntity";

    /**
     * ConversationEntity_ uses 2 and SearchEntity_ uses 3.
     */
    public static final int __ENTITY_ID = 1;

    public static final String __ENTITY_NAME = "MessageEntity";

    public static final Class<MessageEntity> __ENTITY_CLASS = MessageEntity.class;

    public static final CursorFactory<MessageEntity> __CURSOR_FACTORY = new MessageEntityCursor.MessageCursorFactory();

    @Internal
    public static final MessageIdGetter __ID_GETTER = new MessageIdGetter();

    /**
     * Must stay above the properties, because static fields initialize in order and each property
     * passes __INSTANCE.
     */
    public final static MessageEntity_ __INSTANCE = new MessageEntity_();

    /**
     * Ordinals run 0 to 4 in the order of __ALL_PROPERTIES, and property ids run 1 to 5; only the
     * id property passes true and its db name.
     */
    public final static Property<MessageEntity> id = new Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");

    public final static Property<MessageEntity> versionId = new Property<>(__INSTANCE, 1, 2, long.class, "versionId");

    public final static Property<MessageEntity> messageSortKey = new Property<>(__INSTANCE, 2, 3, long.class, "messageSortKey");

    public final static Property<MessageEntity> messageId = new Property<>(__INSTANCE, 3, 4, long.class, "messageId");

    public final static Property<MessageEntity> rawString = new Property<>(__INSTANCE, 4, 5, String.class, "rawString");

    @SuppressWarnings("unchecked")
    public final static Property<MessageEntity>[] __ALL_PROPERTIES = new Property[] {
            id,
            versionId,
            messageSortKey,
            messageId,
            rawString
    };

    public final static Property<MessageEntity> __ID_PROPERTY = id;

    @Override
    public Property<MessageEntity>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<MessageEntity> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public CursorFactory<MessageEntity> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Override
    public IdGetter<MessageEntity> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public String getDbName() {
        return __DB_NAME;
    }

    @Override
    public Class<MessageEntity> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public int getEntityId() {
        return __ENTITY_ID;
    }

    @Override
    public String getEntityName() {
        return __ENTITY_NAME;
    }

    @Internal
    public static final class MessageIdGetter implements IdGetter<MessageEntity> {
        @Override
        public long getId(MessageEntity object) {
            return object.getId();
        }
    }
}
