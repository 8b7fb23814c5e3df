/*
 * Shows server warnings pushed through MessageCenter on the "s.warn" topic. Each entry of the
 * message's "ms" array is routed by its "from" field to a countdown dialog, to a dialog that logs
 * the user out when dismissed, or to a toast. register must run first, because it creates the
 * handler and the subscription; until then postAlert does nothing. Dialogs are posted to that
 * handler and attach to whichever activity ActivityTracker reports when the post runs.
 */
package app.alert

import android.app.Dialog
import android.content.DialogInterface
import android.os.Handler
import android.view.KeyEvent
import app.activity.ActivityTracker
import app.atom.AtomManager
import app.log.Logger
import app.login.LoginManager
import app.base.lib.module.service.ServiceLocator
import shared.sdk.base.module.service.page.LoginPage
import app.toast.ToastUtil
import base.event.listener.MessageListener
import base.message.MessageCenter
import com.quavatro.ingkee.base.ui.dialog.InkeDialogCountDownOneButton
import com.quavatro.ingkee.base.ui.dialog.InkeDialogOneButton
import org.json.JSONObject

object AlertMessageCenter {

    /**
     * Stays null until register runs; while null, postAlert drops every alert without any error.
     */
    @JvmField
    var handler: Handler? = null

    // Consumes every key so the alert cannot be closed with back
    object BlockKeyListener : DialogInterface.OnKeyListener {
        override fun onKey(dialog: DialogInterface?, keyCode: Int, event: KeyEvent?): Boolean {
            return true
        }
    }

    /**
     * Only dismisses the dialog; any follow-up action comes from the dismiss listener that
     * postAlert attached.
     */
    object ConfirmClickListener : InkeDialogOneButton.OnConfirmListener {
        override fun onConfirm(dialog: Dialog) {
            dialog.dismiss()
        }
    }

    object AlertMessageReceiver : MessageListener {
        override fun onMessage(message: JSONObject) {
            Logger.d("[AlertMessageCenter] get message $message")
            AlertMessageCenter.parseMessages(message)
        }
    }

    /**
     * Logs out and opens the login page with reason "SESSION_EXPIRE", but only if an activity is
     * tracked at dismiss time.
     */
    object SessionExpireDismissListener : DialogInterface.OnDismissListener {
        override fun onDismiss(dialog: DialogInterface?) {
            ActivityTracker.instance.activity?.run {
                LoginManager.instance.logout()
                ServiceLocator.get(LoginPage::class.java).open(this, "SESSION_EXPIRE")
            }
        }
    }

    /**
     * Back presses and outside touches are blocked, so the confirm button is the only user path to
     * close the dialog and trigger dismissListener.
     */
    fun postAlert(remainingTime: Int, content: String, dismissListener: DialogInterface.OnDismissListener?) {
        handler?.post(object : Runnable {
            override fun run() {
                // The activity is read when the runnable runs, not when it was posted; with none
                // tracked, the alert is lost.
                ActivityTracker.instance.activity?.run {
                    InkeDialogCountDownOneButton(this).apply {
                        setCountDown(remainingTime)
                        setButtonText("我知道了")
                        setContent(content)
                        setCancelable(false)
                        setCanceledOnTouchOutside(false)
                        setOnConfirmListener(AlertMessageCenter.ConfirmClickListener)
                        setOnDismissListener(dismissListener)
                        setOnKeyListener(AlertMessageCenter.BlockKeyListener)
                    }.show()
                }
            }
        })
    }

    fun register() {
        // The no-argument Handler binds to the calling thread's Looper, so dialogs are shown on
        // the thread that called register.
        handler = Handler()
        MessageCenter.subscribe("s.warn", "*", AlertMessageReceiver)
    }

    fun parseMessages(message: JSONObject) {
        // Messages that arrive while no activity is tracked are discarded, not queued.
        ActivityTracker.instance.activity ?: return

        val messages = message.optJSONArray("ms") ?: return
        for (i in 0 until messages.length()) {
            val obj = messages.getJSONObject(i)
            // getString and getInt throw JSONException when "c" or "remaining_time" is missing,
            // which abandons the entries after it in the array.
            val content = obj.getString("c")
            val remainingTime = obj.getInt("remaining_time")
            // A missing "from" becomes "", which routeMessage treats as a plain alert; a missing
            // "devi" skips the device check.
            val from = if (obj.has("from")) obj.getString("from") else ""
            val devi = if (obj.has("devi")) obj.getString("devi") else ""
            routeMessage(content, remainingTime, from, devi)
        }
    }

    fun routeMessage(content: String, remainingTime: Int, type: String, devi: String) {
        // Messages carrying this device's own id are not shown
        if (!devi.isEmpty() && devi == AtomManager.getInstance().buildParamMap()["devi"]) {
            Logger.info("[AlertMessageCenter] devi match")
            return
        }
        // For example, from "toast" with c "hi" shows a toast; any type not listed here is
        // silently ignored.
        when (type) {
            "logout" -> postAlert(remainingTime, content, AlertMessageCenter.SessionExpireDismissListener)
            "alert", "" -> postAlert(remainingTime, content, null)
            "toast" -> ToastUtil.show(content)
        }
    }
}
