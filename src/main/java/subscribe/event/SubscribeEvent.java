package subscribe.event;

/**
 * 订阅的事件
 * 在 connection 中发送, 可在监听器 ConnectionListener 的 {@code onUserEvent} 中捕获.
 */
public class SubscribeEvent extends SubscribeEventBase {
    /**
     * HttpBackup reacts by scheduling its delayed HTTP subscribe when the ID matches.
     */
    public SubscribeEvent(String subscribeId) {
        super(subscribeId);
    }
}
