/*
 * The match greeting of an IM message: the male and female user ids, the match text and its
 * optional highlights, which stay null when the key is missing.
 */
package com.galleza.shayla.bean

import com.galleza.shayla.util.HighlightBean
import com.google.gson.annotations.SerializedName
import com.quavatro.ingkee.base.utils.ProguardKeep

data class IMLightGreetContent(
    @SerializedName("male_uid")
    var maleUid: Int = 0,
    @SerializedName("female_uid")
    var femaleUid: Int = 0,
    @SerializedName("match_text")
    var matchText: String = "",
    @SerializedName("match_highlights")
    var matchHighlights: List<HighlightBean>? = null
) : ProguardKeep
