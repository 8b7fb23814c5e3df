/*
 * Writes UserCavalierEntity objects into an ObjectBox store, using column ids copied from
 * UserCavalierEntity_, whose factory builds this cursor. put sends the six strings and six numbers
 * in two native collect calls on the same cursor. It then stores the id returned by the second
 * call back on the entity.
 */
package com.galleza.shayla.repository.entity;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;

public final class UserCavalierEntityCursor extends Cursor<UserCavalierEntity> {
    public static final UserCavalierEntity_.UserCavalierIdGetter idGetter = UserCavalierEntity_.__ID_GETTER;

    public final static int uniqueColumn = UserCavalierEntity_.unique.id;

    public final static int uidColumn = UserCavalierEntity_.uid.id;

    public final static int timestampColumn = UserCavalierEntity_.timestamp.id;

    public final static int targetIdColumn = UserCavalierEntity_.targetId.id;

    public final static int nickColumn = UserCavalierEntity_.nick.id;

    public final static int portraitColumn = UserCavalierEntity_.portrait.id;

    public final static int genderColumn = UserCavalierEntity_.gender.id;

    public final static int birthColumn = UserCavalierEntity_.birth.id;

    public final static int descriptionColumn = UserCavalierEntity_.description.id;

    public final static int valueColumn = UserCavalierEntity_.value.id;

    public final static int pointColumn = UserCavalierEntity_.point.id;

    public final static int totalColumn = UserCavalierEntity_.total.id;

    public UserCavalierEntityCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, UserCavalierEntity_.__INSTANCE, boxStore);
    }

    @Override
    public final long getId(UserCavalierEntity entity) {
        return idGetter.getId(entity);
    }

    @Override
    public final long put(UserCavalierEntity entity) {
        String unique = entity.getUnique();
        // A null string is sent with property id 0, the same filler as unused slots, so no value
        // goes to its column. An empty string still keeps its id.
        int uniqueProperty = unique != null ? uniqueColumn : 0;
        String nick = entity.getNick();
        int nickProperty = nick != null ? nickColumn : 0;
        String portrait = entity.getPortrait();
        int portraitProperty = portrait != null ? portraitColumn : 0;
        String birth = entity.getBirth();
        int birthProperty = birth != null ? birthColumn : 0;
        String description = entity.getDescription();
        int descriptionProperty = description != null ? descriptionColumn : 0;
        String value = entity.getValue();
        int valueProperty = value != null ? valueColumn : 0;
        // Flag 1 opens the put with key 0 and sends unique, nick and portrait; its fourth string
        // pair is filler.
        collect400000(this.cursor, 0, 1, uniqueProperty, unique, nickProperty, nick, portraitProperty, portrait, 0, null);
        // Flag 2 closes the put, and this is the only call given the entity's id. uid, timestamp
        // and targetId fill the long slots, and gender, point and total fill the int slots. The
        // float pair and the final pair stay zero.
        long id = collect313311(this.cursor, entity.getId(), 2, birthProperty, birth, descriptionProperty, description, valueProperty, value, 0, null, uidColumn, entity.getUid(), timestampColumn, entity.getTimestamp(), targetIdColumn, entity.getTargetId(), genderColumn, entity.getGender(), pointColumn, entity.getPoint(), totalColumn, entity.getTotal(), 0, 0F, 0, 0);
        // With the assigned id stored, a second put of this object updates its row.
        entity.setId(id);
        return id;
    }

    @Internal
    public static final class UserCavalierCursorFactory implements CursorFactory<UserCavalierEntity> {
        @Override
        public Cursor<UserCavalierEntity> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new UserCavalierEntityCursor(tx, cursor, boxStore);
        }
    }
}
