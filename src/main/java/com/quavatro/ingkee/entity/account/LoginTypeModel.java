/*
 * Carries the login method and the user details gathered during login, and decides whether they
 * are complete enough. A third-party or phone login is valid only when the user part is filled in
 * and the type matches. isInvalidated is true when neither check passes.
 */
package com.quavatro.ingkee.entity.account;

import android.text.TextUtils;

import com.quavatro.ingkee.base.utils.ProguardKeep;

import java.io.Serializable;
import java.util.Objects;

/**
 * 登录过程使用的对象
 */
public class LoginTypeModel implements Serializable, ProguardKeep {
    private static final long serialVersionUID = 1L;

    /**
     * Compared with "login_type_qq", "login_type_wx" and "login_type_phone"; other values never
     * validate.
     */
    public final String loginType;
    public final String loginPhone;
    public int loginUid = 0;
    /**
     * -1 means unset, and validation needs 0 or more.
     */
    public int loginGender = -1;
    public String loginName = "";
    public String loginPortrait = "";
    public boolean isVip = false;

    public LoginTypeModel(String loginType, String loginPhone) {
        this.loginType = loginType;
        this.loginPhone = loginPhone;
    }

    /**
     * For example uid 0, an empty name or gender -1 each make this false.
     */
    private boolean isUserValidated() {
        return loginUid > 0 && !TextUtils.isEmpty(loginName) && loginGender >= 0;
    }

    public boolean is3rdValidated() {
        return isUserValidated() && ("login_type_qq".equals(loginType) || "login_type_wx".equals(loginType));
    }

    public boolean isPhoneValidated() {
        // Phone logins also need a non-empty loginPhone; third-party logins do not check it.
        return isUserValidated() && "login_type_phone".equals(loginType) && !TextUtils.isEmpty(loginPhone);
    }

    public boolean isInvalidated() {
        return !is3rdValidated() && !isPhoneValidated();
    }

    /**
     * Uses instanceof, so subclass instances can compare equal. isVip is left out of both equals
     * and hashCode.
     */
    @Override
    public boolean equals(Object o) {
        if (!(o instanceof LoginTypeModel)) return false;
        LoginTypeModel that = (LoginTypeModel) o;
        return Objects.equals(loginType, that.loginType) &&
                Objects.equals(loginUid, that.loginUid) &&
                Objects.equals(loginGender, that.loginGender) &&
                Objects.equals(loginName, that.loginName) &&
                Objects.equals(loginPortrait, that.loginPortrait) &&
                Objects.equals(loginPhone, that.loginPhone);
    }

    @Override
    public int hashCode() {
        return Objects.hash(loginType, loginPhone, loginUid, loginGender, loginName, loginPortrait);
    }
}
