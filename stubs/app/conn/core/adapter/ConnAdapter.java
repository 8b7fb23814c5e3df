package app.conn.core.adapter;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

import app.base.event.conn.ConnEnvironment;
import app.conn.facade.InKeConnFacade;
import app.push.client.dispatch.MessageDispatcher;
import sdk.conn.client.launch.ServerConnection;
import sdk.conn.facade.ConnFacade;
import com.live.app.ConnApp;

/**
 * Stand-in for the long-connection library's adapter (not served): keeps which user the
 * connection is open for and, in place of the socket, takes the messages the stub server holds
 * for that user (its /conn/poll, at the setting shayla.server) and hands each to the app's
 * MessageDispatcher on the main thread.
 */
public class ConnAdapter {

    private static final long POLL_MS = 200;

    private static Application application;
    private static Thread poller;

    public static synchronized void init(Application app, Map<String, String> settings, Map<String, String> options) {
        application = app;
        ConnApp.getInstance().init(app);
        if (settings != ConnEnvironment.settings) {
            ConnEnvironment.settings.putAll(settings);
        }
        ConnEnvironment.settings.putAll(options);
    }

    public static synchronized void connect(int uid) {
        InKeConnFacade.getInstance().getLauncher()
                .setConnection(new InKeConnFacade.Connection(new InKeConnFacade.UserInfo(uid)));
        ConnFacade.getInstance().getLauncher().setConnection(new ServerConnection(uid));
        stopPolling();
        Thread thread = new Thread(() -> pollLoop(uid), "conn-" + uid);
        thread.setDaemon(true);
        thread.start();
        poller = thread;
        ConnApp.getInstance().getConnManager().connect(uid);
    }

    public static synchronized void disconnect() {
        stopPolling();
        InKeConnFacade.getInstance().getLauncher().setConnection(null);
        ConnFacade.getInstance().getLauncher().setConnection(null);
        ConnApp.getInstance().getConnManager().disconnect();
    }

    public static boolean isConnected() {
        return InKeConnFacade.getInstance().getLauncher().getConnection() != null;
    }

    private static void stopPolling() {
        if (poller != null) {
            poller.interrupt();
            poller = null;
        }
    }

    private static void pollLoop(int uid) {
        Handler main = new Handler(Looper.getMainLooper());
        while (!Thread.currentThread().isInterrupted()) {
            String server = System.getProperty("shayla.server", System.getenv("SHAYLA_SERVER"));
            if (server != null && !server.isEmpty()) {
                try {
                    JSONArray msgs = new JSONObject(get(server + "/conn/poll?uid=" + uid)).optJSONArray("msgs");
                    for (int i = 0; msgs != null && i < msgs.length(); i++) {
                        JSONObject m = msgs.getJSONObject(i);
                        main.post(() -> MessageDispatcher.dispatch(m.optString("tp"), m.optString("sub"), m.optJSONObject("msg")));
                    }
                } catch (Exception e) {
                    // the server is away: try again on the next round
                }
            }
            try {
                Thread.sleep(POLL_MS);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    private static String get(String url) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(1000);
        connection.setReadTimeout(1000);
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } finally {
            connection.disconnect();
        }
    }
}
