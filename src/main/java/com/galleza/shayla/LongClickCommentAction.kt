/*
 * Handles a comment's long-press menu choice, acting only on choice 2. It sends a delete request
 * through PostApi, and on success removes the comment from the activity and sets its sent flag.
 * When the activity has report parameters, it also reports a comment event on the IO dispatcher.
 */
package com.galleza.shayla

import app.api.PostApi
import app.client.common.report.CommentPayload
import app.client.common.report.TimelineReporter
import app.media.bind
import com.galleza.shayla.http.ApiPostCommentDeleteBean
import com.galleza.shayla.util.reqWithScopeDefaults
import app.toast.ToastUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlin.jvm.functions.Function1

class LongClickCommentAction(
    private val activity: TimelinePostActivity,
    private val data: CommentData
) : Function1<Int, Unit> {

    override fun invoke(it: Int) {
        if (it == 2) {
            reqWithScopeDefaults(activity, PostApi::class.java, {
                deleteComment(
                    ApiPostCommentDeleteBean(data.comment.postId, data.comment.commentId)
                )
            }, {
                TimelinePostActivity.callRemoveComment(activity, data)
                activity.setCommentSent(true)
                ToastUtil.show("该评论已删除")
            }, {
                // A failure with code 1103 still updates local state as on success: the comment is
                // removed and the sent flag is set.
                if (it.code == 1103) {
                    TimelinePostActivity.callRemoveComment(activity, data)
                    activity.setCommentSent(true)
                }
                // Shows the server message when it is non-blank, otherwise a fixed fallback text.
                ToastUtil.show(it.message.takeIf { it.isNullOrBlank().not() } ?: "该评论已被TA删除了")
            }, error = {
                ToastUtil.show("删除评论失败")
            })
            // The report does not wait for the delete outcome, and it is skipped when getParam
            // returns null.
            activity.getParam()?.let {
                GlobalScope.launch(Dispatchers.IO) {
                    try {
                        // A null comment text is reported as an empty string.
                        val payload = CommentPayload.build(
                            data.comment.commentUser.uid,
                            data.comment.content?.text ?: ""
                        )
                        TimelineReporter.reportCommentEvent(it.sceneId, it.itemId, it.position, payload,
                            it.token, it.expr)
                    } catch (e: Exception) {
                    }
                    GlobalScope.launch(Dispatchers.Main) {
                    }
                }.bind(activity)
            }
        }
    }
}
