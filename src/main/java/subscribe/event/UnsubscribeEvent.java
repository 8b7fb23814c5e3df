/*
 * Fired by unsubscribe; it makes HttpBackup cancel its fallback.
 */
package subscribe.event;

/**
 * 取消订阅的事件对象
 */
public class UnsubscribeEvent extends SubscribeEventBase {
    public UnsubscribeEvent(String subscribeId) {
        super(subscribeId);
    }
}
