/*
 * Shows emotion images in a RecyclerView, giving each item a width derived from ITEM_SIZE and the
 * image's aspect ratio. Data comes in through a copy made in the constructor or through
 * replaceGifData, which redraws every item. Each GifHolder sizes its image, installs a click
 * handler and loads a webp or gif source. Clicks reach the listener set by setClickListener. The
 * item is looked up by the holder's adapter position at the moment the click runs.
 */
package com.galleza.shayla.emotion

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.facebook.drawee.view.SimpleDraweeView
import com.facebook.imagepipeline.request.ImageRequest
import com.galleza.shayla.R
import com.galleza.shayla.bean.IMEmotionContent
import com.galleza.shayla.bean.IMGifData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import app.media.ViewJobBinder
import app.image.ImageDisplay
import app.util.ResourceUtil
import app.base.android.ui.click.guard.ClickGuard
import core.base.utils.collection.CollectionUtils
import lib.common.core.utils.ui.screen.ScreenUtils

class IMEmotionListAdapter(list: ArrayList<IMEmotionContent>)
    : RecyclerView.Adapter<IMEmotionListAdapter.GifHolder>() {

    companion object {
        /**
         * 65dp converted to pixels once, when the companion object first loads, using the context
         * from ResourceUtil.
         */
        private val ITEM_SIZE: Int = ScreenUtils.dp2px(ResourceUtil.getContext(), 65F)
    }

    /**
     * A copy of the constructor argument, so later changes to the caller's list do not reach the
     * adapter.
     */
    private val gifDataList: ArrayList<IMEmotionContent> = ArrayList(list)
    private var clickListener: OnEmotionClickListener? = null

    /**
     * Scales ITEM_SIZE by w/h using integer math. For example, ITEM_SIZE 195, w 200 and h 100 give
     * 390, and fractions are truncated. h must be non-zero for the division.
     */
    private fun computeItemWidth(data: IMGifData): Int {
        return ITEM_SIZE * data.w / data.h
    }

    override fun getItemCount(): Int {
        return gifDataList.size
    }

    override fun onBindViewHolder(gifHolder: GifHolder, position: Int) {
        // Out-of-range positions are skipped, so the holder keeps whatever it showed before.
        if (position < 0 || position >= gifDataList.size) {
            return
        }
        val content = gifDataList[position]
        gifHolder.bindData(content)
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int) =
            GifHolder(LayoutInflater.from(viewGroup.context).inflate(R.layout.item_im_gif2, viewGroup, false))

    fun setClickListener(callBack: OnEmotionClickListener) {
        clickListener = callBack
    }

    /**
     * Always clears first, so an empty list leaves the adapter empty. Both paths redraw all items
     * with notifyDataSetChanged.
     */
    fun replaceGifData(list: List<IMEmotionContent>) {
        gifDataList.clear()
        if (CollectionUtils.isEmpty(list)) {
            notifyDataSetChanged()
            return
        }
        gifDataList.addAll(list)
        notifyDataSetChanged()
    }

    interface OnEmotionClickListener {
        fun onEmotionClick(view: View, content: IMEmotionContent)
    }

    inner class GifHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val gifImage: SimpleDraweeView = itemView.findViewById(R.id.gif_img)

        fun bindData(msgEmotion: IMEmotionContent) {
            // The width is set only when the origin width is positive. Otherwise the recycled
            // holder keeps whatever width it had from an earlier bind.
            if (msgEmotion.origin.w > 0) {
                gifImage.layoutParams.width = computeItemWidth(msgEmotion.origin)
            }

            // Runs before the new listener is installed, on the same view that the click job is
            // later bound to.
            ViewJobBinder.unbind(gifImage)
            gifImage.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    if (ClickGuard.isFastClick(view)) {
                        return
                    }
                    // the click is handled on the main dispatcher; the job is tied to the view
                    val job = GlobalScope.launch(Dispatchers.Main) {
                        clickListener?.let {
                            val itemCount = this@IMEmotionListAdapter.itemCount
                            // adapterPosition is read when the coroutine runs, not at bind time. A
                            // holder that has been removed since then reports -1 and is skipped.
                            if (adapterPosition in 0 until itemCount) {
                                it.onEmotionClick(view, gifDataList[adapterPosition])
                            }
                        }
                    }
                    ViewJobBinder.bind(job, view)
                }
            })

            // Uses the webp source when it has non-blank text. Otherwise it falls back to the gif,
            // which is loaded with auto-play enabled.
            if (!msgEmotion.origin.webp.isNullOrBlank()) {
                ImageDisplay.loadAnimatedImage(gifImage, msgEmotion.origin.webp, ImageRequest.CacheChoice.DEFAULT)
            } else {
                ImageDisplay.loadImageWithAutoPlay(gifImage, msgEmotion.origin.gif, ImageRequest.CacheChoice.DEFAULT, true)
            }
        }
    }
}
