/*
 * Describes UserOnlineEntity to ObjectBox: its names, model entity id, cursor factory, id getter
 * and a Property for each of its six stored fields. UserOnlineEntityCursor reads each Property's
 * id as its column number. The EntityInfo methods hand back these static fields, which are built
 * once when the class loads.
 */
package com.galleza.shayla.repository.entity;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

public final class UserOnlineEntity_ implements EntityInfo<UserOnlineEntity> {

    public static final String __DB_NAME = "UserOnlineEntity";

    /**
     * Model id of this entity, distinct from the 2, 4, 6 and 9 used by the other metadata classes.
     */
    public static final int __ENTITY_ID = 1;

    public static final String __ENTITY_NAME = "UserOnlineEntity";

    public static final Class<UserOnlineEntity> __ENTITY_CLASS = UserOnlineEntity.class;

    public static final CursorFactory<UserOnlineEntity> __CURSOR_FACTORY = new UserOnlineEntityCursor.UserOnlineCursorFactory();

    @Internal
    public static final UserOnlineIdGetter __ID_GETTER = new UserOnlineIdGetter();

    /**
     * Must precede the Property fields, since Java runs static initializers in text order and each
     * Property takes this instance; moved lower, they would receive null.
     */
    public final static UserOnlineEntity_ __INSTANCE = new UserOnlineEntity_();

    /**
     * The arguments are the owning entity, ordinal, model property id, type and name; true and
     * "id" mark the id property and its database name. On every field here the ordinal is one
     * below the id, e.g. message is 5 and 6.
     */
    public final static Property<UserOnlineEntity> id = new Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");

    public final static Property<UserOnlineEntity> unique = new Property<>(__INSTANCE, 1, 2, String.class, "unique");

    public final static Property<UserOnlineEntity> uid = new Property<>(__INSTANCE, 2, 3, int.class, "uid");

    public final static Property<UserOnlineEntity> timestamp = new Property<>(__INSTANCE, 3, 4, long.class, "timestamp");

    public final static Property<UserOnlineEntity> online = new Property<>(__INSTANCE, 4, 5, int.class, "online");

    public final static Property<UserOnlineEntity> message = new Property<>(__INSTANCE, 5, 6, String.class, "message");

    /**
     * Each entry's index must equal its ordinal, and the array must come after the fields or it
     * would hold nulls.
     */
    @SuppressWarnings("unchecked")
    public final static Property<UserOnlineEntity>[] __ALL_PROPERTIES = new Property[] {
            id,
            unique,
            uid,
            timestamp,
            online,
            message
    };

    public final static Property<UserOnlineEntity> __ID_PROPERTY = id;

    @Override
    public Property<UserOnlineEntity>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<UserOnlineEntity> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public CursorFactory<UserOnlineEntity> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Override
    public IdGetter<UserOnlineEntity> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public String getDbName() {
        return __DB_NAME;
    }

    @Override
    public Class<UserOnlineEntity> getEntityClass() {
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
    public static final class UserOnlineIdGetter implements IdGetter<UserOnlineEntity> {
        @Override
        public long getId(UserOnlineEntity object) {
            return object.getId();
        }
    }
}
