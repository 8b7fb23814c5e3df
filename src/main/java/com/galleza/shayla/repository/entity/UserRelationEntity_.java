/*
 * Describes UserRelationEntity to ObjectBox: its names, model entity id, cursor factory, id getter
 * and a Property for each of its seven stored fields. UserRelationEntityCursor takes each
 * Property's id as the column it writes. The EntityInfo methods return these static fields, which
 * are created once at class load and shared by every caller.
 */
package com.galleza.shayla.repository.entity;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

public final class UserRelationEntity_ implements EntityInfo<UserRelationEntity> {

    public static final String __DB_NAME = "UserRelationEntity";

    /**
     * Model id of this entity, distinct from the 1, 2, 4 and 9 used by the other metadata classes.
     */
    public static final int __ENTITY_ID = 6;

    public static final String __ENTITY_NAME = "UserRelationEntity";

    public static final Class<UserRelationEntity> __ENTITY_CLASS = UserRelationEntity.class;

    public static final CursorFactory<UserRelationEntity> __CURSOR_FACTORY = new UserRelationEntityCursor.UserRelationCursorFactory();

    @Internal
    public static final UserRelationIdGetter __ID_GETTER = new UserRelationIdGetter();

    /**
     * Must come before the Property fields: Java initializes statics in text order and each
     * Property is built with this instance, which would still be null if declared later.
     */
    public final static UserRelationEntity_ __INSTANCE = new UserRelationEntity_();

    /**
     * The arguments are the owning entity, ordinal, model property id, type and name; true and
     * "id" mark the id property and name its database column. Each ordinal here is one less than
     * its id, e.g. greet is 6 and 7.
     */
    public final static Property<UserRelationEntity> id = new Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");

    public final static Property<UserRelationEntity> unique = new Property<>(__INSTANCE, 1, 2, String.class, "unique");

    public final static Property<UserRelationEntity> uid = new Property<>(__INSTANCE, 2, 3, int.class, "uid");

    public final static Property<UserRelationEntity> timestamp = new Property<>(__INSTANCE, 3, 4, long.class, "timestamp");

    public final static Property<UserRelationEntity> targetId = new Property<>(__INSTANCE, 4, 5, int.class, "targetId");

    public final static Property<UserRelationEntity> relation = new Property<>(__INSTANCE, 5, 6, String.class, "relation");

    public final static Property<UserRelationEntity> greet = new Property<>(__INSTANCE, 6, 7, int.class, "greet");

    /**
     * Each entry's index must equal its ordinal, and the array must follow the fields, or it would
     * hold nulls.
     */
    @SuppressWarnings("unchecked")
    public final static Property<UserRelationEntity>[] __ALL_PROPERTIES = new Property[] {
            id,
            unique,
            uid,
            timestamp,
            targetId,
            relation,
            greet
    };

    public final static Property<UserRelationEntity> __ID_PROPERTY = id;

    @Override
    public Property<UserRelationEntity>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<UserRelationEntity> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public CursorFactory<UserRelationEntity> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Override
    public IdGetter<UserRelationEntity> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public String getDbName() {
        return __DB_NAME;
    }

    @Override
    public Class<UserRelationEntity> getEntityClass() {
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
    public static final class UserRelationIdGetter implements IdGetter<UserRelationEntity> {
        @Override
        public long getId(UserRelationEntity object) {
            return object.getId();
        }
    }
}
