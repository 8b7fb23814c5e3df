/*
 * Shows a bottom dialog, built by BottomBaseDialog, that offers two ways to get more balance.
 * buildContentLayout inflates the layout into the parent frame, optionally swaps in the caller's
 * tip, and wires three buttons. Each button closes the dialog after it acts. Paid charging opens
 * UserChargeDialog on the host activity, and the free option opens a web page. Both show and hide
 * use the same no_anim resource, and taps outside the dialog do not close it.
 */
package com.galleza.shayla.view

import android.view.Gravity
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.galleza.shayla.R
import com.galleza.shayla.user.charge.UserChargeDialog
import com.quavatro.ingkee.common.widget.webkit.InKeWebActivity
import com.quavatro.ingkee.mechanism.servicecenter.webservice.WebKitParam
import com.galleza.shayla.util.onClick
import app.util.ResourceUtil
import app.log.Logger

class MessageChargeDialog(activity: FragmentActivity, private val tips: String) :
    BottomBaseDialog(activity) {
    override fun buildContentLayout(parent: FrameLayout) {
        View.inflate(parent.context, R.layout.view_dialog_message_charge, parent)
        // A blank or whitespace-only tip keeps whatever text the layout defines for tvTip.
        if (tips.isNotBlank()) {
            parent.findViewById<TextView>(R.id.tvTip).apply {
                text = tips
            }
        }
        parent.findViewById<ImageView>(R.id.close).onClick {
            dismiss()
        }
        parent.findViewById<TextView>(R.id.chargeMoney).onClick {
            // A new dialog must not be shown on an activity that is finishing or destroyed, so in
            // that case the click is only logged.
            if (hostActivity.isFinishing || hostActivity.isDestroyed) {
                Logger.error("MessageChargeDialog context error")
            } else {
                UserChargeDialog(hostActivity, "9").show()
            }
            // The dialog is dismissed in both branches, even when the charge dialog could not be
            // shown.
            dismiss()
        }
        parent.findViewById<TextView>(R.id.chargeFree).onClick {
            // The link comes from a string resource, and the second WebKitParam argument is passed
            // as true.
            InKeWebActivity.openLink(it.context, WebKitParam(ResourceUtil.getString(R.string.free_earn_tab), true))
            dismiss()
        }
    }

    override fun createShowAnimation(): Animation {
        return AnimationUtils.loadAnimation(context, R.anim.no_anim)
    }

    override fun createHideAnimation(): Animation {
        return AnimationUtils.loadAnimation(context, R.anim.no_anim)
    }

    override fun getGravity(): Int = Gravity.CENTER_HORIZONTAL

    override fun isOutsideClickEnabled(): Boolean = false

    override fun isFullScreenStatusBar(): Boolean = true
}
