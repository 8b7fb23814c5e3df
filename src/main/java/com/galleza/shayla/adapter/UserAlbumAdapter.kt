/*
 * Shows a fixed grid of nine cells, the avatar first and up to eight album photos after it, each
 * with an add label when its URL is empty. updateAvatar and setAlbums replace the data and refresh
 * either all cells or just their own range. A click reports the cell's current position, the
 * add-or-replace flag and the image view to onItemClick.
 */
package com.galleza.shayla.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.galleza.shayla.R
import com.quavatro.ingkee.fresco.widget.SafetySimpleDraweeView

/**
 * Cell 0 is the avatar, the other cells the album slots. An album cell with a photo reports
 * isUpdate false (replace or delete); an empty one reports true (add).
 */
class UserAlbumAdapter(
    private val context: Context,
    private val onItemClick: (position: Int, isUpdate: Boolean, type: String, view: SafetySimpleDraweeView) -> Unit
) : RecyclerView.Adapter<UserAlbumAdapter.AlbumViewHolder>() {

    private var avatar = ""
    private val albums = mutableListOf<String>()

    fun updateAvatar(url: String, refreshAll: Boolean) {
        avatar = url
        if (refreshAll) notifyDataSetChanged() else notifyItemChanged(0)
    }

    fun setAlbums(urls: List<String>, refreshAll: Boolean) {
        // Extra URLs are dropped: 10 in gives the first 8.
        val copy = urls.take(MAX_ALBUM)
        albums.clear()
        albums.addAll(copy)
        // Album cells are positions 1 to 8, after the avatar.
        if (refreshAll) notifyDataSetChanged() else notifyItemRangeChanged(1, MAX_ALBUM)
    }

    /**
     * Always 9 cells; missing album slots show empty.
     */
    override fun getItemCount(): Int = MAX_ALBUM + 1

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AlbumViewHolder =
        AlbumViewHolder(LayoutInflater.from(context).inflate(R.layout.item_user_edit_album, parent, false))

    override fun onBindViewHolder(holder: AlbumViewHolder, position: Int) {
        val url = if (position == 0) avatar else albums.getOrNull(position - 1).orEmpty()
        holder.image.setImageURI(url)
        holder.add.visibility = if (url.isEmpty()) View.VISIBLE else View.GONE
        holder.itemView.setOnClickListener {
            // Read at click time, since the position bound earlier may have moved; NO_POSITION
            // means the holder is no longer in the data.
            val adapterPosition = holder.adapterPosition
            if (adapterPosition == RecyclerView.NO_POSITION) return@setOnClickListener
            if (adapterPosition == 0) {
                onItemClick(0, false, TYPE_AVATAR, holder.image)
            } else {
                // With 3 photos, position 4 maps to album index 3, which is past the end, so
                // isUpdate is true.
                onItemClick(adapterPosition, adapterPosition - 1 >= albums.size, TYPE_ALBUM, holder.image)
            }
        }
    }

    class AlbumViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val image: SafetySimpleDraweeView = itemView.findViewById(R.id.user_edit_album_image)
        val add: TextView = itemView.findViewById(R.id.user_edit_album_add)
    }

    companion object {
        private const val MAX_ALBUM = 8
        private const val TYPE_AVATAR = "AVATAR"
        private const val TYPE_ALBUM = "ALBUM"
    }
}
