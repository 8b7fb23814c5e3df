/*
 * Request body for sending a tease-gift message. seqId defaults to System.currentTimeMillis(), so
 * it is taken when each instance is built.
 */
package app.api

import com.galleza.shayla.bean.MessageType
import com.google.gson.annotations.SerializedName

data class SendTeaseGiftMessageParam(
    @SerializedName("peer_id") val userId: Int,
    @SerializedName("miss_sendrp_check") val missSendrpCheck: Int,
    @SerializedName("seq_id") val seqId: Long = System.currentTimeMillis(),
    @SerializedName("type") val type: Int = MessageType.TEASE_GIFT.value,
    @SerializedName("gift_id") val giftId: Int = 0
)
