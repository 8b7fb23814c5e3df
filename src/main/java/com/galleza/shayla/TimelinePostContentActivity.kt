/*
 * Shows a timeline post's content full screen, either as an image gallery or as a video. Starter
 * puts the content and a start indicator into the intent. onCreate reads them back and finishes
 * when the content is missing or a video post has no usable URL. Otherwise it stores the content
 * and posts the view setup to the decor view. setupContentView then picks an image view for type 0
 * or a video view for type 1, built from items mapped from the content.
 */
package com.galleza.shayla

import android.app.Application
import android.content.Context
import android.content.Intent
import android.os.Bundle
import app.crash.DismissibleDialog
import app.crash.ImageItem
import app.core.crash.MediaItem
import com.galleza.shayla.base.BaseActivity
import com.galleza.shayla.bean.TimelineContent
import app.toast.ToastUtil

class TimelinePostContentActivity : BaseActivity(), DismissibleDialog.DismissListener {

    override fun onShow() {
        // The qualified super calls the DismissListener defaults; onShow and onDismiss add no
        // behaviour of their own.
        super<DismissibleDialog.DismissListener>.onShow()
    }

    override fun onDismiss(): Boolean {
        return super<DismissibleDialog.DismissListener>.onDismiss()
    }

    /**
     * Assigned in onCreate before setupContentView is posted; reading it before assignment throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var content: TimelineContent

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val content = intent.getParcelableExtra<TimelineContent>(EXTRA_CONTENT)
        if (content == null) {
            finish()
        } else {
            // type 1 is a video post
            if (content.type == 1) {
                val video = content.video
                // A null video, a null URL or a blank URL all count as missing, so the screen
                // shows a toast and closes.
                if (video?.url.isNullOrBlank()) {
                    ToastUtil.show("数据异常，请连续客服人员")
                    finish()
                    return
                }
            }
            this.content = content
            // Posting defers the build to the decor view's message queue, which is why
            // setupContentView rechecks whether the activity is finishing.
            window.decorView.post {
                setupContentView()
            }
        }
    }

    private fun setupContentView() {
        if (isFinishing || isDestroyed) {
            return
        }
        // Any type other than 0 or 1 sets no content view.
        when (content.type) {
            0 -> {
                val indicator = intent.getIntExtra(EXTRA_INDICATOR, 0)
                setContentView(TimelineContentImageView(this).apply {
                    // The cache key is the URL's hash code as a string, so equal URLs share a key.
                    // A null images list gives an empty gallery.
                    setData(content.images?.map {
                        ImageItem().apply {
                            setUrl(it.url)
                            setCacheKey(it.url.hashCode().toString())
                        }
                    } ?: emptyList(), indicator)
                })
            }
            1 -> {
                setContentView(TimelineContentVideoView(this).apply {
                    // This yields a single media item, or an empty list when video is null. The
                    // start index is always 0.
                    setData(content.video.let { video ->
                        video?.let {
                            listOf(MediaItem().apply {
                                setUrl(it.url)
                                cover = it.cover
                            })
                        }
                    } ?: emptyList(), 0)
                })
            }
        }
    }

    override fun isDarkFont(): Boolean {
        return false
    }

    override fun isStatusBarColorTransparent(): Boolean {
        return true
    }

    class Starter(
        private val ctx: Context,
        private val content: TimelineContent,
        private val indicator: Int = 0
    ) {

        fun start() {
            Intent(ctx, TimelinePostContentActivity::class.java).apply {
                putExtra(EXTRA_CONTENT, content)
                putExtra(EXTRA_INDICATOR, indicator)
                // An Application context has no task of its own, so starting an activity from it
                // needs FLAG_ACTIVITY_NEW_TASK.
                if (ctx is Application) {
                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                }
            }.let {
                ctx.startActivity(it)
            }
        }

    }

    companion object {
        private const val EXTRA_CONTENT = "extra_content"
        private const val EXTRA_INDICATOR = "extra_indicator"
    }

}
