/*
 * Describes UserPhotoEntity to ObjectBox: its names, model entity id, cursor factory, id getter
 * and a Property for each of its eight stored fields. UserPhotoEntityCursor uses each Property's
 * id as the column it writes. The EntityInfo methods return the static fields below, which are
 * built once at class load and shared by all callers.
 */
package com.galleza.shayla.repository.entity;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

public final class UserPhotoEntity_ implements EntityInfo<UserPhotoEntity> {

    public static final String __DB_NAME = "UserPhotoEntity";

    /**
     * Model id of this entity, distinct from the 1, 2, 6 and 9 used by the other metadata classes.
     */
    public static final int __ENTITY_ID = 4;

    public static final String __ENTITY_NAME = "UserPhotoEntity";

    public static final Class<UserPhotoEntity> __ENTITY_CLASS = UserPhotoEntity.class;

    public static final CursorFactory<UserPhotoEntity> __CURSOR_FACTORY = new UserPhotoEntityCursor.UserPhotoCursorFactory();

    @Internal
    public static final UserPhotoIdGetter __ID_GETTER = new UserPhotoIdGetter();

    /**
     * Declared before the Property fields because Java initializes statics in text order and each
     * Property is built with this instance; placed after them, it would be null there.
     */
    public final static UserPhotoEntity_ __INSTANCE = new UserPhotoEntity_();

    /**
     * The arguments are the owning entity, ordinal, model property id, type and name; true and
     * "id" flag the id property and give its database name. Every ordinal here is one below its
     * id, e.g. key has ordinal 7 and id 8.
     */
    public final static Property<UserPhotoEntity> id = new Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");

    public final static Property<UserPhotoEntity> unique = new Property<>(__INSTANCE, 1, 2, String.class, "unique");

    public final static Property<UserPhotoEntity> uid = new Property<>(__INSTANCE, 2, 3, int.class, "uid");

    public final static Property<UserPhotoEntity> timestamp = new Property<>(__INSTANCE, 3, 4, long.class, "timestamp");

    public final static Property<UserPhotoEntity> url = new Property<>(__INSTANCE, 4, 5, String.class, "url");

    public final static Property<UserPhotoEntity> status = new Property<>(__INSTANCE, 5, 6, int.class, "status");

    public final static Property<UserPhotoEntity> pos = new Property<>(__INSTANCE, 6, 7, int.class, "pos");

    public final static Property<UserPhotoEntity> key = new Property<>(__INSTANCE, 7, 8, String.class, "key");

    /**
     * Each entry's index must equal its ordinal, and the array must follow the fields, or it would
     * hold nulls.
     */
    @SuppressWarnings("unchecked")
    public final static Property<UserPhotoEntity>[] __ALL_PROPERTIES = new Property[] {
            id,
            unique,
            uid,
            timestamp,
            url,
            status,
            pos,
            key
    };

    public final static Property<UserPhotoEntity> __ID_PROPERTY = id;

    @Override
    public Property<UserPhotoEntity>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<UserPhotoEntity> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public CursorFactory<UserPhotoEntity> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Override
    public IdGetter<UserPhotoEntity> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public String getDbName() {
        return __DB_NAME;
    }

    @Override
    public Class<UserPhotoEntity> getEntityClass() {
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
    public static final class UserPhotoIdGetter implements IdGetter<UserPhotoEntity> {
        @Override
        public long getId(UserPhotoEntity object) {
            return object.getId();
        }
    }
}
