/*
 * Shows the voice card feed screen. onCreate inflates the layout, moves the content root below the
 * status bar, makes the back button finish the activity, and puts a VoiceCardFeedFragment into the
 * container. The layout must be set first, because the padding step and the synthetic back view
 * both read views from it.
 */
package com.galleza.shayla

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import com.galleza.shayla.base.BaseActivity
import kotlinx.android.synthetic.main.activity_voice_card_feed.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import com.galleza.shayla.util.DisplayUtil
import app.base.android.ui.click.guard.ClickGuard
import app.media.ViewJobBinder

class VoiceCardFeedActivity : BaseActivity() {
    /**
     * Starts the activity with a plain intent that has no extras.
     */
    class Builder(val context: Context) {
        fun start() {
            val i = Intent(context, VoiceCardFeedActivity::class.java)
            context.startActivity(i)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_voice_card_feed)
        this.findViewById<View>(android.R.id.content)?.apply {
            // Only the top padding changes, and it becomes the status bar height. The other three
            // sides keep their current values.
            setPadding(paddingLeft, DisplayUtil.getStatusBarHeight(this@VoiceCardFeedActivity), paddingRight, paddingBottom)
        }

        ViewJobBinder.prepareClick(back)
        back.setOnClickListener {
            // Taps that ClickGuard reports as fast are dropped before any job is launched.
            if (ClickGuard.isFastClick(it)) return@setOnClickListener
            val job = GlobalScope.launch(Dispatchers.Main) { finish() }
            ViewJobBinder.bindJob(job, it)
        }
        // This runs on every onCreate. After the activity is recreated, a new fragment therefore
        // replaces whatever fragment was restored into the container.
        val trans = supportFragmentManager.beginTransaction()
        trans.replace(R.id.container, VoiceCardFeedFragment())
        trans.commit()
    }
}
