/*
 * Shows a mutual-like banner for one user. setUserData fills the avatar and text and calls show,
 * which slides the banner down from 100dp above over 500 ms and posts dismissTask for three
 * seconds later. dismiss then slides it 600dp to the right over 400 ms and hides it when that
 * animation ends. The playing flag is true from show until the banner hides, and setUserData
 * ignores new users while it is set. Clicking the message container opens that user's chat through
 * the tracked activity.
 */
package com.galleza.shayla.card.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.animation.Animation
import android.view.animation.TranslateAnimation
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.galleza.shayla.IMMessageListNewActivity
import com.galleza.shayla.R
import com.galleza.shayla.util.dpToPx
import com.galleza.shayla.util.setAvatar
import com.quavatro.ingkee.common.plugin.model.UserModel
import com.quavatro.ingkee.fresco.widget.SafetySimpleDraweeView
import app.media.binding
import app.media.prepare as setup
import app.util.ResourceUtil
import app.base.android.ui.click.guard.ClickGuard
import app.activity.ActivityTracker
import app.log.Logger
import app.login.UserManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class BothLikeView @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {
    private var playing = false

    init {
        View.inflate(context, R.layout.card_both_like, this)
    }

    val isPlaying: Boolean
        get() = playing

    fun setPlay(isPlaying: Boolean) {
        playing = isPlaying
    }

    fun setUserData(userModel: UserModel) {
        // A like that arrives while the banner is on screen is dropped, not queued.
        if (playing) return

        findViewById<SafetySimpleDraweeView>(R.id.user_icon)?.run {
            setAvatar(userModel.portrait, userModel.gender, true)
        }
        findViewById<TextView>(R.id.tv_both_like).text = ResourceUtil.getString(R.string.card_both_like, userModel.nick)
        show()

        // setOnClickListener replaces the previous listener, so a click targets the user from the
        // latest accepted call.
        findViewById<ConstraintLayout>(R.id.msg_container)?.run {
            setup(this)
            setOnClickListener {
                // Rapid repeat taps are swallowed before any work is launched.
                if (ClickGuard.isFastClick(it)) {
                    return@setOnClickListener
                }

                GlobalScope.launch(Dispatchers.Main) {
                    val id = userModel.id
                    // Clicking the own user does nothing
                    if (id != UserManager.ins().uid) {
                        // Drops the three-second dismiss from show, so it cannot slide out a banner
                        // already hidden here.
                        this@BothLikeView.removeCallbacks(dismissTask)
                        this@BothLikeView.clearAnimation()
                        this@BothLikeView.visibility = View.GONE
                        setPlay(false)
                        Logger.d("BothLikeView,onClick,clearAndDismiss")
                        // With no tracked activity the banner is still hidden, but no chat screen
                        // opens.
                        ActivityTracker.instance.activity?.let {
                            IMMessageListNewActivity.ActivityLauncher(it, id).launch()
                        }
                    }
                }.binding(this)
            }
        }
    }

    fun show(){
        this.clearAnimation()
        playing = true
        visibility = View.VISIBLE
        val translateAnimation = TranslateAnimation(0f,0f,dpToPx(-100).toFloat(),0f)
        translateAnimation.duration = 500L
        // fillAfter is false, so the view rests at its laid-out position once the slide ends.
        translateAnimation.fillAfter = false
        this.animation = translateAnimation
        this.startAnimation(translateAnimation)


        this.postDelayed(dismissTask,3000L)
    }

    /**
     * Created during construction, so it exists before any show call can post it, and
     * removeCallbacks can match it by identity.
     */
    private val dismissTask = Runnable {
        Logger.d("BothLikeView,postDelayed")
        this.dismiss()
    }

    fun dismiss(){
        this@BothLikeView.clearAnimation()
        this@BothLikeView.slideOut()
    }

    fun slideOut(){
        this@BothLikeView.clearAnimation()
        val translateAnimation = TranslateAnimation(0f,dpToPx(600).toFloat(),0f,0f)
        translateAnimation.duration = 400L
        translateAnimation.fillAfter = false
        this@BothLikeView.animation = translateAnimation
        this@BothLikeView.startAnimation(translateAnimation)

        translateAnimation.setAnimationListener(object : Animation.AnimationListener{
            override fun onAnimationRepeat(animation: Animation?) {

            }

            // Clearing playing here is what lets the next setUserData call show a new banner.
            override fun onAnimationEnd(animation: Animation?) {
                this@BothLikeView.clearAnimation()
                this@BothLikeView.visibility = View.GONE
                setPlay(false)

            }

            override fun onAnimationStart(animation: Animation?) {

            }

        })
    }

    /**
     * Removes the pending dismiss and any running slide so neither acts after the view leaves the
     * window.
     */
    override fun onDetachedFromWindow() {
        Logger.d("----XYZ----,onDetachedFromWindow")
        this@BothLikeView.clearAnimation()
        removeCallbacks(dismissTask)
        super.onDetachedFromWindow()
    }

}
