/*
 * Provides a swipeable image browser in which a ViewPager pages through zoomable Fresco views, one
 * per ImageItem URL. setData swaps in the list and jumps to a page, and setPresent stores the
 * dialog hosting the view. Both the back icon and a single tap on an image call close, which
 * dismisses that dialog if set and otherwise finishes the host Activity. Detaching from the window
 * also dismisses the dialog and stops further attach-state callbacks.
 */
package com.galleza.shayla

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import app.crash.DismissibleDialog
import app.chat.core.ImageViewContract as ImageBrowserView
import app.crash.ImageItem
import app.log.Logger
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.drawee.drawable.ScalingUtils
import com.facebook.zoom.zoomable.DoubleTapGestureListener
import com.facebook.zoom.zoomable.ZoomableDraweeView
import com.galleza.shayla.util.onClick
import com.quavatro.ingkee.base.ui.viewpager.InkeViewPager

class TimelineContentImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), ImageBrowserView, View.OnAttachStateChangeListener {

    private val viewPager: ViewPager
    private val adapter: ImagePagerAdapter

    /**
     * Null until setPresent is called; while null, close finishes the Activity instead.
     */
    private var presenter: DismissibleDialog? = null

    init {
        // timeline image browser layout
        inflate(context, 2131493496, this)
        val view = findViewById<ImageView>(R.id.image_back)
        view.onClick {
            close()
        }
        viewPager = findViewById<InkeViewPager>(R.id.image_viewpager)
        adapter = ImagePagerAdapter()
        viewPager.adapter = adapter
        addOnAttachStateChangeListener(this)
    }

    private fun close(){
        // dismiss returns Unit, never null, so the elvis branch runs only when presenter is null;
        // the cast then requires the context to be an Activity or it throws.
        presenter?.dismiss() ?: (context as Activity).finish()
    }

    override fun setData(imgList: List<ImageItem>, showWhich: Int) {
        adapter.images = imgList
        adapter.notifyDataSetChanged()
        // Set after notifyDataSetChanged so the pager already counts the new items when it selects
        // the page.
        viewPager.currentItem = showWhich
    }

    override fun setPresent(present: DismissibleDialog) {
        presenter = present
    }

    override fun onViewDetachedFromWindow(v: View?) {
        Logger.d(formatLog("onViewDetachedFromWindow()"))
        // Unregistering on the first detach means a later re-attach or detach of this view no
        // longer logs or dismisses.
        removeOnAttachStateChangeListener(this)
        presenter?.dismiss()
    }

    override fun onViewAttachedToWindow(v: View?) {
        Logger.d(formatLog("onViewAttachedToWindow()"))
    }

    inner class ImagePagerAdapter : PagerAdapter() {
        var images: List<ImageItem> = emptyList()

        override fun isViewFromObject(view: View, obj: Any): Boolean {
            // Each page's key object is the view itself, because instantiateItem returns the view
            // it adds.
            return view === obj
        }

        override fun getCount(): Int {
            return images.size
        }

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val zoomableDraweeView = ZoomableDraweeView(container.context)
            zoomableDraweeView.setIsLongpressEnabled(true)
            zoomableDraweeView.setTapListener(ZoomTapListener(zoomableDraweeView))
            // Every page gets a fresh view and controller, so a page rebuilt after destroyItem
            // loads its URL again.
            zoomableDraweeView.controller = Fresco.newDraweeControllerBuilder().setUri(images[position].url).build()
            // loading placeholder
            zoomableDraweeView.hierarchy.setPlaceholderImage(2131558471, ScalingUtils.ScaleType.FIT_CENTER)
            // Zero makes the loaded image replace the placeholder at once, with no fade.
            zoomableDraweeView.hierarchy.fadeDuration = 0
            container.addView(zoomableDraweeView)
            return zoomableDraweeView
        }

        override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
            // The cast holds because every page object is the ZoomableDraweeView built in
            // instantiateItem.
            container.removeView(obj as View)
        }
    }

    inner class ZoomTapListener(zoomView: ZoomableDraweeView) : DoubleTapGestureListener(zoomView) {

        /**
         * A single tap closes the browser and reports the event as handled; double taps stay with
         * the superclass.
         */
        override fun onSingleTapConfirmed(event: MotionEvent?): Boolean {
            close()
            return true
        }
    }
}
