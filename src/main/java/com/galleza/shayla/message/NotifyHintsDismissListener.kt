/*
 * Dismiss handler for the notification hint banner: on a tap that ClickGuard does not flag as too
 * fast, it hides the banner and clears its click listener on the main thread.
 */
package com.galleza.shayla.message

import android.view.View
import android.widget.LinearLayout
import androidx.core.view.isVisible
import app.base.android.ui.click.guard.ClickGuard
import app.media.ViewJobBinder
import com.galleza.shayla.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

internal class NotifyHintsDismissListener(
    private val rootView: View
) : View.OnClickListener {
    override fun onClick(v: View) {
        if (ClickGuard.isFastClick(v)) return
        val job = GlobalScope.launch(Dispatchers.Main) {
            rootView.findViewById<LinearLayout>(R.id.notification_hints).isVisible = false
            rootView.findViewById<LinearLayout>(R.id.notification_hints).setOnClickListener(null)
        }
        // The job is paired with the tapped view through ViewJobBinder.
        ViewJobBinder.bind(job, v)
    }
}
