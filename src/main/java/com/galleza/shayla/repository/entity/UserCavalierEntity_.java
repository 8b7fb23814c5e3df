/*
 * Describes UserCavalierEntity to ObjectBox: the model id and name, 13 properties with their ids
 * and Java types, the key property, the cursor factory and the id getter. Each getter returns a
 * static built once at class load. UserCavalierEntityCursor reads its column ids from the
 * properties here.
 */
package com.galleza.shayla.repository.entity;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

public final class UserCavalierEntity_ implements EntityInfo<UserCavalierEntity> {

    public static final String __DB_NAME = "UserCavalierEntity";

    /**
     * Model id of this entity type, returned by getEntityId; it is not a per-object id.
     */
    public static final int __ENTITY_ID = 5;

    public static final String __ENTITY_NAME = "UserCavalierEntity";

    public static final Class<UserCavalierEntity> __ENTITY_CLASS = UserCavalierEntity.class;

    /**
     * Given a transaction and a native cursor handle, creates a UserCavalierEntityCursor; returned
     * by getCursorFactory.
     */
    public static final CursorFactory<UserCavalierEntity> __CURSOR_FACTORY = new UserCavalierEntityCursor.UserCavalierCursorFactory();

    @Internal
    public static final UserCavalierIdGetter __ID_GETTER = new UserCavalierIdGetter();

    /**
     * Declared ahead of the properties because static fields initialise in text order and every
     * Property takes this instance. If it were moved below them, they would get null.
     */
    public final static UserCavalierEntity_ __INSTANCE = new UserCavalierEntity_();

    /**
     * The second argument is the index in __ALL_PROPERTIES, and the third is the property id the
     * cursor reads as its column. true together with "id" marks the key.
     */
    public final static Property<UserCavalierEntity> id = new Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");

    public final static Property<UserCavalierEntity> unique = new Property<>(__INSTANCE, 1, 2, String.class, "unique");

    public final static Property<UserCavalierEntity> uid = new Property<>(__INSTANCE, 2, 3, int.class, "uid");

    /**
     * timestamp is not declared in UserCavalierEntity; the cursor reads it through getTimestamp
     * from the base class.
     */
    public final static Property<UserCavalierEntity> timestamp = new Property<>(__INSTANCE, 3, 4, long.class, "timestamp");

    public final static Property<UserCavalierEntity> targetId = new Property<>(__INSTANCE, 4, 5, int.class, "targetId");

    public final static Property<UserCavalierEntity> nick = new Property<>(__INSTANCE, 5, 6, String.class, "nick");

    public final static Property<UserCavalierEntity> portrait = new Property<>(__INSTANCE, 6, 7, String.class, "portrait");

    public final static Property<UserCavalierEntity> gender = new Property<>(__INSTANCE, 7, 8, int.class, "gender");

    public final static Property<UserCavalierEntity> birth = new Property<>(__INSTANCE, 8, 9, String.class, "birth");

    public final static Property<UserCavalierEntity> description = new Property<>(__INSTANCE, 9, 10, String.class, "description");

    public final static Property<UserCavalierEntity> value = new Property<>(__INSTANCE, 10, 11, String.class, "value");

    public final static Property<UserCavalierEntity> point = new Property<>(__INSTANCE, 11, 12, int.class, "point");

    public final static Property<UserCavalierEntity> total = new Property<>(__INSTANCE, 12, 13, int.class, "total");

    /**
     * Order matches each Property's second argument, 0 to 12. A property left out here would be
     * missing from getAllProperties.
     */
    @SuppressWarnings("unchecked")
    public final static Property<UserCavalierEntity>[] __ALL_PROPERTIES = new Property[] {
            id,
            unique,
            uid,
            timestamp,
            targetId,
            nick,
            portrait,
            gender,
            birth,
            description,
            value,
            point,
            total
    };

    /**
     * Set after id is built, so it holds the Property rather than null.
     */
    public final static Property<UserCavalierEntity> __ID_PROPERTY = id;

    @Override
    public Property<UserCavalierEntity>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<UserCavalierEntity> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public CursorFactory<UserCavalierEntity> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Override
    public IdGetter<UserCavalierEntity> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public String getDbName() {
        return __DB_NAME;
    }

    @Override
    public Class<UserCavalierEntity> getEntityClass() {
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

    /**
     * Reads the key through getId on the entity; the cursor's getId goes through this getter.
     */
    @Internal
    public static final class UserCavalierIdGetter implements IdGetter<UserCavalierEntity> {
        @Override
        public long getId(UserCavalierEntity object) {
            return object.getId();
        }
    }
}
