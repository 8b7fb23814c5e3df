/*
 * Shows a toast for a comment-post result: the result's message, or a fixed failure text when that
 * message is null or blank.
 */
package com.galleza.shayla

import com.galleza.shayla.bean.TimelineComment
import app.net.result.ApiResult
import app.toast.ToastUtil
import kotlin.jvm.functions.Function1

object PostCommentResultHandler : Function1<ApiResult<TimelineComment>, Unit> {

    override fun invoke(it: ApiResult<TimelineComment>) {
        if (it.message.isNullOrBlank()) {
            ToastUtil.show("发送评论失败")
        } else {
            ToastUtil.show(it.message)
        }
    }
}
