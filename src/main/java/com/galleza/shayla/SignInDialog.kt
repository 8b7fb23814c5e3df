/*
 * Shows a seven-day sign-in dialog built from an ApiCommonSignStatusBean and lets the user sign in
 * for today. onParentReady inflates the layout, wires the close and confirm buttons, then calls
 * bindData, which wraps each day view in a SignDayHolder and picks its claimed, highlighted or
 * today look from the accumulated count. Confirming calls getSign on SignService; on success it
 * opens SignInSuccessDialog, updates the header and marks the next holder as today, and then
 * refreshes SignInManager. The dayHolders list is shared by bindData, the success handler and
 * onDestroyView, which cancels each holder's star animators.
 */
package com.galleza.shayla

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.graphics.Color
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.view.Gravity
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import app.api.SignService
import app.toast.ToastUtil
import com.galleza.shayla.component.SignInManager
import com.galleza.shayla.http.ApiCommonSignStatusBean
import com.galleza.shayla.http.SignStatus
import app.media.bindLifecycle
import com.galleza.shayla.util.onClick
import com.galleza.shayla.util.reqSupervisorScope
import com.galleza.shayla.view.BottomBaseDialog
import com.quavatro.ingkee.fresco.widget.SafetySimpleDraweeView

class SignInDialog(
    activity: FragmentActivity,
    private val signInData: ApiCommonSignStatusBean,
    private val closeCallback: (() -> Unit)?
) : BottomBaseDialog(activity) {

    /**
     * Binds one day view; claimed decides both the content label and the day badge colour.
     */
    class SignDayHolder(
        val dayView: View,
        val status: SignStatus,
        private val claimed: Boolean
    ) {
        /**
         * Holds the star fade animators started by showTodayState so that cancelAnimations can
         * stop them later.
         */
        private val animators = arrayListOf<ObjectAnimator>()

        fun cancelAnimations() {
            animators.forEach { it.cancel() }
        }

        /**
         * A claimed day shows a fixed label in the accent colour; otherwise the title is followed
         * by " + count" with only that suffix coloured, e.g. title "Coins" and count 5 give "Coins
         * + 5".
         */
        init {
            dayView.findViewById<SafetySimpleDraweeView>(R.id.signInDayImage).setImageURI(status.img)
            val contentView = dayView.findViewById<TextView>(R.id.signInContent)
            contentView.text = if (claimed) {
                SpannableStringBuilder()
                    .append("已领取", ForegroundColorSpan(Color.parseColor("#DB8CFD")), 33)
            } else {
                SpannableStringBuilder(status.title).append(" + ${status.count}", ForegroundColorSpan(Color.parseColor("#DB8CFD")), 33)
            }
        }

        fun setHighlighted(highlighted: Boolean) {
            // Picks one of two backgrounds; showTodayState sets a third one.
            dayView.setBackgroundResource(if (highlighted) 2131558531 else 2131558524)
        }

        @SuppressLint("SetTextI18n")
        fun setDayNumber(dayNumber: Int) {
            dayView.findViewById<TextView>(R.id.signInDayText).text = "${dayNumber}"
            // The yellow badge for claimed days is the same colour that showTodayState uses.
            dayView.findViewById<TextView>(R.id.signInDayText).setBackgroundColor(Color.parseColor(if (claimed) "#FCCB24" else  "#DB8CFD"))
        }

        /**
         * Called after construction, so it replaces the text set in init with an all-white "title
         * + count". It also shows an image spinning about its centre once every 1500 ms, plus two
         * stars that fade in and out forever.
         */
        fun showTodayState() {
            dayView.setBackgroundResource(2131558532)
            dayView.findViewById<TextView>(R.id.signInDayText).setBackgroundColor(Color.parseColor("#FCCB24"))
            val contentView = dayView.findViewById<TextView>(R.id.signInContent)
            contentView.text = SpannableStringBuilder().append("${status.title} + ${status.count}", ForegroundColorSpan(Color.parseColor("#FFFFFF")), 33)
            dayView.findViewById<ImageView>(R.id.signInDayRotateImage).visibility = View.VISIBLE
            dayView.findViewById<ImageView>(R.id.signInDayRotateImage).startAnimation(
                RotateAnimation(
                    0f, 360f,
                    Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f
                ).apply {
                    interpolator = LinearInterpolator()
                    duration = 1500L
                    repeatCount = Animation.INFINITE
                }
            )
            dayView.findViewById<ImageView>(R.id.signInStar1).visibility = View.VISIBLE
            // Star 1 runs a 0 to 1 to 0 alpha cycle every 2250 ms. Star 2 runs every 1500 ms, and
            // their different start delays stagger the two.
            ObjectAnimator.ofFloat(dayView.findViewById<ImageView>(R.id.signInStar1), "alpha", 0f, 1f, 0f).apply {
                startDelay = 250L
                interpolator = LinearInterpolator()
                duration = 2250L
                repeatCount = ValueAnimator.INFINITE
            }.also { animators.add(it) }.start()
            dayView.findViewById<ImageView>(R.id.signInStar2).visibility = View.VISIBLE
            ObjectAnimator.ofFloat(dayView.findViewById<ImageView>(R.id.signInStar2), "alpha", 0f, 1f, 0f).apply {
                startDelay = 750L
                interpolator = LinearInterpolator()
                duration = 1500L
                repeatCount = ValueAnimator.INFINITE
            }.also { animators.add(it) }.start()
        }
    }


    /**
     * The view lookups happen on first use, which is in bindData after onParentReady has inflated
     * the layout.
     */
    val dayList by lazy {
       listOf<View>(
           parentLayout.findViewById(R.id.signInDay1),
           parentLayout.findViewById(R.id.signInDay2),
           parentLayout.findViewById(R.id.signInDay3),
           parentLayout.findViewById(R.id.signInDay4),
           parentLayout.findViewById(R.id.signInDay5),
           parentLayout.findViewById(R.id.signInDay6),
           parentLayout.findViewById(R.id.signInDay7)
       )
    }

    /**
     * Filled in setting order, so the index in this list matches the day index that the success
     * handler reads with signInData.count.
     */
    private val dayHolders = arrayListOf<SignDayHolder>()

    /**
     * Neither back presses nor outside taps dismiss the dialog.
     */
    override fun isBackCancelable(): Boolean {
        return false
    }

    override fun isOutsideClickEnabled(): Boolean {
        return false
    }

    override fun isFullScreenStatusBar(): Boolean {
        return true
    }

    override fun getGravity(): Int {
        return Gravity.CENTER_HORIZONTAL
    }

    /**
     * The show and hide animations both load no_anim.
     */
    override fun createShowAnimation(): Animation {
        return AnimationUtils.loadAnimation(context, R.anim.no_anim)
    }

    override fun createHideAnimation(): Animation {
        return AnimationUtils.loadAnimation(context, R.anim.no_anim)
    }

    @SuppressLint("SetTextI18n")
    fun bindData() {
        val count = signInData.count
        val todaySign = signInData.todaySign()
        parentLayout.findViewById<TextView>(R.id.signInText).text = SpannableStringBuilder("已累计签到 ")
            .append("${count}", ForegroundColorSpan(Color.parseColor("#DB8CFD")), 33)
            .append(" 天")
        signInData.setting.forEachIndexed { index, signStatus ->
            if (index > dayList.size - 1) {
                // Entries beyond the seven day views are skipped; the confirm button state below
                // is still set.
                return@forEachIndexed
            }
            dayHolders.add(SignDayHolder(dayList[index], signStatus, index < count).apply {
                // For example, with count 3 and todaySign true, index 2 shows the today state and
                // indices 0 to 2 are claimed. With count 3 and todaySign false, index 3 is
                // highlighted as the next day to sign.
                if (todaySign && index == count - 1) {
                    showTodayState()
                } else if (!todaySign && index == count) {
                    setHighlighted(true)
                } else {
                    setHighlighted(false)
                }
                setDayNumber(index + 1)
            })
        }
        // Once today is signed, the confirm button stays disabled.
        parentLayout.findViewById<TextView>(R.id.signInConfirm).isEnabled = !signInData.todaySign()
    }

    override fun onParentReady(parent: FrameLayout) {
        View.inflate(parent.context, 2131493085, parent)
        parent.findViewById<ImageView>(R.id.close).onClick {
            closeCallback?.invoke()
            dismiss()
        }
        parent.findViewById<TextView>(R.id.signInConfirm).onClick {
            // The request is bound to viewLifecycleOwner. The UI update runs only while the host
            // activity is alive and the view exists, but SignInManager.refresh runs on every
            // success.
            reqSupervisorScope(SignService::class.java, reqAction = {
                getSign()
            }, success = {
                if (!this@SignInDialog.hostActivity.isFinishing && !this@SignInDialog.hostActivity.isDestroyed && view != null) {
                    // signInData.count is not changed locally, so count + 1 is the new total and
                    // index count is the day just earned. For example, count 3 passes setting[3]
                    // and 4 to the success dialog and turns holder 3 into the today state.
                    SignInSuccessDialog(hostActivity, signInData.setting[signInData.count], signInData.count + 1).show()
                    parent.findViewById<TextView>(R.id.signInConfirm)?.isEnabled = false
                    parent.findViewById<TextView>(R.id.signInText)?.text = SpannableStringBuilder("已累计签到 ")
                        .append("${signInData.count + 1}", ForegroundColorSpan(Color.parseColor("#DB8CFD")), 33)
                        .append(" 天")
                    dayHolders[signInData.count].showTodayState()
                }
                SignInManager.refresh()
            }, fail = {
                ToastUtil.show("签到失败，请再试试吧")
            }, exception = {
                ToastUtil.show("签到失败，请再试试吧")
            }).bindLifecycle(viewLifecycleOwner)
        }
        // Called last so that the day views it looks up are already inflated.
        bindData()
    }

    override fun onDestroyView() {
        // Stops the infinite star animators before the view is torn down.
        dayHolders.forEach { it.cancelAnimations() }
        super.onDestroyView()
    }
}
