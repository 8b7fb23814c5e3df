package com.galleza.shayla

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Rect
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.Guideline
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.NavController
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.RecyclerView
import app.api.UserProfileApi
import app.common.core.collection.ListCompareUtil
import app.media.AbsMediaBean
import app.media.bindViewLifecycle
import com.galleza.shayla.util.onClick
import com.galleza.shayla.util.onLongClick
import app.common.core.upload.UploadResult
import app.common.core.widget.drag.DefaultDragPhotoGestureHandler
import app.common.core.widget.drag.DragPhotoAdapterDispatcher
import app.common.core.widget.drag.DragPhotoViewHolder
import com.galleza.shayla.util.DisplayUtil
import app.toast.ToastUtil
import app.device.LoadingDialogUtils
import com.galleza.shayla.base.BaseActivity
import com.galleza.shayla.base.BaseFragment
import com.galleza.shayla.http.ApiUserAddPhotoList
import com.galleza.shayla.http.ApiUserUpdatePhotoPosList
import com.galleza.shayla.networkretrofit.UploadType
import com.galleza.shayla.repository.entity.UserPhotoEntity
import com.galleza.shayla.repository.user.glue.UserModelRepositoryGlue
import com.galleza.shayla.repository.user.glue.cacheRepository
import com.galleza.shayla.repository.user.glue.invalidate
import com.galleza.shayla.repository.user.updateUserPhoto
import com.galleza.shayla.repository.user.userPhotoModelRepository
import com.galleza.shayla.util.MediaType
import com.galleza.shayla.util.cachedImagePath
import com.galleza.shayla.util.dpToPx
import com.galleza.shayla.util.ellipsizeWith
import com.galleza.shayla.util.reqSupervisorScope
import com.galleza.shayla.util.trimSpecialChars
import com.galleza.shayla.viewmodel.UserInfoViewModel
import com.galleza.shayla.voice.widget.UploadProgressDialog
import com.gyf.immersionbar.ImmersionBar
import com.quavatro.ingkee.base.ui.recycleview.SafeGridLayoutManager
import com.quavatro.ingkee.fresco.widget.SafetySimpleDraweeView
import kotlinx.android.synthetic.main.fragment_user_album.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class UserAlbumFragment : BaseFragment() {

    /**
     * The factory always throws, so the host activity must already have created UserInfoViewModel
     * in its store; otherwise the first access fails with IllegalStateException.
     */
    val viewModel by activityViewModels<UserInfoViewModel> {
        object : ViewModelProvider.Factory {
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                throw IllegalStateException("parentViewModel does not init")
            }
        }
    }

    /**
     * A copy of userPhotoList taken at the start of each drag; onStopDrag compares it with the
     * reordered list to decide whether the new order must be saved.
     */
    private val dragPhotoList by lazy { ArrayList<UserPhotoEntity>() }

    /**
     * Assigned once in onViewCreated and from then on only changed in place, because the adapter,
     * the drag handler and the picker callback all keep this same instance.
     */
    private lateinit var userPhotoList: ArrayList<UserPhotoEntity>
    private lateinit var userPhotoAdapter: UserPhotoAdapter

    private var needRefresh = false
    private var mediaPickDialog: MediaPickDialog? = null
    private var destinationListener: NavController.OnDestinationChangedListener? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_user_album, container, false)

    override fun onDestroyView() {
        // The listener is added again each time the view is created, so it is removed here;
        // otherwise listeners holding destroyed views would pile up on the NavController.
        destinationListener?.let { findNavController().removeOnDestinationChangedListener(it) }
        destinationListener = null
        super.onDestroyView()
        mediaPickDialog?.dismissAllowingStateLoss()
    }

    @SuppressLint("SetTextI18n")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        activity?.let {
            ImmersionBar.with(it)
                .statusBarDarkFont(true)
                .init()
        }
        // Moves the title down by the status bar height so the bar content sits below the status
        // bar.
        val titleGuideline: Guideline = requireView().findViewById(R.id.titleGuideline)
        val statusBarHeight = DisplayUtil.getStatusBarHeight(context)
        titleGuideline.setGuidelineBegin(statusBarHeight)
        userPhotoList = ArrayList()
        // Created on first use, which is attach for the owner and the adapter constructor for
        // another user's album.
        val dispatcher by lazy {
            object : DragPhotoAdapterDispatcher<UserPhotoEntity>() {
                override fun onStopDrag() {
                    super.onStopDrag()
                    // A drag that leaves the order unchanged sends no request.
                    if (!ListCompareUtil.isSame(userPhotoList, dragPhotoList)) {
                        updatePhotoPos()
                    }
                }
            }
        }
        // Only the owner gets drag-to-reorder; the gesture handler gets the same userPhotoList, so
        // a drag reorders that list directly.
        if (!viewModel.isWatchOther) {
            dispatcher.attach(
                photoFloatParentView,
                requireContext(), userPhotoRecyclerView,
                userPhotoList,
                DefaultDragPhotoGestureHandler(userPhotoList)
            )
        }
        userPhotoAdapter = context?.let { ctx -> UserPhotoAdapter(ctx, dispatcher, userPhotoList) }!!
        val layoutManager = SafeGridLayoutManager(context, 3)
        userPhotoRecyclerView.layoutManager = layoutManager
        // Passes 8 and 15, which the decoration runs through dpToPx() and then doubles for
        // horizontal and vertical spacing.
        userPhotoRecyclerView.addItemDecoration(GridSpacingDecoration(3,8, 15))
        userPhotoRecyclerView.adapter = userPhotoAdapter
        viewModel.album.observe(viewLifecycleOwner, Observer { result ->
            result?.let { list ->
                userInfoEmptyView.visibility = if (list.isEmpty()) View.VISIBLE else View.INVISIBLE
                // An empty list is never skipped, so it always clears the grid. A non-empty list
                // that matches the current one is skipped and causes no redraw.
                if (list.isNotEmpty() && ListCompareUtil.isSame(list, userPhotoList)) {
                    return@Observer
                }
                userPhotoList.clear()
                userPhotoList.addAll(list)
                userPhotoAdapter.notifyDataSetChanged()
                if (!viewModel.isWatchOther) {
                    // Nine is the album limit, the same number the picker uses to compute how many
                    // images may still be chosen.
                    btnUploadPhoto.visibility = if (userPhotoList.size >= 9) View.INVISIBLE else View.VISIBLE
                }
            }
        })
        barBack.onClick {
            findNavController().navigateUp()
        }
        // Clearing needRefresh before refreshing means each return to userGalleryFragment
        // refreshes at most once per time the flag is set.
        destinationListener = NavController.OnDestinationChangedListener { _, destination, _ ->
            if (destination.id == R.id.userGalleryFragment && needRefresh) {
                needRefresh = false
                refreshGlue()
            }
        }.also { findNavController().addOnDestinationChangedListener(it) }
        // Starts hidden; for the owner, the album observer or showPhotoList shows it again, and
        // for another user it stays hidden.
        btnUploadPhoto.visibility = View.INVISIBLE
        btnUploadPhoto.onClick {
            mediaPickDialog = MediaPickDialog(
                fragmentActivity = activity as BaseActivity,
                limit = 9 - userPhotoList.size,
                supportMediaType = SupportMediaType.IMAGE,
                callback = { mediaList: List<AbsMediaBean>, mediaType: MediaType ->
                    mediaPickDialog?.dismiss()
                    userPhotoList.addAll(mediaList.map {
                        UserPhotoEntity().apply {
                            url = "file://" + it.path
                            status = 1
                        }
                    })
                    showPhotoList()
                    uploadImages(mediaList)
                })
            mediaPickDialog?.show()
        }
        // Another user's title is built from their nickname, trimmed and cut to 12 characters. The
        // owner gets a fixed title and the tips text.
        if (viewModel.isWatchOther) {
            viewModel.userInfo.observe(viewLifecycleOwner, Observer {
                it.let { result ->
                    barTitle.text = "${trimSpecialChars(result.nick).ellipsizeWith(12)}的相册"
                }
            })
        } else {
            barTitle.text = "我的相册"
            tvUserPhotoTips.visibility = View.VISIBLE
        }
    }

    private fun refreshGlue() {
        viewModel.glue.invalidate()
    }

    /**
     * Sends the keys in the order the drag left them. On success, the cached repository and the
     * album LiveData get that same list. On failure, the server message is shown, or a fixed text
     * if there is none, and the glue is invalidated.
     */
    private fun updatePhotoPos() = reqSupervisorScope(
        this,
        api = UserProfileApi::class.java,
        req = { updatePhotoPos(ApiUserUpdatePhotoPosList(userPhotoList.map { it.key })) },
        onSuccess = {
            ToastUtil.show("照片排序更新成功")
            UserModelRepositoryGlue.instance.cacheRepository.userPhotoModelRepository.updateUserPhoto(viewModel.userId, userPhotoList)
            viewModel.album.value = userPhotoList
        },
        onFailure = {
            it.errorMessage()?.let { message ->
                ToastUtil.show(message)
            } ?: ToastUtil.show("照片排序更新失败")
            refreshGlue()
        }
    )

    private fun removePendingPhotos() {
        userPhotoList.removeAll { it.url?.startsWith("file://") == true }
        showPhotoList()
    }

    private fun showPhotoList() {
        // Unlike the album observer, this does not check isWatchOther, so it is only called from
        // paths that only the owner can reach.
        userInfoEmptyView.visibility = if (userPhotoList.isEmpty()) View.VISIBLE else View.INVISIBLE
        btnUploadPhoto.visibility = if (userPhotoList.size >= 9) View.INVISIBLE else View.VISIBLE
        userPhotoAdapter.notifyDataSetChanged()
    }

    private fun onPhotoListUploaded(
        loading: UploadProgressDialog,
        photoList: ApiUserAddPhotoList
    ) {
    }

    private fun uploadImages(imageList: List<AbsMediaBean>) = activity?.let { activity ->
        if (activity.isFinishing || activity.isDestroyed) return@let
        val loadingDialog = UploadProgressDialog(activity)
        loadingDialog.showLoading()
        // Only the percentage is used, capped at 100 after truncation; for example, 100.7 becomes
        // 100 and 130 becomes 100.
        val progress = { uploadedSize: Long, dataSize: Long, progress: Float, speed: Long ->
            loadingDialog.updateProgress(progress.toInt().coerceAtMost(100))
        }
        val uploadImageList = imageList.map { it.cover }
        GlobalScope.launch(Dispatchers.IO) {
            // Any exception while caching a cover turns the whole batch into null, which is
            // handled like an empty result below.
            val localImageList = try {
                uploadImageList.map { cachedImagePath(it) }
            } catch (e: Exception) {
                null
            }
            withContext(Dispatchers.Main) {
                // Both a failed copy and an empty input show a network error, close the dialog and
                // remove the placeholders.
                if (localImageList.isNullOrEmpty()) {
                    ToastUtil.show("网络错误")
                    LoadingDialogUtils.dismiss(loadingDialog)
                    removePendingPhotos()
                } else {
                    val resultBlock = { result: List<UploadResult> ->
                        if (result.firstOrNull()?.isSuccess() == true) {
                            val apiUserAddPhotoList = result.map { it.fileUrl() }.let { urlList ->
                                ApiUserAddPhotoList(urlList)
                            }
                            onPhotoListUploaded(loadingDialog, apiUserAddPhotoList)
                        } else {
                            ToastUtil.show("网络错误")
                            LoadingDialogUtils.dismiss(loadingDialog)
                            removePendingPhotos()
                        }
                    }
                    UploadType.IMAGE.uploadMultiFile(resultBlock, progress, *localImageList.toTypedArray())
                        .bindViewLifecycle(viewLifecycleOwner)
                }
            }
        }.bindViewLifecycle(viewLifecycleOwner)
    }

    inner class UserPhotoAdapter(
        val context: Context,
        val dispatcher: DragPhotoAdapterDispatcher<UserPhotoEntity>,
        var photoList: List<UserPhotoEntity>?
    ) : RecyclerView.Adapter<DragPhotoViewHolder>() {

        /**
         * A null list shows an empty grid.
         */
        override fun getItemCount(): Int = photoList?.size ?: 0

        override fun onBindViewHolder(holder: DragPhotoViewHolder, position: Int) {
            // onCreateViewHolder only creates PhotoViewHolder, so this check passes for every
            // holder this adapter binds.
            if (holder is PhotoViewHolder) {
                photoList?.let { list ->
                    holder.imageView.setImageURI(list[position].url)
                    // Status 0 shows the review label; every other status hides it.
                    holder.reviewLabel.setVisibility(if (list[position].status == 0) View.VISIBLE else View.GONE)
                    if (!viewModel.isWatchOther) {
                        // Before each drag, dragPhotoList is refilled with the current order so
                        // that onStopDrag has a baseline to compare against.
                        holder.imageView.onLongClick {
                            if (holder.adapterPosition == photoList!!.size) {
                                if (photoList!!.size >= 9) {
                                    dragPhotoList.clear()
                                    dragPhotoList.addAll(userPhotoList)
                                    dispatcher.startDrag(holder)
                                }
                            } else {
                                dragPhotoList.clear()
                                dragPhotoList.addAll(userPhotoList)
                                dispatcher.startDrag(holder)
                            }
                        }
                    }
                    holder.imageView.onClick {
                        // The cast works because the fragment passes userPhotoList, an ArrayList.
                        // The position used is the one captured when the holder was bound.
                        UserPhotoContentActivity.Launcher(
                            context,
                            photoList as ArrayList<UserPhotoEntity>,
                            position = position,
                            isOtherUser = viewModel.isWatchOther
                        ).start()
                    }
                }
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DragPhotoViewHolder {
            val itemView = LayoutInflater.from(context).inflate(R.layout.item_user_photo, parent, false)
            return PhotoViewHolder(itemView)
        }

        inner class PhotoViewHolder(itemView: View) : DragPhotoViewHolder(itemView) {
            val imageView: SafetySimpleDraweeView = itemView.findViewById(R.id.userPhotoImageItem)
            val reviewLabel: TextView = itemView.findViewById(R.id.userPhotoInReview)
        }
    }

    /**
     * Splits the spacing so that every column loses the same width. For example, with 3 columns
     * and a doubled horizontal spacing of 48 px, the first column gets left 0 and right 16, the
     * middle column 8 and 8, and the last column 16 and 0. This leaves a gap of 24 between
     * neighbours and takes 16 from each column. Rows work the same way: the first row gets top 0,
     * middle rows get V/6 above and below, and the last row gets bottom 0.
     */
    class GridSpacingDecoration(val columns: Int,horizontalSpacing: Int, verticalSpacing: Int) : RecyclerView.ItemDecoration() {

        val horizontalSpacing = horizontalSpacing.dpToPx() * 2

        val verticalSpacing = verticalSpacing.dpToPx() * 2

        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            val itemCount = parent.adapter!!.itemCount
            val itemPosition = parent.getChildAdapterPosition(view)
            when {
                // A grid with a single row is both first and last, so it gets 0 at the top and 0
                // at the bottom.
                isFirstRow(itemPosition) -> outRect.top = 0
                isLastRow(itemPosition, itemCount) -> outRect.top = verticalSpacing / columns
                else -> outRect.top = verticalSpacing / (columns * 2)
            }
            when {
                isFirstColumn(itemPosition) -> outRect.left = 0
                isLastColumn(itemPosition) -> outRect.left = horizontalSpacing / columns
                else -> outRect.left = horizontalSpacing / (columns * 2)
            }
            when {
                isLastRow(itemPosition, itemCount) -> outRect.bottom = 0
                isFirstRow(itemPosition) -> outRect.bottom = verticalSpacing / columns
                else -> outRect.bottom = verticalSpacing / (columns * 2)
            }
            when {
                isLastColumn(itemPosition) -> outRect.right = 0
                isFirstColumn(itemPosition) -> outRect.right = horizontalSpacing / columns
                else -> outRect.right = horizontalSpacing / (columns * 2)
            }
        }

        /**
         * Rounds up; for example, 7 items in 3 columns give 2 + 1 = 3 rows.
         */
        private fun getRowCount(itemCount: Int) =
            itemCount / columns + (if (itemCount % columns == 0) 0 else 1)

        private fun isFirstColumn(itemPosition: Int) = itemPosition % columns == 0

        private fun isFirstRow(itemPosition: Int) = itemPosition < columns

        private fun isLastColumn(itemPosition: Int) = (itemPosition + 1) % columns == 0

        /**
         * True for positions inside the last row; for example, with 7 items the last row spans
         * positions 6 to 8, so only position 6 exists there.
         */
        private fun isLastRow(itemPosition: Int, itemCount: Int): Boolean {
            val rowCount: Int = getRowCount(itemCount)
            return itemPosition >= (rowCount - 1) * columns && itemPosition < rowCount * columns
        }
    }
}
