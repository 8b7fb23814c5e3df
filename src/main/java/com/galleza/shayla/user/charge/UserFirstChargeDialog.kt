/*
 * Shows a first-charge offer as a horizontally centred bottom dialog, with no show or hide
 * animation, that only its own buttons can close. Three buttons are wired in onParentReady: close,
 * "go", which opens a UserChargeDialog with source "9", and task, which opens a web page. Each
 * click is ignored if ClickGuard reports it as too fast; otherwise the work runs as a main-thread
 * GlobalScope job bound to the clicked view through ViewJobBinder. An impression track is sent
 * when the view is built and a click track after the go or task action, both carrying source, so
 * source must be set before onParentReady runs.
 */
package com.galleza.shayla.user.charge

import android.view.Gravity
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import android.widget.ImageView
import com.galleza.shayla.R
import com.galleza.shayla.track.FirstChargeClickTrack
import com.galleza.shayla.track.FirstChargePostTrack
import com.galleza.shayla.view.BottomBaseDialog
import com.quavatro.ingkee.common.widget.webkit.InKeWebActivity
import com.quavatro.ingkee.mechanism.servicecenter.webservice.WebKitParam
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import app.media.ViewJobBinder
import app.util.ResourceUtil
import app.base.android.ui.click.guard.ClickGuard

/**
 * The protected constructor leaves construction to this class and its subclasses.
 */
class UserFirstChargeDialog protected constructor() : BottomBaseDialog(null) {
    var source: String? = null

    override fun getGravity(): Int = Gravity.CENTER_HORIZONTAL

    /**
     * Together with the back key being disabled, this leaves the three buttons as the only way to
     * close the dialog.
     */
    override fun isOutsideClickEnabled(): Boolean = false

    override fun isBackCancelable(): Boolean = false

    override fun onParentReady(parent: FrameLayout) {
        // Inflated straight into parent, so the lookups below search parent for the buttons.
        View.inflate(parent.context, R.layout.user_first_charge_dialog, parent)

        parent.findViewById<ImageView>(R.id.first_charge_close).run {
            // attach is called on each view when it is set up, before any job is bound to that
            // view on click.
            ViewJobBinder.attach(this)
            setOnClickListener {
                if (ClickGuard.isFastClick(this)) {
                    return@setOnClickListener
                }
                // The click work runs on the main thread and is tied to the clicked view
                val job = GlobalScope.launch(Dispatchers.Main) {
                    dismissAllowingStateLoss()
                }
                ViewJobBinder.bind(job, this)
            }
        }

        parent.findViewById<View>(R.id.first_charge_go).run {
            ViewJobBinder.attach(this)
            setOnClickListener {
                if (ClickGuard.isFastClick(this)) {
                    return@setOnClickListener
                }
                val job = GlobalScope.launch(Dispatchers.Main) {
                    // The charge dialog is shown before this one is dismissed, and the click track
                    // with "1" is sent last.
                    UserChargeDialog(hostActivity, "9").show()
                    dismissAllowingStateLoss()
                    FirstChargeClickTrack("1", source).send()
                }
                ViewJobBinder.bind(job, this)
            }
        }

        parent.findViewById<View>(R.id.first_charge_task).run {
            ViewJobBinder.attach(this)
            setOnClickListener {
                if (ClickGuard.isFastClick(this)) {
                    return@setOnClickListener
                }
                val job = GlobalScope.launch(Dispatchers.Main) {
                    InKeWebActivity.openLink(
                        context, WebKitParam(
                            ResourceUtil.getString(R.string.url_task_audit),
                            true
                        )
                    )
                    // The page is opened first, then the dialog is dismissed and the click track
                    // with "0" is sent.
                    dismissAllowingStateLoss()
                    FirstChargeClickTrack("0", source).send()
                }
                ViewJobBinder.bind(job, this)
            }
        }
        // Sent each time onParentReady runs, with whatever source holds at that moment, which may
        // be null.
        FirstChargePostTrack(source).send()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun isFullScreenStatusBar(): Boolean = true

    /**
     * Show and hide both load the same no_anim resource.
     */
    override fun createShowAnimation(): Animation {
        return AnimationUtils.loadAnimation(context, R.anim.no_anim)
    }

    override fun createHideAnimation(): Animation {
        return AnimationUtils.loadAnimation(context, R.anim.no_anim)
    }
}
