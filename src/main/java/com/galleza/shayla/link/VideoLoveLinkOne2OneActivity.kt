/*
 * Shows a 1v1 video room for the partner stored in QuickMatchState and keeps a
 * VideoLinkOne2OneModel for that partner from onCreate until it is released in onDestroy. The two
 * touch listeners dim their target view on press, drop the gesture if the finger leaves the view,
 * and act on release: one sends a friend reply request and hides the friend notice, the other
 * opens the chat input. The small function objects and the observer turn API results or a flag
 * into toasts.
 */
package com.galleza.shayla.link

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import android.view.MotionEvent
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import app.util.ResourceUtil
import app.base.android.ui.click.guard.ClickGuard
import app.toast.ToastUtil
import app.net.result.ApiResult
import app.api.FriendService
import app.match.store.QuickMatchState
import app.media.bind
import com.galleza.shayla.R
import com.galleza.shayla.http.ApiReplyRequestParam
import com.galleza.shayla.base.BaseActivity
import com.galleza.shayla.link.chat.RoomChatInputView
import com.galleza.shayla.link.model.VideoLinkOne2OneModel
import com.galleza.shayla.linkshayla.BeautySettingDialog
import com.opensource.svgaplayer.SVGAImageView
import com.opensource.svgaplayer.SVGAParser
import com.opensource.svgaplayer.SVGAVideoEntity
import com.cynorex.network.RetrofitManager
import androidx.lifecycle.Observer
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * The 1v1 video room of a quick match: the partner that the match result named (QuickMatchState) in the
 * room it opened.
 */
class VideoLoveLinkOne2OneActivity : BaseActivity() {

    class Launcher {
        /**
         * No extras are put on the intent, because onCreate reads the partner and country code
         * from QuickMatchState. That state must be filled before start is called.
         */
        fun start(activity: Activity) {
            activity.startActivity(Intent(activity, VideoLoveLinkOne2OneActivity::class.java))
        }
    }

    lateinit var model: VideoLinkOne2OneModel
    /**
     * This stays 0 when QuickMatchState has no current user. ClickTouchListener8 sends it as the
     * target of replyInvitation.
     */
    var otherUid = 0
    /**
     * The field is copied into the other_good text only once, in onCreate. Changing it later does
     * not update the view.
     */
    var otherGood = 0
    var beautyDialog: BeautySettingDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_video_love_link_one2one)
        val partner = QuickMatchState.currentUser
        otherUid = partner?.id ?: 0
        // liveId falls back to the string "0" when countryCode is null.
        model = VideoLinkOne2OneModel(this, otherUid, 0).apply { liveId = QuickMatchState.countryCode ?: "0" }
        findViewById<TextView>(R.id.link_nick).text = partner?.nick
        findViewById<TextView>(R.id.other_good).text = otherGood.toString()
    }

    override fun onDestroy() {
        super.onDestroy()
        // model is lateinit and is set in onCreate, which always runs before onDestroy.
        model.release()
    }

    fun callShowLikeOrange() {
        // Decoding is asynchronous. The animation starts only in onComplete, and loops = 1 plays
        // it a single time.
        SVGAParser(this).decodeFromAssets("gesture_like_orange.svga", object : SVGAParser.ParseCompletion {
            override fun onComplete(videoItem: SVGAVideoEntity) {
                findViewById<SVGAImageView>(R.id.like_me_im).videoItem = videoItem
                findViewById<SVGAImageView>(R.id.like_me_im).loops = 1
                findViewById<SVGAImageView>(R.id.like_me_im).startAnimation()
            }

            // A decode failure is ignored, so like_me_im keeps whatever it showed before.
            override fun onError() = Unit
        })
    }
}

//点击  Send a friend request 8
internal class ClickTouchListener8(private val targetView: View, private val activity: VideoLoveLinkOne2OneActivity) : View.OnTouchListener {
    /**
     * Set when the finger leaves the view during a gesture, so that the matching ACTION_UP does
     * nothing. ACTION_DOWN clears it again.
     */
    private var pressLeft = false
    override fun onTouch(view: View, event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                // A press that comes too soon after the last one returns before the dimming, so
                // nothing is sent for it.
                if (ClickGuard.isFastClick(view)) {
                    return false
                }

                pressLeft = false
                GlobalScope.launch(Dispatchers.Main) {
                    targetView.alpha = 0.5f
                }.bind(view)
            }
            MotionEvent.ACTION_MOVE -> {
                // finger moved outside the view: restore alpha and give up the touch
                if (event.x < 0 || event.x > view.width || event.y < 0 || event.y > view.height) {
                    pressLeft = true
                    targetView.alpha = 1.0f
                    return false
                }
            }
            MotionEvent.ACTION_UP -> {
                // A release after the finger has left the view does nothing; the alpha was already
                // restored by ACTION_MOVE.
                if (pressLeft) return false
                GlobalScope.launch(Dispatchers.Main) {
                    targetView.alpha = 1.0f
                    VideoFriendRequest(1).send()
                    // clearAnimation stops any running animation before the container is set to
                    // GONE. Without it, an animation could keep drawing the container after it is
                    // hidden.
                    activity.findViewById<ConstraintLayout>(R.id.add_friend_notify_container).clearAnimation()
                    activity.findViewById<ConstraintLayout>(R.id.add_friend_notify_container).visibility = View.GONE

                    RetrofitManager.request(FriendService::class.java, {
                        // Replies to the partner's invitation with otherUid, the value 2 and the
                        // same country code that was used as liveId.
                        replyInvitation(ApiReplyRequestParam(activity.otherUid, 2, QuickMatchState.countryCode))
                    }, {
                        // The second lambda gets the server result and shows a toast only for a
                        // non-zero code. The third lambda shows the error message in every case.
                        if (it.code != 0) {
                            //弹出提示消息
                            ToastUtil.show(it.message ?: ResourceUtil.getString(R.string.px_common_get_data_fail))
                        }
                    }, {
                        ToastUtil.show(it.message ?: ResourceUtil.getString(R.string.px_common_get_data_fail))
                    })
                }.bind(view)
            }
            MotionEvent.ACTION_CANCEL -> {
                // A cancelled gesture undoes the dimming from ACTION_DOWN without taking any
                // action.
                targetView.alpha = 1.0f
                return false
            }
        }
        // Returning true consumes the event, which keeps the later MOVE and UP events coming to
        // this listener.
        return true
    }
}
//点击  open text input 9
internal class ClickTouchListener9(private val targetView: View, private val activity: VideoLoveLinkOne2OneActivity) :
    View.OnTouchListener {
    private var pressLeft = false
    override fun onTouch(view: View, event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                if (ClickGuard.isFastClick(view)) {
                    return false
                }

                pressLeft = false
                GlobalScope.launch(Dispatchers.Main) {
                    targetView.alpha = 0.5f
                }.bind(view)
            }
            MotionEvent.ACTION_MOVE -> {
                // finger moved outside the view: restore alpha and give up the touch
                if (event.x < 0 || event.x > view.width || event.y < 0 || event.y > view.height) {
                    pressLeft = true
                    targetView.alpha = 1.0f
                    return false
                }
            }
            MotionEvent.ACTION_UP -> {
                if (pressLeft) return false
                GlobalScope.launch(Dispatchers.Main) {
                    targetView.alpha = 1.0f

                    // The chat input and the dismiss_input view are shown together.
                    activity.findViewById<RoomChatInputView>(R.id.chat_input_view).visibility = View.VISIBLE
                    activity.findViewById<View>(R.id.dismiss_input).visibility = View.VISIBLE

                    VideoTextClick().send()
                }.bind(view)
            }
            MotionEvent.ACTION_CANCEL -> {
                targetView.alpha = 1.0f
                return false
            }
        }
        return true
    }
}

internal object ClickEvent5SuccessToast : (ApiResult<*>) -> Unit {
    override fun invoke(result: ApiResult<*>) {
        // Shows the success toast only for code 0. Any other code shows nothing.
        if (result.code == 0) {
            ToastUtil.show(ResourceUtil.getString(R.string.px_vce_voicegift_send_success))
        }
    }
}

internal object ClickEvent5MessageToast : (ApiResult<*>) -> Unit {
    override fun invoke(result: ApiResult<*>) {
        // Shows the message every time, with no check of the code, and falls back to the generic
        // failure string when the message is null.
        ToastUtil.show(result.message ?: ResourceUtil.getString(R.string.px_common_get_data_fail))
    }
}

internal object ClickEvent7ErrorToast : (ApiResult<*>) -> Unit {
    override fun invoke(result: ApiResult<*>) {
        // Shows a toast only when the code is non-zero; a code of 0 stays silent.
        if (result.code != 0) {
            ToastUtil.show(result.message ?: ResourceUtil.getString(R.string.px_common_get_data_fail))
        }
    }
}

internal object ClickEvent7MessageToast : (ApiResult<*>) -> Unit {
    override fun invoke(result: ApiResult<*>) {
        ToastUtil.show(result.message ?: ResourceUtil.getString(R.string.px_common_get_data_fail))
    }
}

private object BooleanToastObserver : Observer<Boolean> {
    override fun onChanged(t: Boolean) {
        // Shows the notice only on true. A false value shows nothing.
        if (t) {
            ToastUtil.show(ResourceUtil.getString(R.string.px_vce_gsgm_gift_coin_enough_diamond_notice))
        }
    }
}
