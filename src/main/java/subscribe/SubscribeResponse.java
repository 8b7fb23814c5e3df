package subscribe;

import com.inke.conn.core.uint.UInt16;

import com.live.conn.core.util.ConnUtils;

import io.netty.buffer.Unpooled;
import io.netty.buffer.ByteBuf;

/**
 * stat                2        结果码
 * <p>
 * domain_len          2        本rsp包域名长度
 * domain              n        本rsp包域名
 * <p>
 * group_len           2        本rsp包组别长度
 * group               n        本rsp包组别
 * <p>
 * topic_len           2        本消息包主题长度
 * topic               n        本消息包主题
 * <p>
 * liveid_len          2        本消息包直播间长度
 * liveid              n        本消息包直播间
 */
public final class SubscribeResponse {
    /* 结果码 */
    public UInt16 stat;
    /* domain string length */
    public UInt16 domainLen;
    /* domain string */
    public String domain;
    /* group string length */
    public UInt16 groupLen;
    /* group string */
    public String group;
    /* topic string length */
    public UInt16 topicLen;
    /* topic string */
    public String topic;
    /* liveid string length */
    public UInt16 liveIdLen;
    /* liveid string */
    public String liveId;


    /**
     * Fields are read strictly in the order listed above. Each string follows its two-byte length,
     * so a wrong length shifts every later field.
     */
    public static SubscribeResponse parse(byte[] bytes) {
        SubscribeResponse response = new SubscribeResponse();
        ByteBuf buf = Unpooled.copiedBuffer(bytes);
        // A reply starts with the result code, where a request starts with the action.
        response.stat = UInt16.read(buf);
        response.domainLen = UInt16.read(buf);
        // Lengths are kept beside the strings, so toString shows the raw prefixes as received.
        response.domain = readString(buf, response.domainLen);
        response.groupLen = UInt16.read(buf);
        response.group = readString(buf, response.groupLen);
        response.topicLen = UInt16.read(buf);
        response.topic = readString(buf, response.topicLen);
        response.liveIdLen = UInt16.read(buf);
        response.liveId = readString(buf, response.liveIdLen);
        return response;
    }

    /**
     * Decodes one length-prefixed string. The UInt16 is taken as an unsigned count from 0 to
     * 65535, and that many bytes form the string.
     */
    public static String readString(ByteBuf buf, UInt16 lengthPrefix) {
        int length = lengthPrefix.intValue();
        ByteBuf stringBuf = Unpooled.buffer(length);
        buf.readBytes(stringBuf);
        byte[] bytes = stringBuf.array();
        stringBuf.release();
        return ConnUtils.bytesToString(bytes);
    }

    @Override
    public String toString() {
        return "SubscribeResponse{" +
                "stat=" + stat +
                ", domain_len=" + domainLen +
                ", domain='" + domain + '\'' +
                ", group_len=" + groupLen +
                ", group='" + group + '\'' +
                ", topic_len=" + topicLen +
                ", topic='" + topic + '\'' +
                ", liveid_len=" + liveIdLen +
                ", liveid='" + liveId + '\'' +
                '}';
    }
}
