/*
 * Describes FamilyRelationEntity to ObjectBox: the entity's model id and name, its seven
 * properties with their ids and Java types, the key property, the cursor factory and the id
 * getter. Each getter returns a static built once at class load. FamilyRelationEntityCursor reads
 * its column ids from the properties declared here.
 */
package com.galleza.shayla.repository.entity;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

public final class FamilyRelationEntity_ implements EntityInfo<FamilyRelationEntity> {

    public static final String __DB_NAME = "FamilyRelationEntity";

    /**
     * Model id of the entity type, returned by getEntityId. It is separate from the per-object id
     * that FamilyRelationIdGetter reads.
     */
    public static final int __ENTITY_ID = 15;

    public static final String __ENTITY_NAME = "FamilyRelationEntity";

    public static final Class<FamilyRelationEntity> __ENTITY_CLASS = FamilyRelationEntity.class;

    public static final CursorFactory<FamilyRelationEntity> __CURSOR_FACTORY = new FamilyRelationEntityCursor.FamilyRelationCursorFactory();

    @Internal
    public static final FamilyRelationIdGetter __ID_GETTER = new FamilyRelationIdGetter();

    /**
     * Statics initialise in text order, and every Property below is built with this instance. If
     * it were declared after them, they would receive null.
     */
    public final static FamilyRelationEntity_ __INSTANCE = new FamilyRelationEntity_();

    /**
     * In each Property, the second argument is its position in __ALL_PROPERTIES and the third is
     * the id that the cursor's column constants read. true together with "id" marks this property
     * as the key.
     */
    public final static Property<FamilyRelationEntity> id = new Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");

    public final static Property<FamilyRelationEntity> unique = new Property<>(__INSTANCE, 1, 2, String.class, "unique");

    public final static Property<FamilyRelationEntity> fid = new Property<>(__INSTANCE, 2, 3, int.class, "fid");

    public final static Property<FamilyRelationEntity> timestamp = new Property<>(__INSTANCE, 3, 4, long.class, "timestamp");

    public final static Property<FamilyRelationEntity> uid = new Property<>(__INSTANCE, 4, 5, int.class, "uid");

    public final static Property<FamilyRelationEntity> status = new Property<>(__INSTANCE, 5, 6, int.class, "status");

    public final static Property<FamilyRelationEntity> signin = new Property<>(__INSTANCE, 6, 7, int.class, "signin");

    /**
     * Listed in the order of each Property's second argument, 0 to 6, so an array index matches
     * that argument.
     */
    @SuppressWarnings("unchecked")
    public final static Property<FamilyRelationEntity>[] __ALL_PROPERTIES = new Property[] {
            id,
            unique,
            fid,
            timestamp,
            uid,
            status,
            signin
    };

    /**
     * Declared after id, so it picks up the built Property rather than null.
     */
    public final static Property<FamilyRelationEntity> __ID_PROPERTY = id;

    @Override
    public Property<FamilyRelationEntity>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<FamilyRelationEntity> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public CursorFactory<FamilyRelationEntity> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Override
    public IdGetter<FamilyRelationEntity> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public String getDbName() {
        return __DB_NAME;
    }

    @Override
    public Class<FamilyRelationEntity> getEntityClass() {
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
     * Reads the key through the entity's own getter. The cursor's getId delegates here.
     */
    @Internal
    public static final class FamilyRelationIdGetter implements IdGetter<FamilyRelationEntity> {
        @Override
        public long getId(FamilyRelationEntity object) {
            return object.getId();
        }
    }
}
