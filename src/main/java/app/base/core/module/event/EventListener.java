/*
 * EventTracker calls this on the main thread for each posted event.
 */
package app.base.core.module.event;

public interface EventListener {
    void handleMessage(int type, int flag, int pid, Object tag);
}
