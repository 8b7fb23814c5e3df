/*
 * Shows a non-cancellable sign-in confirmation built from the reward in signStatus and the day
 * count. buildContentLayout inflates the content into the frame supplied by BottomBaseDialog,
 * wires the close icon to dismiss, and fills two text views. The other overrides fix placement, a
 * full-screen status bar and the same no_anim resource for showing and hiding.
 */
package com.galleza.shayla

import android.annotation.SuppressLint
import android.graphics.Color
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.galleza.shayla.http.SignStatus
import com.galleza.shayla.util.onClick
import com.galleza.shayla.view.BottomBaseDialog

class SignInSuccessDialog(activity: FragmentActivity, private val signStatus: SignStatus, private val day: Int) : BottomBaseDialog(activity) {

    @SuppressLint("SetTextI18n")
    override fun buildContentLayout(parent: FrameLayout) {
        // sign-in success content layout
        View.inflate(context, 2131493086, parent)
        parent.findViewById<ImageView>(R.id.close).onClick { dismiss() }
        // The reward is count then title, joined with no separator, and only that appended part is
        // coloured; SPAN_EXCLUSIVE_EXCLUSIVE keeps text later inserted at its edges uncoloured.
        parent.findViewById<TextView>(R.id.signInContent).text = SpannableStringBuilder("您已成功签到 获得")
            .append("${signStatus.count}${signStatus.title}", ForegroundColorSpan(Color.parseColor("#DB8CFD")), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        // day is shown exactly as passed in, with no check for zero or negative values.
        parent.findViewById<TextView>(R.id.signInContent2).text = "已经累计签到${day}天"
    }

    override fun getGravity(): Int {
        return 1
    }

    override fun isFullScreenStatusBar(): Boolean {
        return true
    }

    /**
     * Together with isOutsideClickEnabled returning false, this leaves the close icon as the only
     * dismiss path wired in this class.
     */
    override fun isCancelable(): Boolean {
        return false
    }

    override fun createShowAnimation(): Animation {
        return AnimationUtils.loadAnimation(context, R.anim.no_anim)
    }

    override fun createHideAnimation(): Animation {
        return AnimationUtils.loadAnimation(context, R.anim.no_anim)
    }

    override fun isOutsideClickEnabled(): Boolean {
        return false
    }
}
