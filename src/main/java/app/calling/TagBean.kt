/*
 * Gson model of a tag's id, name and count; every field has a default value.
 */
package app.calling

import com.google.gson.annotations.SerializedName
import com.quavatro.ingkee.base.utils.ProguardKeep

data class TagBean(
    @SerializedName("id")
    val id: Int = 0,
    @SerializedName("name")
    val name: String = "",
    @SerializedName("count")
    val count: Int = 0
) : ProguardKeep
