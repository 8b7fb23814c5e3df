/*
 * Gson-parsed price entry that pairs a nullable display text with an integer price.
 */
package app.calling

import com.google.gson.annotations.SerializedName

data class VideoDatePriceBean(
    // 价格文案
    @SerializedName("text")
    var text: String?,
    // 价格
    @SerializedName("price")
    var price: Int
)
