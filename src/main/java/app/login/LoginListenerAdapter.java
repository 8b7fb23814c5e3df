package app.login;

import com.quavatro.ingkee.common.plugin.model.UserModel;

import app.log.Logger;

/**
 * The defaults only log, so a subclass overrides just the callbacks it needs. onUserModelUpdated
 * is an extra hook that is not part of LoginListener.
 */
public abstract class LoginListenerAdapter implements LoginListener {
    /**
     * 在登陆开始之前 执行
     */
    @Override
    public void beforeLogin() {

        Logger.d("准备登陆");

    }

    /**
     * 在登陆完成之后 执行
     */
    @Override
    public void afterLogin() {

        Logger.d("登陆成功了");
    }

    /**
     * 在退出登陆开始之前 执行
     */
    @Override
    public void beforeLogout() {
        Logger.d("准备登出");
    }

    /**
     * 在退出登陆完成后 执行
     */
    @Override
    public void afterLogout() {

        Logger.d("登出成功了");
    }

    /**
     * 当 UserModel 的值更新 时，通知监听者
     *
     * @param old 旧的登陆信息
     * @param model 新的登陆信息
     */
    public void onUserModelUpdated(UserModel old, UserModel model) {
        Logger.d("用户登陆信息更新了，old: %s, new: %s", old, model);
    }
}
