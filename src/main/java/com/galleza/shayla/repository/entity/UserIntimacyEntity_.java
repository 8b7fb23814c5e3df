/*
 * Tells ObjectBox how UserIntimacyEntity is stored: its names, its entity id, a Property for each
 * of the seven fields, which field is the id, and how to get ids and cursors. The column ids in
 * UserIntimacyEntityCursor and typed query conditions both come from these Property fields.
 */
package com.galleza.shayla.repository.entity;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

public final class UserIntimacyEntity_ implements EntityInfo<UserIntimacyEntity> {

    public static final String __DB_NAME = "UserIntimacyEntity";

    public static final int __ENTITY_ID = 12;

    public static final String __ENTITY_NAME = "UserIntimacyEntity";

    public static final Class<UserIntimacyEntity> __ENTITY_CLASS = UserIntimacyEntity.class;

    public static final CursorFactory<UserIntimacyEntity> __CURSOR_FACTORY = new UserIntimacyEntityCursor.UserIntimacyCursorFactory();

    @Internal
    public static final UserIntimacyIdGetter __ID_GETTER = new UserIntimacyIdGetter();

    /**
     * Created before the Property fields because each one is built with it and static
     * initialisation follows declaration order.
     */
    public final static UserIntimacyEntity_ __INSTANCE = new UserIntimacyEntity_();

    public final static Property<UserIntimacyEntity> id = new Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");

    /**
     * The arguments after the owner are ordinal and property id, here 1 and 2, so the cursor's
     * uniqueColumn is 2.
     */
    public final static Property<UserIntimacyEntity> unique = new Property<>(__INSTANCE, 1, 2, String.class, "unique");

    public final static Property<UserIntimacyEntity> uid = new Property<>(__INSTANCE, 2, 3, int.class, "uid");

    public final static Property<UserIntimacyEntity> timestamp = new Property<>(__INSTANCE, 3, 4, long.class, "timestamp");

    public final static Property<UserIntimacyEntity> targetId = new Property<>(__INSTANCE, 4, 5, int.class, "targetId");

    public final static Property<UserIntimacyEntity> intimacy = new Property<>(__INSTANCE, 5, 6, String.class, "intimacy");

    public final static Property<UserIntimacyEntity> value = new Property<>(__INSTANCE, 6, 7, int.class, "value");

    /**
     * Each index in this array equals its Property's ordinal, from 0 to 6.
     */
    @SuppressWarnings("unchecked")
    public final static Property<UserIntimacyEntity>[] __ALL_PROPERTIES = new Property[] {
            id,
            unique,
            uid,
            timestamp,
            targetId,
            intimacy,
            value
    };

    /**
     * getIdProperty returns this, the id field at ordinal 0 with property id 1.
     */
    public final static Property<UserIntimacyEntity> __ID_PROPERTY = id;

    @Override
    public Property<UserIntimacyEntity>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<UserIntimacyEntity> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public CursorFactory<UserIntimacyEntity> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Override
    public IdGetter<UserIntimacyEntity> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public String getDbName() {
        return __DB_NAME;
    }

    @Override
    public Class<UserIntimacyEntity> getEntityClass() {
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
    public static final class UserIntimacyIdGetter implements IdGetter<UserIntimacyEntity> {
        /**
         * Reads getId() from the object; UserIntimacyEntityCursor.getId delegates here.
         */
        @Override
        public long getId(UserIntimacyEntity object) {
            return object.getId();
        }
    }
}
