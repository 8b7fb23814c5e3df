/*
 * Handles taps on the post screen's title action button. After a fast-click check, it opens a
 * PostActionDialog on the main thread and tells the dialog whether the current user wrote the
 * post. Choice 1 opens a report confirmation; confirming it sends reportPost through
 * reqWithViewModel, with the three report handler objects turning the outcome into toasts. Choice
 * 2 opens a delete confirmation whose buttons go to DeleteConfirmListener. The launched job is
 * bound to the clicked view through ViewJobBinder.
 */
package com.galleza.shayla

import android.view.View
import com.galleza.shayla.http.ApiPostBean
import com.galleza.shayla.util.reqWithViewModel
import com.galleza.shayla.view.PostActionDialog
import com.quavatro.ingkee.base.ui.dialog.InkeDialogTwoButton
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import app.api.PostApi
import app.media.ViewJobBinder
import app.login.UserManager
import app.base.android.ui.click.guard.ClickGuard
import app.device.LoadingDialogUtils

class TitleActionClickListener(private val activity: TimelinePostActivity) : View.OnClickListener {
    override fun onClick(v: View?) {
        // Returns early when ClickGuard judges the tap too fast, so neither a coroutine nor a
        // dialog is started.
        if (ClickGuard.isFastClick(v)) {
            return
        }

        val job = GlobalScope.launch(Dispatchers.Main) {
            // The coroutine runs after the click, so a dialog is not shown if the activity is
            // already closing by then.
            if (activity.isFinishing || activity.isDestroyed) {
                return@launch
            }

            // True when the post author's uid equals the logged-in user's uid; it is passed to
            // PostActionDialog.
            val isMine = activity.requireBean().uid == UserManager.ins().uid

            val dialog = PostActionDialog(activity, isMine) {
                // The choice arrives later than the check above, so the activity state is checked
                // again.
                if (activity.isFinishing || activity.isDestroyed) {
                    return@PostActionDialog
                }

                when (it) {
                    1 -> {
                        val dialog = InkeDialogTwoButton(activity).apply {
                            applyDefaults()
                            setContentText("确认举报该动态?")
                            "".takeIf {
                                it.isNotBlank()
                            }?.let {
                                setTitleText(it)
                            }

                            setOnBtnClickListener(object : InkeDialogTwoButton.OnBtnClickListener {
                                override fun onCancel(dialog: InkeDialogTwoButton?) {
                                    // Cancelling only closes the confirmation dialog.
                                    LoadingDialogUtils.dismiss(dialog)
                                }

                                override fun onConfirm(dialog: InkeDialogTwoButton?) {
                                    // Sends the post id and author uid as the report body; the
                                    // result is shown by the handler objects, and the dialog is
                                    // then dismissed.
                                    activity.reqWithViewModel(PostApi::class.java, {
                                        it.reportPost(ApiPostBean(
                                            activity.requireBean().postId,
                                            activity.requireBean().uid
                                        ))
                                    }, ReportPostSuccessHandler, ReportPostFailureHandler, error = ReportPostExceptionHandler)
                                    LoadingDialogUtils.dismiss(dialog)
                                }
                            })
                        }

                        LoadingDialogUtils.show(dialog)
                    }
                    2 -> {
                        val dialog = InkeDialogTwoButton(activity).apply {
                            applyDefaults()
                            setContentText("确认删除该动态?")
                            "".takeIf {
                                it.isNotBlank()
                            }?.let {
                                setTitleText(it)
                            }
                            // Confirming the delete is handled by DeleteConfirmListener.
                            setOnBtnClickListener(DeleteConfirmListener(activity))
                        }
                        LoadingDialogUtils.show(dialog)
                    }
                }
            }
            dialog.show()
        }.apply {
            // Hands the job and the clicked view to ViewJobBinder.
            ViewJobBinder.bind(this, v)
        }
    }
}
