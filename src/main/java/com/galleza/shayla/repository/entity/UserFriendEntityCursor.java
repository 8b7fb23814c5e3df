/*
 * Writes UserFriendEntity objects into an ObjectBox store, using column ids copied from
 * UserFriendEntity_, whose factory builds this cursor. put sends six strings and six numbers over
 * two native collect calls on the same cursor. It then writes the id returned by the second call
 * back to the entity.
 */
package com.galleza.shayla.repository.entity;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;

public final class UserFriendEntityCursor extends Cursor<UserFriendEntity> {
    public static final UserFriendEntity_.UserFriendIdGetter idGetter = UserFriendEntity_.__ID_GETTER;

    public final static int uniqueColumn = UserFriendEntity_.unique.id;

    public final static int uidColumn = UserFriendEntity_.uid.id;

    public final static int timestampColumn = UserFriendEntity_.timestamp.id;

    public final static int typeColumn = UserFriendEntity_.type.id;

    public final static int targetIdColumn = UserFriendEntity_.targetId.id;

    public final static int nickColumn = UserFriendEntity_.nick.id;

    public final static int portraitColumn = UserFriendEntity_.portrait.id;

    public final static int genderColumn = UserFriendEntity_.gender.id;

    public final static int birthColumn = UserFriendEntity_.birth.id;

    public final static int descriptionColumn = UserFriendEntity_.description.id;

    public final static int stateColumn = UserFriendEntity_.state.id;

    public final static int relationColumn = UserFriendEntity_.relation.id;

    public UserFriendEntityCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, UserFriendEntity_.__INSTANCE, boxStore);
    }

    @Override
    public final long getId(UserFriendEntity entity) {
        return idGetter.getId(entity);
    }

    @Override
    public final long put(UserFriendEntity entity) {
        String unique = entity.getUnique();
        // Null strings are paired with property id 0, the filler of unused slots, so their columns
        // get no value. Empty strings keep their ids.
        int uniqueProperty = unique != null ? uniqueColumn : 0;
        String nick = entity.getNick();
        int nickProperty = nick != null ? nickColumn : 0;
        String portrait = entity.getPortrait();
        int portraitProperty = portrait != null ? portraitColumn : 0;
        String birth = entity.getBirth();
        int birthProperty = birth != null ? birthColumn : 0;
        String description = entity.getDescription();
        int descriptionProperty = description != null ? descriptionColumn : 0;
        String relation = entity.getRelation();
        int relationProperty = relation != null ? relationColumn : 0;
        // Flag 1 starts the put with key 0 and carries unique, nick and portrait; the last string
        // pair is filler.
        collect400000(this.cursor, 0, 1, uniqueProperty, unique, nickProperty, nick, portraitProperty, portrait, 0, null);
        // Flag 2 ends the put, and this call alone carries the entity's id. uid, timestamp and
        // type fill the long slots, and targetId, gender and state fill the int slots. The float
        // pair and the final pair are left zero.
        long id = collect313311(this.cursor, entity.getId(), 2, birthProperty, birth, descriptionProperty, description, relationProperty, relation, 0, null, uidColumn, entity.getUid(), timestampColumn, entity.getTimestamp(), typeColumn, entity.getType(), targetIdColumn, entity.getTargetId(), genderColumn, entity.getGender(), stateColumn, entity.getState(), 0, 0F, 0, 0);
        // Storing the returned id lets a later put of the same object update its row instead of
        // adding one.
        entity.setId(id);
        return id;
    }

    @Internal
    public static final class UserFriendCursorFactory implements CursorFactory<UserFriendEntity> {
        @Override
        public Cursor<UserFriendEntity> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new UserFriendEntityCursor(tx, cursor, boxStore);
        }
    }
}
