/*
 * Shows a user's avatar with an optional frame, which is either a static image loaded through
 * Fresco or an SVGA animation obtained through DynamicFrameLoader. setAvatarWithFrame stores both
 * frame URLs, loads the avatar and picks one frame view to show, preferring the dynamic frame. A
 * listener is registered with DynamicFrameLoader only while the view is attached. It plays dynamic
 * frames that finish loading later, or falls back to the static frame when loading fails. The
 * stored URLs are shared state that lets those callbacks ignore results for frames this view no
 * longer expects.
 */
package com.galleza.shayla.view

import android.content.Context
import android.net.Uri
import android.util.AttributeSet
import android.view.View
import androidx.annotation.Px
import androidx.constraintlayout.widget.ConstraintLayout
import app.util.ResourceUtil
import app.frame.DynamicFrameLoader
import com.facebook.drawee.view.SimpleDraweeView
import com.facebook.imagepipeline.common.ImageDecodeOptions
import com.facebook.imagepipeline.common.ResizeOptions
import com.facebook.imagepipeline.request.ImageRequest
import com.facebook.imagepipeline.request.ImageRequestBuilder
import com.galleza.shayla.R
import com.opensource.svgaplayer.SVGAImageView
import com.opensource.svgaplayer.SVGAParser
import java.net.MalformedURLException

class UserAvatarView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    @Px
    private var viewSize = 0
    @Px
    private var avatarSize = 0
    private var avatarView: SimpleDraweeView? = null
    private var frameView: SimpleDraweeView? = null
    private var dynamicFrameView: SVGAImageView? = null
    private var detachClear = false

    /**
     * Loader results in callback are compared against this; null means no dynamic frame is
     * expected, so late results are ignored.
     */
    private var dynamicFrameUrl: String? = ""
    private var frameUrl: String? = ""

    init {
        initViews(context, attrs)
    }

    private fun initViews(context: Context, attrs: AttributeSet?) {
        View.inflate(context, R.layout.layout_view_user_avatar, this)

        SVGAParser(context)
        avatarView = findViewById(R.id.user_icon)
        frameView = findViewById(R.id.user_frame)
        dynamicFrameView = findViewById(R.id.user_dynamic_frame)
        val typedArray = context.resources.obtainAttributes(attrs, R.styleable.UserAvatarView)
        viewSize = typedArray.getDimensionPixelSize(R.styleable.UserAvatarView_avatar_view_size, 0)
        detachClear = typedArray.getBoolean(R.styleable.UserAvatarView_detach_clear, false)
        typedArray.recycle()
        // avatar_view_size must be set in XML, otherwise construction throws
        // IllegalArgumentException; the +0.5 rounds to nearest, e.g. 100px gives 73.5 + 0.5 =
        // 74px.
        require(viewSize > 0) { "mViewSize 需设置" }
        // 头像尺寸为框尺寸的 73.5%
        avatarSize = (viewSize * 0.735f + 0.5f).toInt()
        dynamicFrameView?.setDetachClear(detachClear)
    }

    // 动态框加载完成后播放；加载失败时回退到普通框
    private val callback: DynamicFrameLoader.Callback = object : DynamicFrameLoader.Callback {
        override fun onLoaded(url: String) {
            // Drops loads that finished for any URL other than the one currently wanted, such as
            // one requested before the view was bound to another user.
            if (url != dynamicFrameUrl) return
            val svgaVideoEntity = DynamicFrameLoader.getEntity(url)
            if (dynamicFrameView != null && svgaVideoEntity != null) {
                dynamicFrameView!!.setVideoItem(svgaVideoEntity)
                dynamicFrameView!!.startAnimation()
            }
        }

        override fun onFailed() {
            // onFailed carries no URL. Falling back to the static frame happens only when this
            // view expects a dynamic frame that is not playing and the stored frameUrl is
            // http(s); otherwise the dynamic view is left as it is.
            if (isHttpUrl(dynamicFrameUrl) && dynamicFrameView?.isAnimating != true && isHttpUrl(frameUrl)) {
                dynamicFrameView?.visibility = GONE
                frameView?.visibility = VISIBLE
                setFrameInternal(frameUrl)
            }
        }
    }

    private fun setAvatarInternal(avatarUrl: String?) {
        val decodeOptions = ImageDecodeOptions.newBuilder()
            .setForceStaticImage(true)
            .build()
        // Anything that is not an http(s) URL, including null and empty, shows default_icon
        // instead.
        if (isHttpUrl(avatarUrl)) {
            val uri = Uri.parse(avatarUrl)
            // The image is decoded at an avatarSize square and forced static, so animated sources
            // show a still image.
            val request = ImageRequestBuilder.newBuilderWithSource(uri)
                .setResizeOptions(ResizeOptions(avatarSize, avatarSize))
                .setCacheChoice(ImageRequest.CacheChoice.SMALL)
                .setImageDecodeOptions(decodeOptions)
                .build()
            avatarView?.setImageRequest(request)
        } else {
            val message = "设置默认头像， url = $avatarUrl"
            avatarView?.setActualImageResource(R.mipmap.default_icon)
        }
    }

    private fun isHttpUrl(avatarUrl: String?) : Boolean {
        return !avatarUrl.isNullOrEmpty() && (avatarUrl.startsWith("http://") || avatarUrl.startsWith("https://"))
    }

    private fun setFrameInternal(frameUrl: String?) {
        // Unlike the avatar path, the URL is not checked here; setAvatarWithFrame and onFailed
        // check it with isHttpUrl before calling.
        if (frameUrl == null) return
        val uri: Uri = Uri.parse(frameUrl)
        val request = ImageRequestBuilder.newBuilderWithSource(uri)
            .setResizeOptions(ResizeOptions(viewSize, viewSize))
            .setCacheChoice(ImageRequest.CacheChoice.SMALL)
            .build()
        frameView?.setImageRequest(request)
    }

    @Throws(MalformedURLException::class)
    private fun loadDynamicFrame(dynamicUrl: String?, frameUrlText: String?) {
        // When load returns an entity, it plays at once. When it returns null, playback depends on
        // onLoaded reaching callback, which is registered only while the view is attached.
        val frameEntity = if (dynamicUrl == null) null else DynamicFrameLoader.load(
            ResourceUtil.getAppContext(),
            dynamicUrl
        )
        if (frameEntity != null) {
            dynamicFrameView?.setVideoItem(frameEntity)
            dynamicFrameView?.startAnimation()
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        DynamicFrameLoader.addListener(callback)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        DynamicFrameLoader.removeListener(callback)
    }

    /**
     * The stored frame URLs are cleared here.
     */
    fun setAvatar(avatarUrl: String) {
        // Nulling both URLs makes any later onLoaded or onFailed from an earlier
        // setAvatarWithFrame call return without touching the frame views.
        dynamicFrameUrl = null
        frameUrl = null
        frameView!!.visibility = GONE
        dynamicFrameView!!.visibility = GONE
        setAvatarInternal(avatarUrl)
    }

    @Throws(MalformedURLException::class)
    fun setAvatarWithFrame(avatarUrl: String?, frameUrl: String?, dynamicFrameUrl: String?) {
        this.dynamicFrameUrl = dynamicFrameUrl   // 动态框 Url
        this.frameUrl = frameUrl    // 普通框 Url

        setAvatarInternal(avatarUrl)

        // The dynamic frame wins when both URLs are http(s); the static frame is then loaded only
        // if the dynamic one fails, through onFailed.
        if (isHttpUrl(this.dynamicFrameUrl)) {
            frameView?.visibility = GONE
            dynamicFrameView?.visibility = VISIBLE
            loadDynamicFrame(dynamicFrameUrl, frameUrl)
        } else if (isHttpUrl(frameUrl)) {
            frameView?.visibility = VISIBLE
            dynamicFrameView?.visibility = GONE
            setFrameInternal(frameUrl)
        } else {
            // Neither URL is http(s), so no frame is shown.
            frameView?.visibility = GONE
            dynamicFrameView?.visibility = GONE
        }
    }
}
