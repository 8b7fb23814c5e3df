// Stand-in for the long-connection library (com.live.conn, not served): hands a live message frame
// (body {"tp", "sub", "msg"}) to the app's dispatcher on the main thread.
package com.live.conn.core.dispatch;

import android.os.Handler;
import android.os.Looper;

import com.live.conn.core.Message;
import com.live.conn.core.command.Commands;
import com.live.conn.core.util.ConnUtils;

import org.json.JSONObject;

import java.util.function.Predicate;

public class MessageDispatcher {
    private static final MessageDispatcher INSTANCE = new MessageDispatcher();

    public static MessageDispatcher getInstance() {
        return INSTANCE;
    }

    public void dispatch(Message msg, Predicate<Message> filter) {
        if (!Commands.LIVE_MESSAGE.equals(msg.command) || !filter.test(msg)) {
            return;
        }
        try {
            JSONObject m = new JSONObject(ConnUtils.bytesToString(msg.body));
            new Handler(Looper.getMainLooper()).post(() -> app.push.client.dispatch.MessageDispatcher
                    .dispatch(m.optString("tp"), m.optString("sub"), m.optJSONObject("msg")));
        } catch (Exception ignored) {
        }
    }
}
