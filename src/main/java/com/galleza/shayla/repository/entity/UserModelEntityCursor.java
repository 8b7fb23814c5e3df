/*
 * Writes UserModelEntity profiles into ObjectBox. The 28 stored fields besides id, sixteen of them
 * strings, need seven native collect calls on one cursor. Four calls send strings and two send
 * numbers. The last sends the remaining strings and numbers, completes the put and returns the id,
 * which put writes back onto the object. Column ids come from UserModelEntity_, whose factory
 * creates this cursor.
 */
package com.galleza.shayla.repository.entity;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;

public final class UserModelEntityCursor extends Cursor<UserModelEntity> {
    public static final UserModelEntity_.UserModelIdGetter idGetter = UserModelEntity_.__ID_GETTER;

    public final static int uniqueColumn = UserModelEntity_.unique.id;

    public final static int uidColumn = UserModelEntity_.uid.id;

    public final static int timestampColumn = UserModelEntity_.timestamp.id;

    public final static int nickColumn = UserModelEntity_.nick.id;

    public final static int portraitColumn = UserModelEntity_.portrait.id;

    public final static int genderColumn = UserModelEntity_.gender.id;

    public final static int hometownColumn = UserModelEntity_.hometown.id;

    public final static int birthColumn = UserModelEntity_.birth.id;

    public final static int descriptionColumn = UserModelEntity_.description.id;

    public final static int timbreColumn = UserModelEntity_.timbre.id;

    public final static int locationColumn = UserModelEntity_.location.id;

    public final static int officialColumn = UserModelEntity_.official.id;

    public final static int isVipColumn = UserModelEntity_.isVip.id;

    public final static int authenticationColumn = UserModelEntity_.authentication.id;

    public final static int authenticationPhotoColumn = UserModelEntity_.authenticationPhoto.id;

    public final static int rawStringColumn = UserModelEntity_.rawString.id;

    public final static int ageColumn = UserModelEntity_.age.id;

    public final static int constellationColumn = UserModelEntity_.constellation.id;

    public final static int jobColumn = UserModelEntity_.job.id;

    public final static int incomingColumn = UserModelEntity_.incoming.id;

    public final static int heightColumn = UserModelEntity_.height.id;

    public final static int countryCodeColumn = UserModelEntity_.countryCode.id;

    public final static int achieveEmblemColumn = UserModelEntity_.achieveEmblem.id;

    public final static int isLimitedCountryColumn = UserModelEntity_.isLimitedCountry.id;

    public final static int isLimitedGenderColumn = UserModelEntity_.isLimitedGender.id;

    public final static int isLimitedBirthColumn = UserModelEntity_.isLimitedBirth.id;

    public final static int langColumn = UserModelEntity_.lang.id;

    public final static int myFamilyIdColumn = UserModelEntity_.myFamilyId.id;

    public UserModelEntityCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, UserModelEntity_.__INSTANCE, boxStore);
    }

    @Override
    public final long getId(UserModelEntity entity) {
        return idGetter.getId(entity);
    }

    @Override
    public final long put(UserModelEntity entity) {
        String unique = entity.getUnique();
        // Each string below is paired with its column, or with 0 when null so nothing is sent;
        // these pairs fill the string slots of the calls that follow.
        int uniqueProperty = unique != null ? uniqueColumn : 0;
        String nick = entity.getNick();
        int nickProperty = nick != null ? nickColumn : 0;
        String portrait = entity.getPortrait();
        int portraitProperty = portrait != null ? portraitColumn : 0;
        String hometown = entity.getHometown();
        int hometownProperty = hometown != null ? hometownColumn : 0;
        String birth = entity.getBirth();
        int birthProperty = birth != null ? birthColumn : 0;
        String description = entity.getDescription();
        int descriptionProperty = description != null ? descriptionColumn : 0;
        String location = entity.getLocation();
        int locationProperty = location != null ? locationColumn : 0;
        String authenticationPhoto = entity.getAuthenticationPhoto();
        int authenticationPhotoProperty = authenticationPhoto != null ? authenticationPhotoColumn : 0;
        String rawString = entity.getRawString();
        int rawStringProperty = rawString != null ? rawStringColumn : 0;
        String constellation = entity.getConstellation();
        int constellationProperty = constellation != null ? constellationColumn : 0;
        String job = entity.getJob();
        int jobProperty = job != null ? jobColumn : 0;
        String incoming = entity.getIncoming();
        int incomingProperty = incoming != null ? incomingColumn : 0;
        String height = entity.getHeight();
        int heightProperty = height != null ? heightColumn : 0;
        String countryCode = entity.getCountryCode();
        int countryCodeProperty = countryCode != null ? countryCodeColumn : 0;
        String achieveEmblem = entity.getAchieveEmblem();
        int achieveEmblemProperty = achieveEmblem != null ? achieveEmblemColumn : 0;
        String lang = entity.getLang();
        int langProperty = lang != null ? langColumn : 0;
        // Flag 1 opens the put with four strings, starting with unique and nick.
        collect400000(this.cursor, 0, 1, uniqueProperty, unique, nickProperty, nick, portraitProperty, portrait, hometownProperty, hometown);
        // Flag 0 adds four more strings to the open put.
        collect400000(this.cursor, 0, 0, birthProperty, birth, descriptionProperty, description, locationProperty, location, authenticationPhotoProperty, authenticationPhoto);
        // Another adding call, with rawString among its four strings.
        collect400000(this.cursor, 0, 0, rawStringProperty, rawString, constellationProperty, constellation, jobProperty, job, incomingProperty, incoming);
        // Thirteen of the sixteen strings go in these calls and three in the last, so height goes
        // alone here and the other slots carry 0 and null.
        collect400000(this.cursor, 0, 0, heightProperty, height, 0, null, 0, null, 0, null);
        // Numeric values start here: the int fields share long slots with the long timestamp and
        // are widened without loss.
        collect004000(this.cursor, 0, 0, uidColumn, entity.getUid(), timestampColumn, entity.getTimestamp(), genderColumn, entity.getGender(), timbreColumn, entity.getTimbre());
        // isVip is stored as 1 for true and 0 for false; the last two slots are unused.
        collect004000(this.cursor, 0, 0, officialColumn, entity.getOfficial(), isVipColumn, entity.isVip() ? 1 : 0, 0, 0, 0, 0);
        // Flag 2 completes the put, keyed by the entity's id (0 for a new object). countryCode,
        // achieveEmblem and lang fill the string slots, authentication, age and isLimitedCountry
        // the long slots, and isLimitedGender, isLimitedBirth and myFamilyId the int slots, with
        // booleans as 1 or 0. The opening call must come before this one.
        long id = collect313311(this.cursor, entity.getId(), 2, countryCodeProperty, countryCode, achieveEmblemProperty, achieveEmblem, langProperty, lang, 0, null, authenticationColumn, entity.getAuthentication() ? 1 : 0, ageColumn, entity.getAge(), isLimitedCountryColumn, entity.isLimitedCountry() ? 1 : 0, isLimitedGenderColumn, entity.isLimitedGender() ? 1 : 0, isLimitedBirthColumn, entity.isLimitedBirth() ? 1 : 0, myFamilyIdColumn, entity.getMyFamilyId(), 0, 0F, 0, 0);
        // Keeping the returned id on the object makes its next put update the stored profile
        // rather than add a second one.
        entity.setId(id);
        return id;
    }

    @Internal
    public static final class UserModelCursorFactory implements CursorFactory<UserModelEntity> {
        @Override
        public Cursor<UserModelEntity> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new UserModelEntityCursor(tx, cursor, boxStore);
        }
    }
}
