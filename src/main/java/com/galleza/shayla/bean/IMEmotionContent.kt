/*
 * An emotion in an IM message: its id and the origin image data, which defaults to an empty
 * IMGifData.
 */
package com.galleza.shayla.bean

import com.google.gson.annotations.SerializedName
import com.quavatro.ingkee.base.utils.ProguardKeep

data class IMEmotionContent(
    @SerializedName("id")
    var id: String = "",
    @SerializedName("origin")
    var origin: IMGifData = IMGifData()
) : ProguardKeep
