/*
 * An ObjectBox cursor that writes FamilyMemberEntity objects. put splits the thirteen non-id
 * properties across three native collect calls in a fixed order. The first call takes the four
 * strings, the second the timestamp and five int fields, and the last the entity id and the
 * remaining three int-typed properties, returning the stored id. Column ids come from
 * FamilyMemberEntity_. The nested factory creates this cursor for a given transaction.
 */
package com.galleza.shayla.repository.entity;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;

public final class FamilyMemberEntityCursor extends Cursor<FamilyMemberEntity> {
    public static final FamilyMemberEntity_.FamilyMemberIdGetter idGetter = FamilyMemberEntity_.__ID_GETTER;
    public final static int uniqueColumn = FamilyMemberEntity_.unique.id;

    public final static int fidColumn = FamilyMemberEntity_.fid.id;

    public final static int timestampColumn = FamilyMemberEntity_.timestamp.id;

    public final static int uidColumn = FamilyMemberEntity_.uid.id;

    public final static int nickColumn = FamilyMemberEntity_.nick.id;

    public final static int genderColumn = FamilyMemberEntity_.gender.id;

    public final static int portraitColumn = FamilyMemberEntity_.portrait.id;

    public final static int birthColumn = FamilyMemberEntity_.birth.id;

    public final static int authenticationColumn = FamilyMemberEntity_.authentication.id;

    public final static int contributionColumn = FamilyMemberEntity_.contribution.id;

    public final static int isCreatorColumn = FamilyMemberEntity_.isCreator.id;

    public final static int roleColumn = FamilyMemberEntity_.role.id;

    public final static int isVipColumn = FamilyMemberEntity_.isVip.id;

    public FamilyMemberEntityCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, FamilyMemberEntity_.__INSTANCE, boxStore);
    }

    @Override
    public final long getId(FamilyMemberEntity entity) {
        return idGetter.getId(entity);
    }

    @Override
    public final long put(FamilyMemberEntity entity) {
        String unique = entity.getUnique();
        // As with the other strings, a null value is sent with property id 0, so that slot is
        // treated as unused instead of being read.
        int uniqueProperty = unique != null ? uniqueColumn : 0;
        String nick = entity.getNick();
        int nickProperty = nick != null ? nickColumn : 0;
        String portrait = entity.getPortrait();
        int portraitProperty = portrait != null ? portraitColumn : 0;
        String birth = entity.getBirth();
        int birthProperty = birth != null ? birthColumn : 0;
        // flags: 1 starts the put, 2 completes it
        collect400000(this.cursor, 0, 1, uniqueProperty, unique, nickProperty, nick, portraitProperty, portrait, birthProperty, birth);
        // Flag 0 continues the put begun by the first call; its string slots are 0 and null
        // because the strings were already sent, and the unused float and number slots are zero.
        collect313311(this.cursor, 0, 0, 0, null, 0, null, 0, null, 0, null, timestampColumn, entity.getTimestamp(), fidColumn, entity.getFid(), uidColumn, entity.getUid(),
                genderColumn, entity.getGender(), authenticationColumn, entity.getAuthentication(), contributionColumn, entity.getContribution(), 0, 0F, 0, 0);
        // Only this final call receives the entity id and returns the stored id, so it must stay
        // after the other two; the id is then written back so later puts address the same record.
        long id = collect004000(this.cursor, entity.getId(), 2, isCreatorColumn, entity.isCreator(), roleColumn, entity.getRole(), isVipColumn, entity.isVip(), 0, 0);
        entity.setId(id);
        return id;
    }

    @Internal
    public static final class FamilyMemberCursorFactory implements CursorFactory<FamilyMemberEntity> {
        @Override
        public Cursor<FamilyMemberEntity> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new FamilyMemberEntityCursor(tx, cursor, boxStore);
        }
    }
}
