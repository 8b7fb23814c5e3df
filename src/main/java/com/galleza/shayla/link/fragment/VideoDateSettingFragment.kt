/*
 * Drives a settings screen for a video date: one video slot, one cover slot and a price, which the
 * user edits and then confirms for upload. onViewCreated first checks whether the clause was read
 * and, if not, navigates to it and wires nothing else. Otherwise it puts both slots in the empty
 * state, asks the activity-scoped view model for the settings, and renders every non-null emission
 * through handleSettingInfo. Picks from MediaPickDialog and price changes go into view-model state
 * and redraw a slot holder, and each change calls updateConfirmState to recompute whether confirm
 * is enabled. Each holder's currentStatus decides whether its slot may be edited.
 */
package com.galleza.shayla.link.fragment

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import com.galleza.common.ui.dialog.IkAlertDialog
import com.galleza.common.ui.dialog.IkLoadingDialog
import com.galleza.shayla.MediaPickDialog
import com.galleza.shayla.R
import com.galleza.shayla.SupportMediaType
import com.galleza.shayla.base.BaseActivity
import com.galleza.shayla.base.BaseFragment
import com.galleza.shayla.link.model.VideoDateSettingItemStatus
import com.galleza.shayla.link.viewmodel.VideoDateSettingViewModel
import com.galleza.shayla.logTag
import com.galleza.shayla.view.WheelPickerDialog
import com.quavatro.ingkee.fresco.widget.SafetySimpleDraweeView
import app.calling.ApiVideoAppointmentInfoBean
import app.media.ImageInfo
import app.media.VideoInfo
import app.media.bindToClickView
import app.media.prepareForClick
import app.device.LoadingDialogUtils
import com.galleza.shayla.util.DisplayUtil
import app.toast.ToastUtil
import app.base.android.ui.click.guard.ClickGuard
import app.log.Logger
import kotlinx.android.synthetic.main.fragment_video_date_setting.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class VideoDateSettingFragment : BaseFragment() {

    /**
     * activityViewModels gives every fragment of the same activity one shared instance. The
     * factory builds it with no arguments; the unchecked cast holds because this delegate only
     * ever requests VideoDateSettingViewModel.
     */
    private val viewModel: VideoDateSettingViewModel by activityViewModels {
        object : ViewModelProvider.Factory {
                override fun <T : ViewModel> create(modelClass: Class<T>): T {
                    return VideoDateSettingViewModel() as T
                }
            }
    }

    /**
     * Keeps the most recently shown picker so that its selection callback can dismiss it. It is
     * assigned in apply right after show().
     */
    private var mediaDialog: MediaPickDialog? = null

    /**
     * Lazy, so the synthetic view lookup happens on first use in onViewCreated, after onCreateView
     * has inflated the layout that holds videoDateSettingVideo.
     */
    private val videoHolder by lazy { VideoSettingInfoItemHolder(videoDateSettingVideo as ViewGroup) }

    private val coverHolder by lazy { CoverSettingInfoItemHolder(videoDateSettingCover as ViewGroup) }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_video_date_setting, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Makes the spacer exactly as tall as the status bar, so the content starts below it.
        statusBarSpace.layoutParams.height = DisplayUtil.getStatusHeight(requireContext())

        val isReadClause = VideoDateSettingViewModel.isAppointment()
        Logger.info(logTag("videoDate setting open hasReadClause: $isReadClause"))
        // Returning here leaves the slots, the observer and every click listener unset, so this
        // screen does nothing while the clause screen is shown.
        if (!isReadClause) {
            findNavController().navigate(R.id.videoDateClause)
            return
        }
        // Both slots show the add state with no badge until server data arrives through the
        // observer.
        videoHolder.update(true, null, VideoDateSettingItemStatus.PASS)
        coverHolder.update(true, null, VideoDateSettingItemStatus.PASS)

        viewModel.reqSettingInfo()
        // Runs again on every emission, including the one caused by reqSettingInfo after a
        // successful upload, so the slots and price reflect the refreshed data.
        viewModel.settingInfo.observe(viewLifecycleOwner, Observer {
            if (it != null) handleSettingInfo(it)
        })

        videoDateSettingConfirm.prepareForClick().setOnClickListener { view ->
            if (ClickGuard.isFastClick(view)) {
                return@setOnClickListener
            }
            GlobalScope.launch(Dispatchers.Main) {
                Logger.info(logTag("videoDate setting confirm"))
                val loading = IkLoadingDialog.Builder(requireContext()).show()
                // The first lambda is the success path and receives a pass flag; the second
                // receives the failure message, which is shown as a toast. The loading dialog is
                // dismissed on both paths.
                viewModel.uploadSetting(
                    { _, isPass ->
                        Logger.info(logTag("videoDate setting upload success"))
                        LoadingDialogUtils.dismiss(loading)
                        viewModel.reqSettingInfo()
                        // A result that did not pass right away means the upload is awaiting
                        // review, so a one-button dialog tells the user how long the review takes.
                        if (!isPass) {
                            IkAlertDialog.Builder(requireContext()).run {
                                setMessage(
                                    "您的约会视频将会在2-3个工作日内完成审核\n请耐心等待结果",
                                    Gravity.CENTER_HORIZONTAL
                                )
                                setPositiveButton("知道了") { _, _ -> }
                                show()
                            }
                        }
                    },
                    {
                        Logger.info(logTag("videoDate setting upload fail"))
                        LoadingDialogUtils.dismiss(loading)
                        ToastUtil.show(it)
                    }
                )
            }.bindToClickView(view)
        }

        back.prepareForClick().setOnClickListener { view ->
            if (ClickGuard.isFastClick(view)) {
                return@setOnClickListener
            }
            GlobalScope.launch(Dispatchers.Main) {
                // Finishes the whole activity rather than popping the navigation stack.
                requireActivity().finish()
            }.bindToClickView(view)
        }
    }

    /**
     * Does nothing before settings have loaded (localSettingInfo null). A slot under review only
     * shows a toast asking the user to wait. Otherwise it opens an image-only picker limited to
     * one item.
     */
    private fun changeCover(status: VideoDateSettingItemStatus) {
        Logger.info(logTag("videoDate changeCover"))
        if (viewModel.localSettingInfo == null) return
        if (status == VideoDateSettingItemStatus.CHECKING) {
            ToastUtil.show("请耐心等待审核结果")
            return
        }
        MediaPickDialog(
            requireActivity(),
            1,
            SupportMediaType.IMAGE,
            callback = { selectList, mediaType ->
                Logger.info(logTag("videoDate changeCover has selected"))
                mediaDialog?.dismiss()
                val image = selectList[0] as ImageInfo
                coverHolder.update(false, image.cover, VideoDateSettingItemStatus.PASS)
                viewModel.localSettingInfo?.coverBean = image
                updateConfirmState()
            }
        ).apply {
            show()
            mediaDialog = this
        }
    }

    private fun changeVideo(status: VideoDateSettingItemStatus) {
        Logger.info(logTag("videoDate changeVideo"))
        if (viewModel.localSettingInfo == null) return
        if (status == VideoDateSettingItemStatus.CHECKING) {
            ToastUtil.show("请耐心等待审核结果")
            return
        }

        // Video-only picker with videoRange 5..15 and no count argument, so the callback uses only
        // the first selected item, cast to VideoInfo.
        MediaPickDialog(
            requireActivity(),
            supportMediaType = SupportMediaType.VIDEO,
            videoRange = 5..15,
            callback = { selectList, mediaType ->
                Logger.info(logTag("videoDate changeVideo has selected"))
                mediaDialog?.dismiss()
                val video = selectList[0] as VideoInfo
                videoHolder.update(false, video.cover, VideoDateSettingItemStatus.PASS)
                viewModel.localSettingInfo?.videoBean = video
                updateConfirmState()
            }
        ).apply {
            show()
            mediaDialog = this
        }
    }

    /**
     * Confirm needs a video, a cover and at least one change. A server item counts only if its
     * status is not UN_PASS; a newly picked bean always counts. Example: server video CHECKING,
     * server cover PASS, nothing picked and priceChange false gives true, true, false, so the
     * button is disabled. Picking a cover sets coverBean and enables it. A rejected server video
     * with no new pick keeps the button disabled whatever the price. If localSettingInfo is null
     * the button keeps its previous state.
     */
    private fun updateConfirmState() {
        viewModel.localSettingInfo?.run {
            val hasVideo =
                !video.isNullOrBlank() && getVideoStatus() != VideoDateSettingItemStatus.UN_PASS
            val hasVideoBean = videoBean != null
            val hasCover =
                !cover.isNullOrBlank() && getCoverStatus() != VideoDateSettingItemStatus.UN_PASS
            val hasCoverBean = coverBean != null
            val isPriceChange = priceChange

            val isEnable = (hasVideo || hasVideoBean)
                    && (hasCover || hasCoverBean)
                    && (hasVideoBean || hasCoverBean || isPriceChange)
            videoDateSettingConfirm.isEnabled = isEnable
            Logger.info(logTag("videoDate confirm enable: $isEnable"))
        }
    }

    private fun handleSettingInfo(settingInfo: ApiVideoAppointmentInfoBean) {
        // Set on every emission, and each time it replaces the previous listener, so the picker
        // always reads the latest settingInfo.
        videoDateSettingPriceLayout.prepareForClick().setOnClickListener {
            if (ClickGuard.isFastClick(it)) {
                return@setOnClickListener
            }
            GlobalScope.launch(Dispatchers.Main) {
                Logger.info(logTag("videoDate change price"))
                WheelPickerDialog(
                    requireActivity() as BaseActivity,
                    settingInfo.priceList.orEmpty().map { it.text.orEmpty() },
                    settingInfo.priceList.orEmpty().withIndex().find { it.value.price == settingInfo.price }?.index
                        ?: 0
                ) {
                    Logger.info(logTag("videoDate set price: $it"))
                    videoDateSettingPrice.text = it
                    // The chosen text is mapped back to a price by matching text, so when texts
                    // repeat the first entry wins. A text with no match sets price 0.
                    settingInfo.setPrice(
                        settingInfo.priceList.orEmpty().withIndex().find { data -> data.value.text == it }?.value?.price
                            ?: 0)
                    updateConfirmState()
                }.show()
            }.bindToClickView(it)
        }


        // Empty label when priceList is null or no entry carries the current price.
        videoDateSettingPrice.text = settingInfo.priceList?.find {
            it.price == settingInfo.price
        }?.text ?: ""

        // 特殊情况：刚开通时没有值，为空的一项显示添加状态
        if (settingInfo.cover.isNullOrBlank() || settingInfo.video.isNullOrBlank()) {
            // Each slot is judged on its own field. Example: cover blank and video set shows the
            // video content with videoCover as its image and the video status, while the cover
            // shows the add state. The video slot's emptiness comes from video, but its image
            // comes from videoCover.
            if (settingInfo.video.isNullOrBlank()) videoHolder.update(
                true,
                null,
                settingInfo.getVideoStatus()
            ) else videoHolder.update(false, settingInfo.videoCover, settingInfo.getVideoStatus())
            if (settingInfo.cover.isNullOrBlank()) coverHolder.update(
                true,
                null,
                settingInfo.getCoverStatus()
            ) else coverHolder.update(false, settingInfo.cover, settingInfo.getCoverStatus())
        } else {
            videoHolder.update(false, settingInfo.videoCover, settingInfo.getVideoStatus())
            coverHolder.update(false, settingInfo.cover, settingInfo.getCoverStatus())
        }

        updateConfirmState()
    }

    /**
     * Wraps one included item layout. Subclasses decide which extra views the empty and content
     * states toggle. currentStatus records the last status passed to update, so a tap passes the
     * latest value to changeVideo or changeCover.
     */
    abstract inner class SettingItemHolder(settingItem: ViewGroup) {

        val infoView: TextView =
            settingItem.findViewById(R.id.videoDateSettingItemInfo)
        val statusView: TextView =
            settingItem.findViewById(R.id.videoDateSettingStatus)
        val emptyInfoView: TextView =
            settingItem.findViewById(R.id.videoDateSettingItemEmptyInfo)
        val nameView: TextView =
            settingItem.findViewById(R.id.videoDateSettingItemName)
        val imageView: SafetySimpleDraweeView =
            settingItem.findViewById(R.id.videoDateSettingItemImage)

        var currentStatus = VideoDateSettingItemStatus.PASS


        fun update(
            isEmpty: Boolean,
            path: String?,
            status: VideoDateSettingItemStatus
        ) {
            currentStatus = status
            if (isEmpty) {
                showEmptyState()
            } else {
                showContentState()

                if (!path.isNullOrBlank()) {
                    if (!path.startsWith("http")) imageView.setImageURI("file:///$path")
                    else imageView.setImageURI(path)
                }


                // PASS hides the badge. CHECKING and UN_PASS each show their own label on a
                // different background.
                when (status) {
                    VideoDateSettingItemStatus.PASS -> {
                        statusView.visibility = View.INVISIBLE
                    }
                    VideoDateSettingItemStatus.CHECKING -> {
                        statusView.visibility = View.VISIBLE
                        statusView.text = "审核中"
                        statusView.setBackgroundResource(R.drawable.oval_fc2c99)
                    }
                    VideoDateSettingItemStatus.UN_PASS -> {
                        statusView.visibility = View.VISIBLE
                        statusView.text = "未通过"
                        statusView.setBackgroundResource(R.drawable.oval_bdffe3)
                    }
                }
                infoView.visibility = View.VISIBLE
            }
        }

        protected abstract fun showEmptyState()

        protected abstract fun showContentState()
    }

    /**
     * Adds a video icon to the shared item views. The init block runs when the lazy videoHolder is
     * first read, so the labels and click handling exist from onViewCreated on.
     */
    private inner class VideoSettingInfoItemHolder(settingItem: ViewGroup) :
        SettingItemHolder(settingItem) {

        private val videoIconView: ImageView = settingItem.findViewById(R.id.videoDateVideoIcon)

        init {

            infoView.text = "修改视频"
            nameView.text = "约会视频"
            emptyInfoView.text = "添加约会视频"
            videoIconView.visibility = View.VISIBLE

            imageView.prepareForClick().setOnClickListener {
                if (ClickGuard.isFastClick(it)) {
                    return@setOnClickListener
                }
                GlobalScope.launch(Dispatchers.Main) {
                    // Reads currentStatus at tap time, so a slot whose status became CHECKING
                    // after a refresh is blocked.
                    changeVideo(currentStatus)
                }.bindToClickView(it)
            }
        }

        /**
         * Also hides the video icon, which showContentState brings back.
         */
        override fun showEmptyState() {
            infoView.visibility = View.INVISIBLE
            statusView.visibility = View.INVISIBLE
            emptyInfoView.visibility = View.VISIBLE
            videoIconView.visibility = View.INVISIBLE
        }

        override fun showContentState() {
            emptyInfoView.visibility = View.INVISIBLE
            videoIconView.visibility = View.VISIBLE
        }
    }

    /**
     * Has no icon, so its states toggle only the shared views.
     */
    private inner class CoverSettingInfoItemHolder(settingItem: ViewGroup) :
        SettingItemHolder(settingItem) {
        init {
            infoView.text = "修改封面"
            nameView.text = "视频封面"
            emptyInfoView.text = "添加视频封面"

            imageView.prepareForClick().setOnClickListener {
                if (ClickGuard.isFastClick(it)) {
                    return@setOnClickListener
                }
                GlobalScope.launch(Dispatchers.Main) {
                    changeCover(currentStatus)
                }.bindToClickView(it)
            }
        }

        override fun showEmptyState() {
            infoView.visibility = View.INVISIBLE
            statusView.visibility = View.INVISIBLE
            emptyInfoView.visibility = View.VISIBLE
        }

        override fun showContentState() {
            emptyInfoView.visibility = View.INVISIBLE
        }
    }
}
