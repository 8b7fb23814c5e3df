package com.galleza.shayla

import com.galleza.shayla.http.ApiPostCommentReplyBean
import app.client.common.report.CommentPayload
import app.client.common.report.TimelineReporter
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Reports a reply event on IO, using the replied-to uid from reply. Returns the launched
 * Job.
 */
fun CoroutineScope.postCommentInIo(
    param: MiddleGroundParam,
    reply: ApiPostCommentReplyBean,
    text: String,
) = launch(Dispatchers.IO) {
    // Report errors are caught here, so the Main launch below still runs.
    try {
        val payload = CommentPayload.build(reply.uid, text)
        TimelineReporter.reportReplyEvent(param.sceneId, param.itemId, param.position, payload,
            param.token, param.expr)
    } catch (e: Exception) {
    }
    this@postCommentInIo.launch(Dispatchers.Main) {
    }
}
