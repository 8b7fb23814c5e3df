/*
 * Shows a set of chat images in a swipeable pager, one zoomable Fresco view per page, and lets the
 * user save the current image to a file. setData fills the inner adapter and jumps to the chosen
 * page, and setPresent supplies the dialog this view lives in. A single tap on an image closes
 * that dialog. The save button, or a long press on an image, opens a one-entry bottom sheet.
 * Saving reuses an already written file when it has content, and otherwise downloads the image and
 * writes it as a PNG.
 */
package com.galleza.shayla.view

import android.content.Context
import android.graphics.Bitmap
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import app.crash.DismissibleDialog
import app.crash.ImageItem
import app.chat.core.ImageViewContract
import app.media.ImageFileChecker
import app.media.ViewJobBinder
import app.util.ResourceUtil
import app.base.android.ui.click.guard.ClickGuard
import app.toast.ToastUtil
import app.log.Logger
import app.device.MediaUtils
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.drawee.drawable.ScalingUtils
import com.facebook.zoom.zoomable.DoubleTapGestureListener
import com.facebook.zoom.zoomable.ZoomableDraweeView
import com.galleza.shayla.R
import com.quavatro.ingkee.base.ui.viewpager.InkeViewPager
import com.quavatro.ingkee.common.widget.dialog.IkBottomItemSheetDialog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import java.io.FileOutputStream

class MessageImageView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), ImageViewContract {

    private val viewPager: ViewPager
    private val adapter: ImagePagerAdapter
    /**
     * setPresent has to run before any single tap reaches dismissPresent, because reading this
     * lateinit field earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var mPresent: DismissibleDialog

    init {
        // layout resource of this view
        inflate(context, 2131493488, this)
        val save = findViewById<ImageView>(R.id.message_image_more)
        ViewJobBinder.prepare(save)
        save.setOnClickListener { v: View ->
            if (ClickGuard.isFastClick(v)) {
                // When ClickGuard.isFastClick reports true, the click is dropped and no menu
                // opens.
                return@setOnClickListener
            }
            val job = GlobalScope.launch(Dispatchers.Main) {
                showSaveMenu()
            }
            // The launched job is passed to ViewJobBinder together with the clicked view.
            ViewJobBinder.bind(job, v)
        }
        viewPager = findViewById<InkeViewPager>(R.id.message_image_viewpager)
        adapter = ImagePagerAdapter()
        viewPager.adapter = adapter
    }

    override fun setData(imgList: List<ImageItem>, showWhich: Int) {
        adapter.items = imgList
        // The adapter is notified before the page is set, so the pager works from the new count;
        // ViewPager clamps the index, so with 3 images a showWhich of 5 opens page 2.
        adapter.notifyDataSetChanged()
        viewPager.currentItem = showWhich
    }

    override fun setPresent(present: DismissibleDialog) {
        this.mPresent = present
    }

    private fun dismissPresent() {
        mPresent.dismiss()
    }

    private fun showSaveMenu() {
        // The sheet has only the one save title, so position 0 is the save action.
        val builder = IkBottomItemSheetDialog.Builder(context, ITEM_CLICK@{ position, _, presentDialog ->
            if (position == 0) {
                val cur = viewPager.currentItem
                // This check stops the save when the pager's current index is outside the
                // adapter's count.
                if (cur < 0 || cur >= (viewPager.adapter?.count ?: 0)) {
                    return@ITEM_CLICK
                }
                val imgKey = adapter.items[cur].id
                // The file name comes from the item id, so an id of 42 gives "image_42.png" and
                // saving the same image again finds the same file.
                val file = ImageFileChecker.getFile(context, "image_$imgKey.png", false)
                Logger.debug("MessageActionDialog.saveImageLocal():" + file.absolutePath)
                // A non-empty file from an earlier save is only rescanned, with no new download.
                if (file.exists() && file.length() > 0) {
                    presentDialog.dismiss()
                    MediaUtils.scanFile(context, file.absolutePath)
                    // success toast
                    ToastUtil.show(ResourceUtil.getString(2131820782))
                    return@ITEM_CLICK
                }
                val url = adapter.items.get(cur).url
                // The callback writes the bitmap as a PNG at quality 100 into the same file the
                // check above looks for.
                MediaUtils.downloadImage(context, url) { bitmap: Bitmap? ->
                    if (bitmap != null && !bitmap.isRecycled) {
                        try {
                            FileOutputStream(file).use { fout ->
                                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fout)
                            }
                            // The file is checked after writing, so an empty result shows the
                            // failure toast and is not rescanned.
                            if (!file.exists() || file.length() <= 0) {
                                // failure toast
                                ToastUtil.show(ResourceUtil.getString(2131820788))
                            } else {
                                MediaUtils.scanFile(context, file.absolutePath)
                                ToastUtil.show(ResourceUtil.getString(2131820782))
                            }
                        } catch (ignore: Exception) {
                            // The partly written file is deleted so that a later save does not
                            // mistake it for a finished one.
                            file.delete()
                            ToastUtil.show(ResourceUtil.getString(2131820788))
                        }
                        return@downloadImage
                    }
                    ToastUtil.show(ResourceUtil.getString(2131820788))
                }
                // The sheet closes right after the download starts, without waiting for the
                // callback.
                presentDialog.dismiss()
            }
        })
        builder.setTitles(listOf(ResourceUtil.getString(R.string.global_save_pic)))
        builder.create().show()
    }

    private inner class ImagePagerAdapter : PagerAdapter() {

        var items: List<ImageItem> = emptyList()

        override fun getCount(): Int = items.size

        /**
         * instantiateItem returns the page view itself, so an identity check is enough.
         */
        override fun isViewFromObject(view: View, obj: Any): Boolean = view === obj

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val imageView = ZoomableDraweeView(container.context)
            imageView.setIsLongpressEnabled(true)
            imageView.setTapListener(TapGestureListener(imageView))
            var imageUrl = items[position].url
            if (!imageUrl.startsWith("http")) {
                imageUrl = "file://$imageUrl"
            }
            imageView.controller = Fresco.newDraweeControllerBuilder().setUri(imageUrl).build()
            // placeholder drawable
            imageView.hierarchy.setPlaceholderImage(2131231497, ScalingUtils.ScaleType.FIT_CENTER)
            container.addView(imageView)
            return imageView
        }

        override fun destroyItem(container: ViewGroup, position: Int, obj: Any): Unit = container.removeView(obj as View)
    }

    /**
     * Extends the double-tap listener so that double-tap zoom still works, while a single tap
     * closes the host dialog and a long press, turned on in instantiateItem, opens the save sheet.
     */
    private inner class TapGestureListener(imageView: ZoomableDraweeView) : DoubleTapGestureListener(imageView) {

        override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
            dismissPresent()
            return true
        }

        override fun onLongPress(e: MotionEvent) {
            showSaveMenu()
        }
    }
}
