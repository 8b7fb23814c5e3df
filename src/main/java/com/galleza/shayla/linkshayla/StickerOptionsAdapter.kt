/*
 * Displays sticker options in a RecyclerView, each row with a name, preview image, selection
 * frame, download icon and progress bar. Tapping a row calls
 * BeautyStickerResManager.startDownload; unless the returned status is 4, the row shows progress
 * and onDownload fires, otherwise the selection toggles and onSelect fires. Progress reported
 * through notifyProgress is kept in progressMap by sticker id and reapplied when a row rebinds.
 * When the bar's finish animation ends, the bar and icon are hidden and the stored progress is
 * reset. selectStickerId replaces the selection from outside and rebinds every row.
 */
package com.galleza.shayla.linkshayla

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.facebook.drawee.view.SimpleDraweeView
import com.galleza.shayla.R
import com.galleza.shayla.link.bean.StickerModel
import com.galleza.shayla.link.beautyres.BeautyStickerResManager

import app.log.Logger

class StickerOptionsAdapter(
        private val context: Context,
        data: List<StickerModel.StickerInfo>?,
        var selectedStickerId: Int, // 上次选中的stickerId
        val onSelect: (stickerId: Int, stickerUrl: String) -> Unit,
        val onDownload: (stickerId: Int, stickerUrl: String) -> Unit) : RecyclerView.Adapter<StickerOptionsAdapter.StickerViewHolder>() {

    private val stickers = mutableListOf<StickerModel.StickerInfo>()
    /**
     * Maps sticker id to the latest nonzero progress; the finish callback sets the entry back to 0
     * so a later rebind does not apply it again.
     */
    private val progressMap = mutableMapOf<Int, Int>()
    /**
     * Set when the selected sticker's row is bound or when a row is tapped, so the tap handler can
     * rebind the previous row. It starts at 0, so the first toggle also rebinds row 0.
     */
    private var selectedPosition: Int = 0
    init {
        stickers.clear()
        // Null or empty data leaves the list empty; elements are copied into this adapter's own
        // list.
        if (data?.isNotEmpty() == true) {
            stickers.addAll(data)
        }
    }

    class StickerViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    override fun getItemCount(): Int {
        return stickers.size
    }

    /**
     * Ids not in the list are ignored; a progress of 0 is not stored but the row is still rebound.
     */
    fun notifyProgress(stickerId: Int, progress: Int) {
        Logger.d("ZBD---notifyProgress sticker id = $stickerId & progress = $progress")
        val selectItem = stickers.firstOrNull {
            it.sticker_id == stickerId
        }
        selectItem?.let {
            if (progress != 0) {
                progressMap[selectItem.sticker_id] = progress
            }
            notifyItemChanged(stickers.indexOf(selectItem))
        }
    }

    override fun onBindViewHolder(holder: StickerViewHolder, position: Int) {
        val itemView = holder.itemView
        val item = stickers[position]
        item?.let {
            itemView.findViewById<TextView>(R.id.sticker_name_txt)
                    .text = it.sticker_name
            itemView.findViewById<SimpleDraweeView>(R.id.sticker_design_sketch)
                    .setImageURI(it.sticker_img)
            // Binding the selected sticker's row also records where it sits.
            if (selectedStickerId == item.sticker_id) {
                itemView.findViewById<View>(R.id.sticker_selected_frame)
                        .isSelected = true
                selectedPosition = position
            } else {
                itemView.findViewById<View>(R.id.sticker_selected_frame)
                        .isSelected = false
            }
            // The finish callback is registered again on every bind, so it acts on whichever
            // sticker the recycled view currently holds.
            itemView.findViewById<DownloadProgressBar>(R.id.sticker_progress).apply {
                setFinishAnimCallback {
                    itemView.findViewById<DownloadProgressBar>(R.id.sticker_progress).visibility = View.GONE
                    itemView.findViewById<ImageView>(R.id.download_sticker).visibility =
                        View.GONE
                    progressMap[item.sticker_id] = 0
                }
            }
            // Stored progress is reapplied only when the bar is already visible, which the tap
            // handler sets on this view.
            if (itemView.findViewById<DownloadProgressBar>(R.id.sticker_progress).visibility == View.VISIBLE) {
                if ((progressMap[item.sticker_id] ?: 0) > 0) {
                    itemView.findViewById<DownloadProgressBar>(R.id.sticker_progress).setProgress(progressMap[item.sticker_id] ?: 0)
                }
            }
            //显示下载图标
            if (!BeautyStickerResManager
                    .isDownloaded(item.sticker_resource_url ?: "") &&
                itemView.findViewById<DownloadProgressBar>(R.id.sticker_progress).visibility
                == View.GONE) {
                // The icon shows only for resources that are not downloaded yet and have no
                // visible progress bar.
                itemView.findViewById<ImageView>(R.id.download_sticker).visibility = View.VISIBLE
            } else {
                itemView.findViewById<ImageView>(R.id.download_sticker).visibility = View.GONE
            }
            // The icon gets its own listener that does nothing, so a tap on it does not reach the
            // row listener.
            itemView.findViewById<ImageView>(R.id.download_sticker).setOnClickListener(
                NoOpClickListener
            )
            // The listener keeps the position from this bind; info and item are the same object
            // here.
            itemView.setOnClickListener (StickerItemClickListener(item, itemView, it, this, position))
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): StickerViewHolder {
        // sticker item layout
        val view = LayoutInflater.from(context)
        .inflate(2131493336, parent, false)
        return StickerViewHolder(view)
    }

    /**
     * Setting 0 leaves no row matching, so every frame is cleared.
     */
    fun selectStickerId(stickerId: Int) {
        selectedStickerId = stickerId
        notifyDataSetChanged()
    }

    class StickerItemClickListener(
        private val info: StickerModel.StickerInfo,
        private val itemView: View,
        private val item: StickerModel.StickerInfo,
        private val adapter: StickerOptionsAdapter,
        private val position: Int
    ) : View.OnClickListener {
        override fun onClick(v: View) {
            itemView.findViewById<ImageView>(R.id.download_sticker).visibility = View.GONE
            val cacheInfo = BeautyStickerResManager.startDownload(item.sticker_resource_url ?: "")

            // A null result also takes this branch. A progress of 0.37 becomes 37 on the bar.
            if (cacheInfo?.status != 4) {
                itemView.findViewById<DownloadProgressBar>(R.id.sticker_progress).visibility = View.VISIBLE
                itemView.findViewById<DownloadProgressBar>(R.id.sticker_progress).setProgress(((cacheInfo?.progress ?: 0.0f) * 100).toInt())
                adapter.onDownload(info.sticker_id, info.sticker_resource_url ?: "")
            } else {
                // Toggle: if sticker 12 is selected and 12 is tapped, the selection becomes 0 and
                // onSelect(0, "") fires.
                adapter.selectedStickerId = if (adapter.selectedStickerId == item.sticker_id) 0 else item.sticker_id
                val oldPos = adapter.selectedPosition
                adapter.selectedPosition = position
                adapter.notifyItemChanged(adapter.selectedPosition)
                // The previous row is rebound so its frame is cleared.
                adapter.notifyItemChanged(oldPos)
                if (adapter.selectedStickerId == 0) {
                    adapter.onSelect(0, "")
                } else {
                    adapter.onSelect(item.sticker_id, item.sticker_resource_url ?: "")
                }
            }
        }
    }

    object NoOpClickListener : View.OnClickListener {
        override fun onClick(v: View) {}
    }
}
