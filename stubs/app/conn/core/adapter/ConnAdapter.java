package app.conn.core.adapter;

import android.app.Application;

import java.util.Map;

import app.base.event.conn.ConnEnvironment;
import app.conn.facade.InKeConnFacade;

/**
 * Stand-in for the long-connection library's adapter (not served): keeps which user the
 * connection is open for; no socket is opened.
 */
public class ConnAdapter {

    private static Application application;

    public static synchronized void init(Application app, Map<String, String> settings, Map<String, String> options) {
        application = app;
        if (settings != ConnEnvironment.settings) {
            ConnEnvironment.settings.putAll(settings);
        }
        ConnEnvironment.settings.putAll(options);
    }

    public static synchronized void connect(int uid) {
        InKeConnFacade.getInstance().getLauncher()
                .setConnection(new InKeConnFacade.Connection(new InKeConnFacade.UserInfo(uid)));
    }

    public static synchronized void disconnect() {
        InKeConnFacade.getInstance().getLauncher().setConnection(null);
    }

    public static boolean isConnected() {
        return InKeConnFacade.getInstance().getLauncher().getConnection() != null;
    }
}
