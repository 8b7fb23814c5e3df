package subscribe.event;

public class SubscribeEventBase {
    /**
     * 订阅 ID, 用于在 onUserEvent 中区分事件所属的订阅.
     */
    public String subscribeId;

    /**
     * The ID may be empty. HttpBackup drops events whose ID differs from its subscriber's current
     * ID.
     */
    public SubscribeEventBase(String subscribeId) {
        this.subscribeId = subscribeId;
    }
}
