/*
 * Handles the delete confirmation dialog for a post: cancel only dismisses it, while confirm sends
 * a delete request with the bean's postId and uid. On success the activity is marked entitySaved
 * and finished, and the post's entity is removed from the timeline repository by uid and
 * providerUnique key; on failure a toast is shown.
 */
package com.galleza.shayla

import app.api.PostApi
import app.device.LoadingDialogUtils
import app.log.Logger
import app.net.result.ApiResult
import app.toast.ToastUtil
import com.galleza.shayla.http.ApiPostBean
import com.galleza.shayla.util.reqWithScopeDefaults
import com.quavatro.ingkee.base.ui.dialog.InkeDialogTwoButton

internal class DeleteConfirmListener(private val activity: TimelinePostActivity) :
    InkeDialogTwoButton.OnBtnClickListener {

    private val deleteFailureHandler: (ApiResult<*>) -> Unit = {
        ToastUtil.show("删除失败")
    }

    /**
     * Takes a nullable result, so the log reads code=null when no result is passed.
     */
    private val deleteFinishedHandler: (ApiResult<*>?) -> Unit = {
        Logger.d("TimelinePostActivity.deletePost():code=${it?.code}")
    }

    override fun onCancel(dialog: InkeDialogTwoButton) {
        LoadingDialogUtils.dismiss(dialog)
    }

    override fun onConfirm(dialog: InkeDialogTwoButton) {
        activity.reqWithScopeDefaults(
            PostApi::class.java,
            request = {
                deletePost(
                    ApiPostBean(activity.requireBean().postId, activity.requireBean().uid)
                )
            },
            fail = deleteFailureHandler,
            success = { _ ->
                activity.entitySaved = true
                activity.finish()
                val entity = activity.requireBean().toEntity()
                activity.userRepository().timelineRepository
                    .remove(activity.requireBean().uid, entity.providerUnique())
                if (!activity.isFinishing) {
                    activity.finish()
                }
            },
            complete = deleteFinishedHandler
        )
        // Runs as soon as the request is started, so the dialog closes without waiting for the
        // response.
        LoadingDialogUtils.dismiss(dialog)
    }
}
