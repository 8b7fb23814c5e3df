/*
 * The Gson body for behavior uploads. MiddleGroundComponent.report builds it with the current
 * session, the logged-in uid and a single event, and the SerializedName keys fix the JSON field
 * names.
 */
package com.galleza.shayla

import com.google.gson.annotations.SerializedName

/**
 * Body of api/user/behavior_upload: what the user did with a recommended item.
 */
class ReportBehaviorParam(
    @SerializedName("session_id") val sessionId: String,
    @SerializedName("uid") val uid: Int,
    @SerializedName("events") val events: List<Event>
) {

    /**
     * createEvent fills behaviorInfo from behaviorValue and requestId from the token; timestamp is
     * the epoch milliseconds at construction, not at upload.
     */
    class Event(
        @SerializedName("scene_id") val sceneId: String,
        @SerializedName("behavior") val behavior: String,
        @SerializedName("behavior_info") val behaviorInfo: String,
        @SerializedName("item_id") val itemId: String,
        @SerializedName("position") val position: Int,
        @SerializedName("request_id") val requestId: String,
        @SerializedName("expr") val expr: String,
        @SerializedName("timestamp") val timestamp: Long = System.currentTimeMillis()
    )
}
