/*
 * Payload for a post tease click report; Gson writes the id under "post_id", and the companion
 * holds the event and source names.
 */
package com.galleza.shayla.networkretrofit

import com.google.gson.annotations.SerializedName

data class PostTeaseClickData(@SerializedName("post_id") val id: String) : BaseData() {

    companion object {
        const val ev = "ev_chat"
        const val src = "post_recommend"
    }
}
