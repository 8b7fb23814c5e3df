/*
 * Shows one video-date offer passed in through the launching intent: the user's avatar, name, age
 * and location, per-minute price, a barrage list from the view model, and a preview video with a
 * cover image. The intent bean is copied into the view model first in onCreate, and every header
 * view reads viewModel.videoDetail after that. VideoPlayHolder wraps the player, tracks a
 * play/pause/stop state and shows or hides the cover; root-view taps, lifecycle callbacks and a
 * phone-call listener drive it. The start button checks link state and camera/microphone
 * permission, then books through VideoDateMainPageViewModel, ending in dateSuccess or dateFail.
 */
package com.galleza.shayla.link

import android.Manifest
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.telephony.PhoneStateListener
import android.telephony.TelephonyManager
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.viewModels
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Guideline
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.facebook.drawee.view.SimpleDraweeView
import com.galleza.common.ui.dialog.IkAlertDialog
import com.galleza.shayla.R
import com.galleza.shayla.UserInfoActivity
import com.galleza.shayla.base.BaseActivity
import com.galleza.shayla.custom.TextureRenderView
import com.galleza.shayla.formatLog
import com.galleza.shayla.link.model.VideoAppointmentInfoBean
import com.galleza.shayla.link.track.VideoDateDateLaunchTrack
import com.galleza.shayla.link.track.VideoDateDateLaunchTrackFail
import com.galleza.shayla.link.track.VideoDateDateStartTrack
import com.galleza.shayla.link.view.VideoDateDetailBarrageView
import com.galleza.shayla.link.viewmodel.VideoDateDetailViewModel
import com.galleza.shayla.link.viewmodel.VideoDateMainPageViewModel
import com.galleza.shayla.player.VideoPlayerUtils
import com.galleza.shayla.repository.utils.toEntity
import com.galleza.shayla.user.charge.UserChargeDialog
import com.galleza.shayla.util.ellipsizeWith
import com.quavatro.ingkee.common.plugin.model.UserModel
import com.quavatro.ingkee.fresco.widget.SafetySimpleDraweeView
import infra.app.common.data.track.TrackUtil
import com.galleza.shayla.util.onClick
import app.log.Logger
import app.login.UserManager
import app.framework.core.base.util.permission.PermissionHelper
import com.galleza.shayla.util.DisplayUtil
import app.toast.ToastUtil
import app.profile.getAge

class VideoDateDetailActivity : BaseActivity(), PermissionHelper.Callback {

    /**
     * Puts the bean under "video_bean", the same key loadVideoDetail reads back as a Parcelable.
     */
    class ActivityLauncher {

        fun start(context: Context, infoBean: VideoAppointmentInfoBean) {
            val intent = Intent(context, VideoDateDetailActivity::class.java)
            intent.putExtra("video_bean", infoBean)
            context.startActivity(intent)
        }
    }

    /**
     * Used by the error dialog's only button; it only closes the dialog.
     */
    private object DismissClickListener : DialogInterface.OnClickListener {
        override fun onClick(di: DialogInterface, i: Int) {
            di.dismiss()
        }
    }

    /**
     * The factory ignores modelClass and always returns a new VideoDateDetailViewModel, so it
     * serves only this type.
     */
    private val viewModel by viewModels<VideoDateDetailViewModel> {
        object : ViewModelProvider.Factory {
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                return VideoDateDetailViewModel() as T
            }
        }
    }

    // 通话接通时暂停视频
    private val listen by lazy {
        // Only CALL_STATE_OFFHOOK acts; ringing and idle are ignored, so the end of a call does
        // not restart the video.
        object : PhoneStateListener() {
            override fun onCallStateChanged(state: Int, phoneNumber: String?) {
                when (state) {
                    TelephonyManager.CALL_STATE_OFFHOOK -> playHolder?.pause()
                    else -> {}
                }
            }
        }
    }

    /**
     * Created in onCreate and stopped and released in onDestroy; the null-safe calls cover
     * listener or lifecycle calls before that.
     */
    private var playHolder: VideoPlayHolder? = null
    /**
     * Starts true so the first onResume after onCreate starts playback; onPause then records
     * whether the video was really playing.
     */
    private var wasPlaying = true

    /**
     * Keeps the player, the render surface, the cover image and the status view together, plus a
     * state that play, pause and stop update.
     */
    class VideoPlayHolder {
        private val player = VideoPlayerUtils()
        var renderView: TextureRenderView? = null
        private var imageView: SimpleDraweeView? = null
        var statusView: View? = null
        private var videoUrl = ""

        enum class PlayState {
            PLAY, PAUSE, STOP;

            /**
             * Compares declaration order, PLAY < PAUSE < STOP, so a state "is at least" the ones
             * at or after it: PLAY.isAtLeast(PLAY) is true, PAUSE.isAtLeast(PLAY) is false,
             * PAUSE.isAtLeast(STOP) is true.
             */
            fun isAtLeast(state: PlayState): Boolean = (this.compareTo(state) <= 0)
        }

        var state: PlayState = PlayState.STOP

        /**
         * Written only by pause, so the 500 ms window counts from the last accepted pause, not
         * from the last play.
         */
        var lastToggleTime: Long = 0

        /**
         * Only PLAY passes the isAtLeast(PLAY) test; PAUSE and STOP both go to play().
         */
        val clickListener: () -> Unit = {
            if (state.isAtLeast(PlayState.PLAY)) {
                statusView?.visibility = View.VISIBLE
                pause()
            } else {
                play()
            }
        }

        /**
         * Player events drive the cover: a stop shows it, while the first rendered frame or a
         * resume hides it after the 500 ms delay in setStatusVisible.
         */
        init {
            player.setOnStopListener { setStatusVisible() }
            player.setOnRenderStartListener { setStatusVisible(false) }
            player.setOnResumeListener { setStatusVisible(false) }
        }

        /**
         * Stores the views and URL only; playback starts later through play().
         */
        fun bind(image: SimpleDraweeView, renderView: TextureRenderView, videoUrl: String) {
            this.renderView = renderView
            setVideoUrl(videoUrl)
            this.imageView = image
        }

        // 500ms 内的重复暂停被忽略
        fun pause() {
            // Example: an accepted pause at t=1000 ms blocks a second one at t=1300 (300 < 500)
            // but allows one at t=1600.
            if (System.currentTimeMillis() - lastToggleTime < 500) return
            player.pause()
            state = PlayState.PAUSE
            lastToggleTime = System.currentTimeMillis()
        }

        fun play() {
            Logger.d(formatLog("播放视频 texture=${renderView}"))
            // A repeated play while PLAY does nothing; from PAUSE or STOP it calls the player with
            // the stored URL and render view.
            if (state == PlayState.PLAY) return
            player.play(videoUrl, renderView)
            statusView?.visibility = View.INVISIBLE
            state = PlayState.PLAY
        }

        fun release() {
            // Clearing the URL to blank means setVideoUrl shows no cover; the views are dropped
            // before the player is released.
            setVideoUrl("")
            imageView = null
            renderView = null
            player.release()
        }

        fun setVideoUrl(url: String) {
            // The same URL returns early, and a blank one is stored without touching the cover.
            if (videoUrl == url) return
            videoUrl = url
            if (videoUrl.isBlank()) return
            setStatusVisible()
        }

        // 显示或隐藏封面图，隐藏时延迟 500ms
        fun setStatusVisible(visible: Boolean = true) {
            // Showing is posted at once to the image view's queue; hiding waits 500 ms so the
            // first frames can appear under the cover.
            if (visible) {
                imageView?.post {
                    imageView?.visibility = View.VISIBLE
                }
            } else {
                imageView?.postDelayed({
                    imageView?.visibility = View.INVISIBLE
                }, 500)
            }
        }

        fun stop() {
            player.stop()
            // After a stop, the click toggle treats the state like a pause and calls play.
            state = PlayState.STOP
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_video_date_detail)
        // The status bar is transparent here, so the title area is pushed down by its height.
        findViewById<Guideline>(R.id.titleGuideline).setGuidelineBegin(DisplayUtil.getStatusBarHeight(this))
        findViewById<ImageView>(R.id.back).onClick {
            finish()
        }
        // Must run before the header views below read viewModel.videoDetail.
        loadVideoDetail()
        viewModel.barrage.observe(this@VideoDateDetailActivity) {
            findViewById<VideoDateDetailBarrageView>(R.id.videoDateDetailBarrageView)
                .setBarrages(it.map { tag ->
                    if (tag.count == 1) tag.name else "${tag.name} x${tag.count}"
                })
        }
        viewModel.reqBarrage()

        findViewById<TextView>(R.id.videoDateStartLink).onClick {
            showConnectionButtonAction()
        }

        // Without a bean, UserModel.EMPTY fills the header.
        val userModel = viewModel.videoDetail?.user ?: UserModel.EMPTY
        val user = userModel.toEntity()
        findViewById<SafetySimpleDraweeView>(R.id.videoDateAvatar).run {
            // Gender 1 uses the male placeholder; any other value uses the female one.
            hierarchy.setPlaceholderImage(if (user.gender == 1) R.drawable.ic_default_head_male_2 else R.drawable.ic_default_head_female)
            this.setImageURI(user.portrait)
        }
        findViewById<TextView>(R.id.videoDateName).text = user.nick.ellipsizeWith(7)
        findViewById<TextView>(R.id.videoDateInfo).text =
            StringBuilder().append(getAge(user)).append("岁").append(" | ").append(user.location)
        // Shows 0 when there is no bean.
        findViewById<TextView>(R.id.videoDatePrice).text =
            StringBuilder().append(viewModel.videoDetail?.price ?: 0).append("金币/分钟")
        findViewById<SafetySimpleDraweeView>(R.id.videoDateAvatar).onClick {
            UserInfoActivity.Builder(
                this@VideoDateDetailActivity,
                viewModel.videoDetail?.userId ?: -1
            ).start()
        }
        playHolder = VideoPlayHolder().also {
            // Set before bind so clickListener and play can change its visibility.
            it.statusView = findViewById(R.id.videoDateDetailStatus)
        }
        findViewById<ConstraintLayout>(R.id.videoDateDetailRootView).onClick {
            playHolder?.clickListener?.invoke()
        }
        playHolder?.bind(
            findViewById(R.id.videoDateDetailCover),
            findViewById<TextureRenderView>(R.id.videoDateDetailVideo).also { it.setWidthBase(false) },
            viewModel.videoDetail?.video ?: ""
        )
        // Registered once here; onPause unregisters it.
        registerPhoneListener()
    }

    override fun onPermissionsDenied(requestCode: Int, perms: MutableList<String>?) {
        Logger.d(formatLog("onPermissionsDenied: $perms"))
        // A denial of either the microphone or the camera shows the same toast.
        val permission: String? = perms?.firstOrNull {
            it == Manifest.permission.RECORD_AUDIO ||
                    it == Manifest.permission.CAMERA
        }
        if (permission != null) ToastUtil.show("请打开相机权限和麦克风权限")
    }

    private fun showConnectionButtonAction() {
        // Runs in order: link idle, not already linking, bean present; any failure stops with no
        // tracking.
        if (!LinkAlertManager.instance.checkIdleOrToast()) return
        if (VideoLinkOne2OneActivity.isLinking()) return
        val detailBean = viewModel.videoDetail ?: return
        // Tracked before the permission check, so it is recorded even when permissions must still
        // be requested.
        TrackUtil.track(
            VideoDateDateStartTrack(
                UserManager.ins().uid,
                detailBean.userId,
                "video_detail",
                detailBean.cover,
                detailBean.video,
                detailBean.price.toString()
            )
        )
        if (
            (ContextCompat.checkSelfPermission(
                this,
                Manifest.permission.RECORD_AUDIO
            ) == PackageManager.PERMISSION_GRANTED) &&
            (ContextCompat.checkSelfPermission(
                this,
                Manifest.permission.CAMERA
            ) == PackageManager.PERMISSION_GRANTED)
        ) {
            // The preview is paused before booking so it does not play during the call setup.
            playHolder?.pause()
            VideoDateMainPageViewModel.dateUser(
                lifecycleScope,
                detailBean,
                this::dateSuccess,
                { bean, code, msg -> dateFail(bean, code ?: -1, msg) }
            )
        } else {
            // Results come back through onRequestPermissionsResult and PermissionHelper; a grant
            // only logs, so the user taps the button again to book.
            ActivityCompat.requestPermissions(
                this,
                arrayOf(
                    Manifest.permission.RECORD_AUDIO,
                    Manifest.permission.CAMERA
                ),
                2
            )
        }
    }

    private fun dateFail(bean: VideoAppointmentInfoBean, errorCode: Int, msg: String) {
        when (errorCode) {
            // Code 5 shows a toast and opens the charge dialog; every other code shows the server
            // message in a one-button dialog.
            5 -> {
                ToastUtil.show("金币不足，请先充值哦")
                UserChargeDialog(this@VideoDateDetailActivity, "11").show()
            }
            else -> IkAlertDialog.Builder(this@VideoDateDetailActivity).also {
                it.setMessage(msg, 1)
                it.setPositiveButton("知道了", DismissClickListener)
            }.show()
        }
        // The failure is tracked after the dialog or charge screen is shown, with the same code
        // and message.
        TrackUtil.track(
            VideoDateDateLaunchTrackFail(
                UserManager.ins().uid,
                bean.userId,
                "video_detail",
                bean.cover,
                bean.video,
                bean.price.toString(),
                errorCode,
                msg
            )
        )
    }

    private fun dateSuccess(bean: VideoAppointmentInfoBean) {
        TrackUtil.track(
            VideoDateDateLaunchTrack(
                UserManager.ins().uid,
                bean.userId,
                "video_detail",
                bean.cover,
                bean.video,
                bean.price.toString()
            )
        )
        VideoLinkOne2OneActivity.Launcher().startLink(
            this, bean.userId, 1, 3
        )
    }

    private fun loadVideoDetail() {
        // A missing extra leaves videoDetail null, and the header falls back to its defaults.
        intent.getParcelableExtra<VideoAppointmentInfoBean?>("video_bean")
            .also { viewModel.videoDetail = it }
    }

    override fun onDestroy() {
        // Stop comes before release so the state is STOP when the player is freed.
        playHolder?.stop()
        playHolder?.release()
        super.onDestroy()
    }

    override fun onPause() {
        super.onPause()
        // Read before pause, because pause sets the state to PAUSE.
        wasPlaying = playHolder?.state == VideoPlayHolder.PlayState.PLAY
        playHolder?.pause()
        unregisterPhoneListener()
    }

    private fun unregisterPhoneListener() {
        (getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager)
            ?.listen(listen, PhoneStateListener.LISTEN_NONE)
    }

    private fun registerPhoneListener() {
        (getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager)
            ?.listen(listen, PhoneStateListener.LISTEN_CALL_STATE)
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String?>,
        grantResults: IntArray
    ) {
        PermissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults, this)
    }

    override fun onResume() {
        super.onResume()
        // Restarts only if the video was playing at the last onPause, or on first start.
        if (wasPlaying) playHolder?.play()
    }

    override fun onStop() {
        super.onStop()
        // Shows the cover while the activity is hidden, so the first frames after return appear
        // under it.
        playHolder?.setStatusVisible()
    }

    override fun onPermissionsGranted(requestCode: Int, perms: MutableList<String>?) {
        Logger.d(formatLog("onPermissionsGranted: $perms"))
    }

    override fun isDarkFont() = false

    override fun isStatusBarColorTransparent() = true
}
