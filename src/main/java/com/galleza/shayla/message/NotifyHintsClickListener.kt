/*
 * Click handler for the notification hint banner that hides the banner, removes its click listener
 * and asks NotifyPushSender to open notification settings for the fragment's activity.
 */
package com.galleza.shayla.message

import android.view.View
import android.widget.LinearLayout
import androidx.core.view.isVisible
import app.base.android.ui.click.guard.ClickGuard
import app.media.ViewJobBinder
import app.main.core.push.center.NotifyPushSender
import com.galleza.shayla.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

internal class NotifyHintsClickListener(
    private val fragment: MessageFragment,
    private val rootView: View
) : View.OnClickListener {
    override fun onClick(v: View) {
        if (ClickGuard.isFastClick(v)) return
        val job = GlobalScope.launch(Dispatchers.Main) {
            rootView.findViewById<LinearLayout>(R.id.notification_hints).isVisible = false
            // Clearing the listener keeps a later tap on the hidden banner from reaching its old
            // handler.
            rootView.findViewById<LinearLayout>(R.id.notification_hints).setOnClickListener(null)
            NotifyPushSender.openNotificationSettings(fragment.activity)
        }
        // The launched job is handed to ViewJobBinder together with the clicked view.
        ViewJobBinder.bind(job, v)
    }
}
