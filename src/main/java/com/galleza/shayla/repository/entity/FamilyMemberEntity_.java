/*
 * ObjectBox metadata for FamilyMemberEntity: it declares fourteen properties, the id plus thirteen
 * values, with their ordinals and ids, and marks id as the id property. It supplies the cursor
 * factory and id getter that ObjectBox uses to create FamilyMemberEntityCursor and read ids.
 * FamilyMemberEntityCursor reads each column id from the Property objects here, so changing a
 * property id changes where its put sends that value.
 */
package com.galleza.shayla.repository.entity;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

public final class FamilyMemberEntity_ implements EntityInfo<FamilyMemberEntity> {

    public static final String __DB_NAME = "FamilyMemberEntity";

    public static final int __ENTITY_ID = 16;

    public static final String __ENTITY_NAME = "FamilyMemberEntity";

    public static final Class<FamilyMemberEntity> __ENTITY_CLASS = FamilyMemberEntity.class;

    public static final CursorFactory<FamilyMemberEntity> __CURSOR_FACTORY = new FamilyMemberEntityCursor.FamilyMemberCursorFactory();

    @Internal
    public static final FamilyMemberIdGetter __ID_GETTER = new FamilyMemberIdGetter();

    /**
     * Declared before the Property fields because static fields initialise in textual order and
     * each Property takes this instance as its owner; placed later, they would receive null.
     */
    public final static FamilyMemberEntity_ __INSTANCE = new FamilyMemberEntity_();

    /**
     * The arguments are the owner, the ordinal in __ALL_PROPERTIES, the property id, the Java type
     * and the name; the trailing true and "id" mark the id property and give its database name.
     */
    public final static Property<FamilyMemberEntity> id = new Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");

    /**
     * Each following property's ordinal runs one below its property id, from unique at 1 and 2 up
     * to isVip at 13 and 14.
     */
    public final static Property<FamilyMemberEntity> unique = new Property<>(__INSTANCE, 1, 2, String.class, "unique");

    public final static Property<FamilyMemberEntity> fid = new Property<>(__INSTANCE, 2, 3, int.class, "fid");

    public final static Property<FamilyMemberEntity> timestamp = new Property<>(__INSTANCE, 3, 4, long.class, "timestamp");

    public final static Property<FamilyMemberEntity> uid = new Property<>(__INSTANCE, 4, 5, int.class, "uid");

    public final static Property<FamilyMemberEntity> nick = new Property<>(__INSTANCE, 5, 6, String.class, "nick");

    public final static Property<FamilyMemberEntity> gender = new Property<>(__INSTANCE, 6, 7, int.class, "gender");

    public final static Property<FamilyMemberEntity> portrait = new Property<>(__INSTANCE, 7, 8, String.class, "portrait");

    public final static Property<FamilyMemberEntity> birth = new Property<>(__INSTANCE, 8, 9, String.class, "birth");

    public final static Property<FamilyMemberEntity> authentication = new Property<>(__INSTANCE, 9, 10, int.class, "authentication");

    public final static Property<FamilyMemberEntity> contribution = new Property<>(__INSTANCE, 10, 11, int.class, "contribution");

    public final static Property<FamilyMemberEntity> isCreator = new Property<>(__INSTANCE, 11, 12, int.class, "isCreator");

    public final static Property<FamilyMemberEntity> role = new Property<>(__INSTANCE, 12, 13, int.class, "role");

    public final static Property<FamilyMemberEntity> isVip = new Property<>(__INSTANCE, 13, 14, int.class, "isVip");

    /**
     * The array order matches each Property's ordinal, 0 to 13, and getAllProperties returns this
     * same array rather than a copy.
     */
    @SuppressWarnings("unchecked")
    public final static Property<FamilyMemberEntity>[] __ALL_PROPERTIES = new Property[] {
            id,
            unique,
            fid,
            timestamp,
            uid,
            nick,
            gender,
            portrait,
            birth,
            authentication,
            contribution,
            isCreator,
            role,
            isVip
    };

    public final static Property<FamilyMemberEntity> __ID_PROPERTY = id;

    @Override
    public Property<FamilyMemberEntity>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<FamilyMemberEntity> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public CursorFactory<FamilyMemberEntity> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Override
    public IdGetter<FamilyMemberEntity> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public String getDbName() {
        return __DB_NAME;
    }

    @Override
    public Class<FamilyMemberEntity> getEntityClass() {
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
     * Reads the id through the entity's getter; FamilyMemberEntityCursor.getId delegates here
     * through its idGetter field.
     */
    @Internal
    public static final class FamilyMemberIdGetter implements IdGetter<FamilyMemberEntity> {
        @Override
        public long getId(FamilyMemberEntity object) {
            return object.getId();
        }
    }

}
