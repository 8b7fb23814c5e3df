package com.galleza.shayla

import com.galleza.shayla.http.ApiPostCommentReplyBean
import app.client.common.report.CommentPayload
import app.client.common.report.TimelineReporter
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Reports a reply event on IO, using the replied-to uid from reply.element. Returns the launched
 * Job.
 */
fun CoroutineScope.postCommentInIo(
    param: MiddleGroundParam,
    reply: Ref.ObjectRef<ApiPostCommentReplyBean>,
    text: String,
) = launch(Dispatchers.IO) {
    // Report errors are caught here, so the Main launch below still runs.
    try {
        val payload = CommentPayload.build(reply.element.uid, text)
        TimelineReporter.reportReplyEvent(param.sceneId, param.itemId, param.position, payload,
            param.token, param.token)
    } catch (e: Exception) {
    }
    this@postCommentInIo.launch(Dispatchers.Main) {
    }
}
