/*
 * Forwards each call to the LoginManager singleton, so its answers follow that manager's cache and
 * locking; setIsVip is an alias of setVip.
 */
package app.login;

import com.quavatro.ingkee.common.plugin.model.UserModel;
import com.quavatro.ingkee.entity.account.LoginResultModel;
import com.quavatro.ingkee.entity.account.LoginTypeModel;

/**
 * The logged-in user as the app's screens see it; the state itself is kept by LoginManager.
 */
public class UserManager {

    /**
     * Created when the class loads; ins() returns this one instance.
     */
    private static final UserManager instance = new UserManager();

    public static UserManager ins() {
        return instance;
    }

    /**
     * Fetched on each call rather than kept in a field.
     */
    private LoginManager login() {
        return LoginManager.getInstance();
    }

    public int getUid() {
        // Returns 0 when logged out, as LoginManager.getUid does.
        return login().getUid();
    }

    public boolean isLoggedIn() {
        return login().isLoggedIn();
    }

    public String getLoginSessionId() {
        // Returns an empty string, not null, when logged out or when no session is stored.
        return login().getSession();
    }

    public LoginResultModel getLoginResult() {
        return login().getLoginResult();
    }

    /**
     * Null when logged out or when the login result carries no user.
     */
    public UserModel getUser() {
        if (!isLoggedIn()) {
            return null;
        }
        LoginResultModel result = getLoginResult();
        return result == null ? null : result.user;
    }

    public boolean isVip() {
        return login().isVip();
    }

    public void setVip(boolean vip) {
        login().setVip(vip);
    }

    public void setIsVip(boolean vip) {
        setVip(vip);
    }

    public void setLoginType(LoginTypeModel model) {
        login().setLoginType(model);
    }

    public boolean login(LoginResultModel loginResult) {
        // Returns false, without notifying listeners, when the result lacks a nonzero uid or a
        // session.
        return login().login(loginResult);
    }

    public void logout() {
        // Does nothing when already logged out.
        login().logout();
    }

    public boolean updateUser(UserModel user) {
        // Goes through the deprecated LoginManager.updateUser, which treats a null user as
        // success.
        return login().updateUser(user);
    }
}
