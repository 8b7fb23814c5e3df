/*
 * Static description of the ConversationEntity table for ObjectBox. It holds the table name,
 * entity id 2, nine properties with their ordinals and ids, the id property, the cursor factory,
 * the id getter and two relations to MessageEntity. The interface getters only return these static
 * fields. ConversationEntityCursor takes its column ids from the same properties, so changing a
 * property id here changes what put writes.
 */
package com.cynorex.message.entity;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;
import io.objectbox.relation.RelationInfo;
public final class ConversationEntity_ implements EntityInfo<ConversationEntity> {

    public static final String __DB_NAME = "ConversationEntity";

    /**
     * Entity ids differ per entity in this package: MessageEntity_ uses 1 and SearchEntity_ uses
     * 3.
     */
    public static final int __ENTITY_ID = 2;

    public static final String __ENTITY_NAME = "ConversationEntity";

    public static final Class<ConversationEntity> __ENTITY_CLASS = ConversationEntity.class;

    public static final CursorFactory<ConversationEntity> __CURSOR_FACTORY = new ConversationEntityCursor.ConversationCursorFactory();

    @Internal
    public static final ConversationIdGetter __ID_GETTER = new ConversationIdGetter();

    /**
     * Static fields initialize top to bottom, so __INSTANCE must stay above the properties and
     * relations that pass it. Placed below them, they would capture null.
     */
    public final static ConversationEntity_ __INSTANCE = new ConversationEntity_();

    /**
     * The arguments are this entity info, the ordinal, the property id, the Java type and the
     * name; only the id property adds true and its db name. Ordinal and id differ by one
     * throughout: rawString, for example, is ordinal 8 and id 9.
     */
    public final static Property<ConversationEntity> id = new Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");

    public final static Property<ConversationEntity> conversationSortKey = new Property<>(__INSTANCE, 1, 2, long.class, "conversationSortKey");

    public final static Property<ConversationEntity> unread = new Property<>(__INSTANCE, 2, 3, int.class, "unread");

    public final static Property<ConversationEntity> updateTime = new Property<>(__INSTANCE, 3, 4, int.class, "updateTime");

    public final static Property<ConversationEntity> conversationKey = new Property<>(__INSTANCE, 4, 5, String.class, "conversationKey");

    public final static Property<ConversationEntity> conversationType = new Property<>(__INSTANCE, 5, 6, int.class, "conversationType");

    public final static Property<ConversationEntity> dbUpdateTimestamp = new Property<>(__INSTANCE, 6, 7, long.class, "dbUpdateTimestamp");

    public final static Property<ConversationEntity> versionId = new Property<>(__INSTANCE, 7, 8, long.class, "versionId");

    public final static Property<ConversationEntity> rawString = new Property<>(__INSTANCE, 8, 9, String.class, "rawString");

    /**
     * Listed in ordinal order, 0 to 8.
     */
    @SuppressWarnings("unchecked")
    public final static Property<ConversationEntity>[] __ALL_PROPERTIES = new Property[] {
            id,
            conversationSortKey,
            unread,
            updateTime,
            conversationKey,
            conversationType,
            dbUpdateTimestamp,
            versionId,
            rawString
    };

    public final static Property<ConversationEntity> __ID_PROPERTY = id;

    /**
     * Both relations get only a relation id (1 and 2) and no property of this entity, so neither
     * has a column among the nine properties.
     */
    public static final RelationInfo<ConversationEntity, MessageEntity> messages = new RelationInfo<>(__INSTANCE, MessageEntity_.__INSTANCE, 1);

    public static final RelationInfo<ConversationEntity, MessageEntity> lastMessage = new RelationInfo<>(__INSTANCE, MessageEntity_.__INSTANCE, 2);

    @Override
    public Property<ConversationEntity>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<ConversationEntity> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public CursorFactory<ConversationEntity> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Override
    public IdGetter<ConversationEntity> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public String getDbName() {
        return __DB_NAME;
    }

    @Override
    public Class<ConversationEntity> getEntityClass() {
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
    public static final class ConversationIdGetter implements IdGetter<ConversationEntity> {
        @Override
        public long getId(ConversationEntity object) {
            return object.getId();
        }
    }
}
