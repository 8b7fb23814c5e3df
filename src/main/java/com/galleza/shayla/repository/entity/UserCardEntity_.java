/*
 * Describes UserCardEntity to ObjectBox: the entity's model id and name, its 22 properties with
 * their ids and Java types, the key property, the cursor factory and the id getter. Every getter
 * hands back a static built at class load. UserCardEntityCursor reads each property's id from here
 * to fill its column constants.
 */
package com.galleza.shayla.repository.entity;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

public final class UserCardEntity_ implements EntityInfo<UserCardEntity> {

    public static final String __DB_NAME = "UserCardEntity";

    /**
     * Model id of the entity type, returned by getEntityId. It is unrelated to the per-object id
     * that UserCardIdGetter reads.
     */
    public static final int __ENTITY_ID = 8;

    public static final String __ENTITY_NAME = "UserCardEntity";

    public static final Class<UserCardEntity> __ENTITY_CLASS = UserCardEntity.class;

    /**
     * Given a transaction and a native cursor handle, builds a UserCardEntityCursor; returned by
     * getCursorFactory.
     */
    public static final CursorFactory<UserCardEntity> __CURSOR_FACTORY = new UserCardEntityCursor.UserCardCursorFactory();

    @Internal
    public static final UserCardIdGetter __ID_GETTER = new UserCardIdGetter();

    /**
     * Must be set before the Property fields below, which are built in text order and each take
     * this instance. If it were declared later, they would receive null.
     */
    public final static UserCardEntity_ __INSTANCE = new UserCardEntity_();

    /**
     * The second Property argument is the position in __ALL_PROPERTIES, and the third is the id
     * read by the cursor's column constants. The trailing true and "id" mark this property as the
     * key.
     */
    public final static Property<UserCardEntity> id = new Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");

    public final static Property<UserCardEntity> unique = new Property<>(__INSTANCE, 1, 2, String.class, "unique");

    public final static Property<UserCardEntity> uid = new Property<>(__INSTANCE, 2, 3, int.class, "uid");

    public final static Property<UserCardEntity> timestamp = new Property<>(__INSTANCE, 3, 4, long.class, "timestamp");

    public final static Property<UserCardEntity> position = new Property<>(__INSTANCE, 4, 5, int.class, "position");

    public final static Property<UserCardEntity> status = new Property<>(__INSTANCE, 5, 6, int.class, "status");

    /**
     * Because the Kotlin property is named isLike, its Java getter is isLike(), which is what the
     * cursor calls.
     */
    public final static Property<UserCardEntity> isLike = new Property<>(__INSTANCE, 6, 7, int.class, "isLike");

    public final static Property<UserCardEntity> tagTitle = new Property<>(__INSTANCE, 7, 8, String.class, "tagTitle");

    public final static Property<UserCardEntity> tagStartColor = new Property<>(__INSTANCE, 8, 9, String.class, "tagStartColor");

    public final static Property<UserCardEntity> tagEndColor = new Property<>(__INSTANCE, 9, 10, String.class, "tagEndColor");

    public final static Property<UserCardEntity> cardId = new Property<>(__INSTANCE, 10, 11, int.class, "cardId");

    public final static Property<UserCardEntity> tabId = new Property<>(__INSTANCE, 11, 12, int.class, "tabId");

    public final static Property<UserCardEntity> voiceUrl = new Property<>(__INSTANCE, 12, 13, String.class, "voiceUrl");

    /**
     * The only float property; the cursor sends it in the float slot of its last collect call.
     */
    public final static Property<UserCardEntity> duration = new Property<>(__INSTANCE, 13, 14, float.class, "duration");

    public final static Property<UserCardEntity> dramaId = new Property<>(__INSTANCE, 14, 15, int.class, "dramaId");

    public final static Property<UserCardEntity> coverUrl = new Property<>(__INSTANCE, 15, 16, String.class, "coverUrl");

    public final static Property<UserCardEntity> captionText = new Property<>(__INSTANCE, 16, 17, String.class, "captionText");

    public final static Property<UserCardEntity> backgroundId = new Property<>(__INSTANCE, 17, 18, int.class, "backgroundId");

    public final static Property<UserCardEntity> backgroundType = new Property<>(__INSTANCE, 18, 19, int.class, "backgroundType");

    public final static Property<UserCardEntity> backgroundUrl = new Property<>(__INSTANCE, 19, 20, String.class, "backgroundUrl");

    public final static Property<UserCardEntity> isRecommend = new Property<>(__INSTANCE, 20, 21, int.class, "isRecommend");

    public final static Property<UserCardEntity> cv = new Property<>(__INSTANCE, 21, 22, String.class, "cv");

    /**
     * Listed in the order of each Property's second argument, 0 to 21, so an array index and that
     * argument agree. A property declared above but missing here would not be returned by
     * getAllProperties.
     */
    @SuppressWarnings("unchecked")
    public final static Property<UserCardEntity>[] __ALL_PROPERTIES = new Property[] {
            id,
            unique,
            uid,
            timestamp,
            position,
            status,
            isLike,
            tagTitle,
            tagStartColor,
            tagEndColor,
            cardId,
            tabId,
            voiceUrl,
            duration,
            dramaId,
            coverUrl,
            captionText,
            backgroundId,
            backgroundType,
            backgroundUrl,
            isRecommend,
            cv
    };

    /**
     * Declared after id, so it picks up the built Property rather than null.
     */
    public final static Property<UserCardEntity> __ID_PROPERTY = id;

    @Override
    public Property<UserCardEntity>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<UserCardEntity> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public CursorFactory<UserCardEntity> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Override
    public IdGetter<UserCardEntity> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public String getDbName() {
        return __DB_NAME;
    }

    @Override
    public Class<UserCardEntity> getEntityClass() {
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
     * Reads the key through the entity's getter. UserCardEntityCursor.getId delegates here through
     * its idGetter field.
     */
    @Internal
    public static final class UserCardIdGetter implements IdGetter<UserCardEntity> {
        @Override
        public long getId(UserCardEntity object) {
            return object.getId();
        }
    }
}
