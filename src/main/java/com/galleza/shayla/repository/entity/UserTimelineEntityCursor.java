/*
 * Writes UserTimelineEntity objects into ObjectBox. Its four string fields exceed the three string
 * slots of collect313311, so put spreads the write over three calls on the same cursor in a fixed
 * order. Only the last call passes the entity id and returns the stored id. The content object
 * goes through TimelineContentConverter and is written as a string.
 */
package com.galleza.shayla.repository.entity;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;

public final class UserTimelineEntityCursor extends Cursor<UserTimelineEntity> {
    public static final UserTimelineEntity_.UserTimelineIdGetter idGetter = UserTimelineEntity_.__ID_GETTER;

    public final static int uniqueColumn = UserTimelineEntity_.unique.id;

    public final static int uidColumn = UserTimelineEntity_.uid.id;

    public final static int timestampColumn = UserTimelineEntity_.timestamp.id;

    public final static int contentColumn = UserTimelineEntity_.content.id;

    public final static int postIdColumn = UserTimelineEntity_.postId.id;

    public final static int createTimeColumn = UserTimelineEntity_.createTime.id;

    public final static int likeNumColumn = UserTimelineEntity_.likeNum.id;

    public final static int visitCountColumn = UserTimelineEntity_.visitCount.id;

    public final static int cityColumn = UserTimelineEntity_.city.id;

    public final static int commentNumColumn = UserTimelineEntity_.commentNum.id;

    public final static int likeStatusColumn = UserTimelineEntity_.likeStatus.id;

    public final static int isDelColumn = UserTimelineEntity_.isDel.id;

    /**
     * One converter per cursor, reused by every put made through it.
     */
    private final TimelineContentConverter contentConverter = new TimelineContentConverter();

    public UserTimelineEntityCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, UserTimelineEntity_.__INSTANCE, boxStore);
    }

    @Override
    public final long getId(UserTimelineEntity entity) {
        return idGetter.getId(entity);
    }

    @Override
    public final long put(UserTimelineEntity entity) {
        String unique = entity.getUnique();
        int uniqueProperty = unique != null ? uniqueColumn : 0;
        TimelineContent content = entity.getContent();
        // With content null its column is 0 and the converter below is skipped, so it only ever
        // sees a non-null value.
        int contentProperty = content != null ? contentColumn : 0;
        String postId = entity.getPostId();
        int postIdProperty = postId != null ? postIdColumn : 0;
        String city = entity.getCity();
        int cityProperty = city != null ? cityColumn : 0;
        // First part: flag 1 opens the put and key 0 is passed; only unique is written, in the
        // first of four string slots.
        collect400000(this.cursor, 0, 1, uniqueProperty, unique, 0, null, 0, null, 0, null);
        // Middle part with flag 0: uid, widened from int, and timestamp fill two of the four long
        // slots.
        collect004000(this.cursor, 0, 0, uidColumn, entity.getUid(), timestampColumn, entity.getTimestamp(), 0, 0, 0, 0);
        // Final part, with flag 2 and the real id. Converted content, postId and city fill the
        // three string slots. createTime, likeNum and visitCount take the three longs, the latter
        // two widened from int. That leaves the three ints for commentNum, likeStatus and isDel.
        long id = collect313311(this.cursor, entity.getId(), 2, contentProperty, contentProperty != 0 ? contentConverter.convertToDatabaseValue(content) : null, postIdProperty, postId, cityProperty, city, 0, null, createTimeColumn, entity.getCreateTime(), likeNumColumn, entity.getLikeNum(), visitCountColumn, entity.getVisitCount(), commentNumColumn, entity.getCommentNum(), likeStatusColumn, entity.getLikeStatus(), isDelColumn, entity.isDel(), 0, 0F, 0, 0);
        // The stored id goes back on the entity, so a new object sent with id 0 keeps it for later
        // puts.
        entity.setId(id);
        return id;
    }

    @Internal
    public static final class UserTimelineCursorFactory implements CursorFactory<UserTimelineEntity> {
        @Override
        public Cursor<UserTimelineEntity> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new UserTimelineEntityCursor(tx, cursor, boxStore);
        }
    }
}
