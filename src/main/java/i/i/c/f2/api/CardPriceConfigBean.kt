/*
 * Gson model for the card price response, with both prices defaulting to zero.
 */
package i.i.c.f2.api

import com.google.gson.annotations.SerializedName

data class CardPriceConfigBean(
    @SerializedName("super_price")
    var superLikePrice: Long = 0L,
    @SerializedName("boost_price")
    var boostPrice: Long = 0L
)
