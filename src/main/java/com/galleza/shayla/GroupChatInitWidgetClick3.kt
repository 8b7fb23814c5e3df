/*
 * Handles the album tap: it hides the emotion list, opens PhotoSelector, and turns the returned
 * photo list into file paths that are passed to activity.submitImages in one call.
 */
package com.galleza.shayla

import android.view.View
import app.media.ViewJobBinder
import com.quavatro.ingkee.photoselector.album.PhotoInfo
import app.base.android.ui.click.guard.ClickGuard
import app.log.Logger
import app.base.kit.photo.select.PhotoSelector
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class GroupChatInitWidgetClick3(val activity: GroupChatActivity) : View.OnClickListener {

    override
    fun onClick(view: View) {
        if (ClickGuard.isFastClick(view)) {
            return
        }
        var job = GlobalScope.launch(Dispatchers.Main) {
            Logger.debug("onAlbumClick(): ${view}".decorate())
            activity.hideEmotionList()
            PhotoSelector.selectPhotos(
                    activity,
                    false,
                    1.0f,
                    4,
                    object : PhotoSelector.PhotoSelectCallback {

                        override fun onPhotosSelected(photos: List<PhotoInfo>?) {
                            // A null or empty selection returns early, so submitImages is never
                            // called with an empty list.
                            if (photos == null || photos.isEmpty()) {
                                return
                            }
                            // The list is sized to the selection; for three photos it gets three
                            // paths in the order the selector returned them and is submitted once,
                            // after the loop.
                            ArrayList<String>(photos.size).apply {
                                for (info in photos) {
                                    add(info.path)
                                }
                                activity.submitImages(this)
                            }
                        }
                    }
            )
        }
        ViewJobBinder.bindToView(job, view)
    }
}
