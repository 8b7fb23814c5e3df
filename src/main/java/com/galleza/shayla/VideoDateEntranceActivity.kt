/*
 * Hosts VideoDateFragment in its container; start launches the screen from the given context.
 */
package com.galleza.shayla

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.galleza.shayla.base.BaseActivity
import com.galleza.shayla.link.fragment.VideoDateFragment

/** A woman's way from her Date page to the list of video dates. */
class VideoDateEntranceActivity : BaseActivity() {

    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, VideoDateEntranceActivity::class.java))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_video_date_entrance)
        // Only on first creation: after a recreation the fragment manager restores the fragment
        // itself, and replacing it again would throw away its restored state.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(R.id.videoDateEntranceContainer, VideoDateFragment())
                .commit()
        }
    }
}
