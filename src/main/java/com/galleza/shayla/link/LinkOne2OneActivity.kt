/*
 * Hosts the one-to-one call screen in a single container, filled by a LinkOne2OneFragment built
 * from three extras: the call kind, the speaker state and the mute state. Launcher and Builder put
 * these extras into an Intent and start the activity. onCreate adds the fragment only on a fresh
 * start, and onNewIntent swaps in a new fragment for the new extras.
 */
package com.galleza.shayla.link

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.galleza.shayla.R
import com.galleza.shayla.base.BaseActivity
import com.galleza.shayla.link.fragment.LinkOne2OneFragment

class LinkOne2OneActivity : BaseActivity() {

    companion object {
        private const val EXTRA_FROM = "from"
        private const val EXTRA_SPEAKER_OPEN = "speaker_open"
        private const val EXTRA_MUTE_OPEN = "mute_open"
    }

    /**
     * from is 1 for a video call and 0 for a voice call.
     */
    class Launcher(private val context: Context, private val from: Int) {
        fun launch() {
            // Launcher always opens with the speaker on and mute off.
            Builder(context, from, true, false).start()
        }
    }

    class Builder(
        private val context: Context,
        private val from: Int,
        private val speakerOpen: Boolean,
        private val muteOpen: Boolean
    ) {
        fun start() {
            val intent = Intent(context, LinkOne2OneActivity::class.java)
            intent.putExtra(EXTRA_FROM, from)
            intent.putExtra(EXTRA_SPEAKER_OPEN, speakerOpen)
            intent.putExtra(EXTRA_MUTE_OPEN, muteOpen)
            // A context that is not an Activity has no task to start into, so Android requires the
            // new-task flag.
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }
    }

    override fun isStatusBarColorTransparent() = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_link_one2one)
        // After recreation the fragment manager restores the earlier fragment, so it is not
        // replaced here.
        if (savedInstanceState == null) {
            showCall(intent)
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        setIntent(intent)
        showCall(intent)
    }

    private fun showCall(intent: Intent) {
        val fragment = LinkOne2OneFragment.newInstance(
            intent.getIntExtra(EXTRA_FROM, 0),
            intent.getBooleanExtra(EXTRA_SPEAKER_OPEN, true),
            intent.getBooleanExtra(EXTRA_MUTE_OPEN, false)
        )
        // Lets onNewIntent swap the fragment even after state was saved, at the cost of that
        // change not being saved.
        supportFragmentManager.beginTransaction()
            .replace(R.id.link_one2one_container, fragment)
            .commitAllowingStateLoss()
    }

    fun finishCall() {
        finish()
    }

    fun returnToLinking() {
        finish()
    }
}
