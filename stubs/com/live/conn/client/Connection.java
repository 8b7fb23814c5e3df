// Stand-in for the long-connection library (com.live.conn, not served): one user's connection. In place of
// the socket, each request frame is posted to the stub server's /conn/send (at the setting shayla.server);
// the frames it answers with are read back as the socket's would be: answers to waiting requests go to
// the listeners, live messages to the dispatcher.
package com.live.conn.client;

import com.inke.conn.core.uint.UInt16;
import com.live.conn.core.ConnectionListener;
import com.live.conn.core.Message;
import com.live.conn.core.codec.FrameHandler;
import com.live.conn.core.codec.MessageDecoder;
import com.live.conn.core.codec.MessageEncoder;
import com.live.conn.core.dispatch.MessageDispatcher;
import com.live.conn.core.pipeline.handlers.HandlerContext;
import com.live.conn.core.pipeline.handlers.OutboundProcessor;
import com.live.conn.core.pipeline.handlers.ResponseFilter;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

public class Connection {

    public interface SendCallback {
        void onFailure(int code, Throwable ex);

        void onSuccess();
    }

    private final int uid;
    private final CopyOnWriteArrayList<ConnectionListener> listeners = new CopyOnWriteArrayList<>();
    private final HandlerContext context = new HandlerContext(this);
    private final MessageEncoder encoder = new MessageEncoder();
    private final MessageDecoder decoder = new MessageDecoder();
    private final FrameHandler frameHandler = new FrameHandler(this);
    private final ExecutorService io;
    private volatile boolean active;
    private volatile boolean shutdown;
    public volatile long lastReadMillis;

    public Connection(int uid) {
        this.uid = uid;
        this.io = Executors.newSingleThreadExecutor(r -> {
            Thread t = new Thread(r, "conn-send-" + uid);
            t.setDaemon(true);
            return t;
        });
    }

    public int getUid() {
        return uid;
    }

    public HandlerContext getHandlerContext() {
        return context;
    }

    public Message createMessage(UInt16 command) {
        Message msg = new Message(command);
        msg.uid = uid;
        msg.seq = context.nextSeq();
        return msg;
    }

    public boolean isChannelActive() {
        return active && !shutdown;
    }

    public boolean hasShutdown() {
        return shutdown;
    }

    public void addListener(ConnectionListener listener) {
        listeners.addIfAbsent(listener);
    }

    public void removeListener(ConnectionListener listener) {
        listeners.remove(listener);
    }

    public void fireUserEvent(Object evt) {
        for (ConnectionListener listener : listeners) {
            listener.onUserEvent(evt);
        }
    }

    public void send(Message msg, SendCallback callback) {
        io.execute(() -> {
            if (!isChannelActive()) {
                callback.onFailure(-1, new IllegalStateException("channel inactive"));
                return;
            }
            byte[] reply;
            try {
                new OutboundProcessor(context).process(msg);
                ByteBuf frame = encoder.encode(msg);
                reply = post(serverUrl() + "/conn/send", frame.array());
                frame.release();
            } catch (Exception e) {
                callback.onFailure(-1, e);
                return;
            }
            callback.onSuccess();
            read(reply);
        });
    }

    private void read(byte[] bytes) {
        ResponseFilter responses = new ResponseFilter(context);
        ByteBuf buf = Unpooled.wrappedBuffer(bytes);
        try {
            Message msg;
            while ((msg = decoder.decode(null, buf)) != null) {
                frameHandler.handle(msg);
                if (responses.intercept(msg)) {
                    continue;
                }
                deliver(msg);
                MessageDispatcher.getInstance().dispatch(msg, ignore -> true);
            }
        } finally {
            buf.release();
        }
    }

    public void deliver(Message msg) {
        for (ConnectionListener listener : listeners) {
            listener.onChannelRead(msg);
        }
    }

    public void channelActive() {
        active = true;
        for (ConnectionListener listener : listeners) {
            listener.onChannelActive();
        }
    }

    public void shutdown() {
        active = false;
        for (ConnectionListener listener : listeners) {
            listener.onChannelInActive();
        }
        shutdown = true;
        for (ConnectionListener listener : listeners) {
            listener.onShutdown();
        }
        io.shutdown();
    }

    private static String serverUrl() {
        String server = System.getProperty("shayla.server", System.getenv("SHAYLA_SERVER"));
        if (server == null || server.isEmpty()) {
            throw new IllegalStateException("no server set");
        }
        return server;
    }

    private static byte[] post(String url, byte[] body) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setRequestMethod("POST");
        connection.setConnectTimeout(2000);
        connection.setReadTimeout(2000);
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/octet-stream");
        try {
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body);
            }
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IllegalStateException("rspCode: " + connection.getResponseCode());
            }
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
                return out.toByteArray();
            }
        } finally {
            connection.disconnect();
        }
    }
}
