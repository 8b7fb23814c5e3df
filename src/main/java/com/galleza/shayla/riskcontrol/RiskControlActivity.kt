/*
 * Shows a blocking screen for a risk-controlled account and logs the user out as soon as it opens.
 * onCreate chooses the dialog from the riskType extra. "forbid" shows BlockedDialog, and any other
 * value, including a missing extra read as an empty string, shows the confirm dialog built by
 * showRiskDialog. Most buttons and cancelling the dialog finish the activity, but the "sms" path
 * leaves it open behind PhoneAuthDialog. The back key is swallowed, so leaving goes through the
 * dialogs.
 */
package com.galleza.shayla.riskcontrol

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import app.login.LoginManager
import app.base.android.ui.click.guard.ClickGuard
import app.media.ViewJobBinder
import com.galleza.common.ui.dialog.IkAlertDialog
import com.galleza.shayla.R
import com.galleza.shayla.base.BaseActivity
import com.galleza.shayla.riskcontrol.phone.PhoneAuthDialog
import com.galleza.shayla.riskcontrol.realname.RealNameAuthActivity
import com.galleza.shayla.view.BottomBaseDialog
import com.quavatro.meelivevideo.R as QuavatroR
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class RiskControlActivity : BaseActivity() {

    override fun isStatusBarColorTransparent(): Boolean = true

    override fun initWindowEnterAnim() {
        overridePendingTransition(android.R.anim.fade_in, R.anim.slide_in_from_bottom)
    }

    override fun initWindowExitAnim() {
        overridePendingTransition(R.anim.slide_out_to_bottom, android.R.anim.fade_out)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_risk_control)

        if (intent.getStringExtra("riskType") == "forbid") {
            showBlockedDialog(this)
        } else {
            showRiskDialog(
                this,
                intent.getStringExtra("riskType") ?: "",
                intent.getStringExtra("riskId") ?: "",
                intent.getStringExtra("user_id") ?: "",
            )
        }

        // Logout runs right after the dialog is shown, whatever riskType was sent.
        refreshState()
    }

    override fun onBackPressed() {
        // forbid return
    }

    fun refreshState() {
        LoginManager.getInstance().logout()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A successful result for this request code logs out once more.
        if (resultCode == Activity.RESULT_OK && requestCode == 37780) {
            refreshState()
        }
    }

    fun showBlockedDialog(context: FragmentActivity) {
        val dialog = BlockedDialog(context)
        dialog.show()
    }

    class BlockedDialog(
        activity: FragmentActivity
    ) : BottomBaseDialog(activity) {
        override fun onParentReady(parent: FrameLayout) {
            View.inflate(context, R.layout.include_global_forbidden, parent)
            parent.findViewById<TextView>(R.id.txt_content).text =
                String.format(
                    getString(R.string.risk_control_forbid),
                    activity?.intent?.getStringExtra("user_id") ?: ""
                )
            val btnConfirm = parent.findViewById<Button>(R.id.btn_confirm)
            ViewJobBinder.prepareView(btnConfirm)
            btnConfirm.setOnClickListener { view ->
                // ignore rapid repeated clicks
                if (ClickGuard.isFastClick(view)) return@setOnClickListener
                // Dismisses with state loss allowed and then closes the host activity, both on the
                // main thread; the job is handed to ViewJobBinder together with the clicked
                // button.
                val job = GlobalScope.launch(Dispatchers.Main) {
                    dismissAllowingStateLoss()
                    activity?.finish()
                }
                ViewJobBinder.bindJob(job, view)
            }
        }

        override fun getGravity() = Gravity.CENTER_HORIZONTAL
        override fun isFullScreenStatusBar(): Boolean = true
        /**
         * Taps outside the dialog do not dismiss it.
         */
        override fun isOutsideClickEnabled(): Boolean = false
    }

    fun showRiskDialog(context: FragmentActivity, riskType: String, riskId: String, userId: String) {
        val riskMsg = intent.getStringExtra("risk_msg")
        val builder = IkAlertDialog.Builder(context)

        builder.setMessage(
            if (riskMsg.isNullOrBlank()) {
                getString(R.string.lost_contact_detect)
            } else {
                riskMsg
            }
        )
        builder.setNegativeButton(QuavatroR.string.global_cancel) { _, _ ->
            finish()
        }
        builder.setPositiveButton(QuavatroR.string.confirm) { _, _ ->
            when (riskType) {
                "cert" -> {
                    RealNameAuthActivity.Starter(context, riskId, userId).start()
                    finish()
                }
                "sms" -> {
                    PhoneAuthDialog(context, riskId).show()
                }
            }
        }

        builder.setOnCancelListener {
            finish()
        }
        builder.show()
    }
}
