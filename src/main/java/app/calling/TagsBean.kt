/*
 * Holds a tag parsed by Gson from the id, name and count JSON keys.
 */
package app.calling

import com.google.gson.annotations.SerializedName

data class TagsBean(
    // 标签id
    @SerializedName("id")
    var id: Int,
    // 标签名字
    @SerializedName("name")
    var name: String?,
    @SerializedName("count")
    var count: Int
)
