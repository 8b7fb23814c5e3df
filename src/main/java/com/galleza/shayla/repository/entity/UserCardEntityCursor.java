/*
 * Writes UserCardEntity objects into an ObjectBox store. Column ids are copied from the property
 * metadata in UserCardEntity_, whose factory builds this cursor for a transaction. The entity has
 * more fields than one native call takes, so put spreads them over five collect calls on the same
 * native cursor and takes the id from the last call.
 */
package com.galleza.shayla.repository.entity;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;

public final class UserCardEntityCursor extends Cursor<UserCardEntity> {
    public static final UserCardEntity_.UserCardIdGetter idGetter = UserCardEntity_.__ID_GETTER;

    public final static int uniqueColumn = UserCardEntity_.unique.id;

    public final static int uidColumn = UserCardEntity_.uid.id;

    public final static int timestampColumn = UserCardEntity_.timestamp.id;

    public final static int positionColumn = UserCardEntity_.position.id;

    public final static int statusColumn = UserCardEntity_.status.id;

    public final static int isLikeColumn = UserCardEntity_.isLike.id;

    public final static int tagTitleColumn = UserCardEntity_.tagTitle.id;

    public final static int tagStartColorColumn = UserCardEntity_.tagStartColor.id;

    public final static int tagEndColorColumn = UserCardEntity_.tagEndColor.id;

    public final static int cardIdColumn = UserCardEntity_.cardId.id;

    public final static int tabIdColumn = UserCardEntity_.tabId.id;

    public final static int voiceUrlColumn = UserCardEntity_.voiceUrl.id;

    public final static int durationColumn = UserCardEntity_.duration.id;

    public final static int dramaIdColumn = UserCardEntity_.dramaId.id;

    public final static int coverUrlColumn = UserCardEntity_.coverUrl.id;

    public final static int captionTextColumn = UserCardEntity_.captionText.id;

    public final static int backgroundIdColumn = UserCardEntity_.backgroundId.id;

    public final static int backgroundTypeColumn = UserCardEntity_.backgroundType.id;

    public final static int backgroundUrlColumn = UserCardEntity_.backgroundUrl.id;

    public final static int isRecommendColumn = UserCardEntity_.isRecommend.id;

    public final static int cvColumn = UserCardEntity_.cv.id;

    public UserCardEntityCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, UserCardEntity_.__INSTANCE, boxStore);
    }

    @Override
    public final long getId(UserCardEntity entity) {
        return idGetter.getId(entity);
    }

    @Override
    public final long put(UserCardEntity entity) {
        String unique = entity.getUnique();
        // Each null string is paired with property id 0, the filler used for unused slots, so
        // nothing is sent for it. Non-null strings, including empty ones, keep their column.
        int uniqueProperty = unique != null ? uniqueColumn : 0;
        String tagTitle = entity.getTagTitle();
        int tagTitleProperty = tagTitle != null ? tagTitleColumn : 0;
        String tagStartColor = entity.getTagStartColor();
        int tagStartColorProperty = tagStartColor != null ? tagStartColorColumn : 0;
        String tagEndColor = entity.getTagEndColor();
        int tagEndColorProperty = tagEndColor != null ? tagEndColorColumn : 0;
        String voiceUrl = entity.getVoiceUrl();
        int voiceUrlProperty = voiceUrl != null ? voiceUrlColumn : 0;
        String coverUrl = entity.getCoverUrl();
        int coverUrlProperty = coverUrl != null ? coverUrlColumn : 0;
        String captionText = entity.getCaptionText();
        int captionTextProperty = captionText != null ? captionTextColumn : 0;
        String backgroundUrl = entity.getBackgroundUrl();
        int backgroundUrlProperty = backgroundUrl != null ? backgroundUrlColumn : 0;
        String cv = entity.getCv();
        int cvProperty = cv != null ? cvColumn : 0;
        // Flag 1 marks the first call of this put, and the key stays 0 until the last call. This
        // call sends unique and the three tag strings.
        collect400000(this.cursor, 0, 1, uniqueProperty, unique, tagTitleProperty, tagTitle, tagStartColorProperty, tagStartColor, tagEndColorProperty, tagEndColor);
        // A middle call with flag 0 that sends voiceUrl and coverUrl; its last two string pairs
        // are filler.
        collect400000(this.cursor, 0, 0, voiceUrlProperty, voiceUrl, coverUrlProperty, coverUrl, 0, null, 0, null);
        // The int fields uid, position and status ride in long slots beside timestamp, widened by
        // Java without loss.
        collect004000(this.cursor, 0, 0, uidColumn, entity.getUid(), timestampColumn, entity.getTimestamp(), positionColumn, entity.getPosition(), statusColumn, entity.getStatus());
        // Only isLike is sent here; the remaining pairs are filler zeros.
        collect004000(this.cursor, 0, 0, isLikeColumn, entity.isLike(), 0, 0, 0, 0, 0, 0);
        // Flag 2 marks the final call, which alone passes the entity's id and returns the stored
        // id. It sends the last three strings, cardId, tabId and dramaId in long slots, three more
        // ints, and duration in the float slot. A new card passed with id 0 comes back with the id
        // that ObjectBox assigned.
        long id = collect313311(this.cursor, entity.getId(), 2, captionTextProperty, captionText, backgroundUrlProperty, backgroundUrl, cvProperty, cv, 0, null, cardIdColumn, entity.getCardId(), tabIdColumn, entity.getTabId(), dramaIdColumn, entity.getDramaId(), backgroundIdColumn, entity.getBackgroundId(), backgroundTypeColumn, entity.getBackgroundType(), isRecommendColumn, entity.isRecommend(), durationColumn, entity.getDuration(), 0, 0);
        // Writing the id back means a later put of the same object updates its row rather than
        // inserting a new one.
        entity.setId(id);
        return id;
    }

    @Internal
    public static final class UserCardCursorFactory implements CursorFactory<UserCardEntity> {
        @Override
        public Cursor<UserCardEntity> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new UserCardEntityCursor(tx, cursor, boxStore);
        }
    }
}
