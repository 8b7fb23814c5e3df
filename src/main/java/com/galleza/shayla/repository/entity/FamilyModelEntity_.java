/*
 * ObjectBox metadata for FamilyModelEntity. It names the entity and lists its 26 properties with
 * their positions, ids and types. It marks id as the key, supplies the cursor factory and id
 * getter, and describes the members relation to FamilyMemberEntity. The cursor's column constants
 * come from the property ids here. The EntityInfo overrides return the same static objects the
 * fields hold.
 */
package com.galleza.shayla.repository.entity;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;
import io.objectbox.relation.RelationInfo;
public final class FamilyModelEntity_ implements EntityInfo<FamilyModelEntity> {

    public static final String __DB_NAME = "FamilyModelEntity";

    /**
     * Identifies this entity in the store's model; getEntityId returns it.
     */
    public static final int __ENTITY_ID = 13;

    public static final String __ENTITY_NAME = "FamilyModelEntity";

    public static final Class<FamilyModelEntity> __ENTITY_CLASS = FamilyModelEntity.class;

    /**
     * The store gets cursors through this factory, which builds a FamilyModelEntityCursor for each
     * transaction.
     */
    public static final CursorFactory<FamilyModelEntity> __CURSOR_FACTORY = new FamilyModelEntityCursor.FamilyModelCursorFactory();

    @Internal
    public static final FamilyModelIdGetter __ID_GETTER = new FamilyModelIdGetter();

    /**
     * Must be initialized before the Property fields below, which pass it as their owner. Java
     * runs static initializers in textual order, so moving this line below them would hand them
     * null.
     */
    public final static FamilyModelEntity_ __INSTANCE = new FamilyModelEntity_();

    /**
     * Arguments are the owner, the position in __ALL_PROPERTIES, the property id, the Java type
     * and the name. For the key they also include the id flag and the database name.
     */
    public final static Property<FamilyModelEntity> id = new Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");

    public final static Property<FamilyModelEntity> unique = new Property<>(__INSTANCE, 1, 2, String.class, "unique");

    /**
     * fid has id 5 while timestamp, listed after it, has id 4, so ids do not follow listing order.
     */
    public final static Property<FamilyModelEntity> fid = new Property<>(__INSTANCE, 2, 5, int.class, "fid");

    public final static Property<FamilyModelEntity> timestamp = new Property<>(__INSTANCE, 3, 4, long.class, "timestamp");

    public final static Property<FamilyModelEntity> name = new Property<>(__INSTANCE, 4, 6, String.class, "name");

    public final static Property<FamilyModelEntity> portrait = new Property<>(__INSTANCE, 5, 7, String.class, "portrait");

    public final static Property<FamilyModelEntity> description = new Property<>(__INSTANCE, 6, 8, String.class, "description");

    public final static Property<FamilyModelEntity> oUid = new Property<>(__INSTANCE, 7, 9, int.class, "oUid");

    public final static Property<FamilyModelEntity> oName = new Property<>(__INSTANCE, 8, 10, String.class, "oName");

    public final static Property<FamilyModelEntity> oGender = new Property<>(__INSTANCE, 9, 11, int.class, "oGender");

    public final static Property<FamilyModelEntity> oPortrait = new Property<>(__INSTANCE, 10, 12, String.class, "oPortrait");

    /**
     * Example of a wide gap: oBirth sits at position 11 but has id 25.
     */
    public final static Property<FamilyModelEntity> oBirth = new Property<>(__INSTANCE, 11, 25, String.class, "oBirth");

    public final static Property<FamilyModelEntity> mCount = new Property<>(__INSTANCE, 12, 13, int.class, "mCount");

    public final static Property<FamilyModelEntity> vDay = new Property<>(__INSTANCE, 13, 26, int.class, "vDay");

    public final static Property<FamilyModelEntity> vWeek = new Property<>(__INSTANCE, 14, 27, int.class, "vWeek");

    public final static Property<FamilyModelEntity> vTotal = new Property<>(__INSTANCE, 15, 28, int.class, "vTotal");

    public final static Property<FamilyModelEntity> mLimit = new Property<>(__INSTANCE, 16, 19, int.class, "mLimit");

    public final static Property<FamilyModelEntity> rWeek = new Property<>(__INSTANCE, 17, 17, int.class, "rWeek");

    public final static Property<FamilyModelEntity> rTotal = new Property<>(__INSTANCE, 18, 18, int.class, "rTotal");

    public final static Property<FamilyModelEntity> flTotal = new Property<>(__INSTANCE, 19, 20, int.class, "flTotal");

    public final static Property<FamilyModelEntity> fLevel = new Property<>(__INSTANCE, 20, 21, int.class, "fLevel");

    public final static Property<FamilyModelEntity> flCurrentLevelMax = new Property<>(__INSTANCE, 21, 22, int.class, "flCurrentLevelMax");

    public final static Property<FamilyModelEntity> isMember = new Property<>(__INSTANCE, 22, 32, int.class, "isMember");

    public final static Property<FamilyModelEntity> role = new Property<>(__INSTANCE, 23, 36, int.class, "role");

    public final static Property<FamilyModelEntity> isSignIn = new Property<>(__INSTANCE, 24, 33, int.class, "isSignIn");

    public final static Property<FamilyModelEntity> status = new Property<>(__INSTANCE, 25, 34, int.class, "status");

    /**
     * The order follows each Property's position, from 0 for id to 25 for status; an array slot
     * and its property's position must match.
     */
    @SuppressWarnings("unchecked")
    public final static Property<FamilyModelEntity>[] __ALL_PROPERTIES = new Property[] {
            id,
            unique,
            fid,
            timestamp,
            name,
            portrait,
            description,
            oUid,
            oName,
            oGender,
            oPortrait,
            oBirth,
            mCount,
            vDay,
            vWeek,
            vTotal,
            mLimit,
            rWeek,
            rTotal,
            flTotal,
            fLevel,
            flCurrentLevelMax,
            isMember,
            role,
            isSignIn,
            status
    };

    public final static Property<FamilyModelEntity> __ID_PROPERTY = id;

    /**
     * Describes the members relation from this entity to FamilyMemberEntity.
     */
    public static final RelationInfo<FamilyModelEntity, FamilyMemberEntity> members = new RelationInfo<>(__INSTANCE, FamilyMemberEntity_.__INSTANCE, 3);

    /**
     * Returns the same static array on every call.
     */
    @Override
    public Property<FamilyModelEntity>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<FamilyModelEntity> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public CursorFactory<FamilyModelEntity> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Override
    public IdGetter<FamilyModelEntity> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public String getDbName() {
        return __DB_NAME;
    }

    @Override
    public Class<FamilyModelEntity> getEntityClass() {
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
    public static final class FamilyModelIdGetter implements IdGetter<FamilyModelEntity> {
        /**
         * The cursor's getId and the store read an entity's key through this method, which reads
         * it directly from the object.
         */
        @Override
        public long getId(FamilyModelEntity object) {
            return object.getId();
        }
    }
}
