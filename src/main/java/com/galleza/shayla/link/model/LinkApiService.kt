/*
 * Declares a suspend Retrofit GET that fetches extra copywriting text. The body arrives wrapped in
 * ApiResult and may be null. Gson maps chat_msg to content and video_match_msg to videoMatchMsg.
 */
package com.galleza.shayla.link.model

import com.google.gson.annotations.SerializedName
import com.quavatro.ingkee.base.utils.ProguardKeep
import app.net.result.ApiResult
import retrofit2.http.GET

interface LinkApiService {

    /**
     * 额外文案，包含 im 和通话
     */
    @GET("/api/matching/copywriting")
    suspend fun fetchCopyWriting(): ApiResult<LinkCopyWriteResponse?>

    data class LinkCopyWriteResponse(
            @SerializedName("chat_msg")
            val content: String,
            @SerializedName("video_match_msg")
            val videoMatchMsg: String,
    ) : ProguardKeep
}
