/*
 * Gson target for superlike messages, with the user object read as CardUserInfo.
 */
package app.liveevent

import com.galleza.shayla.card.bean.CardInfo
import com.google.gson.annotations.SerializedName

data class SuperLikeBean(
    @SerializedName("user") val user: CardInfo.CardUserInfo? = null
)
