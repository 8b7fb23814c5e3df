/*
 * Fired by Subscriber.handleResponse with the action sent, the reply's result code and the
 * milliseconds since the request. It makes HttpBackup cancel.
 */
package subscribe.event;

import com.inke.conn.core.uint.UInt16;

public class SubscribeResultEvent extends SubscribeEventBase {

    public final UInt16 action;
    public final boolean success;
    public final UInt16 result;
    public final long costMillis;

    public SubscribeResultEvent(UInt16 action, boolean success, UInt16 result,
                                long costMillis, String subscribeId) {
        super(subscribeId);
        this.action = action;
        this.success = success;
        this.result = result;
        this.costMillis = costMillis;

    }
}
