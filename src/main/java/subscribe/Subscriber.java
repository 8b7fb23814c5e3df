/*
 * Manages one subscription over the shared connection. subscribe registers an HTTP fallback and
 * this listener, then sends a subscribe request either at once or when the channel next becomes
 * active; unsubscribe clears the id and sends the unsubscribe request. sendAction records the
 * pending action and its start time, and starts the timeout timer once the send succeeds.
 * onChannelRead takes the next SUBSCRIBE reply while one is awaited, cancels the timer and passes
 * the reply to handleResponse, which fires a SubscribeResultEvent. After a disconnect, the next
 * channel activation resends with the resubscribe action.
 */
package subscribe;

import android.text.TextUtils;

import com.inke.conn.core.uint.UInt16;

import com.live.app.ConnApp;
import com.live.conn.ConnConfig;
import com.live.conn.client.Connection;
import com.live.conn.core.ConnectionListener;
import com.live.conn.core.Message;
import com.live.conn.core.command.Commands;
import com.live.conn.core.timeout.TimeoutEvent;
import com.live.conn.core.timeout.TimeoutTimer;
import com.live.conn.core.util.ConnLog;
import com.live.conn.core.util.ConnUtils;
import subscribe.event.SubscribeEvent;
import subscribe.event.SubscribeResultEvent;
import subscribe.event.UnsubscribeEvent;
import subscribe.http.HttpBackup;

import java.util.concurrent.TimeUnit;

/**
 * Description: 订阅逻辑，包含断线重连后的重新订阅
 */
public class Subscriber implements ConnectionListener {
    public static final UInt16 SUBSCRIBE_ACTION = UInt16.of(0x0100);
    public static final UInt16 UNSUBSCRIBE_ACTION = UInt16.of(0x0200);
    /**
     * 为断线重连后恢复订阅而建立的子协议.
     */
    public static final UInt16 RESUBSCRIBE_ACTION = UInt16.of(0x0300);

    public final String tag;

    public final TimeoutTimer timeoutTimer;

    /**
     * unsubscribe empties this id. An empty id makes sendAction do nothing, stops resubscription
     * and tells handleResponse to detach the listeners.
     */
    public volatile String subscribeId;
    /**
     * Set when a request is sent and cleared by the first matching reply, so further SUBSCRIBE
     * messages are ignored until the next request.
     */
    public volatile boolean waitingResponse;
    public volatile long subscribeTime;
    /**
     * handleResponse compares this with the constants by reference; every call to sendAction in
     * this code passes one of those constants.
     */
    public volatile UInt16 action;

    /**
     * Set by onChannelInActive and read by onChannelActive, so only a reconnection, not the first
     * activation, triggers a resubscribe.
     */
    public volatile boolean disconnected = false;

    /* 频道激活监听器 */
    public ConnectionListener connectionListener;
    /* 备用HTTP通道的监听器，延迟创建 */
    public ConnectionListener backupListener;

    public Subscriber(String subscribeId) {
        this.tag = "Subscriber-" + System.identityHashCode(this);
        this.timeoutTimer = new TimeoutTimer(ConnConfig.timeoutDelay(),
                ConnConfig.timeoutInterval(), TimeUnit.MILLISECONDS);
        this.subscribeId = subscribeId;
    }

    public Message buildRequest(Connection connection, UInt16 action, String subscribeId) {
        Message request = connection.createMessage(Commands.SUBSCRIBE);
        request.body = SubscribeParams.encode(action, SubscribeParams.create(subscribeId));
        return request;
    }

    public String getSubscribeId() {
        return subscribeId;
    }

    /**
     * On success the reply body is parsed only for logging. The result event reports the action,
     * the success flag, the result code and the time elapsed since sendAction stamped
     * subscribeTime.
     */
    public final void handleResponse(Message response) {
        boolean success = ConnUtils.isSuccess(response);
        if (success) {
            SubscribeResponse subscribeResponse = SubscribeResponse.parse(response.body);
            ConnLog.info(tag, "订阅回执: " + subscribeResponse);
        }

        Connection connection = currentConnection();
        if (connection == null) {
            return;
        }

        connection.fireUserEvent(new SubscribeResultEvent(action, success, response.resultCode,
                ConnUtils.currentTimeMillis() - subscribeTime, subscribeId));

        boolean shouldStartRenew = action == SUBSCRIBE_ACTION
                || action == RESUBSCRIBE_ACTION;
        if (success && shouldStartRenew) {
            ConnLog.info(tag, "2. subscribe success, prepared for business. Oh Ye!," +
                    " subscribeID = " + subscribeId);
        }

        if (TextUtils.isEmpty(subscribeId)) {
            /* unsubscribe 接口回执, 移除监听 */
            connection.removeListener(this);
            if (backupListener != null) {
                connection.removeListener(backupListener);
                // Nulling the field makes a later subscribe build a fresh HttpBackup.
                backupListener = null;
            }
        }
    }

    /**
     * 发送订阅/重订阅/取消订阅请求
     */
    public final void sendAction(Connection connection, UInt16 action, String sid) {
        // An empty id, as after unsubscribe, sends nothing and leaves waitingResponse and the
        // timer unchanged.
        if (TextUtils.isEmpty(sid)) {
            return;
        }

        waitingResponse = true;
        this.action = action;
        subscribeTime = ConnUtils.currentTimeMillis();

        // The timer starts only after the write succeeds. A failed send is only logged and leaves
        // waitingResponse true, so a later SUBSCRIBE reply is still accepted.
        connection.send(buildRequest(connection, action, sid),
                new Connection.SendCallback() {
                    @Override
                    public void onFailure(int code, Throwable ex) {
                        ConnLog.error(tag, "send fail", ex);
                    }

                    @Override
                    public void onSuccess() {
                        ConnLog.debug(tag, "send success");
                        /* action sent successfully, need to wait response */
                        timeoutTimer.start(() -> onTimeout(action, sid, connection));
                    }
                });

    }

    /**
     * Reports the timeout as a TimeoutEvent on the connection. waitingResponse is not cleared
     * here, so a late reply is still handled.
     */
    private void onTimeout(UInt16 action, String liveId, Connection connection) {
        ConnLog.info(tag, "timeout: action: " + action + ", liveId: " + liveId);
        connection.fireUserEvent(new TimeoutEvent(
                2, timeoutTimer.getTimeoutMillis()));
    }

    /**
     * The order matters: the HTTP backup listener is added before SubscribeEvent is fired, so it
     * receives the event and schedules its delayed fallback.
     */
    public void subscribe() {
        waitingResponse = false;
        Connection connection = currentConnection();
        if (connection == null) {
            return;
        }

        if (backupListener == null) {
            backupListener = new HttpBackup(connection, this);
        }
        connection.addListener(backupListener);
        connection.fireUserEvent(new SubscribeEvent(subscribeId));
        connection.addListener(this);

        if (connection.isChannelActive()) {
            subscribeWhenActive(connection, subscribeId);
        } else {
            // This listener fires once: it removes itself on the first activation or deactivation.
            // It reads subscribeId at activation time, so the id current at that moment is sent.
            connectionListener = new ConnectionListener() {
                @Override
                public void onChannelActive() {
                    connection.removeListener(this);
                    doSubscribe(Subscriber.this, connection, subscribeIdOf(Subscriber.this));
                }

                @Override
                public void onChannelInActive() {
                    connection.removeListener(this);
                }
            };
            connection.addListener(connectionListener);
        }
    }

    public static Connection currentConnection() {
        return ConnApp.getInstance().getConnManager().getConnection();
    }

    private static String subscribeIdOf(Subscriber subscriber) {
        return subscriber.subscribeId;
    }

    private static void doSubscribe(Subscriber subscriber, Connection connection, String subscribeId) {
        subscriber.subscribeWhenActive(connection, subscribeId);
    }

    public final void subscribeWhenActive(Connection connection, String subscribeId) {
        ConnLog.info(tag, "1. channel active, start subscribe, subscribeID = " + subscribeId);
        sendAction(connection, SUBSCRIBE_ACTION, subscribeId);
    }

    public void unsubscribe() {
        Connection connection = currentConnection();
        if (connection == null) {
            return;
        }

        // The id is saved and then cleared first, so the one-shot listener and the reconnection
        // path can no longer subscribe with it.
        final String unsubscribeId = this.subscribeId;
        this.subscribeId = "";
        if (connectionListener != null) {
            connection.removeListener(connectionListener);
            connectionListener = null;
        }
        // The event carries the already-cleared empty id. That matches getSubscribeId, so the
        // event passes HttpBackup's id filter and cancels the fallback.
        connection.fireUserEvent(new UnsubscribeEvent(subscribeId));

        if (connection.isChannelActive()) {
            /* 在 disactive 过程中不执行任何请求 */
            ConnLog.info(tag, "3. channel active, start unsubscribe, subscribeID = " + unsubscribeId);
            sendAction(connection, UNSUBSCRIBE_ACTION, unsubscribeId);
        } else {
            // With no active channel no reply can arrive, so the listeners are detached here
            // instead of in handleResponse.
            connection.removeListener(this);
            if (backupListener != null) {
                connection.removeListener(backupListener);
                backupListener = null;
            }
        }
    }

    @Override
    public synchronized void onChannelActive() {
        // Synchronized with onChannelInActive so the flag is read and reset together. The first
        // activation, with disconnected still false, is handled by the listener that subscribe
        // adds.
        if (disconnected && !TextUtils.isEmpty(subscribeId)) {
            ConnLog.info(tag, "reconnect success, need send Subscribe");
            Connection currentConnection = currentConnection();
            if (currentConnection != null) {
                sendAction(currentConnection, RESUBSCRIBE_ACTION, subscribeId);
            }
        }
        disconnected = false;
    }

    @Override
    public synchronized void onChannelInActive() {
        disconnected = true;
    }

    @Override
    public void onChannelRead(Message msg) {
        if (Commands.SUBSCRIBE.equals(msg.command) && waitingResponse) {
            waitingResponse = false;
            timeoutTimer.cancel();
            ConnLog.debug(tag, "subscribe response: " + msg);
            handleResponse(msg);
        }
    }

    @Override
    public void onShutdown() {
        // Stops any pending timeout when the connection shuts down.
        timeoutTimer.cancel();
    }
}
