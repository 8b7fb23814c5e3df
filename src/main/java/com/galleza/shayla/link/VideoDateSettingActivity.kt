/*
 * Hosts a screen that only inflates its layout, and a nested launcher opens it.
 */
package com.galleza.shayla.link

import android.content.Context
import android.content.Intent
import android.os.Bundle

import com.galleza.shayla.R
import com.galleza.shayla.base.BaseActivity

class VideoDateSettingActivity : BaseActivity() {

  /**
   * Launcher holds no state, so any instance can start the screen from the given context.
   */
  class Launcher {
    fun start(context: Context) {
      val intent = Intent(context, VideoDateSettingActivity::class.java)
      context.startActivity(intent)
    }
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.activity_video_date_setting)
  }
}
