/*
 * Opened by start with the matched user's id, nickname, portrait and gender as extras. It shows
 * the avatar and a message naming that user, with a chat button that opens the conversation and a
 * close button; both buttons finish the activity.
 */
package com.galleza.shayla

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import app.base.android.ui.click.guard.ClickGuard
import app.util.ResourceUtil
import com.galleza.shayla.base.BaseActivity
import com.galleza.shayla.bean.VoiceCardFeedBean
import com.galleza.shayla.util.setAvatar
import com.quavatro.ingkee.fresco.widget.SafetySimpleDraweeView

/**
 * Shown after a like that turned out mutual: the other user's avatar, and a way into the chat.
 */
class BothLikeActivity : BaseActivity() {

    companion object {
        private const val KEY_UID = "uid"
        private const val KEY_NICK = "nick"
        private const val KEY_PORTRAIT = "portrait"
        private const val KEY_GENDER = "gender"

        @JvmStatic
        fun start(activity: Activity?, card: VoiceCardFeedBean) {
            activity ?: return
            // Nothing starts if the calling activity is finishing or destroyed.
            if (activity.isFinishing || activity.isDestroyed) return
            val user = card.user
            Intent(activity, BothLikeActivity::class.java).apply {
                // The uid falls back from the card's uid to its user's id and then to 0; it is
                // read back with getIntExtra.
                putExtra(KEY_UID, card.uid ?: user?.id ?: 0)
                putExtra(KEY_NICK, user?.nick ?: "")
                putExtra(KEY_PORTRAIT, user?.portrait ?: "")
                putExtra(KEY_GENDER, user?.gender ?: 0)
            }.let { activity.startActivity(it) }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_both_like)
        val uid = intent.getIntExtra(KEY_UID, 0)
        val nick = intent.getStringExtra(KEY_NICK) ?: ""
        findViewById<SafetySimpleDraweeView>(R.id.bothLikeAvatar)
            .setAvatar(intent.getStringExtra(KEY_PORTRAIT) ?: "", intent.getIntExtra(KEY_GENDER, 0), true)
        findViewById<TextView>(R.id.bothLikeText).text = ResourceUtil.getString(R.string.card_both_like, nick)
        // Repeated fast taps are ignored. Opening the chat finishes this screen, so pressing back
        // returns to the screen beneath it.
        findViewById<TextView>(R.id.bothLikeChat).setOnClickListener {
            if (ClickGuard.isFastClick(it)) return@setOnClickListener
            IMMessageListNewActivity.ActivityLauncher(this, uid).launch()
            finish()
        }
        findViewById<TextView>(R.id.bothLikeClose).setOnClickListener {
            if (ClickGuard.isFastClick(it)) return@setOnClickListener
            finish()
        }
    }
}
