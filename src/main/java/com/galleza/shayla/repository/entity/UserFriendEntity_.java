/*
 * Describes UserFriendEntity to ObjectBox: the model id and name, 13 properties with their ids and
 * Java types, the key, the cursor factory and the id getter. Each getter returns a static created
 * at class load. UserFriendEntityCursor takes its column ids from the properties here.
 */
package com.galleza.shayla.repository.entity;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

public final class UserFriendEntity_ implements EntityInfo<UserFriendEntity> {

    public static final String __DB_NAME = "UserFriendEntity";

    /**
     * Model id of the entity type, returned by getEntityId; it is separate from each object's id.
     */
    public static final int __ENTITY_ID = 7;

    public static final String __ENTITY_NAME = "UserFriendEntity";

    public static final Class<UserFriendEntity> __ENTITY_CLASS = UserFriendEntity.class;

    /**
     * Creates a UserFriendEntityCursor from a transaction and a native cursor handle; handed out
     * by getCursorFactory.
     */
    public static final CursorFactory<UserFriendEntity> __CURSOR_FACTORY = new UserFriendEntityCursor.UserFriendCursorFactory();

    @Internal
    public static final UserFriendIdGetter __ID_GETTER = new UserFriendIdGetter();

    /**
     * Comes before the properties because statics initialise in text order and each Property is
     * built with this instance. If it were placed later, they would receive null.
     */
    public final static UserFriendEntity_ __INSTANCE = new UserFriendEntity_();

    /**
     * The second argument is the slot in __ALL_PROPERTIES, and the third is the property id the
     * cursor uses as its column. true together with "id" makes this the key.
     */
    public final static Property<UserFriendEntity> id = new Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");

    public final static Property<UserFriendEntity> unique = new Property<>(__INSTANCE, 1, 2, String.class, "unique");

    public final static Property<UserFriendEntity> uid = new Property<>(__INSTANCE, 2, 3, int.class, "uid");

    public final static Property<UserFriendEntity> timestamp = new Property<>(__INSTANCE, 3, 4, long.class, "timestamp");

    /**
     * An int like targetId, yet the cursor sends type in a long slot, which Java widens, and
     * targetId in an int slot.
     */
    public final static Property<UserFriendEntity> type = new Property<>(__INSTANCE, 4, 5, int.class, "type");

    public final static Property<UserFriendEntity> targetId = new Property<>(__INSTANCE, 5, 6, int.class, "targetId");

    public final static Property<UserFriendEntity> nick = new Property<>(__INSTANCE, 6, 7, String.class, "nick");

    public final static Property<UserFriendEntity> portrait = new Property<>(__INSTANCE, 7, 8, String.class, "portrait");

    public final static Property<UserFriendEntity> gender = new Property<>(__INSTANCE, 8, 9, int.class, "gender");

    public final static Property<UserFriendEntity> birth = new Property<>(__INSTANCE, 9, 10, String.class, "birth");

    public final static Property<UserFriendEntity> description = new Property<>(__INSTANCE, 10, 11, String.class, "description");

    public final static Property<UserFriendEntity> state = new Property<>(__INSTANCE, 11, 12, int.class, "state");

    public final static Property<UserFriendEntity> relation = new Property<>(__INSTANCE, 12, 13, String.class, "relation");

    /**
     * Same order as the second Property argument, 0 to 12. Leaving a property out would drop it
     * from getAllProperties.
     */
    @SuppressWarnings("unchecked")
    public final static Property<UserFriendEntity>[] __ALL_PROPERTIES = new Property[] {
            id,
            unique,
            uid,
            timestamp,
            type,
            targetId,
            nick,
            portrait,
            gender,
            birth,
            description,
            state,
            relation
    };

    /**
     * Declared after id, so it holds the built Property.
     */
    public final static Property<UserFriendEntity> __ID_PROPERTY = id;

    @Override
    public Property<UserFriendEntity>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<UserFriendEntity> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public CursorFactory<UserFriendEntity> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Override
    public IdGetter<UserFriendEntity> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public String getDbName() {
        return __DB_NAME;
    }

    @Override
    public Class<UserFriendEntity> getEntityClass() {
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
     * Reads each object's key through getId; the cursor's getId calls it through its idGetter
     * field.
     */
    @Internal
    public static final class UserFriendIdGetter implements IdGetter<UserFriendEntity> {
        @Override
        public long getId(UserFriendEntity object) {
            return object.getId();
        }
    }
}
