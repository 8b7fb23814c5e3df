/*
 * Describes the stored shape of UserTimelineEntity to ObjectBox: one static Property per persisted
 * field, holding its position in the entity, its property id in the store model, its Java type and
 * its name. The EntityInfo getters return only these shared statics, so the box and its queries
 * all see one set of descriptors. The cursor factory turns rows into entities and back, and the id
 * getter reads the key that ObjectBox uses to tell an insert from an update. Queries on timeline
 * rows build their conditions from the Property constants declared here.
 */
package com.galleza.shayla.repository.entity;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

public final class UserTimelineEntity_ implements EntityInfo<UserTimelineEntity> {

    public static final String __DB_NAME = "UserTimelineEntity";

    public static final int __ENTITY_ID = 3;

    public static final String __ENTITY_NAME = "UserTimelineEntity";

    public static final Class<UserTimelineEntity> __ENTITY_CLASS = UserTimelineEntity.class;

    /**
     * A single factory instance, returned by getCursorFactory on every call.
     */
    public static final CursorFactory<UserTimelineEntity> __CURSOR_FACTORY = new UserTimelineEntityCursor.UserTimelineCursorFactory();

    @Internal
    public static final UserTimelineIdGetter __ID_GETTER = new UserTimelineIdGetter();

    /**
     * Must stay above the properties: Java runs static initializers in text order, and each
     * Property below takes __INSTANCE, which would still be null if this line came after them.
     */
    public final static UserTimelineEntity_ __INSTANCE = new UserTimelineEntity_();

    /**
     * The two numbers are the position in __ALL_PROPERTIES and the property id in the store model;
     * the true flag marks this long as the entity's key.
     */
    public final static Property<UserTimelineEntity> id = new Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");

    public final static Property<UserTimelineEntity> unique = new Property<>(__INSTANCE, 1, 2, String.class, "unique");

    public final static Property<UserTimelineEntity> uid = new Property<>(__INSTANCE, 2, 3, int.class, "uid");

    public final static Property<UserTimelineEntity> timestamp = new Property<>(__INSTANCE, 3, 4, long.class, "timestamp");

    /**
     * Kept as a String column; TimelineContentConverter maps it to and from the TimelineContent
     * value the entity holds.
     */
    public final static Property<UserTimelineEntity> content = new Property<>(__INSTANCE, 4, 5, String.class, "content", false, "content", TimelineContentConverter.class, TimelineContent.class);

    public final static Property<UserTimelineEntity> postId = new Property<>(__INSTANCE, 5, 6, String.class, "postId");

    public final static Property<UserTimelineEntity> createTime = new Property<>(__INSTANCE, 6, 7, long.class, "createTime");

    public final static Property<UserTimelineEntity> likeNum = new Property<>(__INSTANCE, 7, 8, int.class, "likeNum");

    /**
     * Position 8 but property id 14: ids identify a property in the store model and need not
     * follow declaration order, so this pair must not be renumbered to match.
     */
    public final static Property<UserTimelineEntity> visitCount = new Property<>(__INSTANCE, 8, 14, int.class, "visitCount");

    public final static Property<UserTimelineEntity> city = new Property<>(__INSTANCE, 9, 10, String.class, "city");

    public final static Property<UserTimelineEntity> commentNum = new Property<>(__INSTANCE, 10, 11, int.class, "commentNum");

    public final static Property<UserTimelineEntity> likeStatus = new Property<>(__INSTANCE, 11, 12, int.class, "likeStatus");

    public final static Property<UserTimelineEntity> isDel = new Property<>(__INSTANCE, 12, 13, int.class, "isDel");

    /**
     * The array order must match each property's first constructor number, 0 to 12, since that
     * number is its index here.
     */
    @SuppressWarnings("unchecked")
    public final static Property<UserTimelineEntity>[] __ALL_PROPERTIES = new Property[] {
            id,
            unique,
            uid,
            timestamp,
            content,
            postId,
            createTime,
            likeNum,
            visitCount,
            city,
            commentNum,
            likeStatus,
            isDel
    };

    public final static Property<UserTimelineEntity> __ID_PROPERTY = id;

    @Override
    public Property<UserTimelineEntity>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<UserTimelineEntity> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public CursorFactory<UserTimelineEntity> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Override
    public IdGetter<UserTimelineEntity> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public String getDbName() {
        return __DB_NAME;
    }

    @Override
    public Class<UserTimelineEntity> getEntityClass() {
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
    public static final class UserTimelineIdGetter implements IdGetter<UserTimelineEntity> {
        @Override
        public long getId(UserTimelineEntity object) {
            // ObjectBox reads the key through this getter, and a key of 0 marks an entity that has
            // not been stored yet.
            return object.getId();
        }
    }
}
