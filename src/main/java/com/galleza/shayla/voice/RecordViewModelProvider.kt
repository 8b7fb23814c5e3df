/*
 * Gets the activity's RecordViewModel and connects its publish LiveData to an upload progress
 * dialog. Each status sets the dialog's text or progress. On success and on failure, the toast and
 * dialog dismissal are posted 500 ms later on the activity handler, and success also finishes the
 * activity.
 */
package com.galleza.shayla.voice

import androidx.lifecycle.Observer
import com.galleza.shayla.voice.model.RecordViewModel
import com.galleza.shayla.voice.model.VoiceCard
import com.galleza.shayla.voice.widget.UploadProgressDialog
import app.viewmodel.ViewModelHelper
import app.toast.ToastUtil
import app.log.Logger

class RecordViewModelProvider(private val activity: VoiceCardCreateActivity) : Function0<RecordViewModel> {
    override fun invoke(): RecordViewModel = ViewModelHelper.of(activity).get(RecordViewModel::class.java).also {
        // A new dialog is created on each invoke, and the observer below captures it for every
        // update it handles.
        val dialog = UploadProgressDialog(activity)
        val uploadObserver: (VoiceCard?) -> Unit = { card ->
            when (card?.status) {
                RecordViewModel.Status.START -> {
                    // A repeated START only refreshes the text while the dialog is already
                    // visible.
                    if (!dialog.isShowing) dialog.showDialog()
                    else dialog.updateText("上传中")
                }
                RecordViewModel.Status.PROCESS -> {
                    dialog.updateText("上传中")
                    // The progress is the integer mean of arg1 and arg2, e.g. arg1 40 and arg2 60
                    // give 50.
                    dialog.updateProgress((card!!.status.arg1 + card.status.arg2) / 2)
                }
                RecordViewModel.Status.SUCCESS -> {
                    dialog.updateText("上传成功")
                    activity.onPublishSuccess()
                    activity.handler.postDelayed({
                        ToastUtil.show("上传成功")
                        dialog.dismissDialog()
                        activity.finish()
                    }, 500)
                }
                RecordViewModel.Status.FAILED -> {
                    dialog.updateText("上传失败")
                    activity.handler.postDelayed({
                        ToastUtil.show("上传失败")
                        dialog.dismissDialog()
                    }, 500)
                }
                else -> Logger.d("VoiceCardCreateActivity.publish():${card?.status}")
            }
        }
        // The activity is the lifecycle owner, so updates stop when it is destroyed.
        it.publish.observe(activity, Observer(uploadObserver))
    }
}
