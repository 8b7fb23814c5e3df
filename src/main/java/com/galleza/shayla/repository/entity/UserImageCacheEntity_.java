/*
 * Describes UserImageCacheEntity to ObjectBox: its database and entity names, its entity id, one
 * Property per stored field, the id property, and the id getter and cursor factory.
 * UserImageCacheEntityCursor reads its column ids from these Property fields, and queries use them
 * as typed handles to fields. Each getter returns one of the static fields.
 */
package com.galleza.shayla.repository.entity;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

public final class UserImageCacheEntity_ implements EntityInfo<UserImageCacheEntity> {

    public static final String __DB_NAME = "UserImageCacheEntity";

    public static final int __ENTITY_ID = 17;

    public static final String __ENTITY_NAME = "UserImageCacheEntity";

    public static final Class<UserImageCacheEntity> __ENTITY_CLASS = UserImageCacheEntity.class;

    public static final CursorFactory<UserImageCacheEntity> __CURSOR_FACTORY = new UserImageCacheEntityCursor.UserImageCacheCursorFactory();

    @Internal
    public static final UserImageCacheIdGetter __ID_GETTER = new UserImageCacheIdGetter();

    /**
     * Must stay above the Property fields. Their initialisers pass __INSTANCE in, and static
     * fields are set in text order, so if it were declared later it would still be null when they
     * read it.
     */
    public final static UserImageCacheEntity_ __INSTANCE = new UserImageCacheEntity_();

    /**
     * The second argument is the field's position in __ALL_PROPERTIES and the third is the
     * property id the cursor uses as column id. The trailing true marks this as the id property.
     */
    public final static Property<UserImageCacheEntity> id = new Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");

    public final static Property<UserImageCacheEntity> unique = new Property<>(__INSTANCE, 1, 2, String.class, "unique");

    public final static Property<UserImageCacheEntity> uid = new Property<>(__INSTANCE, 2, 3, int.class, "uid");

    public final static Property<UserImageCacheEntity> timestamp = new Property<>(__INSTANCE, 3, 4, long.class, "timestamp");

    public final static Property<UserImageCacheEntity> path = new Property<>(__INSTANCE, 4, 5, String.class, "path");

    public final static Property<UserImageCacheEntity> width = new Property<>(__INSTANCE, 5, 6, int.class, "width");

    public final static Property<UserImageCacheEntity> height = new Property<>(__INSTANCE, 6, 7, int.class, "height");

    public final static Property<UserImageCacheEntity> url = new Property<>(__INSTANCE, 7, 8, String.class, "url");

    /**
     * Ordered by ordinal, from 0 for id to 7 for url, so each index matches its Property's second
     * argument.
     */
    @SuppressWarnings("unchecked")
    public final static Property<UserImageCacheEntity>[] __ALL_PROPERTIES = new Property[] {
            id,
            unique,
            uid,
            timestamp,
            path,
            width,
            height,
            url
    };

    public final static Property<UserImageCacheEntity> __ID_PROPERTY = id;

    @Override
    public Property<UserImageCacheEntity>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<UserImageCacheEntity> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public CursorFactory<UserImageCacheEntity> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Override
    public IdGetter<UserImageCacheEntity> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public String getDbName() {
        return __DB_NAME;
    }

    @Override
    public Class<UserImageCacheEntity> getEntityClass() {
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
    public static final class UserImageCacheIdGetter implements IdGetter<UserImageCacheEntity> {
        /**
         * Returns the id held on the object; put writes it there after each store.
         */
        @Override
        public long getId(UserImageCacheEntity object) {
            return object.getId();
        }
    }
}
