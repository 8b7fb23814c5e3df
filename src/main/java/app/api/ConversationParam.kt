/*
 * Gson request body that pairs a peer id with a contact type.
 */
package app.api

import com.google.gson.annotations.SerializedName

data class ConversationParam(
    @SerializedName("peer_id") val userId: Int,
    @SerializedName("contact_type") val contactType: Int
)
