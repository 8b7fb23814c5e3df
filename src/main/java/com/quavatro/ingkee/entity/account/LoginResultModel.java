/*
 * Response model for login and registration, carrying the session, the account flags and a nested
 * user and risk-verification model. It defines value equality and hashing over most of its fields,
 * plus a readable `toString`.
 */
package com.quavatro.ingkee.entity.account;

import com.quavatro.ingkee.common.plugin.model.BaseModel;
import com.quavatro.ingkee.common.plugin.model.UserModel;

import java.io.Serializable;
import java.util.Objects;

/**
 * 登录/注册 Response数据
 */
public class LoginResultModel extends BaseModel implements Serializable {

    /**
     * Error codes that callers compare against for a banned account and for risk control.
     */
    public static final int ERROR_CODE_ACCOUNT_BAN = 2006;
    public static final int ERROR_CODE_RISK_CONTROL = 605;
    //serialVersion number
    private static final long serialVersionUID = 1L;

    public int uid = 0;

    public String session = "";
    //是否首次登录
    public boolean first_login = false;
    //是否是新账号
    public boolean new_add = false;
    //手机号码信息
    public String phone = "";
    public String secret;
    public boolean is_new_device;
    public String country_code;
    public UserModel user;
    //用户是否为VIP账号,true:vip; false:非vip
    public boolean isVip = false;
    //游客账号的标识
    public boolean isVisitor = false;
    /**
     * Stored as an int; only 1 counts as enabled in isOpenBindPhone.
     */
    public int open_bind_phone = 0;
    public int is_complete;
    public RiskVerifyModel data;

    public boolean isOpenBindPhone() {
        return open_bind_phone == 1;
    }

    /**
     * The exact-class check means a subclass instance never equals a LoginResultModel. isVip is
     * not compared, so two models that differ only in it are equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        LoginResultModel model = (LoginResultModel) o;
        return uid == model.uid &&
                first_login == model.first_login &&
                new_add == model.new_add &&
                is_complete == model.is_complete &&
                is_new_device == model.is_new_device &&
                isVisitor == model.isVisitor &&
                open_bind_phone == model.open_bind_phone &&
                Objects.equals(session, model.session) &&
                Objects.equals(phone, model.phone) &&
                Objects.equals(secret, model.secret) &&
                Objects.equals(country_code, model.country_code) &&
                Objects.equals(user, model.user) &&
                Objects.equals(data, model.data);
    }

    @Override
    public int hashCode() {
        // Hashes the same fields equals compares, so equal models share a hash code.
        return Objects.hash(uid, session, first_login, new_add, phone, secret, is_complete, is_new_device, country_code, user, isVisitor, open_bind_phone, data);
    }

    @Override
    public String toString() {
        // country_code, isVip and isVisitor are not printed.
        return "LoginResultModel{" +
                "uid=" + uid +
                ", session='" + session + '\'' +
                ", first_login=" + first_login +
                ", new_add=" + new_add +
                ", phone='" + phone + '\'' +
                ", secret='" + secret + '\'' +
                ", is_new_device=" + is_new_device +
                "', open_bind_phone=" + open_bind_phone +
                ", is_complete=" + is_complete +
                ", data=" + data +
                ", user=" + user +
                '}';
    }
}
