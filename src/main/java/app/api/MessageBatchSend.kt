/*
 * Gson-mapped request body holding a list of peer ids and a gift animation string; as a plain
 * class rather than a data class, it defines value equality by hand.
 */
package app.api

import com.google.gson.annotations.SerializedName

class MessageBatchSend(

    /**
     * 用户id
     */
    @SerializedName("peer_ids")
    var peerIds: List<Int>? = null,

    @SerializedName("send_gift_animate")
    var sendGiftAnimate: String? = null

) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is MessageBatchSend) return false

        if (peerIds != other.peerIds) return false
        if (sendGiftAnimate != other.sendGiftAnimate) return false

        return true
    }

    /**
     * Folds both nullable fields together with the 31 multiplier, using 0 for null, so the hash
     * agrees with the two fields equals compares.
     */
    override fun hashCode(): Int {
        var result = peerIds?.hashCode() ?: 0
        result = 31 * result + (sendGiftAnimate?.hashCode() ?: 0)
        return result
    }

    /**
     * Log output uses the label ApiV2MessageBatchSendBean and the key userIds, not the class and
     * property names.
     */
    override fun toString(): String {
        return "ApiV2MessageBatchSendBean(userIds=$peerIds, sendGiftAnimate=$sendGiftAnimate)"
    }

}
