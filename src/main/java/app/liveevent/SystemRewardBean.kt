/*
 * Reward fields of a redpack.manual message; since every field has a default, keys absent from the
 * JSON stay empty strings.
 */
package app.liveevent

import com.google.gson.annotations.SerializedName

data class SystemRewardBean(
    @SerializedName("redpack_id") val id: String = "",
    @SerializedName("title") val title: String = "",
    @SerializedName("desc") val desc: String = "",
    @SerializedName("value") val value: String = "",
    @SerializedName("currency_type") val currencyType: String = ""
)
