/*
 * Describes UserModelEntity to ObjectBox: its database and entity names, model entity id, cursor
 * factory, id getter and one Property for each of its 29 stored fields. Each Property carries two
 * numbers: its position in __ALL_PROPERTIES and a model property id. The cursors in this package
 * use the id, not the position, as the column they write. The EntityInfo methods just return these
 * static fields, so every caller shares the one set of objects built when the class loads.
 */
package com.galleza.shayla.repository.entity;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

public final class UserModelEntity_ implements EntityInfo<UserModelEntity> {

    public static final String __DB_NAME = "UserModelEntity";

    /**
     * Model id of this entity. The other metadata classes here use 1, 2, 4 and 6, so each entity
     * keeps a number of its own.
     */
    public static final int __ENTITY_ID = 9;

    public static final String __ENTITY_NAME = "UserModelEntity";

    public static final Class<UserModelEntity> __ENTITY_CLASS = UserModelEntity.class;

    public static final CursorFactory<UserModelEntity> __CURSOR_FACTORY = new UserModelEntityCursor.UserModelCursorFactory();

    @Internal
    public static final UserModelIdGetter __ID_GETTER = new UserModelIdGetter();

    /**
     * Must stay above every Property field. Java runs static initializers in text order, and each
     * Property below receives __INSTANCE, which would still be null if this line moved after them.
     */
    public final static UserModelEntity_ __INSTANCE = new UserModelEntity_();

    /**
     * The arguments are the owning entity, the ordinal (slot in __ALL_PROPERTIES), the model
     * property id, the Java type and the name. The trailing true and "id" mark this long as the id
     * property and give its database name.
     */
    public final static Property<UserModelEntity> id = new Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");

    public final static Property<UserModelEntity> unique = new Property<>(__INSTANCE, 1, 2, String.class, "unique");

    public final static Property<UserModelEntity> uid = new Property<>(__INSTANCE, 2, 3, int.class, "uid");

    public final static Property<UserModelEntity> timestamp = new Property<>(__INSTANCE, 3, 4, long.class, "timestamp");

    public final static Property<UserModelEntity> nick = new Property<>(__INSTANCE, 4, 5, String.class, "nick");

    public final static Property<UserModelEntity> portrait = new Property<>(__INSTANCE, 5, 6, String.class, "portrait");

    public final static Property<UserModelEntity> gender = new Property<>(__INSTANCE, 6, 7, int.class, "gender");

    public final static Property<UserModelEntity> hometown = new Property<>(__INSTANCE, 7, 8, String.class, "hometown");

    public final static Property<UserModelEntity> birth = new Property<>(__INSTANCE, 8, 9, String.class, "birth");

    public final static Property<UserModelEntity> description = new Property<>(__INSTANCE, 9, 10, String.class, "description");

    public final static Property<UserModelEntity> timbre = new Property<>(__INSTANCE, 10, 11, int.class, "timbre");

    public final static Property<UserModelEntity> location = new Property<>(__INSTANCE, 11, 12, String.class, "location");

    public final static Property<UserModelEntity> official = new Property<>(__INSTANCE, 12, 13, int.class, "official");

    /**
     * Position and id part ways here: isVip is at ordinal 13 but has property id 23, and the id is
     * what names its column.
     */
    public final static Property<UserModelEntity> isVip = new Property<>(__INSTANCE, 13, 23, boolean.class, "isVip");

    public final static Property<UserModelEntity> authentication = new Property<>(__INSTANCE, 14, 14, boolean.class, "authentication");

    public final static Property<UserModelEntity> authenticationPhoto = new Property<>(__INSTANCE, 15, 15, String.class, "authenticationPhoto");

    public final static Property<UserModelEntity> rawString = new Property<>(__INSTANCE, 16, 16, String.class, "rawString");

    public final static Property<UserModelEntity> age = new Property<>(__INSTANCE, 17, 17, int.class, "age");

    public final static Property<UserModelEntity> constellation = new Property<>(__INSTANCE, 18, 18, String.class, "constellation");

    public final static Property<UserModelEntity> job = new Property<>(__INSTANCE, 19, 19, String.class, "job");

    public final static Property<UserModelEntity> incoming = new Property<>(__INSTANCE, 20, 20, String.class, "incoming");

    public final static Property<UserModelEntity> height = new Property<>(__INSTANCE, 21, 21, String.class, "height");

    /**
     * From here the ids run 24, 25 and then 27 to 30, skipping 26, while the ordinals go on from
     * 22 to 27; neither sequence has to match the other.
     */
    public final static Property<UserModelEntity> countryCode = new Property<>(__INSTANCE, 22, 24, String.class, "countryCode");

    public final static Property<UserModelEntity> achieveEmblem = new Property<>(__INSTANCE, 23, 25, String.class, "achieveEmblem");

    public final static Property<UserModelEntity> isLimitedCountry = new Property<>(__INSTANCE, 24, 27, boolean.class, "isLimitedCountry");

    public final static Property<UserModelEntity> isLimitedGender = new Property<>(__INSTANCE, 25, 28, boolean.class, "isLimitedGender");

    public final static Property<UserModelEntity> isLimitedBirth = new Property<>(__INSTANCE, 26, 29, boolean.class, "isLimitedBirth");

    public final static Property<UserModelEntity> lang = new Property<>(__INSTANCE, 27, 30, String.class, "lang");

    /**
     * Last by ordinal (28) yet id 22, the number between height's 21 and isVip's 23.
     */
    public final static Property<UserModelEntity> myFamilyId = new Property<>(__INSTANCE, 28, 22, int.class, "myFamilyId");

    /**
     * Entries must follow the ordinals above, 0 through 28, because each ordinal is that
     * Property's index here. The array must also be declared after all of them, or it would be
     * filled with nulls.
     */
    @SuppressWarnings("unchecked")
    public final static Property<UserModelEntity>[] __ALL_PROPERTIES = new Property[] {
            id,
            unique,
            uid,
            timestamp,
            nick,
            portrait,
            gender,
            hometown,
            birth,
            description,
            timbre,
            location,
            official,
            isVip,
            authentication,
            authenticationPhoto,
            rawString,
            age,
            constellation,
            job,
            incoming,
            height,
            countryCode,
            achieveEmblem,
            isLimitedCountry,
            isLimitedGender,
            isLimitedBirth,
            lang,
            myFamilyId
    };

    public final static Property<UserModelEntity> __ID_PROPERTY = id;

    @Override
    public Property<UserModelEntity>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<UserModelEntity> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public CursorFactory<UserModelEntity> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Override
    public IdGetter<UserModelEntity> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public String getDbName() {
        return __DB_NAME;
    }

    @Override
    public Class<UserModelEntity> getEntityClass() {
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
    public static final class UserModelIdGetter implements IdGetter<UserModelEntity> {
        @Override
        public long getId(UserModelEntity object) {
            return object.getId();
        }
    }
}
