/*
 * Shows a full-screen picker where the user chooses either several images or one video from the
 * device's albums, then passes the choice to a callback. onParentReady inflates the layout and
 * calls initWidget, which wires the two tabs, a two-page pager of grids, the album dropdown and a
 * horizontal preview list; markEntered then starts the scanner held in pickerState. Grid holders
 * and preview holders all read and change the same two selection sets in pickerState, so a pick
 * made in either view shows in the other. Images and videos cannot be mixed: a tab switch is
 * refused while the other set is non-empty. Tapping a grid cell opens the preview over the same
 * album; back closes the preview before it closes the dialog, and dismiss releases the scanner and
 * the shared player.
 */
package com.galleza.shayla

import android.annotation.SuppressLint
import android.app.Dialog
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Space
import android.widget.TextView
import androidx.constraintlayout.widget.Guideline
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.PagerAdapter
import helper.bar.status.util.StatusBarUtil
import app.toast.ToastUtil
import app.media.AbsMediaBean
import app.media.ImageInfo
import app.media.MediaGroup
import app.media.VideoInfo
import com.galleza.shayla.util.onClick
import app.widget.SpaceItemDecoration
import com.facebook.drawee.view.SimpleDraweeView
import com.galleza.shayla.custom.TextureRenderView
import com.galleza.shayla.util.MediaType
import com.galleza.shayla.util.dpToPx
import app.lib.base.time.formatDuration
import com.galleza.shayla.view.BottomBaseDialog
import com.quavatro.ingkee.base.ui.viewpager.NonSwipeableViewPager
import com.quavatro.ingkee.fresco.widget.SafetySimpleDraweeView
import androidx.recyclerview.widget.PagerSnapHelper
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * limit caps how many images may be picked. videoRange is an inclusive range in whole seconds that
 * a video's duration must fall in. At most one video can ever be picked. callback receives the
 * picked list and which media type it holds.
 */
class MediaPickDialog(
    fragmentActivity: FragmentActivity,
    private var limit: Int = 9,
    private var supportMediaType: SupportMediaType = SupportMediaType.BOTH,
    private val videoRange: IntRange = IntRange(5, 30),
    private var callback: Function2<List<AbsMediaBean>, MediaType, Unit>? = null
) : BottomBaseDialog(fragmentActivity) {

    /**
     * Owns the scanner and both selection sets; every adapter and holder below is built on this
     * one instance.
     */
    private val pickerState = PMediaPick()
    /**
     * Both grid adapters live as long as the dialog, so the pager reuses them whenever it rebuilds
     * a page.
     */
    private val imageAlbumAdapter = ImageAlbumAdapter()
    private val videoAlbumAdapter = VideoAlbumAdapter()
    /**
     * Its albumSource is swapped in toPreview to whichever grid album was tapped.
     */
    private val previewAdapter = MediaPreviewAdapter()
    /**
     * Lazy because parentLayout only holds these views after onParentReady has inflated the
     * layout; the first access must come after that.
     */
    private val viewPagerLazy by lazy { parentLayout.findViewById<NonSwipeableViewPager>(R.id.mediaPickViewPager) }
    private val previewRecyclerViewLazy by lazy { parentLayout.findViewById<RecyclerView>(R.id.mediaPickPreviewRecyclerView) }
    /**
     * Kept as a field so playCurrentVideo can ask which item is first visible.
     */
    private val previewLayoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
    /**
     * One player shared by all video previews; the current VideoPreviewHolder binds it to its own
     * views.
     */
    private val previewPlayHolder = PreviewPlayHolder()

    /**
     * While the preview is open, back only hides it and pauses playback. INVISIBLE makes isShown
     * false, so the next back press dismisses the dialog.
     */
    override fun dismissIfCancelable() {
        if (isPreviewShown) {
            previewRecyclerView.visibility = View.INVISIBLE
            previewPlayHolder.pause()
            return
        }
        super.dismissIfCancelable()
    }

    /**
     * The media scan starts only once the dialog is entered, because it needs a live context.
     */
    override fun markEntered() {
        super.markEntered()
        pickerState.startScanner(requireContext())
    }

    /**
     * Adds one dropdown row per image album. Its count and cover are observed with
     * viewLifecycleOwner, so the row fills in as the scan progresses. Tapping the row changes only
     * the image grid's album and the photo tab title, then closes the dropdown.
     */
    private fun addAlbum(albumBean: MediaGroup) {
        val layout = View.inflate(requireContext(), R.layout.view_album_item, null)
        val fl = parentLayout
        layout.findViewById<TextView>(R.id.mediaPickAlbumName).text = albumBean.firstDuration
        albumBean.countLive.observe(viewLifecycleOwner) { count ->
            layout.findViewById<TextView>(R.id.mediaPickAlbumCount).text = count.toString()
        }
        albumBean.coverLive.observe(viewLifecycleOwner) { cover ->
            layout.findViewById<SimpleDraweeView>(R.id.mediaPickAlbumCover).setImageURI("file://$cover")
        }
        layout.onClick {
            imageAlbumAdapter.albumSource = albumBean
            fl.findViewById<TextView>(R.id.mediaPickPhoto).text = albumBean.firstDuration
            fl.findViewById<LinearLayout>(R.id.mediaPickAlbumSelectLayout).visibility = View.GONE
        }
        // Rows are stacked in the dropdown at a fixed 75dp height.
        fl.findViewById<LinearLayout>(R.id.mediaPickAlbumSelect).addView(
            layout, LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                dpToPx(75)
            )
        )
    }

    /**
     * Releases the scanner and the player after the dialog itself is dismissed.
     */
    override fun dismiss() {
        super.dismiss()
        pickerState.release()
        previewPlayHolder.release()
    }

    /**
     * Bails out if the activity is gone or the preview is open. A tap on the photo tab while it is
     * already current opens the album dropdown and switches the arrow icon. Otherwise it moves to
     * page 0, unless videos are already picked.
     */
    private fun showPhotoTab() {
        val act = activity ?: return
        if (act.isFinishing || act.isDestroyed) return
        if (isPreviewShown) return
        if (isPhotoTab) {
            parentLayout.findViewById<LinearLayout>(R.id.mediaPickAlbumSelectLayout).visibility =
                View.VISIBLE
            parentLayout.findViewById<ImageView>(R.id.mediaPickArrow)
                .setImageResource(R.drawable.icon_media_pick_up)
        } else {
            // Refuses to switch while any video is picked and shows a toast instead, so the two
            // selection sets never both hold items from this path.
            if (pickerState.videoSelected.isNotEmpty()) {
                ToastUtil.show("不能同时选择图片和视频")
                return
            }
            parentLayout.findViewById<TextView>(R.id.mediaPickPhoto).isSelected = true
            parentLayout.findViewById<ImageView>(R.id.mediaPickArrow).isSelected = true
            parentLayout.findViewById<ImageView>(R.id.mediaPickPhotoIndicator).visibility =
                View.VISIBLE
            parentLayout.findViewById<TextView>(R.id.mediaPickVideo).isSelected = false
            parentLayout.findViewById<ImageView>(R.id.mediaPickVideoIndicator).visibility =
                View.INVISIBLE
            viewPager.setCurrentItem(0, true)
        }
    }

    /**
     * The video tab has no album dropdown. Switching is refused with a toast while any image is
     * picked, mirroring showPhotoTab.
     */
    private fun showVideoTab() {
        val act = activity ?: return
        if (act.isFinishing || act.isDestroyed) return
        if (isPreviewShown) return
        if (pickerState.imageSelected.isNotEmpty()) {
            ToastUtil.show("不能同时选择图片和视频")
            return
        }
        parentLayout.findViewById<TextView>(R.id.mediaPickPhoto).isSelected = false
        parentLayout.findViewById<ImageView>(R.id.mediaPickArrow).isSelected = false
        parentLayout.findViewById<ImageView>(R.id.mediaPickPhotoIndicator).visibility =
            View.INVISIBLE
        parentLayout.findViewById<TextView>(R.id.mediaPickVideo).isSelected = true
        parentLayout.findViewById<ImageView>(R.id.mediaPickVideoIndicator).visibility =
            View.VISIBLE
        viewPager.setCurrentItem(1, true)
    }

    /**
     * observeAlbums runs first so the album rows exist before any tab logic. In VIDEO-only mode
     * the photo controls are hidden and the pager is moved straight to the video page.
     */
    @SuppressLint("SetTextI18n")
    private fun initWidget() {
        observeAlbums()
        val fl = parentLayout
        viewPager.adapter = PreviewPagerAdapter()
        when (supportMediaType) {
            SupportMediaType.IMAGE -> {
                fl.findViewById<TextView>(R.id.mediaPickVideo).visibility = View.GONE
            }
            SupportMediaType.BOTH -> Unit
            SupportMediaType.VIDEO -> {
                fl.findViewById<ImageView>(R.id.mediaPickArrow).visibility = View.GONE
                fl.findViewById<TextView>(R.id.mediaPickPhoto).visibility = View.GONE
                fl.findViewById<ImageView>(R.id.mediaPickPhotoIndicator).visibility = View.GONE
                showVideoTab()
            }
        }
        previewRecyclerView.layoutManager = previewLayoutManager
        previewRecyclerView.adapter = previewAdapter
        // Once a swipe settles, the video under the first visible position starts playing.
        // Starting a drag pauses whatever was playing.
        previewRecyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                when (newState) {
                    RecyclerView.SCROLL_STATE_IDLE -> playCurrentVideo()
                    RecyclerView.SCROLL_STATE_DRAGGING -> previewPlayHolder.pause()
                }
            }
        })
        // Snapping makes the preview move one full item at a time, so the first visible position
        // is the item on screen.
        PagerSnapHelper().attachToRecyclerView(previewRecyclerView)
        fl.findViewById<ImageView>(R.id.mediaPickBack).onClick { dismissIfCancelable() }
        fl.findViewById<TextView>(R.id.mediaPickPhoto).onClick { showPhotoTab() }
        fl.findViewById<ImageView>(R.id.mediaPickArrow).onClick { showPhotoTab() }
        fl.findViewById<TextView>(R.id.mediaPickPhoto).isSelected = true
        fl.findViewById<ImageView>(R.id.mediaPickArrow).isSelected = true
        fl.findViewById<TextView>(R.id.mediaPickVideo).onClick { showVideoTab() }
        fl.findViewById<LinearLayout>(R.id.mediaPickAlbumSelectLayout).onClick {
            fl.findViewById<LinearLayout>(R.id.mediaPickAlbumSelectLayout).visibility = View.GONE
        }
        // The callback runs before dismiss, because dismiss releases pickerState.
        fl.findViewById<TextView>(R.id.mediaPickNext).onClick {
            notifySelectionCallback()
            dismiss()
        }
        // One observer serves both counts, so the button follows whichever count emitted last. For
        // example, picking two images emits 2 and enables it, and removing both emits 0 and
        // disables it again.
        val observer = Observer<Int> { num ->
            fl.findViewById<TextView>(R.id.mediaPickNext).isEnabled = num > 0
        }
        pickerState.imageSelected.selectNum.observe(viewLifecycleOwner, observer)
        pickerState.videoSelected.selectNum.observe(viewLifecycleOwner, observer)
    }

    /**
     * isShown is false when the list is INVISIBLE, and also when any ancestor is hidden.
     */
    private val isPreviewShown get() = previewRecyclerView.isShown

    /**
     * Page 0 holds the image grid and page 1 the video grid.
     */
    private val isPhotoTab get() = viewPager.currentItem == 0

    /**
     * Images win if any are picked; otherwise the video list is sent with MediaType.VIDEO.
     */
    private fun notifySelectionCallback() {
        if (pickerState.imageSelected.isNotEmpty()) {
            callback?.invoke(pickerState.imageSelected.toList(), MediaType.IMAGE)
        } else {
            callback?.invoke(pickerState.videoSelected.toList(), MediaType.VIDEO)
        }
    }

    /**
     * Acts only when the holder at the first visible position is a VideoPreviewHolder. An image
     * item, or a position that is not laid out yet, leaves the player untouched.
     */
    private fun playCurrentVideo() {
        (previewRecyclerView
            .findViewHolderForAdapterPosition(previewLayoutManager.findFirstVisibleItemPosition()) as? VideoPreviewHolder)?.let {
            it.bindPlayHolder(previewPlayHolder)
            previewPlayHolder.play()
        }
    }

    private fun observeAlbums() {
        // The first emission is skipped; the albums already present are added below
        var isInit = true
        PMediaPick.imageAlbums
            .apply {
                albumChangeLiveData.observe(
                    this@MediaPickDialog,
                    { if (isInit) isInit = false else addAlbum(it) })
                // A snapshot of the albums already scanned, each added once as a row.
                values.toList().let { list ->
                    if (list.isNotEmpty()) {
                        list.forEach { addAlbum(it) }
                    }
                }
            }
    }

    /**
     * The preview shows the same album as the tapped grid, so the grid's adapter position maps
     * directly onto the preview position.
     */
    private fun toPreview(mediaType: MediaType, position: Int) {
        previewRecyclerView.visibility = View.VISIBLE
        previewAdapter.albumSource = when (mediaType) {
            MediaType.IMAGE -> imageAlbumAdapter.albumSource
            MediaType.VIDEO -> videoAlbumAdapter.albumSource
        }
        MainScope().launch {
            previewRecyclerView.scrollToPosition(position)
            // Waits for the scrolled list to lay out its holders before looking one up to play.
            delay(300)
            playCurrentVideo()
        }
    }

    /**
     * Milliseconds are divided into whole seconds, dropping the remainder before the range check.
     * With 5..30: 4999 ms gives 4 and is rejected, while 30999 ms gives 30 and is accepted.
     */
    private fun isDurationValid(bean: VideoInfo): Boolean = videoRange.contains(bean.duration.toLong() / 1000)

    private val previewRecyclerView: RecyclerView
        get() = previewRecyclerViewLazy

    private val viewPager: NonSwipeableViewPager
        get() = viewPagerLazy

    override fun isFullScreenStatusBar(): Boolean =
        true

    override fun isOutsideClickEnabled(): Boolean =
        false

    /**
     * The status bar height sets both the spacer's height and the guideline's offset, so the
     * content starts below the bar. initWidget must run after the inflate, because the lazy
     * lookups search parentLayout.
     */
    override fun onParentReady(parent: FrameLayout) {
        View.inflate(context, R.layout.activity_media_pick, parent).apply {
            val padding = StatusBarUtil.getStatusBarHeight(hostActivity)
            findViewById<Space>(R.id.statusBarSpace).layoutParams =
                LinearLayout.LayoutParams(
                    0,
                    padding
                )
            findViewById<Guideline>(R.id.guideline).setGuidelineBegin(padding)
            initWidget()
        }
    }

    /**
     * Stretches the dialog window to the full screen in both directions.
     */
    override fun configureWindow(dialog: Dialog) {
        dialog.window?.setLayout(MATCH_PARENT, MATCH_PARENT)
    }

    inner class ImageAlbumAdapter : PMediaPick.MediaAdapter(pickerState) {

        init {
            // Starts on the image album stored under "all_album_key". Map lookup gives null if
            // that key is not there yet.
            albumSource = PMediaPick.imageAlbums["all_album_key"]
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ImageHolder {
            return ImageHolder(
                LayoutInflater.from(parent.context).inflate(
                    R.layout.view_media_image_item,
                    parent,
                    false
                )
            )
        }
    }

    inner class VideoAlbumAdapter : PMediaPick.MediaAdapter(pickerState) {

        init {
            // Same as the image adapter, but it reads from the video album map.
            albumSource = PMediaPick.videoAlbums["all_album_key"]
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VideoHolder {
            return VideoHolder(
                LayoutInflater.from(parent.context).inflate(
                    R.layout.view_media_video_item,
                    parent,
                    false
                )
            )
        }
    }

    /**
     * Builds a fresh three-column grid for each page and attaches the shared adapter for that
     * page's media type.
     */
    inner class PreviewPagerAdapter : PagerAdapter() {

        override fun getCount(): Int = 2

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val recyclerView = RecyclerView(container.context)
            recyclerView.layoutManager = GridLayoutManager(container.context, 3)
            recyclerView.addItemDecoration(
                SpaceItemDecoration(
                    3,
                    1,
                    1
                )
            )
            when (position) {
                0 -> recyclerView.adapter = imageAlbumAdapter
                1 -> recyclerView.adapter = videoAlbumAdapter
            }
            container.addView(recyclerView, ViewGroup.LayoutParams(MATCH_PARENT, MATCH_PARENT))
            return recyclerView
        }

        /**
         * instantiateItem returns the page view itself, so a plain identity check matches page to
         * view.
         */
        override fun isViewFromObject(view: View, any: Any): Boolean = view == any
    }

    inner class ImageHolder(itemView: View) : PMediaPick.MediaViewHolder(itemView, pickerState) {
        private val cover = itemView.findViewById<SimpleDraweeView>(R.id.mediaPickCover)
        private val select = itemView.findViewById<TextView>(R.id.mediaPickSelect)
        private val selectClick = itemView.findViewById<View>(R.id.mediaPickSelectClick)
        private val mask = itemView.findViewById<View>(R.id.mediaPickMask)

        init {
            // A tap on the badge toggles this image. A new pick is added only while below limit;
            // for example, with limit 9 and nine picked, the tap is ignored.
            selectClick.onClick {
                val bean = mediaBean as ImageInfo
                val selected = pickerState.imageSelected
                if (select.isSelected) selected.remove(bean)
                else if (selected.size < limit) selected.add(bean)
            }
            // Tapping anywhere else on the cell opens the preview at this position.
            itemView.onClick { toPreview(MediaType.IMAGE, adapterPosition) }
        }

        override fun bind(mediaBean: AbsMediaBean) {
            super.bind(mediaBean)
            cover.setImageURI("file://" + mediaBean.path)
            // The mask covers the cell when the limit is reached and this image is not one of the
            // picks.
            mask.visibility = when (isSelectable(mediaBean as ImageInfo)) {
                true -> View.VISIBLE
                false -> View.INVISIBLE
            }
        }

        @SuppressLint("SetTextI18n")
        override fun updateSelectedNumber(num: Int) {
            if (num >= 0) {
                select.text = "${num + 1}"
                select.isSelected = true
                mask.visibility = View.GONE
            }else{
                select.text = ""
                select.isSelected = false
                // An unpicked cell is masked once the selection is full, and unmasked again when a
                // pick is removed.
                if (pickerState.imageSelected.size>=limit){
                    mask.visibility = View.VISIBLE
                }else{
                    mask.visibility = View.GONE
                }
            }
        }

        // true means the mask is shown over the item
        private fun isSelectable(bean: ImageInfo): Boolean =
            !pickerState.imageSelected.contains(bean) && pickerState.imageSelected
                .size >= limit
    }

    inner class VideoHolder(itemView: View) : PMediaPick.MediaViewHolder(itemView, pickerState) {
        private val cover = itemView.findViewById<SimpleDraweeView>(R.id.mediaPickCover)
        private val select = itemView.findViewById<TextView>(R.id.mediaPickSelect)
        private val selectClick = itemView.findViewById<View>(R.id.mediaPickSelectClick)
        private val mask = itemView.findViewById<View>(R.id.mediaPickMask)
        private val duration = itemView.findViewById<TextView>(R.id.mediaPickDuration)

        init {
            // A video is added only when none is picked yet and its duration passes
            // isDurationValid, so the set holds at most one video.
            selectClick.onClick {
                val bean = mediaBean as VideoInfo
                val selected = pickerState.videoSelected
                if (select.isSelected) selected.remove(bean)
                else if (selected.isEmpty() && isDurationValid(bean)) selected.add(bean)
            }
            itemView.onClick { toPreview(MediaType.VIDEO, adapterPosition) }
        }

        override fun bind(mediaBean: AbsMediaBean) {
            super.bind(mediaBean)
            val bean = mediaBean as VideoInfo
            cover.setImageURI("file://${bean.path}")
            // duration is in milliseconds and is formatted for the corner label.
            duration.text = bean.duration.toLong().formatDuration()
            select.isSelected = pickerState.videoSelected.contains(bean)
            mask.visibility = when (isSelectable(bean)) {
                true -> View.VISIBLE
                false -> View.INVISIBLE
            }
        }

        /**
         * num is ignored; a video shows only a picked or not-picked state, read straight from the
         * set.
         */
        override fun updateSelectedNumber(num: Int) {
            select.isSelected = pickerState.videoSelected.contains(mediaBean)
            mask.visibility = when (isSelectable(mediaBean as VideoInfo)) {
                true -> View.VISIBLE
                false -> View.INVISIBLE
            }
        }

        // true means the mask is shown over the item
        private fun isSelectable(bean: VideoInfo): Boolean =
            !pickerState.videoSelected.contains(bean) && pickerState.videoSelected
                .isNotEmpty() || !isDurationValid(bean)
    }

    /**
     * Built on the same pickerState as the grids, so a pick made here is the same set entry the
     * grid shows.
     */
    inner class MediaPreviewAdapter : PMediaPick.MediaAdapter(pickerState) {

        // view type 2 is a video item, everything else is shown as an image
        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
        ): PMediaPick.MediaViewHolder = when (viewType) {
            2 -> {
                VideoPreviewHolder(
                    LayoutInflater.from(parent.context).inflate(
                        R.layout.view_preview_video_item,
                        parent,
                        false
                    )
                )
            }
            else -> {
                ImagePreviewHolder(
                    LayoutInflater.from(parent.context).inflate(
                        R.layout.view_preview_image_item,
                        parent,
                        false
                    )
                )
            }
        }
    }

    /**
     * Applies the same limit rule as ImageHolder but has no mask.
     */
    inner class ImagePreviewHolder(itemView: View) : PMediaPick.MediaViewHolder(itemView, pickerState) {
        private val image: SafetySimpleDraweeView =
            itemView.findViewById(R.id.mediaPickPreviewImg)
        private val select: TextView = itemView.findViewById(R.id.mediaPickPreviewSelect)
        private val selectClick: View = itemView.findViewById(R.id.mediaPickPreviewSelectClick)

        init {
            selectClick.onClick {
                val bean = mediaBean as ImageInfo
                val selected = pickerState.imageSelected
                if (select.isSelected) selected.remove(bean)
                else if (selected.size < limit) selected.add(bean)
            }
        }

        override fun bind(mediaBean: AbsMediaBean) {
            super.bind(mediaBean)
            image.setImageURI("file://${mediaBean.path}")
        }

        @SuppressLint("SetTextI18n")
        override fun updateSelectedNumber(num: Int) {
            if (num >= 0) {
                select.text = "${num + 1}"
                select.isSelected = true
                return
            }
            select.text = ""
            select.isSelected = false
        }
    }

    /**
     * The cover image stays in place until the shared player is bound to this holder.
     */
    inner class VideoPreviewHolder(itemView: View) : PMediaPick.MediaViewHolder(itemView, pickerState) {
        private val textureView: TextureRenderView =
            itemView.findViewById(R.id.mediaPickPreviewVideoView)
        private val select: TextView = itemView.findViewById(R.id.mediaPickPreviewSelect)
        private val selectClick: View = itemView.findViewById(R.id.mediaPickPreviewSelectClick)
        private val cover: SafetySimpleDraweeView =
            itemView.findViewById(R.id.mediaPickPreviewImg)
        private val status: ImageView = itemView.findViewById(R.id.mediaPickPreviewVideoStatus)

        init {
            selectClick.onClick {
                val bean = mediaBean as VideoInfo
                val selected = pickerState.videoSelected
                // Same one-video, valid-duration rule as VideoHolder.
                if (select.isSelected) selected.remove(bean)
                else if (selected.isEmpty() && isDurationValid(bean)) selected.add(bean)
            }
        }

        override fun bind(mediaBean: AbsMediaBean) {
            super.bind(mediaBean)
            cover.setImageURI("file://${mediaBean.path}")
        }

        override fun updateSelectedNumber(num: Int) {
            select.isSelected = pickerState.videoSelected.contains(mediaBean)
        }

        /**
         * Hands this item's cover, texture and uri to the shared player and lets it drive the
         * status icon. The item click is set again on every bind, so a tap always plays the
         * holder's current media.
         */
        fun bindPlayHolder(holder: PreviewPlayHolder) {
            val bean = mediaBean as VideoInfo
            holder.bind(cover, textureView, bean.uri)
            holder.setImageVisible(status)
            itemView.onClick { holder.play() }
        }
    }
}
