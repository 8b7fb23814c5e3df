// Stand-in for the long-connection library (com.live.conn, not served): what a connection tells its listeners.
package com.live.conn.core;

public interface ConnectionListener {
    default void onChannelActive() {
    }

    default void onChannelInActive() {
    }

    default void onChannelRead(Message msg) {
    }

    default void onShutdown() {
    }

    default void onConnectFailed(Throwable tr, long costMillis) {
    }

    default void onUserEvent(Object evt) {
    }
}
