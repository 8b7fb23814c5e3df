/*
 * Shows a list of album image URLs as small rounded thumbnails, marks at most one selected
 * position with an overlay, and reports taps through the albumClick callback. Callers fill the
 * list with setAlbums or setAlbumsWithSelection and move the marker with setSelectedPosition; each
 * of these redraws every row. onBindViewHolder loads the image, shows or hides the overlay and
 * wires the click. A tap ignored by ClickGuard does nothing; otherwise a main-thread coroutine
 * calls albumClick only for a non-selected position, and sends a CardUserSmallPicClick event in
 * every case.
 */
package com.galleza.shayla.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import app.feed.adapter.EmptyItemHolder
import app.media.bindToView
import app.media.prepareClick
import com.galleza.shayla.R
import com.galleza.shayla.card.track.CardUserSmallPicClick
import com.galleza.shayla.util.dpToPx
import com.galleza.shayla.util.image
import com.quavatro.ingkee.fresco.widget.SafetySimpleDraweeView
import app.log.Logger
import app.base.android.ui.click.guard.ClickGuard
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class AlbumSmallAdapter(private val mContext: Context,private val albumClick: (Int,View)->Unit): RecyclerView.Adapter<EmptyItemHolder>() {

    /**
     * The adapter keeps its own copy: the setters clear it and addAll the given list, so later
     * changes to the caller's list are not seen here.
     */
    private var albumList = mutableListOf<String>()
    /**
     * -1 matches no position, so every overlay stays hidden until a real position is set.
     */
    private var selectedPosition = -1

    override fun getItemCount() = albumList.size

    /**
     * A full redraw is used so the old row hides its marker and the new row shows it, e.g. moving
     * from 2 to 5 rebinds both.
     */
    fun setSelectedPosition(position: Int){
        Logger.d("AlbumSmallAdapter,lastPreviewPosition;$selectedPosition,position:$position")
        selectedPosition = position
        notifyDataSetChanged()
    }

    fun getAlbumAt(index: Int): String {
        return albumList[index] ?: ""
    }

    override fun onBindViewHolder(holder: EmptyItemHolder, position: Int) {
        val itemView = holder.itemView
        itemView.findViewById<SafetySimpleDraweeView>(R.id.small_album_view).let { albumImg ->
            albumImg.image(albumList[position]?:"",R.drawable.ic_rect_avatar_default_bg,false, 8.dpToPx().toFloat())
        }
        // INVISIBLE rather than GONE keeps the overlay's space, so selected and unselected rows
        // keep the same layout.
        if (selectedPosition == position) {
            holder.itemView?.findViewById<View>(R.id.small_album_select)?.visibility = View.VISIBLE
        }else{
            holder.itemView?.findViewById<View>(R.id.small_album_select)?.visibility = View.INVISIBLE
        }
        itemView.findViewById<FrameLayout>(R.id.small_album_container).apply {
            prepareClick()
            setOnClickListener {
                if (ClickGuard.isFastClick(it)) return@setOnClickListener
                GlobalScope.launch(Dispatchers.Main) {
                    // Selection is never changed here, so the callback owner must call
                    // setSelectedPosition; tapping the already selected row skips the callback.
                    if (selectedPosition != position){
                        itemView.findViewById<FrameLayout>(R.id.small_album_container).let { containerView ->
                            albumClick(position,containerView)
                        }
                    }
                    CardUserSmallPicClick().send()

                }.bindToView(it)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): EmptyItemHolder {
        // attachToRoot is false because RecyclerView attaches the row itself, while passing parent
        // still applies the layout params.
        val view = LayoutInflater.from(mContext).inflate(R.layout.item_photo_small, parent, false)
        return EmptyItemHolder(view)
    }

    fun setAlbums(list: List<String>) {
        albumList.clear()
        albumList.addAll(list)
        notifyDataSetChanged()
    }

    /**
     * Sets the list and the selection together so only one redraw happens.
     */
    fun setAlbumsWithSelection(list: List<String>, position: Int) {
        albumList.clear()
        albumList.addAll(list)
        selectedPosition = position
        notifyDataSetChanged()
    }
}
