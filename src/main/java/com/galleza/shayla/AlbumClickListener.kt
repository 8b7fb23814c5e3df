/*
 * Handles taps on the album button of the family group chat: once the click guard passes, it
 * closes the emotion list on the main thread and opens a photo picker whose results go to
 * PhotoPickCallback.
 */
package com.galleza.shayla

import android.view.View
import app.media.bindView
import app.base.android.ui.click.guard.ClickGuard
import app.log.Logger
import app.base.kit.photo.select.PhotoSelector
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class AlbumClickListener(
        private val activity: FamilyGroupChatActivity
) : View.OnClickListener {

    override fun onClick(view: View?) {
        if (ClickGuard.isFastClick(view)) return
        GlobalScope.launch(Dispatchers.Main) {
            Logger.d(logMessage("onAlbumClick(): $view"))
            activity.hideEmotionList()
            PhotoSelector.select(activity, false, 1.0f, 4, PhotoPickCallback(activity))
        }.bindView(view!!)
    }
}
