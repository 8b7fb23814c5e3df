/*
 * Gson response for one page of evaluation tags, with like and dislike totals, the next_start
 * cursor and a has_more flag.
 */
package app.calling

import com.google.gson.annotations.SerializedName

data class ApiVideoAppointmentGetEvaluateTagsBean(
    @SerializedName("like_count")
    var likeCount: Int = 0,
    @SerializedName("dislike_count")
    var dislikeCount: Int = 0,
    @SerializedName("next_start")
    var nextStart: Int = 0,
    @SerializedName("has_more")
    var hasMore: Int = 0,
    @SerializedName("tags")
    var tags: List<TagBean>? = null,
) {
    /**
     * Only the value 1 means more pages; 0 or any other number, such as 2, gives false.
     */
    val isHasMore: Boolean
        get() = hasMore == 1
}
