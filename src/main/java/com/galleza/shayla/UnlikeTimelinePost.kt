/*
 * Sends an unlike for the activity's post with requireBean's postId and uid, mirroring
 * likeTimelinePost.
 */
package com.galleza.shayla

import app.api.PostApi
import com.galleza.shayla.http.ApiPostBean

suspend inline fun PostApi.unlikeTimelinePost(activity: TimelinePostActivity)
        = unlikePost(ApiPostBean(activity.requireBean().postId, activity.requireBean().uid))
