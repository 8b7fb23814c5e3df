/*
 * User profile record that can travel through Java serialization and as a Parcel. String fields
 * start empty rather than null. The vip, official and authentication int flags count as true only
 * when they are exactly 1. writeToParcel and the Parcel constructor must list the fields in the
 * same order and with the same types, and each boolean travels as one byte.
 */
package com.quavatro.ingkee.common.plugin.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class UserModel implements Serializable, Parcelable {

    private static final long serialVersionUID = 1L;

    /**
     * Shared default instance. Its fields are public and mutable, so any write to it is seen by
     * every holder.
     */
    public static final UserModel EMPTY = new UserModel();

    public int id;
    public String nick = "";
    public String portrait = "";
    public int gender;
    public String hometown = "";
    public String birth = "";
    public int isVip;
    public String description = "";
    public int timbre;
    public String location = "";
    public int official;
    public int authentication;
    public String authenticationPhoto = "";
    public String countryCode = "";
    public String achieveEmblem = "";
    public boolean isLimitedBirth;
    public boolean isLimitedCountry;
    public boolean isLimitedGender;
    public String lang = "";

    public UserModel() {
    }

    /**
     * Reading fields in any order other than writeToParcel's shifts every later field. Strings
     * written as null come back null, so parcelled instances can hold nulls where the default
     * constructor gives empty strings.
     */
    protected UserModel(Parcel in) {
        id = in.readInt();
        nick = in.readString();
        portrait = in.readString();
        gender = in.readInt();
        hometown = in.readString();
        birth = in.readString();
        isVip = in.readInt();
        description = in.readString();
        timbre = in.readInt();
        location = in.readString();
        official = in.readInt();
        authentication = in.readInt();
        authenticationPhoto = in.readString();
        countryCode = in.readString();
        achieveEmblem = in.readString();
        isLimitedBirth = in.readByte() != 0;
        isLimitedCountry = in.readByte() != 0;
        isLimitedGender = in.readByte() != 0;
        lang = in.readString();
    }

    /**
     * Parcelable requires this field; the platform uses it to rebuild single instances and arrays
     * of them.
     */
    public static final Creator<UserModel> CREATOR = new Creator<UserModel>() {
        @Override
        public UserModel createFromParcel(Parcel in) {
            return new UserModel(in);
        }

        @Override
        public UserModel[] newArray(int size) {
            return new UserModel[size];
        }
    };

    @Override
    public int describeContents() {
        // 0 because no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(nick);
        dest.writeString(portrait);
        dest.writeInt(gender);
        dest.writeString(hometown);
        dest.writeString(birth);
        dest.writeInt(isVip);
        dest.writeString(description);
        dest.writeInt(timbre);
        dest.writeString(location);
        dest.writeInt(official);
        dest.writeInt(authentication);
        dest.writeString(authenticationPhoto);
        dest.writeString(countryCode);
        dest.writeString(achieveEmblem);
        // Each boolean is written as 1 or 0 and read back as true for any non-zero byte.
        dest.writeByte((byte) (isLimitedBirth ? 1 : 0));
        dest.writeByte((byte) (isLimitedCountry ? 1 : 0));
        dest.writeByte((byte) (isLimitedGender ? 1 : 0));
        dest.writeString(lang);
    }

    /**
     * Any value other than 1, such as 2, counts as false; the same holds for isAuthentication and
     * isOfficial.
     */
    public boolean isVip() {
        return isVip == 1;
    }

    public boolean isAuthentication() {
        return authentication == 1;
    }

    public boolean isOfficial() {
        return official == 1;
    }

    @Override
    public String toString() {
        // Lists only id, nick, portrait and gender.
        return "UserModel{id=" + id + ", nick='" + nick + "', portrait='" + portrait + "', gender=" + gender + '}';
    }
}
