/*
 * Reacts to each user model update by setting the avatar and recording on the fragment's view
 * model whether the user counts as a boy. For gender 0 it also shows two buttons and wires them.
 * The settings button runs a precheck request with a loading dialog and opens the settings screen
 * or shows an error. The prepare button sends a tracking event for the current date status and
 * then toggles the date through the view model. Both handlers drop fast repeat clicks and launch a
 * main-thread coroutine whose job is bound to the clicked view.
 */
package com.galleza.shayla

import android.widget.Button
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.lifecycle.Observer
import app.log.Logger
import app.base.android.ui.click.guard.ClickGuard
import app.device.LoadingDialogUtils
import app.calling.VideoAppointmentApi
import app.media.bindViewJob
import com.galleza.common.ui.dialog.IkAlertDialog
import com.galleza.shayla.dialog.ShaylaLoadingDialog
import com.galleza.shayla.link.VideoDateSettingActivity
import com.galleza.shayla.link.viewmodel.VideoDateMainPageViewModel
import com.galleza.shayla.repository.user.UserModelWrapper
import com.galleza.shayla.track.VideoDateBeginClick
import com.galleza.shayla.track.VideoDatePauseClick
import com.galleza.shayla.util.reqWithScopeDefaults
import com.galleza.shayla.util.setAvatar
import com.quavatro.ingkee.fresco.widget.SafetySimpleDraweeView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * Every non-null update sets the listeners again, and each new listener replaces the one set
 * earlier on the same view.
 */
class DateUserInfoObserver(
    private val fragment: DateUtilFragment
) : Observer<UserModelWrapper> {
    override fun onChanged(modelWrapper: UserModelWrapper?) {
        Logger.log("videoDate userInfo back".formatLog())
        // A null update changes nothing, so the views keep their earlier state.
        if (modelWrapper == null) {
            return
        }
        val gender = modelWrapper.user.gender
        val portrait = modelWrapper.user.portrait
        (fragment.getCachedView(R.id.videoDateAvatar) as SafetySimpleDraweeView)
            .setAvatar(portrait, gender, isCircle = true)
        // Only gender 0 gets the setting and prepare buttons
        if (gender == 0) {
            fragment.getViewModelFor().isBoy = false
            (fragment.getCachedView(R.id.videoDateSetting) as TextView).run {
                isVisible = true
                // Clicks rejected by ClickGuard return before any coroutine or request starts.
                setOnClickListener DebouncingOnClickListener@{ view ->
                    if (ClickGuard.isFastClick(view)) {
                        return@DebouncingOnClickListener
                    }
                    GlobalScope.launch(Dispatchers.Main) {
                        val context = view.context ?: return@launch
                        val dialog = ShaylaLoadingDialog.Builder(context).build()
                        // The lambdas go in order: the call (precheck), the success path, the
                        // failure path with the result, and a last one that dismisses the loading
                        // dialog.
                        fragment.reqWithScopeDefaults(VideoAppointmentApi::class.java, {
                            precheck()
                        }, {
                            VideoDateSettingActivity.Launcher().start(context)
                        }, { result ->
                            val builder = IkAlertDialog.Builder(context)
                            // A null error message is shown as empty text rather than skipping the
                            // dialog.
                            builder.setMessage(result.errorMessage() ?: "", 1)
                            builder.setPositiveButton("知道了", DismissClickListener)
                            builder.show()
                        }, {
                            LoadingDialogUtils.dismiss(dialog)
                        })
                    }.bindViewJob(view)
                }
            }
            (fragment.getCachedView(R.id.videoDatePrepare) as Button).run {
                isVisible = true
                setOnClickListener DebouncingOnClickListener@{
                    if (ClickGuard.isFastClick(it)) {
                        return@DebouncingOnClickListener
                    }
                    GlobalScope.launch(Dispatchers.Main) {
                        // Only the first value of the state pair is read. A null state or any
                        // other status sends no event, but the toggle below still runs.
                        when (fragment.getViewModelFor().videoDateState.value?.first) {
                            VideoDateMainPageViewModel.VideoDateStatus.UN_START ->
                                VideoDateBeginClick().send()
                            VideoDateMainPageViewModel.VideoDateStatus.DATING ->
                                VideoDatePauseClick().send()
                            else -> {
                            }
                        }
                        fragment.getViewModelFor().toggleDate { code, errorMsg ->
                            // Code 101002 leads to the settings page instead of an error dialog
                            if (code == 101002) {
                                // Here "it" is the clicked view from the outer listener, because
                                // the toggle callback names its own parameters.
                                VideoDateSettingActivity.Launcher().start(it.context)
                            } else {
                                val builder = IkAlertDialog.Builder(it.context)
                                builder.setMessage(errorMsg, 1)
                                builder.setPositiveButton("知道了", DismissClickListener)
                                builder.show()
                            }
                        }
                    }.bindViewJob(it)
                }
            }
        } else {
            // Any gender other than 0 lands here, including unexpected values.
            fragment.getViewModelFor().isBoy = true
        }
    }
}
