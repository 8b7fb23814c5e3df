/*
 * Values for sharing a family; all default to empty strings or 0.
 */
package app.family.share

data class ShareFamilyData(
    val title: String = "",
    val content: String = "",
    val icon: String = "",
    val url: String = "",
    val fid: Int = 0
)
