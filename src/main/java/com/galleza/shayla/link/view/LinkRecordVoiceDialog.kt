/*
 * A confirmation dialog with three buttons. "Record voice" opens VoiceCardCreateActivity,
 * "authenticity" calls build() on a UserVerifyActivity.Builder, and "close" runs cancelListener.
 * Each button then dismisses the dialog through LoadingDialogUtils. Every click first passes
 * ClickGuard.isFastClick, then runs in a GlobalScope coroutine on the main thread that bindViewJob
 * ties to the clicked view, which attachViewJob has prepared. A back press runs the default dialog
 * handling and then backPressedListener.
 */
package com.galleza.shayla.link.view

import android.app.Activity
import android.content.Context
import android.widget.ImageView
import android.widget.TextView
import com.galleza.shayla.R
import com.galleza.shayla.user.verify.UserVerifyActivity
import com.galleza.shayla.voice.VoiceCardCreateActivity
import com.quavatro.ingkee.common.widget.dialog.CustomCenterTopDialog
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import app.device.LoadingDialogUtils
import app.base.android.ui.click.guard.ClickGuard
import shared.core.ui.ext.attachViewJob
import app.media.bindViewJob

class LinkRecordVoiceDialog(
  context: Context,
  themeResId: Int = R.style.ShaylaDialogStyle,
  val cancelListener: (() -> Unit)? = null,
  private val backPressedListener: (() -> Unit)? = null
) : CustomCenterTopDialog(
  context,
  themeResId
) {
  init {
    // The constructor's context must be an Activity, or this cast throws ClassCastException while
    // the dialog is being built.
    ownerActivity = context as Activity
    setContentView(R.layout.cloud_music_remove_confirm_dialog)

    findViewById<TextView>(R.id.btnRecordVoice)?.apply {
      attachViewJob()
      setOnClickListener {
        // A second tap that ClickGuard judges too quick is dropped, so the activity is not opened
        // twice.
        if (ClickGuard.isFastClick(it)) return@setOnClickListener
        GlobalScope.launch(Dispatchers.Main) {
          VoiceCardCreateActivity
            .Builder(context)
            .launch()
          LoadingDialogUtils.dismiss(
            this@LinkRecordVoiceDialog
          )
        }.bindViewJob(it)
      }
    }
    findViewById<TextView>(R.id.btnAuthenticity)?.apply {
      attachViewJob()
      setOnClickListener {
        if (ClickGuard.isFastClick(it)) return@setOnClickListener
        GlobalScope.launch(Dispatchers.Main) {
          UserVerifyActivity.Builder(context).build()
          LoadingDialogUtils.dismiss(
            this@LinkRecordVoiceDialog
          )
        }.bindViewJob(it)
      }
    }
    // Unlike the two buttons above, btnClose is used without a null-safe call, so the layout must
    // contain it or construction throws.
    findViewById<ImageView>(R.id.btnClose).apply {
      attachViewJob()
      setOnClickListener {
        if (ClickGuard.isFastClick(it)) return@setOnClickListener
        GlobalScope.launch(Dispatchers.Main) {
          cancelListener?.invoke()
          LoadingDialogUtils.dismiss(
            this@LinkRecordVoiceDialog
          )
        }.bindViewJob(it)
      }
    }
  }

  /**
   * The listener runs after super.onBackPressed(), so it sees the dialog already cancelled by the
   * default handling.
   */
  override fun onBackPressed() {
    super.onBackPressed()
    backPressedListener?.invoke()
  }
}
