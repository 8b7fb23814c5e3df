/*
 * Submits the date evaluation on a click that is not a fast click. It reads the checked chip's
 * text and the custom text field, builds the request parameters, and passes them to
 * viewModel.uploadEvaluate. On success it shows a toast, reports a tracking event and finishes the
 * activity. On failure it shows the returned message.
 */
package com.galleza.shayla.link

import android.view.View
import android.widget.EditText
import app.calling.ApiVideoAppointmentAddEvaluateParam
import app.base.android.ui.click.guard.isFastClick
import app.login.UserManager
import app.media.bindViewLaunch
import app.toast.ToastUtil
import app.track.TrackReporter
import com.galleza.shayla.R
import com.galleza.shayla.link.track.Comment
import com.galleza.shayla.link.track.VideoDateDateEvaluateTrack
import com.galleza.shayla.view.CenterChipGroup
import com.google.android.material.chip.Chip
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * activity 的提交评价点击监听
 */
class SubmitClickListener(private val activity : VideoDateEndEvaluateActivity) : View.OnClickListener {
    override fun onClick(v: View) {
        if (v.isFastClick()) return
        GlobalScope.launch(Dispatchers.Main) {
            val tagLayout = activity.findViewById<CenterChipGroup>(R.id.videoDateEvaluateTagLayout)
            // chip is nullable, so when no chip is found, smallTag stays null and so does name.
            val chip = tagLayout.findViewById<Chip>(tagLayout.checkedChipId)
            val smallTag = chip?.text
            val editText = activity.findViewById<EditText>(R.id.videoDateEvaluateEdit)
            val customTag = editText.text.toString()
            // isLike maps to likeType 1 or 0. Custom text that is empty or only whitespace is sent
            // as null.
            val param = ApiVideoAppointmentAddEvaluateParam(
                    likeType = if (activity.isLike) 1 else 0,
                    targetUid = activity.viewModel.userId,
                    liveId = activity.viewModel.liveId,
                    name = smallTag?.toString(),
                    nameUserDefined = customTag.takeIf { it.isNotBlank() }
            )
            // In the tracking event, a null name or nameUserDefined becomes an empty string,
            // tagged "0" for the chip and "1" for custom text.
            activity.viewModel.uploadEvaluate(param, {
                //上传成功
                ToastUtil.show("提交评价成功")
                //埋点
                TrackReporter.report(VideoDateDateEvaluateTrack(UserManager.ins().uid,
                        param.targetUid, param.likeType.toString(), listOf(Comment(param.name
                            ?: "", "0"), Comment(param.nameUserDefined ?: "", "1"))))
                // The activity finishes only here, so the screen stays open after a failed upload.
                activity.finish()
            }, { _, msg ->
                ToastUtil.show(msg)
            })
        }.bindViewLaunch(v)
    }
}
