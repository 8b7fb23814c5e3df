/*
 * ObjectBox cursor for FamilyModelEntity. The factory creates one per transaction, getId reads the
 * key through the getter declared in FamilyModelEntity_, and put writes one entity in a chain of
 * native collect calls. The column constants are read from the property ids in FamilyModelEntity_,
 * so the two classes always agree. put writes the returned id back, so an entity with id 0 leaves
 * with the id the store gave it.
 */
package com.galleza.shayla.repository.entity;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;

public final class FamilyModelEntityCursor extends Cursor<FamilyModelEntity> {
    /**
     * One shared getter for every cursor instance; getId delegates to it.
     */
    public static final FamilyModelEntity_.FamilyModelIdGetter idGetter = FamilyModelEntity_.__ID_GETTER;

    /**
     * Each constant is the property's id, not its position. For example, fid is third in the
     * property list but has id 5.
     */
    public final static int uniqueColumn = FamilyModelEntity_.unique.id;

    public final static int fidColumn = FamilyModelEntity_.fid.id;

    public final static int timestampColumn = FamilyModelEntity_.timestamp.id;

    public final static int nameColumn = FamilyModelEntity_.name.id;

    public final static int portraitColumn = FamilyModelEntity_.portrait.id;

    public final static int descriptionColumn = FamilyModelEntity_.description.id;

    public final static int oUidColumn = FamilyModelEntity_.oUid.id;

    public final static int oNameColumn = FamilyModelEntity_.oName.id;

    public final static int oGenderColumn = FamilyModelEntity_.oGender.id;

    public final static int oPortraitColumn = FamilyModelEntity_.oPortrait.id;

    public final static int oBirthColumn = FamilyModelEntity_.oBirth.id;

    public final static int mCountColumn = FamilyModelEntity_.mCount.id;

    public final static int vDayColumn = FamilyModelEntity_.vDay.id;

    public final static int vWeekColumn = FamilyModelEntity_.vWeek.id;

    public final static int vTotalColumn = FamilyModelEntity_.vTotal.id;

    public final static int mLimitColumn = FamilyModelEntity_.mLimit.id;

    public final static int rWeekColumn = FamilyModelEntity_.rWeek.id;

    public final static int rTotalColumn = FamilyModelEntity_.rTotal.id;

    public final static int flTotalColumn = FamilyModelEntity_.flTotal.id;

    public final static int fLevelColumn = FamilyModelEntity_.fLevel.id;

    public final static int flCurrentLevelMaxColumn = FamilyModelEntity_.flCurrentLevelMax.id;

    public final static int isMemberColumn = FamilyModelEntity_.isMember.id;

    public final static int roleColumn = FamilyModelEntity_.role.id;

    public final static int isSignInColumn = FamilyModelEntity_.isSignIn.id;

    public final static int statusColumn = FamilyModelEntity_.status.id;

    public FamilyModelEntityCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, FamilyModelEntity_.__INSTANCE, boxStore);
    }

    @Override
    public final long getId(FamilyModelEntity entity) {
        return idGetter.getId(entity);
    }

    @Override
    public final long put(FamilyModelEntity entity) {
        String unique = entity.getUnique();
        // A null string is sent with property id 0 instead of its column, so that slot carries no
        // value for this property.
        int uniqueProperty = unique != null ? uniqueColumn : 0;
        String name = entity.getName();
        int nameProperty = name != null ? nameColumn : 0;
        String portrait = entity.getPortrait();
        int portraitProperty = portrait != null ? portraitColumn : 0;
        String description = entity.getDescription();
        int descriptionProperty = description != null ? descriptionColumn : 0;
        String oName = entity.getOName();
        int oNameProperty = oName != null ? oNameColumn : 0;
        String oPortrait = entity.getOPortrait();
        int oPortraitProperty = oPortrait != null ? oPortraitColumn : 0;
        String oBirth = entity.getOBirth();
        int oBirthProperty = oBirth != null ? oBirthColumn : 0;
        // The first call carries flag 1 (ObjectBox's first-put flag) and key 0. The middle calls
        // carry flags and key 0. Only the final call sends the entity's key and flag 2, which
        // completes the put.
        collect400000(this.cursor, 0, 1, uniqueProperty, unique, nameProperty, name, portraitProperty, portrait, descriptionProperty, description);
        // The int and long fields go four to a call. Together the five calls write each of the 25
        // non-id properties exactly once.
        collect004000(this.cursor, 0, 0, fidColumn, entity.getFid(), timestampColumn, entity.getTimestamp(), oUidColumn, entity.getOUid(), oGenderColumn, entity.getOGender());
        collect004000(this.cursor, 0, 0, mCountColumn, entity.getMCount(), vDayColumn, entity.getVDay(), vWeekColumn, entity.getVWeek(), vTotalColumn, entity.getVTotal());
        collect004000(this.cursor, 0, 0, mLimitColumn, entity.getMLimit(), rWeekColumn, entity.getRWeek(), rTotalColumn, entity.getRTotal(), flTotalColumn, entity.getFlTotal());
        // The final call adds the last three strings and six ints, fills its unused slots with id
        // 0 and zero values, and returns the stored id.
        long id = collect313311(this.cursor, entity.getId(), 2, oNameProperty, oName, oPortraitProperty, oPortrait, oBirthProperty, oBirth, 0, null, fLevelColumn, entity.getFLevel(), flCurrentLevelMaxColumn, entity.getFlCurrentLevelMax(), isMemberColumn, entity.getIsMember(), roleColumn, entity.getRole(), isSignInColumn, entity.getIsSignIn(), statusColumn, entity.getStatus(), 0, 0F, 0, 0);
        // The id is assigned back so the caller's object matches what was stored.
        entity.setId(id);
        return id;
    }

    @Internal
    public static final class FamilyModelCursorFactory implements CursorFactory<FamilyModelEntity> {
        @Override
        public Cursor<FamilyModelEntity> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new FamilyModelEntityCursor(tx, cursor, boxStore);
        }
    }
}
