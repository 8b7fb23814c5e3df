/*
 * Gson maps the JSON "switch_list" array into a list of key and switch entries.
 */
package com.galleza.shayla.link.model

import com.google.gson.annotations.SerializedName
import com.quavatro.ingkee.base.utils.ProguardKeep

data class ApiAppConfigBean(
    @SerializedName("switch_list") val switchList: List<AppConfigDetailBean>
): ProguardKeep
