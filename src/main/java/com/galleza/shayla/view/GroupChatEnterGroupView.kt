/*
 * Plays a single pass of a parsed SVGA animation of a member entering. The avatar and a line of
 * text are filled into the "avatar" and "content" slots. The asset is parsed in init, and until it
 * is ready, onComboUpdate shows nothing and calls pEnterGroup.loadNextAvatar at once. Otherwise
 * the finish callback hides the view and calls loadNextAvatar. In both cases each update ends in
 * exactly one request for the next entry.
 */
package com.galleza.shayla.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.text.TextPaint
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import app.avatar.EnterGroupPresenter
import i.i.c.combo.ComboHost
import app.log.Logger
import base.screen.ScreenUtil
import app.util.ResourceUtil
import com.galleza.shayla.R
import com.galleza.shayla.util.dpToPx
import com.opensource.svgaplayer.SVGACallback
import com.opensource.svgaplayer.SVGADrawable
import com.opensource.svgaplayer.SVGADynamicEntity
import com.opensource.svgaplayer.SVGAParser
import com.opensource.svgaplayer.SVGAVideoEntity
import kotlinx.android.synthetic.main.widget_group_chat_enterroom_layout.view.*

class GroupChatEnterGroupView @JvmOverloads constructor(
    context: Context, attributeSet: AttributeSet? = null, defStyleAttr: Int = 0
) : RelativeLayout(context, attributeSet, defStyleAttr), ComboHost, LifecycleOwner {

    init {
        inflate(context, R.layout.widget_group_chat_enterroom_layout, this)

        enterGroupSVGA.apply {
            // With one loop, onFinished runs after a single playthrough.
            loops = 1
            callback = object : SVGACallback {
                override fun onPause() {

                }

                override fun onFinished() {
                    // The view is hidden before the next avatar is asked for, so a skipped update
                    // shows no stale frame.
                    enterGroupSVGA.visibility = View.INVISIBLE
                    pEnterGroup?.loadNextAvatar()
                }

                override fun onRepeat() {
                }

                override fun onStep(frame: Int, percentage: Double) {

                }
            }
        }

        // Parsing completes through a callback, so svgaEntity may still be null when the first
        // updates arrive.
        val parser = SVGAParser(ResourceUtil.getAppContext())
        parser.parse("svga/enter_room.svga",
            object : SVGAParser.ParseCompletion {
                override fun onError() {
                    Logger.d("EnterGroupView.initSVGA() parse enter_room.svga error!")
                }

                override fun onComplete(videoItem: SVGAVideoEntity) {
                    Logger.d("EnterGroupView.initSVGA() parse enter_room.svga done!")
                    svgaEntity = videoItem
                }
            })
    }

    private var svgaEntity: SVGAVideoEntity? = null

    override fun onComboUpdate(avatar: String, content: String) {
        // The slot keys "avatar" and "content" must match the names used in the enter_room asset
        // for the images to appear.
        val dynamicItem = SVGADynamicEntity()
        dynamicItem.setDynamicImage(
            avatar,
            "avatar"
        )
        val textPaint = TextPaint()
        textPaint.textSize = 24.dpToPx().toFloat()
        textPaint.color = context.resources.getColor(R.color.white)
        textPaint.style = Paint.Style.FILL
        textPaint.flags = Paint.ANTI_ALIAS_FLAG
        textPaint.textAlign = Paint.Align.LEFT
        // The text is drawn into a bitmap screen width plus 300px wide and 48dp tall, so long text
        // fits the slot.
        val dynamicImage = Bitmap.createBitmap(
            ScreenUtil.getScreenWidth(context) + 300,
            48.dpToPx(),
            Bitmap.Config.ARGB_8888
        )
        val canvas = Canvas(dynamicImage)
        canvas.drawText(
            content,
            0f,
            (35.dpToPx() - textPaint.fontMetrics.top) / 2,
            textPaint
        )
        dynamicItem.setDynamicImage(dynamicImage, "content")
        // The bitmap is built even on this path, and the update is then dropped rather than
        // queued.
        if (svgaEntity == null) {
            pEnterGroup?.loadNextAvatar()
            return
        }
        val drawable = SVGADrawable(svgaEntity!!, dynamicItem)
        enterGroupSVGA.setImageDrawable(drawable)
        enterGroupSVGA.visibility = View.VISIBLE
        enterGroupSVGA.startAnimation()
    }

    private val lifecycleRegistry = LifecycleRegistry(this)

    override fun getLifeOwner() = this

    override fun getLifecycle(): Lifecycle {
        // The state is forced to STARTED on every read and never moves on in this class, so
        // observers tied to this owner stay active.
        lifecycleRegistry.currentState = Lifecycle.State.STARTED
        return lifecycleRegistry
    }

    // Receives loadNextAvatar after each finished or skipped playback, and nothing happens while
    // it is null.
    var pEnterGroup: EnterGroupPresenter? = null
}
