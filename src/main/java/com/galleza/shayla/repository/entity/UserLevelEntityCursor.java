/*
 * Writes UserLevelEntity objects into ObjectBox. The seventeen fields besides id include five
 * strings, more than the three string slots of one collect313311 call. put therefore spreads the
 * values over four native calls on the same cursor: the first opens the put, two more add values,
 * and the last completes it and returns the id that put sets on the object. Column ids come from
 * UserLevelEntity_.
 */
package com.galleza.shayla.repository.entity;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;

public final class UserLevelEntityCursor extends Cursor<UserLevelEntity> {
    public static final UserLevelEntity_.UserLevelIdGetter idGetter = UserLevelEntity_.__ID_GETTER;

    public final static int uniqueColumn = UserLevelEntity_.unique.id;

    public final static int uidColumn = UserLevelEntity_.uid.id;

    public final static int timestampColumn = UserLevelEntity_.timestamp.id;

    public final static int richCurrentValueColumn = UserLevelEntity_.richCurrentValue.id;

    public final static int richLevelColumn = UserLevelEntity_.richLevel.id;

    public final static int richNextDiffColumn = UserLevelEntity_.richNextDiff.id;

    public final static int richCurrentLevelMaxColumn = UserLevelEntity_.richCurrentLevelMax.id;

    public final static int richTotalColumn = UserLevelEntity_.richTotal.id;

    public final static int richLevelTitleColumn = UserLevelEntity_.richLevelTitle.id;

    public final static int richImageColumn = UserLevelEntity_.richImage.id;

    public final static int charmCurrentValueColumn = UserLevelEntity_.charmCurrentValue.id;

    public final static int charmLevelColumn = UserLevelEntity_.charmLevel.id;

    public final static int charmNextDiffColumn = UserLevelEntity_.charmNextDiff.id;

    public final static int charmCurrentLevelMaxColumn = UserLevelEntity_.charmCurrentLevelMax.id;

    public final static int charmTotalColumn = UserLevelEntity_.charmTotal.id;

    public final static int charmLevelTitleColumn = UserLevelEntity_.charmLevelTitle.id;

    public final static int charmImageColumn = UserLevelEntity_.charmImage.id;

    public UserLevelEntityCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, UserLevelEntity_.__INSTANCE, boxStore);
    }

    @Override
    public final long getId(UserLevelEntity entity) {
        return idGetter.getId(entity);
    }

    @Override
    public final long put(UserLevelEntity entity) {
        String unique = entity.getUnique();
        // Null strings are paired with column 0 so no value is written for them; the four strings
        // below follow the same rule.
        int uniqueProperty = unique != null ? uniqueColumn : 0;
        String richLevelTitle = entity.getRichLevelTitle();
        int richLevelTitleProperty = richLevelTitle != null ? richLevelTitleColumn : 0;
        String richImage = entity.getRichImage();
        int richImageProperty = richImage != null ? richImageColumn : 0;
        String charmLevelTitle = entity.getCharmLevelTitle();
        int charmLevelTitleProperty = charmLevelTitle != null ? charmLevelTitleColumn : 0;
        String charmImage = entity.getCharmImage();
        int charmImageProperty = charmImage != null ? charmImageColumn : 0;
        // Flag 1 opens the put with unique and richLevelTitle; the remaining string slots are
        // empty.
        collect400000(this.cursor, 0, 1, uniqueProperty, unique, richLevelTitleProperty, richLevelTitle, 0, null, 0, null);
        // Flag 0 only adds values. The int fields travel in long slots next to the long timestamp
        // and are widened without loss.
        collect004000(this.cursor, 0, 0, uidColumn, entity.getUid(), timestampColumn, entity.getTimestamp(), richCurrentValueColumn, entity.getRichCurrentValue(), richLevelColumn, entity.getRichLevel());
        // A second adding call carries the two rich fields left over; its last two slots are
        // empty.
        collect004000(this.cursor, 0, 0, richNextDiffColumn, entity.getRichNextDiff(), richCurrentLevelMaxColumn, entity.getRichCurrentLevelMax(), 0, 0, 0, 0);
        // Flag 2 completes the put, keyed by the entity's id (0 for a new object). It carries
        // three strings, richTotal and two charm values in long slots, and three charm ints. The
        // opening call has to come first and this completing one last.
        long id = collect313311(this.cursor, entity.getId(), 2, richImageProperty, richImage, charmLevelTitleProperty, charmLevelTitle, charmImageProperty, charmImage, 0, null, richTotalColumn, entity.getRichTotal(), charmCurrentValueColumn, entity.getCharmCurrentValue(), charmLevelColumn, entity.getCharmLevel(), charmNextDiffColumn, entity.getCharmNextDiff(), charmCurrentLevelMaxColumn, entity.getCharmCurrentLevelMax(), charmTotalColumn, entity.getCharmTotal(), 0, 0F, 0, 0);
        // Storing the returned id lets a later put of the same object update its record instead of
        // adding another.
        entity.setId(id);
        return id;
    }

    @Internal
    public static final class UserLevelCursorFactory implements CursorFactory<UserLevelEntity> {
        @Override
        public Cursor<UserLevelEntity> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new UserLevelEntityCursor(tx, cursor, boxStore);
        }
    }
}
