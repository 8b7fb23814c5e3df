/*
 * Holds a user's video appointment settings from the server, plus client-only fields for picked
 * video and cover media and a price-change flag. Status integers are mapped to
 * VideoDateSettingItemStatus only when read. setPrice marks priceChange only on a real change, and
 * toUpdateParam copies the id, media URLs and price into an update request.
 */
package app.calling

import com.galleza.shayla.link.model.VideoDateSettingItemStatus
import com.google.gson.annotations.SerializedName
import app.media.ImageInfo
import app.media.VideoInfo

data class ApiVideoAppointmentInfoBean(
    @SerializedName("id")
    var id: Int = 0,
    @SerializedName("video_status")
    @JvmField
    var videoStatus: Int = 0,
    @SerializedName("cover_status")
    @JvmField
    var coverStatus: Int = 0,
    @SerializedName("video")
    var video: String? = null,
    @SerializedName("video_cover")
    var videoCover: String? = null,
    @SerializedName("cover")
    var cover: String? = null,
    @SerializedName("price")
    @JvmField
    var price: Int = 0,
    @SerializedName("price_list")
    var priceList: List<VideoDatePriceBean>? = null,
    var videoBean: VideoInfo? = null,
    var coverBean: ImageInfo? = null,
    var priceChange: Boolean = false // 价格是否有变化
) {
    fun getVideoStatus(): VideoDateSettingItemStatus = VideoDateSettingItemStatus.fromValue(videoStatus)
    fun getCoverStatus() = VideoDateSettingItemStatus.fromValue(coverStatus)

    /**
     * Passing the current price, e.g. 100 when price is 100, returns early and leaves priceChange
     * as it was; assigning price directly skips this tracking.
     */
    fun setPrice(value: Int) {
        if (value == price) return
        priceChange = true
        price = value
    }

    /**
     * videoBean, coverBean and priceChange are not copied into the request.
     */
    fun toUpdateParam(): ApiVideoAppointmentUpdateParam =
        ApiVideoAppointmentUpdateParam(id, video, videoCover, cover, price)
}
