package com.quavatro.ingkee.common.plugin.model;

import java.io.Serializable;

public class UserModel implements Serializable {

    private static final long serialVersionUID = 1L;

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
        return "UserModel{id=" + id + ", nick='" + nick + "', portrait='" + portrait + "', gender=" + gender + '}';
    }
}
