/*
 * Describes UserLevelEntity to ObjectBox: its names and entity id, eighteen Property fields, the
 * id property, and the id getter and cursor factory. UserLevelEntityCursor derives every column id
 * from these fields, so a field's column is its property id, which here does not always equal its
 * ordinal.
 */
package com.galleza.shayla.repository.entity;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

public final class UserLevelEntity_ implements EntityInfo<UserLevelEntity> {

    public static final String __DB_NAME = "UserLevelEntity";

    public static final int __ENTITY_ID = 11;

    public static final String __ENTITY_NAME = "UserLevelEntity";

    public static final Class<UserLevelEntity> __ENTITY_CLASS = UserLevelEntity.class;

    public static final CursorFactory<UserLevelEntity> __CURSOR_FACTORY = new UserLevelEntityCursor.UserLevelCursorFactory();

    @Internal
    public static final UserLevelIdGetter __ID_GETTER = new UserLevelIdGetter();

    /**
     * Must come before the Property fields, which pass it to their constructors while the static
     * fields are set in declaration order.
     */
    public final static UserLevelEntity_ __INSTANCE = new UserLevelEntity_();

    /**
     * Ordinal 0, property id 1; the true flag marks this as the id property.
     */
    public final static Property<UserLevelEntity> id = new Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");

    public final static Property<UserLevelEntity> unique = new Property<>(__INSTANCE, 1, 2, String.class, "unique");

    public final static Property<UserLevelEntity> uid = new Property<>(__INSTANCE, 2, 3, int.class, "uid");

    public final static Property<UserLevelEntity> timestamp = new Property<>(__INSTANCE, 3, 4, long.class, "timestamp");

    public final static Property<UserLevelEntity> richCurrentValue = new Property<>(__INSTANCE, 4, 5, int.class, "richCurrentValue");

    public final static Property<UserLevelEntity> richLevel = new Property<>(__INSTANCE, 5, 6, int.class, "richLevel");

    public final static Property<UserLevelEntity> richNextDiff = new Property<>(__INSTANCE, 6, 7, int.class, "richNextDiff");

    /**
     * Ordinal 7 but property id 17, so UserLevelEntityCursor writes richCurrentLevelMax to column
     * 17. Anything that locates the column must use .id, not the position.
     */
    public final static Property<UserLevelEntity> richCurrentLevelMax = new Property<>(__INSTANCE, 7, 17, int.class, "richCurrentLevelMax");

    public final static Property<UserLevelEntity> richTotal = new Property<>(__INSTANCE, 8, 8, int.class, "richTotal");

    public final static Property<UserLevelEntity> richLevelTitle = new Property<>(__INSTANCE, 9, 9, String.class, "richLevelTitle");

    public final static Property<UserLevelEntity> richImage = new Property<>(__INSTANCE, 10, 10, String.class, "richImage");

    public final static Property<UserLevelEntity> charmCurrentValue = new Property<>(__INSTANCE, 11, 11, int.class, "charmCurrentValue");

    public final static Property<UserLevelEntity> charmLevel = new Property<>(__INSTANCE, 12, 12, int.class, "charmLevel");

    public final static Property<UserLevelEntity> charmNextDiff = new Property<>(__INSTANCE, 13, 13, int.class, "charmNextDiff");

    /**
     * Ordinal 14 and property id 18, another field whose two numbers differ.
     */
    public final static Property<UserLevelEntity> charmCurrentLevelMax = new Property<>(__INSTANCE, 14, 18, int.class, "charmCurrentLevelMax");

    /**
     * Ordinal 15 with property id 14; each of the last three fields has an id one below its
     * ordinal.
     */
    public final static Property<UserLevelEntity> charmTotal = new Property<>(__INSTANCE, 15, 14, int.class, "charmTotal");

    public final static Property<UserLevelEntity> charmLevelTitle = new Property<>(__INSTANCE, 16, 15, String.class, "charmLevelTitle");

    public final static Property<UserLevelEntity> charmImage = new Property<>(__INSTANCE, 17, 16, String.class, "charmImage");

    /**
     * Sorted by ordinal from 0 to 17, not by id, so getAllProperties()[7] is richCurrentLevelMax,
     * whose id is 17.
     */
    @SuppressWarnings("unchecked")
    public final static Property<UserLevelEntity>[] __ALL_PROPERTIES = new Property[] {
            id,
            unique,
            uid,
            timestamp,
            richCurrentValue,
            richLevel,
            richNextDiff,
            richCurrentLevelMax,
            richTotal,
            richLevelTitle,
            richImage,
            charmCurrentValue,
            charmLevel,
            charmNextDiff,
            charmCurrentLevelMax,
            charmTotal,
            charmLevelTitle,
            charmImage
    };

    /**
     * The id field at ordinal 0 is the one getIdProperty reports.
     */
    public final static Property<UserLevelEntity> __ID_PROPERTY = id;

    @Override
    public Property<UserLevelEntity>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<UserLevelEntity> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public CursorFactory<UserLevelEntity> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Override
    public IdGetter<UserLevelEntity> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public String getDbName() {
        return __DB_NAME;
    }

    @Override
    public Class<UserLevelEntity> getEntityClass() {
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
    public static final class UserLevelIdGetter implements IdGetter<UserLevelEntity> {
        @Override
        public long getId(UserLevelEntity object) {
            return object.getId();
        }
    }
}
