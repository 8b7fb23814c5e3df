/*
 * Builds the body of a subscribe request. create fills a params object whose topic is "topic_"
 * plus the last two characters of the live id. encode then writes the action followed by four
 * length-prefixed strings (domain, group, topic, live id) into a byte array.
 * Subscriber.buildRequest calls these two in that order for every request.
 */
package subscribe;

import com.inke.conn.core.uint.UInt16;

import com.live.conn.core.util.ConnUtils;

import io.netty.buffer.Unpooled;
import io.netty.buffer.ByteBuf;

public final class SubscribeParams {
    public String domain = "domain";
    public String group = "group";
    public String topic = "";
    public String liveId;

    public static SubscribeParams create(String liveId) {
        SubscribeParams params = new SubscribeParams();
        params.liveId = liveId;
        params.topic = "topic_" + topicSuffix(liveId);
        return params;
    }

    /**
     * Returns the whole id when it has two characters or fewer, so "7" gives "7" and "" gives "".
     * Otherwise it returns the last two characters, so "12345" gives "45".
     */
    public static String topicSuffix(String liveId) {
        int len = liveId.length();
        if (len == 0 || len <= 2) {
            return liveId;
        }
        return liveId.substring(len - 2, len);
    }

    public static byte[] encode(UInt16 action, SubscribeParams params) {

        byte[] domain = ConnUtils.stringToBytes(params.domain);
        UInt16 domainLen = UInt16.of(domain.length);

        byte[] group = ConnUtils.stringToBytes(params.group);
        UInt16 groupLen = UInt16.of(group.length);

        byte[] topic = ConnUtils.stringToBytes(params.topic);
        UInt16 topicLen = UInt16.of(topic.length);

        byte[] liveId = ConnUtils.stringToBytes(params.liveId);
        UInt16 liveIdLen = UInt16.of(liveId.length);

        // The capacity is exact: 2 bytes for the action, 2 bytes for each of the four length
        // prefixes, plus each string's byte length. With "domain", "group", "topic_45" and
        // "12345", where each character is one byte, that is 2 + 8 + 6 + 5 + 8 + 5 = 34.
        int size = 2/* action */ + domainLen.intValue() + groupLen.intValue() + topicLen.intValue() + liveIdLen.intValue() + 8/*4个长度字段*/;

        ByteBuf buf = Unpooled.buffer(size);
        action.write(buf);
        domainLen.write(buf);
        buf.writeBytes(domain);
        groupLen.write(buf);
        buf.writeBytes(group);
        topicLen.write(buf);
        buf.writeBytes(topic);
        liveIdLen.write(buf);
        buf.writeBytes(liveId);

        // The capacity equals the number of bytes written, so the heap buffer's backing array
        // holds exactly the encoded body.
        byte[] bytes = buf.array();
        buf.release();

        return bytes;
    }

    @Override
    public String toString() {
        return "SubscribeParams{" +
                "domain='" + domain + '\'' +
                ", group='" + group + '\'' +
                ", topic='" + topic + '\'' +
                ", liveid='" + liveId + '\'' +
                '}';
    }
}
