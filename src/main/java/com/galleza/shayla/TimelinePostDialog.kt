/*
 * Full-screen bottom dialog for composing a timeline post: a text field capped at 140 characters
 * plus a three-column grid holding either up to nine images or a single video, with a trailing add
 * cell that opens a media picker. Picked media goes through addMedia into PostAdapter's data list,
 * and that one list decides the post button state, the close confirmation, the add cell and which
 * upload path runs. The post button runs postTimeline, which uploads images in one batch, or
 * compresses a video and uploads its cover and then the file. It then passes the resulting URLs to
 * postCreate, which calls the post API. Each step reports a PostStageResultTrack with stage 1, 2
 * or 3 for preparation, upload and creation.
 */
package com.galleza.shayla

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.DialogInterface
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.Space
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.facebook.drawee.view.SimpleDraweeView
import com.galleza.common.ui.dialog.IkAlertDialog
import com.galleza.shayla.http.ApiPostCreateBean
import com.galleza.shayla.http.ApiPostCreateMediasBean
import com.galleza.shayla.http.ApiPostCreateVideoBean
import com.galleza.shayla.networkretrofit.UploadType
import com.galleza.shayla.repository.user.glue.UserModelRepositoryGlue
import com.galleza.shayla.track.PostStageResultTrack
import com.galleza.shayla.track.UploadImageTrack
import com.galleza.shayla.util.MediaType
import com.galleza.shayla.util.cachedImagePath
import com.galleza.shayla.util.dpToPx
import com.galleza.shayla.util.reqSupervisorScopeDefaults
import com.galleza.shayla.view.BottomBaseDialog
import com.galleza.shayla.view.TimelineTitleBar
import com.galleza.shayla.voice.widget.UploadProgressDialog
import com.quavatro.meelivevideo.VideoEffect
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import app.api.PostApi
import app.widget.TickListener
import app.media.AbsMediaBean
import app.media.ImageInfo
import shared.app.core.util.StatsHelper
import app.media.VideoInfo
import app.media.bindToView
import app.media.bindToViewOwnerWithJob
import app.media.setupClickable
import app.widget.SpaceItemDecoration
import base.screen.ScreenUtil
import app.cache.CacheDirs
import app.base.android.ui.click.guard.ClickGuard
import app.base.common.util.system.permission.PermissionUtil
import app.framework.core.base.util.permission.PermissionHelper.PermissionCallbacks
import com.galleza.shayla.util.DisplayUtil
import app.toast.ToastUtil
import app.device.KeyboardUtil
import java.io.File

/**
 * Implements PermissionCallbacks so that permission results forwarded through
 * onRequestPermissionsResult come back to this dialog.
 */
class TimelinePostDialog(
    activity: FragmentActivity,
    listener: TickListener
) : BottomBaseDialog(activity, listener), PermissionCallbacks {

    /**
     * These views are looked up lazily in parent, so they must not be read before onParentReady
     * has inflated the layout into it.
     */
    private val titleBar by lazy { parent.findViewById<TimelineTitleBar>(R.id.timelineDetailTitleBar) }
    private val recyclerView by lazy { parent.findViewById<RecyclerView>(R.id.timelinePostImgs) }
    private val postContent by lazy { parent.findViewById<EditText>(R.id.timelinePostContent) }
    private val postContentLength by lazy { parent.findViewById<TextView>(R.id.timelinePostContentLength) }
    private val adapter = PostAdapter()
    /**
     * Only used in postCreate, to record whether the location option was selected when posting.
     */
    private var statsHelper = StatsHelper("timelinePost")

    override fun onParentReady(parent: FrameLayout) {
        // The head space is given the status bar's height, so the content starts below the status
        // bar inside this top-anchored full-screen window.
        View.inflate(context, R.layout.view_timeline_post_layout, parent)
            .findViewById<Space>(R.id.timelineHeadBarSpace)?.layoutParams = LinearLayout.LayoutParams(
            0,
            DisplayUtil.getStatusBarHeight(parent.context)
        )

        // Order matters: initContentInput ends with updateCounter, which toggles the right view
        // that initTitleBar has just styled. Because the list is still empty, the post button
        // starts disabled.
        initTitleBar()
        setupRecyclerView()
        initContentInput()
    }

    override fun configureWindow(dialog: Dialog) {
        dialog.window?.let { window ->
            window.decorView.setPadding(0, 0, 0, 0)
            window.setDimAmount(0f)
            window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)

            val attributes = window.attributes
            attributes.gravity = Gravity.TOP or Gravity.CENTER_HORIZONTAL
            attributes.height = -1
            val screenWidth = ScreenUtil.getScreenWidth(window.context)
            val screenHeight = ScreenUtil.getScreenHeight(window.context)
            // Width takes the shorter screen side and height the longer, so the window stays
            // portrait-shaped in either orientation. For example, a 2340x1080 landscape screen
            // still gives 1080 wide by 2340 tall.
            attributes.width = if (screenWidth < screenHeight) screenWidth else screenHeight
            attributes.height = if (screenWidth < screenHeight) screenHeight else screenWidth

            window.attributes = attributes
        }
    }

    override fun createShowAnimation(): Animation {
        return AnimationUtils.loadAnimation(hostActivity, R.anim.y_from_1_to_0)
    }

    override fun createHideAnimation(): Animation {
        return AnimationUtils.loadAnimation(hostActivity, R.anim.y_from_0_to_1)
    }

    /**
     * Touches outside the dialog never close it, so an unsaved draft can only be left through the
     * confirmation flow.
     */
    override fun isOutsideClickEnabled(): Boolean {
        return false
    }

    /**
     * Cancel requests that reach this hook go through the unsaved-content check instead of closing
     * straight away.
     */
    override fun dismissIfCancelable() {
        confirmClose()
    }

    /**
     * Images are appended to the current list, while a video replaces the whole list. Both paths
     * lock on the adapter, as removeMediaAt does, so adds and removals do not interleave on data.
     */
    fun addMedia(mediaList: List<AbsMediaBean>, type: MediaType) {
        if (mediaList.isEmpty()) return
        synchronized(adapter) {
            when (type) {
                MediaType.IMAGE -> {
                    val oldSize = adapter.data.size
                    val oldCount = adapter.itemCount
                    adapter.data.addAll(mediaList)
                    // The change is sized from itemCount rather than mediaList, because the add
                    // cell can vanish. For example, with 6 images plus 3 more, oldCount is 7,
                    // itemCount becomes 9 and delta is 2.
                    val delta = adapter.itemCount - oldCount
                    // Rebinds the slot that held the add cell, so it now shows an image. For
                    // example, with oldSize 6 and oldCount 7, position 6 is refreshed. From an
                    // empty list, oldSize 0 and oldCount 1 refresh position 0.
                    adapter.notifyItemRangeChanged(oldSize, oldCount - oldSize)
                    if (delta > 0) {
                        adapter.notifyItemRangeInserted(oldCount, delta)
                    } else if (delta < 0) {
                        adapter.notifyItemRangeRemoved(adapter.itemCount, -delta)
                    }
                }
                MediaType.VIDEO -> {
                    adapter.data.clear()
                    adapter.data.addAll(mediaList)
                    // A full refresh is used because the image cells and add cell are replaced by
                    // one video cell, and a video list has no add cell.
                    adapter.notifyDataSetChanged()
                }
                else -> Unit
            }
        }
    }

    @SuppressLint("SetTextI18n")
    private fun updateCounter() {
        // Text alone never enables posting: the button is on only while at least one image or
        // video is in the list.
        postContentLength.text = "${postContent.length()}/140"
        if (adapter.data.isEmpty()) {
            postBtnEnable(false)
        } else {
            postBtnEnable(true)
        }
    }

    private fun confirmClose() {
        // Any media or any typed character counts as a draft. The positive button closes the alert
        // and then this dialog, while the negative button only closes the alert.
        if (hasUnsavedContent()) {
            // Without a context no alert is shown and the dialog stays open.
            val context = getContext() ?: return
            val builder = IkAlertDialog.Builder(context)
            builder.setCancelable(false)
            builder.setMessage(resources.getString(R.string.dialog_close_post_title))
            builder.setNegativeButton(resources.getString(R.string.dialog_close_post_cancel), null)
            builder.setPositiveButton(
                resources.getString(R.string.dialog_close_post_confirm),
                DialogInterface.OnClickListener { dialog, _ ->
                    dialog.dismiss()
                    dismiss()
                }
            )
            builder.show()
        } else {
            dismiss()
        }
    }

    private fun hasUnsavedContent(): Boolean {
        return adapter.data.isNotEmpty() || postContent.length() > 0
    }

    private fun copyContent() {
        // Only hides the keyboard for the content field. It is called before posting and before
        // opening the picker.
        KeyboardUtil.hideKeyboard(postContent)
    }

    private fun setupRecyclerView() {
        recyclerView.let {
            it.layoutManager = GridLayoutManager(it.context, 3)
            // Lays the media out in three columns, which gives three rows when the list reaches
            // its nine-image maximum.
            it.addItemDecoration(SpaceItemDecoration(3, 2, 2))
            it.adapter = adapter
        }
    }

    private fun initTitleBar() {
        titleBar.setLeftClick { confirmClose() }

        titleBar.setRightView {
            it.setTextColor(it.resources.getColor(R.color.c5a6e7a))
            it.setBackgroundResource(R.drawable.bg_geek_burk_34)
            it.setPadding(dpToPx(18), dpToPx(4), dpToPx(18), dpToPx(4))
            it.gravity = Gravity.CENTER
            it.setupClickable()
            // The post job is bound to the tapped view through bindToView, and ClickGuard drops
            // rapid repeat taps so one tap starts one post.
            it.setOnClickListener { view ->
                // ignore repeated taps
                if (ClickGuard.isFastClick(view)) {
                    return@setOnClickListener
                }
                GlobalScope.launch(Dispatchers.Main) {
                    this@TimelinePostDialog.postTimeline()
                }.bindToView(view)
            }
        }
    }

    private fun initContentInput() {
        postContent.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

            override fun afterTextChanged(s: Editable?) {
                s?.let {
                    val length = it.length

                    if (length > 140) {
                        // The watcher detaches itself before deleting the excess text, because
                        // that delete is itself an edit and would otherwise re-enter
                        // afterTextChanged. For example, pasting up to 150 characters deletes
                        // positions 140 to 150, leaving 140 characters and showing 140/140.
                        postContent.removeTextChangedListener(this)
                        ToastUtil.show("最多输入140个字符")
                        it.delete(140, length)
                        postContent.addTextChangedListener(this)
                    }
                }
                // Runs on every edit, including after a truncation, so the counter always shows
                // the final length.
                updateCounter()
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
        })

        // Sets the initial 0/140 counter and the disabled post button before any typing.
        updateCounter()
    }
    private fun hasImageSelected(): Boolean {
        // Only the first item is checked, because a list never mixes types: picking a video clears
        // the list, and a video list has no add cell for adding images.
        return if (adapter.data.isNotEmpty()) adapter.data[0] is ImageInfo else false
    }

    private fun postBtnEnable(b: Boolean) {
        titleBar.setRightView {
            it.isEnabled = b
        }
    }

    /**
     * Stops if the dialog has lost its view or is detached, since the upload may finish after the
     * dialog has gone.
     */
    private fun postCreate(loading: UploadProgressDialog, postBean: ApiPostCreateBean) {
        if (isDetached) return
        view ?: return

        loading.setTip(resources.getString(R.string.timeline_posting))
        // The location row's selected state is only recorded as a stat here. It is not added to
        // postBean.
        val useLocation: Boolean = parent.findViewById<LinearLayout>(R.id.timelinePostLocationLayout).isSelected
        statsHelper.record("useLocation", false, useLocation)

        // The last callback dismisses the loading dialog. The success and failure callbacks only
        // show a toast, send stage 3 tracking (code 0 or -1) and, on success, close this dialog
        // and refresh the timelines.
        reqSupervisorScopeDefaults(this, PostApi::class.java, {
            createPost(postBean)
        }, {
            ToastUtil.show(resources.getString(R.string.dialog_publish_success))
            dismiss()
            UserModelRepositoryGlue.getInstance().refreshTimelines()
            PostStageResultTrack().apply {
                stage = 3
                type = postBean.type
                code = 0
            }.send()
        }, { result ->
            ToastUtil.show(result.message)
            PostStageResultTrack().apply {
                stage = 3
                type = postBean.type
                code = -1
                error = result.message ?: ""
            }.send()
        }, {
            loading.dismiss()
        })
    }

    private fun postTimeline() {
        copyContent()
        // The text is read now, before any background work, so edits made during the upload do not
        // change the post.
        val content = postContent.text.toString()
        val loading = UploadProgressDialog(requireActivity())
        loading.showDialog()
        // Used only by the image path. It takes the float progress argument as a percentage and
        // caps it at 100.
        val progressListener: (Long, Long, Float, Long) -> Unit = { _, _, progress, _ ->
            loading.setProgress(progress.toInt().coerceAtMost(100))
        }

        if (hasImageSelected()) {
            PostStageResultTrack().apply {
                stage = 1
                type = MediaType.IMAGE.ordinal
                code = 0
            }.send()

            // Uses each item's cover as the image source. cachedImagePath then resolves each one
            // to a local file on IO, and any exception turns the whole result into null.
            val list = adapter.data.map { it.cover }
            GlobalScope.launch(Dispatchers.IO) {
                val result: List<String>? = try {
                    list.map {
                        cachedImagePath(it)
                    }
                } catch (e: Exception) {
                    null
                }

                GlobalScope.launch(Dispatchers.Main) {
                    when {
                        result == null || result.isEmpty() -> {
                            ToastUtil.show("网络错误")
                            loading.dismiss()
                            PostStageResultTrack().apply {
                                stage = 2
                                type = MediaType.IMAGE.ordinal
                                code = -1
                                error = "图片上传失败"
                            }.send()
                        }
                        // If the view is gone or the dialog is detached, nothing is uploaded and
                        // nothing is posted.
                        view == null || isDetached -> Unit
                        else -> {
                            UploadType.IMAGE.uploadMultiFile({ resultList ->
                                val urls = resultList.firstOrNull()
                                // Only the first upload result is checked for success before the
                                // whole batch is treated as uploaded.
                                if (urls?.isSuccess == true) {
                                    val postImgs = resultList.map {
                                        ApiPostCreateMediasBean(it.url)
                                    }
                                    // Pairs each local path with the uploaded URL at the same
                                    // index for image tracking.
                                    for (i in result.indices) {
                                        UploadImageTrack.sendImage(UploadImageTrack.TYPE_TIMELINE, result[i], postImgs[i].url)
                                    }
                                    postCreate(
                                        loading,
                                        ApiPostCreateBean(
                                            content,
                                            postImgs,
                                            type = MediaType.IMAGE.ordinal
                                        )
                                    )
                                } else {
                                    ToastUtil.show("网络错误")
                                    loading.dismiss()
                                    PostStageResultTrack().apply {
                                        stage = 2
                                        type = MediaType.IMAGE.ordinal
                                        code = -1
                                        error = "图片上传失败"
                                    }.send()
                                }
                            }, progressListener, *result.toTypedArray()).bindToViewOwnerWithJob(viewLifecycleOwner)
                        }
                    }
                }
            }.bindToViewOwnerWithJob(this)
        } else {
            lifecycleScope.launch(Dispatchers.IO) {
                // This branch runs when the first item is not an image, and it casts that item to
                // VideoInfo.
                val video = adapter.data[0] as VideoInfo
                val cover = cachedImagePath(video.cover)

                launch(Dispatchers.Main) {
                    loading.setTip("压缩中")
                }
                // The compressed copy goes into the cache directory, with a name built from the
                // video's dateAdd and id.
                val compressFile = CacheDirs.getCachePath() + "/${video.dateAdd}_${video.id}.mp4"
                // The converter's return value of 0 is what counts as a successful compression.
                val compressSuccess = VideoEffect.convertVideoMp4(video.path, compressFile, 576, 1024, 2400, 30, 5) == 0
                launch(Dispatchers.Main) {
                    loading.setTip("上传中")
                }
                // If the compressed file is missing, its length reads as 0, so this check can
                // pass. compressSuccess still guards that case in the next line.
                val compressSmaller = File(compressFile).length() < File(video.path).length()
                // fall back to the original file when compression failed or did not shrink it
                val videoFile = if (compressSuccess && compressSmaller) compressFile else video.path
                val totalLength = File(cover).length() + File(videoFile).length()
                var totalSum = 0L
                var lastSum = 0L

                PostStageResultTrack().apply {
                    stage = 1
                    type = MediaType.VIDEO.ordinal
                    code = if (compressSuccess && compressSmaller) 0 else -1
                    // The size case is checked before the failure case, so when both apply the
                    // recorded error is the size message.
                    error = if (!compressSmaller) {
                        "压缩后视频比原视频大"
                    } else if (!compressSuccess) {
                        "压缩失败"
                    } else {
                        ""
                    }
                }.send()

                // progress over cover and video together
                val totalListener: (Long, Long, Float, Long) -> Unit = { progress, total, speed, remainingTime ->
                    totalSum += progress - lastSum
                    val percent = totalSum * 100 / totalLength
                    lastSum = progress
                    loading.setProgress(percent.toInt().coerceAtMost(100))
                }

                // The cover is uploaded synchronously on this IO coroutine. A null result or a
                // missing url becomes an empty string, which the next check treats as failure.
                val coverUrl = UploadType.IMAGE.uploadSync(cover, totalListener)?.url ?: ""

                if (coverUrl.isBlank()) {
                    launch(Dispatchers.Main) {
                        loading.dismiss()
                    }
                    ToastUtil.show("发布失败，请重试")
                    PostStageResultTrack().apply {
                        stage = 2
                        type = MediaType.VIDEO.ordinal
                        code = -1
                        error = "封面上传失败"
                    }.send()
                    return@launch
                }

                // The video upload reports from zero again, so lastSum is reset and its increments
                // add to what the cover already sent.
                lastSum = 0L
                val videoUrl = UploadType.VIDEO.uploadSync(videoFile, totalListener)?.url ?: ""

                if (videoUrl.isBlank()) {
                    launch(Dispatchers.Main) {
                        loading.dismiss()
                    }
                    ToastUtil.show("发布失败，请重试")
                    PostStageResultTrack().apply {
                        stage = 2
                        type = MediaType.VIDEO.ordinal
                        code = -1
                        error = "视频上传失败"
                    }.send()
                    return@launch
                }

                // The compressed copy is deleted whenever compression succeeded, even when the
                // original file was the one uploaded.
                if (compressSuccess) {
                    File(compressFile).delete()
                }

                launch(Dispatchers.Main) {
                    // postCreate runs on Main because it touches views and shows the loading tip.
                    postCreate(
                        loading,
                        ApiPostCreateBean (
                            content,
                            video = ApiPostCreateVideoBean(coverUrl, videoUrl),
                            type = MediaType.VIDEO.ordinal
                        )
                    )
                }
            }
        }
    }

    private fun removeMediaAt(position: Int) {
        // Positions outside the current item count, add cell included, are ignored.
        if (position < 0 || position >= adapter.itemCount) return
        synchronized(adapter) {
            // maxCount is taken before the removal, so it reflects the list's type before the item
            // goes. needAddAppend is true when the list was full and had no add cell.
            val maxCount = if (hasImageSelected()) 9 else 1
            val needAddAppend = adapter.data.size >= maxCount
            adapter.data.removeAt(position)
            adapter.notifyItemRemoved(position)
            if (needAddAppend) {
                // A full list regains its add cell at the last slot. For example, removing one of
                // 9 images inserts the add cell at position 8, and removing the single video
                // inserts it at position 0.
                adapter.notifyItemInserted(maxCount - 1)
            }
            updateCounter()
        }
    }

    override fun onPermissionsGranted(requestCode: Int, perms: List<String>) {
    }

    override fun onPermissionsDenied(requestCode: Int, perms: List<String>) {
    }

    /**
     * Forwards the raw result to PermissionUtil with this dialog as the callback target. Both
     * callbacks above do nothing.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        PermissionUtil.onRequestPermissionsResult(requestCode, permissions, grantResults, this)
    }

    inner class PostAdapter() : RecyclerView.Adapter<PostAdapter.BasePostViewHolder>() {
        /**
         * The single list of picked media, shared by the dialog for the button state, the draft
         * check, the upload source and the picker limit.
         */
        val data = ArrayList<AbsMediaBean>()

        override fun getItemCount(): Int {
            val size = data.size
            // one extra cell for the add button
            return when {
                // An empty list shows only the add cell. An image list keeps the add cell up to 8
                // images. At 9 images, or with one video, there is no add cell.
                size == 0 -> size + 1
                size <= 8 && hasImageSelected() -> size + 1
                else -> size
            }
        }

        override fun getItemViewType(position: Int): Int {
            // Any position past the data is the add cell. Type 10 is the add cell and type 1 is a
            // media cell, matching onCreateViewHolder.
            return if (position >= data.size) 10 else 1
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BasePostViewHolder {
            return when (viewType) {
                1 -> PostImageViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.view_post_image, parent, false))
                else -> PostAddViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.view_post_item_add, parent, false))
            }
        }

        override fun onBindViewHolder(holder: BasePostViewHolder, position: Int) {
            when (holder) {
                is PostAddViewHolder -> Unit
                else -> holder.bindData(data[position])
            }
        }

        abstract inner class BasePostViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            /**
             * Both views are looked up in every layout and may be null where a layout lacks them,
             * so callers use safe calls.
             */
            val imageView = itemView.findViewById<SimpleDraweeView>(R.id.postImageItemImage)
            val overlayView = itemView.findViewById<View>(R.id.postImageItemOverlay)

            abstract fun bindData(bean: AbsMediaBean)
        }

        inner class PostImageViewHolder(itemView: View) : BasePostViewHolder(itemView) {
            override fun bindData(bean: AbsMediaBean) {
                // Image and video items both show their local path as a file URI.
                imageView?.setImageURI("file://${bean.path}")

                overlayView?.let {
                    it.setupClickable()
                    it.setOnClickListener { view ->
                        if (ClickGuard.isFastClick(view)) {
                            return@setOnClickListener
                        }
                        GlobalScope.launch(Dispatchers.Main) {
                            // adapterPosition is read at click time, so the correct item is
                            // removed even after earlier removals have shifted the cells.
                            this@TimelinePostDialog.removeMediaAt(adapterPosition)
                        }.bindToView(view)
                    }
                }
            }
        }

        inner class PostAddViewHolder(itemView: View) : BasePostViewHolder(itemView) {
            var pickDialog: MediaPickDialog? = null

            override fun bindData(bean: AbsMediaBean) {}

            init {
                itemView.setupClickable()
                itemView.setOnClickListener { view ->
                    if (ClickGuard.isFastClick(view)) {
                        return@setOnClickListener
                    }
                    GlobalScope.launch(Dispatchers.Main) {
                        this@TimelinePostDialog.copyContent()
                        // The picker is limited to the slots left out of nine, for example 5 when
                        // 4 images are already in the list. Its result is appended through
                        // addMedia, the counter and button are updated, and then the picker closes
                        // itself.
                        pickDialog = MediaPickDialog(hostActivity, 9 - data.size) { mediaList, type ->
                            this@TimelinePostDialog.addMedia(mediaList, type)
                            this@TimelinePostDialog.updateCounter()
                            pickDialog?.dismiss()
                        }
                        pickDialog?.show()
                    }.bindToView(view)
                }
            }
        }
    }
}
