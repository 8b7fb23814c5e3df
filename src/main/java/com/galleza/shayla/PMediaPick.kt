/*
 * Holds image and video selection state for a media picker and keeps RecyclerView items showing
 * their selection order in step with it. Holders register with their PMediaPick on each bind, and
 * adding to or removing from imageSelected or videoSelected refreshes every registered holder of
 * that media type and posts the new count. Adapters observe a MediaGroup's media LiveData and feed
 * it through an AsyncListDiffer. startScanner fills the shared imageAlbums and videoAlbums maps on
 * a background coroutine, and release cancels that scan and detaches every adapter's observer.
 */
package com.galleza.shayla

import android.Manifest
import android.content.Context
import android.view.View
import androidx.core.app.ActivityCompat
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.AsyncListDiffer
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import app.base.common.util.system.permission.PermissionUtil
import app.media.AbsMediaBean
import app.media.ImageInfo
import app.media.MediaGroup
import app.media.VideoInfo
import com.galleza.shayla.base.AppStateComponent
import com.galleza.shayla.util.scanImageAlbums
import com.galleza.shayla.util.scanVideoAlbums
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch

class PMediaPick {

    /**
     * The set's insertion order is the selection order, so a holder's number is its element's
     * index; a duplicate add leaves the set unchanged but still refreshes holders and posts the
     * count.
     */
    inner class MediaSelectedList<T: AbsMediaBean> : LinkedHashSet<T>() {
        val selectNum = MutableLiveData(0)

        override val size: Int
            get() = super.size

        override fun add(element: T): Boolean {
            return super.add(element).also {
                when (element) {
                    is ImageInfo -> onImageSelectionChanged()
                    is VideoInfo -> onVideoSelectionChanged()
                }
                // postValue delivers on the main thread later, so it can be called from any
                // thread, but observers may see only the last of several quick changes.
                selectNum.postValue(size)
            }
        }

        override fun remove(element: T): Boolean {
            return super.remove(element).also {
                when (element) {
                    is ImageInfo -> onImageSelectionChanged()
                    is VideoInfo -> onVideoSelectionChanged()
                }
                selectNum.postValue(size)
            }
        }
    }

    abstract class MediaViewHolder(itemView: View, val owner: PMediaPick) :
        RecyclerView.ViewHolder(itemView) {

        lateinit var mediaBean: AbsMediaBean

        open fun bind(mediaBean: AbsMediaBean) {
            this.mediaBean = mediaBean
            registerSelf()
            refreshSelected()
        }

        /**
         * Returns the zero-based selection index, or -1 when the item is not selected or is
         * neither image nor video; e.g. the third image picked gives 2.
         */
        fun getSelectedPosition(): Int {
            val pos = when (mediaBean) {
                is ImageInfo -> owner.imageSelected.indexOf(mediaBean)
                is VideoInfo -> owner.videoSelected.indexOf(mediaBean)
                else -> -1
            }
            return pos
        }


        /**
         * Each bind appends this holder to the owner's list for the item's type, which is how
         * selection changes reach it through refreshSelected.
         */
        fun registerSelf() {
            owner.run {
                addHolderFor(this@MediaViewHolder, mediaBean)
            }
        }

        fun refreshSelected() {
            updateSelectedNumber(getSelectedPosition())
        }

        abstract fun updateSelectedNumber(position: Int)

        /**
         * Only changes the owner's set; the visible number updates through the set's add and
         * remove callbacks, not here.
         */
        fun updateSelection(selected: Boolean) {
            val mediaBean = mediaBean
            when (mediaBean) {
                is ImageInfo -> {
                    if (selected) {
                        owner.imageSelected.add(mediaBean)
                    } else {
                        owner.imageSelected.remove(mediaBean)
                    }
                }
                is VideoInfo -> {
                    if (selected) {
                        owner.videoSelected.add(mediaBean)
                    } else {
                        owner.videoSelected.remove(mediaBean)
                    }
                }
            }
        }
    }

    abstract class MediaAdapter(private val owner: PMediaPick) :
        RecyclerView.Adapter<MediaViewHolder>() {

        /**
         * The differ holds the displayed list; item count, view type and binding all read its
         * currentList.
         */
        private val mDiffer = AsyncListDiffer<AbsMediaBean>(this, DiffCallback())
        private var currentItems = listOf<AbsMediaBean>()
        private var liveData: LiveData<List<AbsMediaBean>>? = null

        // While a list is already shown, newer data is held back and submitted once the running diff commits
        private val observer = Observer<List<AbsMediaBean>> {
            // Empty lists are ignored; a non-empty list is submitted directly while currentItems
            // is empty, otherwise it replaces currentItems.
            if (it.isNotEmpty()) {
                if (currentItems.isEmpty()) {
                    submitList(it)
                } else {
                    currentItems = it
                }
            }
        }

        /**
         * Registering in owner.adapters is what lets release reach this adapter.
         */
        init {
            owner.adapters.add(this)
        }

        fun submitList(list: List<AbsMediaBean>) {
            // Copying gives the differ a new list instance, since AsyncListDiffer ignores a
            // resubmitted reference; once the diff commits, any list held in currentItems is
            // submitted and then cleared.
            mDiffer.submitList(list.toMutableList().toList()) {
                if (currentItems.isNotEmpty()) {
                    submitList(currentItems)
                    currentItems = listOf()
                }
            }
        }

        fun notifyAlbumChanged() {
            // observeForever is not tied to a lifecycle, so this removal is the only detach apart
            // from reassigning albumSource.
            liveData?.removeObserver(observer)
        }

        var albumSource: MediaGroup? = null
            set(value) {
                field = value

                // The old source is detached before the new one is observed, so one adapter never
                // listens to two albums; null leaves it observing nothing, and observeForever
                // delivers the current value at once if there is one.
                liveData?.removeObserver(observer)
                liveData = value?.mediasLive?.also { live ->
                    live.observeForever(observer)
                }
            }


        override fun getItemCount(): Int {
            return mDiffer.currentList.size
        }

        /**
         * Type 1 covers images and any other bean, type 2 covers videos.
         */
        override fun getItemViewType(position: Int): Int {
            return when (mDiffer.currentList[position]) {
                is ImageInfo -> 1
                is VideoInfo -> 2
                else -> 1
            }
        }

        override fun onBindViewHolder(holder: MediaViewHolder, position: Int) {
            val item = mDiffer.currentList[position]
            holder.bind(item)
        }

        /**
         * Items match by id, and a matched item counts as unchanged while its path is equal, so a
         * changed path rebinds it.
         */
        class DiffCallback : DiffUtil.ItemCallback<AbsMediaBean>() {
            override fun areContentsTheSame(
                oldItem: AbsMediaBean,
                newItem: AbsMediaBean
            ): Boolean {
                return oldItem.path == newItem.path
            }

            override fun areItemsTheSame(
                oldItem: AbsMediaBean,
                newItem: AbsMediaBean
            ): Boolean {
                return oldItem.id == newItem.id
            }

        }

    }

    val imageSelected = MediaSelectedList<ImageInfo>()
    val videoSelected = MediaSelectedList<VideoInfo>()

    private val imageHolders = mutableListOf<MediaViewHolder>()
    private val videoHolders = mutableListOf<MediaViewHolder>()

    private val adapters = ArrayList<MediaAdapter>()

    /**
     * Every registered image holder refreshes, since one add or remove can shift the index of all
     * later selections; e.g. removing the first of three picks turns positions 1 and 2 into 0 and
     * 1.
     */
    private fun onImageSelectionChanged() {
        imageHolders.forEach {
            it.refreshSelected()
        }
    }

    private fun onVideoSelectionChanged() {
        videoHolders.forEach {
            it.refreshSelected()
        }
    }

    private fun addHolderFor(holder: MediaViewHolder, media: AbsMediaBean) {
        val holders = when (media) {
            is ImageInfo -> imageHolders
            is VideoInfo -> videoHolders
            else -> null
        }
        holders?.add(holder)
    }

    private var scanJob: Job? = null

    fun release() {
        scanJob?.cancel()
        adapters.forEach {
            it.notifyAlbumChanged()
        }
    }

    fun startScanner(context: Context) {
        // Without the storage permission this only asks the current activity, with request code 0,
        // and returns; a scan starts only on a later call once it is granted, and nothing is asked
        // if no activity is current.
        if (!PermissionUtil.hasPermissions(Manifest.permission.READ_EXTERNAL_STORAGE)) {
            AppStateComponent.instance.currentActivity?.apply {
                ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE), 0)
            }
            return
        }

        // Images are scanned in full before videos start, both on the IO dispatcher; GlobalScope
        // ties the job to no screen, so release is what cancels it.
        scanJob = GlobalScope.launch(Dispatchers.IO) {

            // Each emitted batch is merged into the shared map by album id, which also feeds the
            // all-albums entry.
            scanImageAlbums(context, 50).collect {
                it.forEach { album ->
                    imageAlbums.putOrAppend(album.id, album)
                }
            }

            scanVideoAlbums(context, 50).collect {
                it.forEach { album ->
                    videoAlbums.putOrAppend(album.id, album)
                }
            }
        }
    }

    /**
     * Keys are album ids; the all-albums entry is inserted first, so it comes first in iteration
     * order.
     */
    class AlbumHashMap : LinkedHashMap<String, MediaGroup>() {
        companion object {
            const val ALL_ALBUM_KEY = "all_album_key"
        }

        /**
         * Must stay declared above the init block: initializers run in order, and the overridden
         * put used there posts to this LiveData.
         */
        val albumChangeLiveData = MutableLiveData<MediaGroup>()

        init {
            MediaGroup(ALL_ALBUM_KEY, mutableListOf()).apply {
                firstDuration = "所有图片"
            }.also {
                put(ALL_ALBUM_KEY, it)
            }
        }

        /**
         * Posts the group before inserting, so observers get the new or replacing value on every
         * put, including the initial all-albums entry.
         */
        override fun put(key: String, value: MediaGroup): MediaGroup? {
            albumChangeLiveData.postValue(value)
            return super.put(key, value)
        }

        /**
         * Synchronized on this map, so two callers cannot both miss a key and insert it twice. An
         * existing album absorbs the batch via mergeFrom, otherwise the batch becomes the entry,
         * and either way it is merged into the all-albums entry; only a new key posts to
         * albumChangeLiveData.
         */
        @Synchronized
        fun putOrAppend(key: String, value: MediaGroup) {
            get(key)?.mergeFrom(value) ?: put(key, value)
            get(ALL_ALBUM_KEY)?.apply {
                mergeFrom(value)
            }
        }
    }

    /**
     * These maps live in the companion, so all PMediaPick instances share them, and release
     * neither clears them nor detaches their observers.
     */
    companion object {
        val imageAlbums = AlbumHashMap()
        val videoAlbums = AlbumHashMap()
    }

}
