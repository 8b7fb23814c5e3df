/*
 * A user-card footer whose buttons setFromType chooses: video only, edit only, chat plus video, or
 * none. Each click handler drops fast repeat taps, starts a main-thread coroutine, sends its
 * tracking event, runs the caller's callback and then opens a screen. uid is read when a button is
 * tapped, not when setFromType runs, so it can be set before or after setFromType as long as it is
 * set before a tap. Video taps go through startVideoLink, which checks audio and camera
 * permissions, starts a call and records the outcome with a gender tag from genderTag.
 */
package com.galleza.shayla.view

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import app.calling.CallingApi
import app.login.UserManager
import app.media.bindLifecycle
import app.media.makeClickable
import app.base.android.ui.click.guard.ClickGuard
import sdk.base.core.context.GlobalContext
import app.toast.ToastUtil
import com.galleza.shayla.IMMessageListNewActivity
import com.galleza.shayla.IMVideoLinkOne2OneActivity
import com.galleza.shayla.R
import com.galleza.shayla.UserEditActivity
import com.galleza.shayla.base.AppStateComponent
import com.galleza.shayla.recommend.RecommendVideoStart
import com.galleza.shayla.requestResult
import com.galleza.shayla.track.ImChatEnter
import com.galleza.shayla.track.ImVideoStart
import kotlinx.android.synthetic.main.layout_live_card_footer2.view.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class UserCardFooterView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {
    init {
        // Inflates the layout into this view, so the synthetic tv_* properties find their children
        // here.
        View.inflate(context, R.layout.layout_live_card_footer2, this)
    }

    /**
     * Holds the type from setFromType; GotoAddFriendAction also reads it to pick the recharge
     * source tag.
     */
    var mType = 0

    var uid  = 0

    /**
     * Type 3 shows video, 4 shows edit, and 0, 5 and 6 hide the whole footer. Types 1, 2 and any
     * other value fall to the else branch, which shows chat and video.
     */
    fun setFromType(fromType: Int, clickCallBack: () -> Unit) {
        mType = fromType
        when (fromType) {
            3 -> {
                tv_add_request.visibility = View.GONE
                tv_add_friend.visibility = View.GONE
                tv_chat.visibility = View.GONE
                tv_edit.visibility = View.GONE
                tv_video.visibility = View.VISIBLE
                (tv_video.layoutParams as ViewGroup.MarginLayoutParams).apply {
                    marginStart = 0
                    tv_video.layoutParams = this
                }
                tv_video.makeClickable()
                tv_video.setOnClickListener {
                    // ignore repeated fast clicks
                    if (ClickGuard.isFastClick(it)) return@setOnClickListener
                    GlobalScope.launch(Dispatchers.Main) {
                        ImVideoStart(from = "im").send()
                        // The caller's callback runs after the tracking event and before
                        // startVideoLink.
                        clickCallBack()
                        startVideoLink()
                    }.bindLifecycle(it)
                }
            }
            4 -> {
                tv_add_request.visibility = View.GONE
                tv_add_friend.visibility = View.GONE
                tv_chat.visibility = View.GONE
                tv_video.visibility = View.GONE
                tv_edit.visibility = View.VISIBLE
                tv_edit.makeClickable()
                tv_edit.setOnClickListener {
                    if (ClickGuard.isFastClick(it)) return@setOnClickListener
                    GlobalScope.launch(Dispatchers.Main) {
                        clickCallBack()
                        // The edit screen is started from the clicked view's context.
                        UserEditActivity.start(it.context)
                    }.bindLifecycle(it)
                }

            }
            0, 5, 6 -> {
                // These types hide the whole footer and attach no listeners.
                visibility = View.GONE
            }
            else -> {
                tv_add_request.visibility = View.GONE
                tv_edit.visibility = View.GONE
                tv_add_friend.visibility = View.GONE
                tv_chat.visibility = View.VISIBLE
                tv_video.visibility = View.VISIBLE

                tv_chat.makeClickable()
                tv_chat.setOnClickListener {
                    if (ClickGuard.isFastClick(it)) return@setOnClickListener
                    GlobalScope.launch(Dispatchers.Main) {
                        ImChatEnter(from = "friend_userprofile").send()
                        clickCallBack()
                        // Opens the message list for the current uid using this view's context.
                        IMMessageListNewActivity.ActivityLauncher(context, uid).launch()
                    }.bindLifecycle(it)
                }

                tv_video.makeClickable()
                tv_video.setOnClickListener {
                    if (ClickGuard.isFastClick(it)) return@setOnClickListener
                    GlobalScope.launch(Dispatchers.Main) {
                        ImVideoStart(from = "friend_userprofile").send()
                        clickCallBack()
                        startVideoLink()
                    }.bindLifecycle(it)
                }

            }
        }
    }

    private fun startVideoLink(){
        val activity = AppStateComponent.instance.currentActivity
        // Returns without any message when there is no current activity or it is not a
        // FragmentActivity.
        if (activity !is FragmentActivity) return
        if(ContextCompat.checkSelfPermission(
                activity,
                Manifest.permission.RECORD_AUDIO
            ) != PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(
                activity,
                Manifest.permission.CAMERA
            ) != PackageManager.PERMISSION_GRANTED
        ){
            // Requests both permissions even if only one is missing, then returns without calling;
            // the user must tap video again after granting.
            ActivityCompat.requestPermissions(activity, arrayOf(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA),2)
            return
        }
        // Starts a call to uid with type 1; the lambda handles both transport failure and the
        // server's per-call status.
        requestResult(CallingApi.startCall(uid, 1)) { result ->
            if (!result.isSuccess) {
                // A null or blank message falls back to the timeout string.
                val tips = result.message.takeIf { !it.isNullOrBlank() } ?: GlobalContext.getString(R.string.network_err_ce_timeoutes)
                ToastUtil.show(tips)
                // A null message is tracked as "fail".
                RecommendVideoStart(source = "im", result = result.message ?: "fail", gender = genderTag()).send()
                return@requestResult
            }
            // Status 0 opens the call screen with the same uid. Statuses 3 and 5 are only tracked,
            // with no toast. Null data or any other status toasts failMsg, or a fallback string
            // when failMsg is null.
            when (result.data?.success) {
                0 -> {
                    RecommendVideoStart(source = "im", result = "success", gender = genderTag()).send()
                    IMVideoLinkOne2OneActivity.Launcher().start(activity, uid, 1, 3)
                }
                3 -> {
                    RecommendVideoStart(source = "im", result = "incall", gender = genderTag()).send()
                }
                5 -> {
                    RecommendVideoStart(source = "im", result = "no_coin", gender = genderTag()).send()
                }
                else -> {
                    val failedTips =
                        result.data?.failMsg ?: GlobalContext.getString(R.string.tip_network_no)
                    ToastUtil.show(failedTips)
                }
            }
        }
    }

    private fun genderTag(): String {
        val loginResult =UserManager.ins().getLoginResult()
        // A missing login result or user counts as gender 0.
        val gender = loginResult?.user?.gender ?: 0
        // Any nonzero gender gives "male", so 1 and 2 both map to "male", while 0 gives "female".
        return if (gender != 0) {
            "male"
        } else {
            "female"
        }
    }
}
