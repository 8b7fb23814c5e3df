/*
 * ObjectBox metadata for AppConfigEntity: it declares the entity's six properties with their
 * ordinals and ids, and names the id property. It also supplies the cursor factory and id getter
 * that ObjectBox uses to create cursors and read ids. __INSTANCE is declared before the Property
 * fields because static fields initialise in textual order and each Property takes it as its
 * owner. AppConfigEntityCursor reads its column ids from these Property objects.
 */
package com.galleza.shayla.repository.entity;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

public final class AppConfigEntity_ implements EntityInfo<AppConfigEntity> {

    public static final String __DB_NAME = "AppConfigEntity";

    public static final int __ENTITY_ID = 10;

    public static final String __ENTITY_NAME = "AppConfigEntity";

    public static final Class<AppConfigEntity> __ENTITY_CLASS = AppConfigEntity.class;

    public static final CursorFactory<AppConfigEntity> __CURSOR_FACTORY = new AppConfigEntityCursor.AppConfigCursorFactory();

    @Internal
    public static final AppConfigIdGetter __ID_GETTER = new AppConfigIdGetter();

    public final static AppConfigEntity_ __INSTANCE = new AppConfigEntity_();

    /**
     * The arguments are the owner, the ordinal in __ALL_PROPERTIES, the property id, the Java type
     * and the name; the trailing true and "id" mark this as the id property and give its database
     * name.
     */
    public final static Property<AppConfigEntity> id = new Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");

    public final static Property<AppConfigEntity> unique = new Property<>(__INSTANCE, 1, 2, String.class, "unique");

    public final static Property<AppConfigEntity> uid = new Property<>(__INSTANCE, 2, 3, int.class, "uid");

    public final static Property<AppConfigEntity> timestamp = new Property<>(__INSTANCE, 3, 4, long.class, "timestamp");

    public final static Property<AppConfigEntity> beauty = new Property<>(__INSTANCE, 4, 5, String.class, "beauty");

    public final static Property<AppConfigEntity> gift = new Property<>(__INSTANCE, 5, 6, String.class, "gift");

    /**
     * Array order matches the ordinals 0 to 5 given to each Property above, and getAllProperties
     * returns this same array rather than a copy.
     */
    @SuppressWarnings("unchecked")
    public final static Property<AppConfigEntity>[] __ALL_PROPERTIES = new Property[] {
            id,
            unique,
            uid,
            timestamp,
            beauty,
            gift
    };

    public final static Property<AppConfigEntity> __ID_PROPERTY = id;

    @Override
    public Property<AppConfigEntity>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<AppConfigEntity> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public CursorFactory<AppConfigEntity> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Override
    public IdGetter<AppConfigEntity> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public String getDbName() {
        return __DB_NAME;
    }

    @Override
    public Class<AppConfigEntity> getEntityClass() {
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
     * Reads the id through the entity's getter; AppConfigEntityCursor.getId delegates here through
     * its idGetter field.
     */
    @Internal
    public static final class AppConfigIdGetter implements IdGetter<AppConfigEntity> {
        @Override
        public long getId(AppConfigEntity object) {
            return object.getId();
        }
    }

}
