/*
 * Static description of the SearchEntity table for ObjectBox. It holds the table name, entity id
 * 3, three properties (id, message id, content), the id property, the cursor factory and the id
 * getter. The interface getters return only these fields, and SearchEntityCursor takes its column
 * ids from the same properties.
 */
package com.cynorex.message.entity;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

public final class SearchEntity_ implements EntityInfo<SearchEntity> {

    public static final String __DB_NAME = "SearchEntity";

    /**
     * MessageEntity_ uses 1 and ConversationEntity_ uses 2.
     */
    public static final int __ENTITY_ID = 3;

    public static final String __ENTITY_NAME = "SearchEntity";

    public static final Class<SearchEntity> __ENTITY_CLASS = SearchEntity.class;

    public static final CursorFactory<SearchEntity> __CURSOR_FACTORY = new SearchEntityCursor.SearchCursorFactory();

    @Internal
    public static final SearchIdGetter __ID_GETTER = new SearchIdGetter();

    /**
     * Must stay above the properties, which pass it while static fields initialize top to bottom.
     */
    public final static SearchEntity_ __INSTANCE = new SearchEntity_();

    /**
     * Ordinals 0 to 2 follow the order of __ALL_PROPERTIES, and property ids 1 to 3 are what the
     * cursor writes with.
     */
    public final static Property<SearchEntity> id = new Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");

    public final static Property<SearchEntity> messageId = new Property<>(__INSTANCE, 1, 2, long.class, "messageId");

    public final static Property<SearchEntity> content = new Property<>(__INSTANCE, 2, 3, String.class, "content");

    @SuppressWarnings("unchecked")
    public final static Property<SearchEntity>[] __ALL_PROPERTIES = new Property[] {
            id,
            messageId,
            content
    };

    public final static Property<SearchEntity> __ID_PROPERTY = id;

    @Override
    public Property<SearchEntity>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<SearchEntity> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public CursorFactory<SearchEntity> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Override
    public IdGetter<SearchEntity> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public String getDbName() {
        return __DB_NAME;
    }

    @Override
    public Class<SearchEntity> getEntityClass() {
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
    public static final class SearchIdGetter implements IdGetter<SearchEntity> {
        @Override
        public long getId(SearchEntity object) {
            return object.getId();
        }
    }
}
