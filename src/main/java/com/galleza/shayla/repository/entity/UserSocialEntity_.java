/*
 * Describes UserSocialEntity to ObjectBox: its names, model entity id, cursor factory, id getter,
 * a Property for each of its seven stored fields, and the relation info behind the entity's
 * friends list. UserSocialEntityCursor reads each Property's id as a column number. The EntityInfo
 * methods return these static fields, which are built once at class load.
 */
package com.galleza.shayla.repository.entity;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;
import io.objectbox.relation.RelationInfo;
public final class UserSocialEntity_ implements EntityInfo<UserSocialEntity> {

    public static final String __DB_NAME = "UserSocialEntity";

    /**
     * Model id of this entity, distinct from the 1, 4, 6 and 9 of the other metadata classes.
     */
    public static final int __ENTITY_ID = 2;

    public static final String __ENTITY_NAME = "UserSocialEntity";

    public static final Class<UserSocialEntity> __ENTITY_CLASS = UserSocialEntity.class;

    public static final CursorFactory<UserSocialEntity> __CURSOR_FACTORY = new UserSocialEntityCursor.UserSocialCursorFactory();

    @Internal
    public static final UserSocialIdGetter __ID_GETTER = new UserSocialIdGetter();

    /**
     * Must precede the Property and relation fields: statics initialize in text order and each of
     * them is built with this instance, which would still be null below them.
     */
    public final static UserSocialEntity_ __INSTANCE = new UserSocialEntity_();

    /**
     * The arguments are the owning entity, ordinal, model property id, type and name; true and
     * "id" mark the id property and its database name. Each ordinal here is one less than its id.
     */
    public final static Property<UserSocialEntity> id = new Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");

    public final static Property<UserSocialEntity> unique = new Property<>(__INSTANCE, 1, 2, String.class, "unique");

    public final static Property<UserSocialEntity> uid = new Property<>(__INSTANCE, 2, 3, int.class, "uid");

    public final static Property<UserSocialEntity> timestamp = new Property<>(__INSTANCE, 3, 4, long.class, "timestamp");

    public final static Property<UserSocialEntity> numMutual = new Property<>(__INSTANCE, 4, 5, int.class, "numMutual");

    public final static Property<UserSocialEntity> numFollower = new Property<>(__INSTANCE, 5, 6, int.class, "numFollower");

    public final static Property<UserSocialEntity> numFollowing = new Property<>(__INSTANCE, 6, 7, int.class, "numFollowing");

    /**
     * For each entry the index must equal the ordinal, and the array must come after the fields or
     * it would contain nulls.
     */
    @SuppressWarnings("unchecked")
    public final static Property<UserSocialEntity>[] __ALL_PROPERTIES = new Property[] {
            id,
            unique,
            uid,
            timestamp,
            numMutual,
            numFollower,
            numFollowing
    };

    public final static Property<UserSocialEntity> __ID_PROPERTY = id;

    /**
     * Links this entity to UserFriendEntity under relation id 1, with source and target given by
     * the two __INSTANCE objects. UserSocialEntity.friends builds its ToMany from this field.
     */
    public static final RelationInfo<UserSocialEntity, UserFriendEntity> friends = new RelationInfo<>(__INSTANCE, UserFriendEntity_.__INSTANCE, 1);

    @Override
    public Property<UserSocialEntity>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<UserSocialEntity> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public CursorFactory<UserSocialEntity> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Override
    public IdGetter<UserSocialEntity> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public String getDbName() {
        return __DB_NAME;
    }

    @Override
    public Class<UserSocialEntity> getEntityClass() {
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
    public static final class UserSocialIdGetter implements IdGetter<UserSocialEntity> {
        @Override
        public long getId(UserSocialEntity object) {
            return object.getId();
        }
    }
}
