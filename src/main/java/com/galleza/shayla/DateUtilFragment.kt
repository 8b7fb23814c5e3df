/*
 * Runs a screen with two panels, voice and message, each showing a grid of candidate users, a grid
 * of extended entries that may be locked behind a condition, a rotating notice and a cooldown
 * countdown. DateUtilViewModel publishes everything through LiveData; the observers feed four
 * adapters and the cooldown views, and each list arrival ends the pull-to-refresh spinner.
 * onRefreshRequested runs at view creation, on pull-to-refresh and each time the tab is shown, and
 * asks the view model to reload everything. User selection lives in the view model's two selection
 * lists, which item clicks change directly and which drive the record button and the message
 * button. A finished recording is sent to the selected users, or a verification dialog opens if
 * the current user does not qualify.
 */
package com.galleza.shayla

import android.annotation.SuppressLint
import android.content.DialogInterface
import android.content.pm.PackageManager
import android.graphics.Color
import android.os.Bundle
import android.os.CountDownTimer
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.crash.PermissionListener
import app.crash.VisibilityListener
import app.media.prepareClick
import app.device.LoadingDialogUtils
import app.log.Logger
import app.login.UserManager
import app.lib.base.time.formatDuration
import app.widget.SpaceItemDecoration
import com.galleza.common.ui.dialog.IkAlertDialog
import com.galleza.shayla.base.BaseFragment
import com.galleza.shayla.http.DateType
import com.galleza.shayla.http.ExtendUserBean
import com.galleza.shayla.link.LinkAlertManager
import com.galleza.shayla.recordvoice.PLuckyBallVoiceRecord
import com.galleza.shayla.repository.user.glue.UserModelRepositoryGlue
import com.galleza.shayla.track.DateUtilTabShow
import com.galleza.shayla.user.verify.UserVerifyActivity
import com.galleza.shayla.util.setAvatar
import com.galleza.shayla.view.CarouseTextSwitcher
import com.galleza.shayla.view.EnableScrollView
import com.galleza.shayla.viewmodel.DateUtilViewModel
import com.quavatro.ingkee.common.plugin.model.UserModel
import com.quavatro.ingkee.fresco.widget.SafetySimpleDraweeView
import com.scwang.smartrefresh.layout.SmartRefreshLayout

/**
 * Tab fragment that gets onShow/onHide visibility callbacks and permission callbacks besides the
 * usual fragment lifecycle.
 */
class DateUtilFragment : BaseFragment(), VisibilityListener, PermissionListener {

    /**
     * Scoped to this fragment and built by NewInstanceFactory, so DateUtilViewModel needs a no-arg
     * constructor. Because it outlives the view, its selection lists keep their contents when the
     * view is rebuilt.
     */
    private val viewModel: DateUtilViewModel by viewModels { ViewModelProvider.NewInstanceFactory() }

    /**
     * Assigned in initVoiceRecord from onViewCreated. onDestroyView and the record callbacks read
     * it, so they must not run before that, or the lateinit access throws.
     */
    private lateinit var pVoiceRecord: PLuckyBallVoiceRecord

    /**
     * Created once per fragment instance and reattached to fresh RecyclerViews every time the view
     * is built. The plain adapters show UserModel cells; the extended ones mix user cells with
     * locked condition cards.
     */
    private val voiceUserAdapter = UserAdapter(DateType.VOICE)
    private val voiceExtraUserAdapter = ExtendUserAdapter(DateType.VOICE)
    private val messageUserAdapter = UserAdapter(DateType.MESSAGE)
    private val messageExtraUserAdapter = ExtendUserAdapter(DateType.MESSAGE)

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_date_util, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Releases the recorder, stops both countdowns so no further ticks or refresh calls come
        // from them, and stops both notice switchers.
        pVoiceRecord.release()
        voiceColdTimer?.cancel()
        messageColdTimer?.cancel()
        view?.findViewById<CarouseTextSwitcher>(R.id.voiceDateNotice)?.stop()
        view?.findViewById<CarouseTextSwitcher>(R.id.messageDateNotice)?.stop()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Order matters: initWidget installs adapters and listeners and initVoiceRecord fills
        // pVoiceRecord before observeViewModel subscribes. LiveData can deliver a cached value at
        // once, and the observers expect the adapters to be in place. The first load is requested
        // last.
        initWidget()
        initVoiceRecord()
        observeViewModel()
        onRefreshRequested()
    }

    override fun onShow() {
        super.onShow()
        // Every time the tab becomes visible, it scrolls back to the top and starts an automatic
        // refresh. That refresh fires the listener set in initWidget, which calls
        // onRefreshRequested.
        requireView().findViewById<EnableScrollView>(R.id.dateUtilScrollView).smoothScrollTo(0, 0)
        requireView().findViewById<SmartRefreshLayout>(R.id.dateUtilSmartRefreshLayout).autoRefresh()
    }

    override fun onHide() {
        super.onHide()
    }

    override fun onLoadingChanged(visible: Boolean) {
        super.onLoadingChanged(visible)
        // Sends the tab-show tracking event only when visible is true.
        if (visible) {
            DateUtilTabShow().send()
        }
    }

    override fun onPermissionsGranted(perms: List<String>) {
        super.onPermissionsGranted(perms)
    }

    override fun onPermissionsDenied(perms: List<String>) {
        super.onPermissionsDenied(perms)
    }

    /**
     * Passes the current uid, the completion/cancel listener, the record area and button, and
     * hasRecordPermission as the permission-check callback.
     */
    fun initVoiceRecord() {
        pVoiceRecord = PLuckyBallVoiceRecord(
            UserManager.ins().uid,
            RecordListener(),
            requireView().findViewById<RelativeLayout>(R.id.voiceDateRecordArea),
            requireView().findViewById<ImageView>(R.id.voiceDateRecordBtn),
            this::hasRecordPermission)
    }

    fun initWidget() {
        // Only pull-to-refresh is used; load-more is switched off.
        requireView().findViewById<SmartRefreshLayout>(R.id.dateUtilSmartRefreshLayout).setOnRefreshListener { onRefreshRequested() }
        requireView().findViewById<SmartRefreshLayout>(R.id.dateUtilSmartRefreshLayout).setEnableLoadMore(false)
        // Two observers on the same user source, both tied to viewLifecycleOwner so they stop with
        // the view. The first re-queries the appointment state whenever the user data changes; the
        // second hands the fragment to DateUserInfoObserver.
        UserModelRepositoryGlue.getInstance().observeUser(viewLifecycleOwner, Observer {
            viewModel.refreshAppointmentState()
        })
        UserModelRepositoryGlue.getInstance().observeUser(viewLifecycleOwner, DateUserInfoObserver(this))

        // All four grids use five columns in vertical order with the same item decoration.
        requireView().findViewById<RecyclerView>(R.id.voiceDateUserGroup).layoutManager = GridLayoutManager(context, 5, GridLayoutManager.VERTICAL, false)
        requireView().findViewById<RecyclerView>(R.id.voiceDateUserGroup).addItemDecoration(SpaceItemDecoration(1, 8, 0))
        requireView().findViewById<RecyclerView>(R.id.voiceDateUserGroup).adapter = voiceUserAdapter

        requireView().findViewById<RecyclerView>(R.id.voiceDateExtraUserGroup).layoutManager = GridLayoutManager(context, 5, GridLayoutManager.VERTICAL, false)
        requireView().findViewById<RecyclerView>(R.id.voiceDateExtraUserGroup).addItemDecoration(SpaceItemDecoration(1, 8, 0))
        requireView().findViewById<RecyclerView>(R.id.voiceDateExtraUserGroup).adapter = voiceExtraUserAdapter

        requireView().findViewById<RecyclerView>(R.id.messageDateUserGroup).layoutManager = GridLayoutManager(context, 5, GridLayoutManager.VERTICAL, false)
        requireView().findViewById<RecyclerView>(R.id.messageDateUserGroup).addItemDecoration(SpaceItemDecoration(1, 8, 0))
        requireView().findViewById<RecyclerView>(R.id.messageDateUserGroup).adapter = messageUserAdapter

        requireView().findViewById<RecyclerView>(R.id.messageDateExtraUserGroup).layoutManager = GridLayoutManager(context, 5, GridLayoutManager.VERTICAL, false)
        requireView().findViewById<RecyclerView>(R.id.messageDateExtraUserGroup).addItemDecoration(SpaceItemDecoration(1, 8, 0))
        requireView().findViewById<RecyclerView>(R.id.messageDateExtraUserGroup).adapter = messageExtraUserAdapter

        requireView().findViewById<View>(R.id.voiceDateNoteTips).prepareClick()
        requireView().findViewById<View>(R.id.voiceDateNoteTips).setOnClickListener(NoteToggleClickListener(this))
        requireView().findViewById<Button>(R.id.messageDateActionBtn).prepareClick()
        requireView().findViewById<Button>(R.id.messageDateActionBtn).setOnClickListener(MessageDateClickListener(this))
        requireView().findViewById<ImageView>(R.id.voiceDateRecordFakeBtn).prepareClick()
        // Tapping the fake button only checks RECORD_AUDIO and asks for it if it is missing. The
        // button is shown while no voice user is selected and hidden once one is.
        requireView().findViewById<ImageView>(R.id.voiceDateRecordFakeBtn).setOnClickListener {
            hasRecordPermission(true)
        }
        // Both notice switchers build their child TextViews the same way: the same color resource
        // at 12sp.
        requireView().findViewById<CarouseTextSwitcher>(R.id.messageDateNotice).setFactory {
            val t = TextView(activity)
            t.setTextColor(resources.getColor(R.color.color_ff999999))
            t.textSize = 12f
            t
        }
        requireView().findViewById<CarouseTextSwitcher>(R.id.voiceDateNotice).setFactory {
            val t = TextView(activity)
            t.setTextColor(resources.getColor(R.color.color_ff999999))
            t.textSize = 12f
            t
        }
        requireView().findViewById<TextView>(R.id.videoDateEntrance).prepareClick()
        requireView().findViewById<TextView>(R.id.videoDateEntrance).setOnClickListener{
            // When the fragment is detached, activity is null and the tap does nothing.
            activity?.let {
                VideoDateEntranceActivity.start(it)
            }
        }
    }

    /**
     * True only when a current user exists with gender 0 and authentication set. A null user gives
     * false. Decides whether a finished recording is sent or the verification dialog opens.
     */
    fun isAuthenticatedUser(): Boolean {
        var ret = false
        UserModelRepositoryGlue.getInstance().user?.let {
            if (it.gender == 0 && it.authentication) {
                ret = true
            }
        }
        return ret
    }

    fun observeViewModel() {
        // Only the second element of the pair is shown, as the prepare button's text. A null pair
        // is ignored.
        viewModel.videoDateState.observe(viewLifecycleOwner) { pair ->
            pair?.let {
                val (status, text) = it
                requireView().findViewById<Button>(R.id.videoDatePrepare).text = text
            }
        }
        // Handles each panel separately. When available, the action control shows, the cold area
        // hides and any running countdown is cancelled. Otherwise a new countdown replaces the old
        // one.
        viewModel.appointmentState.observe(viewLifecycleOwner){ t->
            t ?: return@observe
            if (t.audioDateAvailable()) {
                requireView().findViewById<RelativeLayout>(R.id.voiceDateRecordArea).isVisible = true
                requireView().findViewById<LinearLayout>(R.id.voiceDateColdArea).isVisible = false
                voiceColdTimer?.cancel()
            } else {
                requireView().findViewById<RelativeLayout>(R.id.voiceDateRecordArea).isVisible = false
                requireView().findViewById<LinearLayout>(R.id.voiceDateColdArea).isVisible = true
                voiceColdTimer?.cancel()
                // Counts down from the remaining seconds, ticking every 500 ms. For example,
                // audioDateLeftSeconds = 90 starts at 90000 ms, and onTick sees about 89500, 89000
                // and so on.
                voiceColdTimer = object : CountDownTimer(t.audioDateLeftSeconds * 1000L, 500L) {
                    @SuppressLint("SetTextI18n")
                    override fun onTick(millisUntilFinished: Long) {
                        val time = millisUntilFinished.formatDuration()
                        // When formatDuration returns exactly five characters, "00:" is added in
                        // front; any other length is shown as it is.
                        if (time.length == 5) {
                            // view? lookups turn a tick that arrives after the view is gone into a
                            // no-op.
                            view?.findViewById<TextView>(R.id.voiceDateColdTime)?.text = "00:$time"
                        } else {
                            view?.findViewById<TextView>(R.id.voiceDateColdTime)?.text = time
                        }

                    }

                    override fun onFinish() {
                        // When the countdown ends, the state is fetched again so this observer can
                        // switch the panel back to its available layout.
                        viewModel.refreshAppointmentState()
                    }

                }
                voiceColdTimer?.start()
            }
            if (t.messageDateAvailable()) {
                requireView().findViewById<Button>(R.id.messageDateActionBtn).isVisible = true
                requireView().findViewById<LinearLayout>(R.id.messageDateColdArea).isVisible = false
                messageColdTimer?.cancel()
            } else {
                requireView().findViewById<Button>(R.id.messageDateActionBtn).isVisible = false
                requireView().findViewById<LinearLayout>(R.id.messageDateColdArea).isVisible = true
                messageColdTimer?.cancel()
                // Same countdown as the voice panel, but onFinish also reloads the message-date
                // users.
                messageColdTimer = object : CountDownTimer(t.messageDateLeftSeconds * 1000L, 500L) {
                    @SuppressLint("SetTextI18n")
                    override fun onTick(millisUntilFinished: Long) {
                        val time = millisUntilFinished.formatDuration()
                        if (time.length == 5) {
                            view?.findViewById<TextView>(R.id.messageDateColdTime)?.text =  "00:$time"
                        } else {
                            view?.findViewById<TextView>(R.id.messageDateColdTime)?.text =  time
                        }
                    }

                    override fun onFinish() {
                        viewModel.refreshAppointmentState()
                        viewModel.loadMessageDateUsers(false)
                    }

                }
                messageColdTimer?.start()
            }
        }
        // 语音
        viewModel.voiceDateNoteLiveData.observe(viewLifecycleOwner) {
            // Needs at least two notes; only the first two are shown. The content area is made
            // visible and shaken only if the animation resource loads.
            if (it != null && it.size >= 2) {
                requireView().findViewById<TextView>(R.id.tvVoiceDateNoteOne).text = it[0]
                requireView().findViewById<TextView>(R.id.tvVoiceDateNoteTwo).text = it[1]
                val shake = AnimationUtils.loadAnimation(
                    activity,
                    R.anim.left_shake_animation
                )
                if (shake != null) {
                    requireView().findViewById<LinearLayout>(R.id.voiceDateNoteContentArea).visibility = View.VISIBLE
                    requireView().findViewById<LinearLayout>(R.id.voiceDateNoteContentArea).startAnimation(shake)
                }
            }
        }
        // Null carousel data is skipped, so the switcher keeps whatever text it already has.
        viewModel.voiceDateCarouselInfo.observe(viewLifecycleOwner) {
            if (it != null) {
                requireView().findViewById<CarouseTextSwitcher>(R.id.voiceDateNotice).setTextData(
                    it
                )
            }
        }

        viewModel.messageDateCarouselInfo.observe(viewLifecycleOwner) {
            if (it != null) {
                requireView().findViewById<CarouseTextSwitcher>(R.id.messageDateNotice).setTextData(
                    it
                )
            }
        }
        // Each of the four list observers ends the refresh. The first list to arrive stops the
        // spinner even while the others are still loading.
        viewModel.voiceDateUsersLiveData.observe(viewLifecycleOwner) {
            it?.let {
                voiceUserAdapter.setUsers(it)
                finishRefresh()
            }

        }
        viewModel.voiceDataExUsersLiveData.observe(viewLifecycleOwner) {
            it?.let {
                voiceExtraUserAdapter.setExtendUsers(it)
                finishRefresh()
            }
        }
        viewModel.messageDateUsersLiveData.observe(viewLifecycleOwner) {
            it?.let {
                messageUserAdapter.setUsers(it)
                finishRefresh()
            }
        }
        viewModel.messageDataExUsersLiveData.observe(viewLifecycleOwner) {
            it?.let {
                messageExtraUserAdapter.setExtendUsers(it)
                finishRefresh()
            }
        }
    }

    /**
     * Starts six independent loads. Nothing here waits for them; results come back through the
     * observers in observeViewModel.
     */
    fun onRefreshRequested() {
        viewModel.getDateStatus()
        viewModel.loadVoiceDateUsers()
        viewModel.loadMessageDateUsers()

        viewModel.refreshAppointmentState()

        viewModel.loadVoiceDateCarouselInfo()
        viewModel.loadMessageDateCarouselInfo();
    }

    /**
     * Inside apply, the inner finishRefresh() call resolves to the SmartRefreshLayout member, not
     * to this method. The isRefreshing check leaves the layout alone when no refresh is running,
     * such as the first load from onViewCreated.
     */
    fun finishRefresh() {
        requireView().findViewById<SmartRefreshLayout>(R.id.dateUtilSmartRefreshLayout).apply {
            if (isRefreshing) {
                finishRefresh()
            }
        }
    }

    /**
     * Kept so every new appointment state can cancel the previous countdown before making a new
     * one, and so onDestroyView can stop both.
     */
    private var voiceColdTimer: CountDownTimer? = null
    private var messageColdTimer: CountDownTimer? = null

    /**
     * Set by UserAdapter.setUsers from the incoming list before placeholders are added. When true,
     * the grid shows five placeholder cells that have no click handling.
     */
    private var voiceListEmpty = false

    private var messageListEmpty = false

    /**
     * Read-only access to the empty flags for code holding the fragment.
     */
    fun isVoiceListEmpty() = voiceListEmpty

    fun isMessageListEmpty() = messageListEmpty

    /**
     * Gives code holding the fragment access to the fragment-scoped view model.
     */
    fun getViewModelFor() = viewModel

    /**
     * Returns true only when attached to an activity and RECORD_AUDIO is already granted; detached
     * gives false. With request true and no grant, it shows the system prompt with request code 1
     * and still returns false. The user's answer arrives later through the permission callbacks.
     */
    fun hasRecordPermission(request: Boolean)  : Boolean {
        activity?.let {
            if (ContextCompat.checkSelfPermission(it, android.Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                if (request) {
                    ActivityCompat.requestPermissions(
                        it,
                        arrayOf(android.Manifest.permission.RECORD_AUDIO),
                        1
                    )
                }
                return false
            } else {
                return true
            }
        }
        return  false
    }

    /**
     * Inner, so the callbacks can reach the fragment's view, view model and recorder.
     */
    private inner class RecordListener : PLuckyBallVoiceRecord.RecordStateListener {

        /**
         * Turns scrolling back on, then sends the recording to the selected users only for an
         * authenticated user. A null path becomes an empty string. Anyone else gets a dialog
         * offering verification. The recorder is released in both cases.
         */
        override fun onRecordCompleted(path: String?, duration: Float) {
            Logger.d(formatLog("onFinishRecord(): $duration, $path"))
            view?.findViewById<EnableScrollView>(R.id.dateUtilScrollView)?.setScrollAble(true)
            if (isAuthenticatedUser()) {
                viewModel.sendVoiceToUsers(path.orEmpty(), duration) { }
            } else {
                val builder = IkAlertDialog.Builder(requireActivity(), R.style.Theme_Ik_Dialog_Alert)
                builder.setCancelable(true)
                builder.setMessage(getString(R.string.date_unlock_toast), Gravity.CENTER)
                builder.setNegativeButton(getString(R.string.task_cancel), true, null)
                // Both buttons dismiss the dialog; the positive one also builds
                // UserVerifyActivity.Builder when an activity is attached.
                builder.setPositiveButton(getString(R.string.user_verify_verify_now), true, DialogInterface.OnClickListener { _, _ ->
                    activity?.let {
                        UserVerifyActivity.Builder(it).build()
                    }
                })
                LoadingDialogUtils.show(builder.create())
            }

            pVoiceRecord.release()
        }

        /**
         * Cancelling restores scrolling and releases the recorder just as completion does, but
         * sends nothing.
         */
        override fun onRecordCancelled() {
            Logger.d(formatLog("onCancelRecord()"))
            view?.findViewById<EnableScrollView>(R.id.dateUtilScrollView)?.setScrollAble(true)
            pVoiceRecord.release()
            LinkAlertManager.isIdle()
        }

    }

    /**
     * Holder for locked extended entries. It shows the unlock condition with the highlight part
     * styled differently from the rest.
     */
    private inner class UnlockHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val unlockConditionView: TextView = itemView.findViewById(R.id.tvUnlockCondition)

        /**
         * Example: text "Send 3 gifts to unlock" and highlight "3 gifts" split into "Send " and "
         * to unlock". That gives a 9dp run over 0..5, a 12dp highlight over 5..12 in the type's
         * color, and a 9dp tail over 12..22.
         */
        fun bindText(text: String, highLight: String, dateType: DateType) {
            // A blank highlight, or one that does not appear in text, shows the text unstyled and
            // skips the span work.
            if (highLight.isBlank() || !text.contains(highLight)) {
                unlockConditionView.text = text;
                return;
            } else {
                unlockConditionView.setTextIsSelectable(true)
                val spanStr = SpannableStringBuilder()
                val textArray = text.split(highLight)
                if (textArray.isNotEmpty()) {
                    // The second argument true makes the size density-independent pixels, so 9
                    // means 9dp.
                    var span = AbsoluteSizeSpan(9, true)
                    spanStr.append(textArray[0], span, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
                    spanStr.setSpan(
                        ForegroundColorSpan(Color.parseColor("#666666")),
                        0,
                        textArray[0].length,
                        Spannable.SPAN_INCLUSIVE_INCLUSIVE
                    )

                    span = AbsoluteSizeSpan(12, true)
                    spanStr.append(highLight, span, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
                    // The highlight color depends on the panel: one value for VOICE, another for
                    // MESSAGE.
                    val color = if (dateType == DateType.VOICE)
                        "#FFFF61AF"
                    else
                        "#FFDB8CFD"
                    // The highlight span starts where the first piece ends, so its offsets line up
                    // with what was just appended.
                    spanStr.setSpan(
                        ForegroundColorSpan(Color.parseColor(color)),
                        textArray[0].length,
                        textArray[0].length + highLight.length,
                        Spannable.SPAN_INCLUSIVE_INCLUSIVE
                    )

                }
                // The tail is styled only when split produced a second piece; its span starts
                // right after the highlight.
                if (textArray.size >= 2) {
                    val span = AbsoluteSizeSpan(9, true)
                    spanStr.append(textArray[1], span, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
                    spanStr.setSpan(
                        ForegroundColorSpan(Color.parseColor("#666666")),
                        textArray[0].length + highLight.length,
                        textArray[0].length + highLight.length +  textArray[1].length,
                        Spannable.SPAN_INCLUSIVE_INCLUSIVE
                    )
                }
                unlockConditionView.setText(spanStr)
            }
        }
    }


    /**
     * Shared by both adapters for user cells. It reads and changes the view model's selection
     * lists and the fragment's buttons directly.
     */
    internal inner class NormalUserItem(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val avatarView: SafetySimpleDraweeView = itemView.findViewById(R.id.userAvatar)
        val selectorView: View = itemView.findViewById<View>(R.id.userSelector)
        val fragment get() = this@DateUtilFragment

        /**
         * A blank portrait falls back to a fixed drawable for each panel, which placeholder users
         * get. The selector shows when the view model's list contains the user, a check that uses
         * UserModel equality.
         */
        fun bindData(user: UserModel, dateType: DateType) {
            if (user.portrait.isNotBlank()) {
                avatarView.setAvatar(user.portrait, user.gender, true,)
            } else {
                when (dateType) {
                    DateType.VOICE -> avatarView.setImageResource(R.drawable.voice_rand_img_2)
                    DateType.MESSAGE -> avatarView.setImageResource(R.drawable.date_rand_img_2)
                }
            }
            when (dateType) {
                DateType.VOICE -> {

                    selectorView.visibility = if (viewModel.voiceDateSelectUserList.contains(user)) {
                        View.VISIBLE
                    } else {
                        View.INVISIBLE
                    }
                }
                DateType.MESSAGE -> {
                    selectorView.visibility = if (viewModel.messageDateSelectUserList.contains(user)) {
                        View.VISIBLE
                    } else {
                        View.INVISIBLE
                    }
                }
            }
            itemView.prepareClick()
            // A tap adds the user to the panel's shared selection list, or removes them if already
            // there. It then updates this cell's selector and the panel control: the voice fake
            // button hides once any user is selected, and the message button gets the enabled
            // background when the list is not empty.
            itemView.setOnClickListener {
                val selectUserList: ArrayList<UserModel>
                when (dateType) {
                    DateType.VOICE -> {
                        selectUserList = viewModel.voiceDateSelectUserList
                    }
                    DateType.MESSAGE -> {
                        selectUserList = viewModel.messageDateSelectUserList
                    }
                }
                if (selectUserList.contains(user)) {
                    selectUserList.remove(user)
                } else {
                    selectUserList.add(user)
                }
                // Checked again after the toggle so the selector matches the list's new
                // membership.
                if (selectUserList.contains(user)) {
                    selectorView.visibility = View.VISIBLE
                } else {
                    selectorView.visibility = View.INVISIBLE
                }
                when (dateType) {
                    DateType.VOICE -> {
                        val fakeBtn = requireView().findViewById<ImageView>(R.id.voiceDateRecordFakeBtn)
                        fakeBtn.visibility = if (selectUserList.isEmpty()) {
                            View.VISIBLE
                        } else {
                            View.GONE
                        }
                    }
                    DateType.MESSAGE -> {
                        val actionBtn = requireView().findViewById<Button>(R.id.messageDateActionBtn)
                        actionBtn.setBackgroundResource(if (selectUserList.isEmpty()) {
                            R.drawable.date_bg_gradient_rect_disable
                        } else {
                            R.drawable.date_bg_gradient_rect_enable
                        })
                    }

                }

            }
        }
    }

    /**
     * Grid of plain users for one panel. After a load with no users it shows five placeholder
     * cells.
     */
    private inner class UserAdapter(private val dateType: DateType) : RecyclerView.Adapter<NormalUserItem>() {
        private val userList = ArrayList<UserModel>()

        /**
         * The empty flag is recorded before padding, so it reflects the server data. Example: an
         * empty list sets the flag to true and then adds the same default UserModel five times, so
         * itemCount is 5.
         */
        fun setUsers(data: List<UserModel>) {
            userList.clear()
            userList.addAll(data)
            when (dateType) {
                DateType.VOICE -> {
                    voiceListEmpty = userList.isEmpty()
                }
                DateType.MESSAGE -> {
                    messageListEmpty = userList.isEmpty()
                }
            }
            if (userList.isEmpty()) {
                val defaultUser = UserModel()
                for (i in 1..5) {
                    userList.add(defaultUser)
                }
            }
            notifyDataSetChanged()
        }

        /**
         * Each panel has its own cell layout; viewType is not used because all cells are alike.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): NormalUserItem {
            val layoutId = when (dateType) {
                DateType.VOICE -> {
                    R.layout.date_video_music_gallery_item
                }
                DateType.MESSAGE -> {
                    R.layout.date_meet_gallery_example_item
                }
            }
            return NormalUserItem(LayoutInflater.from(parent.context).inflate(layoutId, parent, false))
        }

        /**
         * Binds the cell, then removes the click listener bindData set when the list is
         * placeholders only. Binding the last position also brings the panel control in line with
         * the current selection, which can survive a reload.
         */
        override fun onBindViewHolder(holder: NormalUserItem, position: Int) {
            if (position < userList.size) {
                val user = userList[position]
                holder.bindData(user, dateType)
                val placeholder = when (dateType) {
                    DateType.VOICE -> voiceListEmpty
                    DateType.MESSAGE -> messageListEmpty
                }
                if (placeholder) {
                    holder.itemView.setOnClickListener(null)
                }
                if (position == itemCount - 1) {
                    when (dateType) {
                        DateType.VOICE -> {
                            val fakeBtn =
                                requireView().findViewById<ImageView>(R.id.voiceDateRecordFakeBtn)
                            fakeBtn.visibility = if (viewModel.voiceDateSelectUserList.isEmpty()) {
                                View.VISIBLE
                            } else {
                                View.GONE
                            }
                        }
                        DateType.MESSAGE -> {
                            val actionBtn =
                                requireView().findViewById<Button>(R.id.messageDateActionBtn)
                            actionBtn.setBackgroundResource(if (viewModel.messageDateSelectUserList.isEmpty()) {
                                R.drawable.date_bg_gradient_rect_disable
                            } else {
                                R.drawable.date_bg_gradient_rect_enable
                            })

                        }

                    }
                }
            }
        }

        /**
         * Counts placeholders too, so an empty load still reports 5.
         */
        override fun getItemCount(): Int = userList.size
    }

    /**
     * Grid of extended entries for one panel. isUnlock decides whether an entry is a user cell or
     * a locked condition card.
     */
    private inner class ExtendUserAdapter(private val dateType: DateType) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        /**
         * View-type values returned by getItemViewType and compared in onCreateViewHolder.
         */
        private val unlockedViewType = 1
        private val lockedViewType = 2
        private val extendUsers = ArrayList<ExtendUserBean>()


        /**
         * Like UserAdapter.setUsers, an empty list is padded with five references to one default
         * entry with blank text and highlight. Whether those show as locked or unlocked depends on
         * isUnlock. No empty flag is kept here.
         */
        fun setExtendUsers(data: List<ExtendUserBean>) {
            extendUsers.clear()
            extendUsers.addAll(data)
            if (extendUsers.isEmpty()) {
                val defaultUser = UserModel()
                val extendUserBean = ExtendUserBean("", "", 1, defaultUser)
                for (i in 1..5) {
                    extendUsers.add(extendUserBean)
                }
            }
            notifyDataSetChanged()
        }

        override fun getItemCount(): Int {
            return extendUsers.size
        }

        /**
         * Uses the bean's isUnlock, so the view type follows each entry's own state.
         */
        override fun getItemViewType(position: Int): Int {
            val user = extendUsers[position]
            return if (user.isUnlock()) {
                unlockedViewType
            } else {
                lockedViewType
            }
        }

        /**
         * Locked entries get UnlockHolder with a locked layout; unlocked ones get NormalUserItem
         * with the same layouts UserAdapter uses.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            return if (viewType == lockedViewType) {
                val layoutId = when (dateType) {
                    DateType.VOICE -> {
                        R.layout.date_video_music_gallery_locked_item
                    }
                    DateType.MESSAGE  -> {
                        R.layout.date_message_meet_locked_item
                    }
                }
                UnlockHolder(LayoutInflater.from(parent.context).inflate(layoutId, parent, false))
            } else {
                val layoutId = when (dateType) {
                    DateType.VOICE -> {
                        R.layout.date_video_music_gallery_item
                    }
                    DateType.MESSAGE  -> {
                        R.layout.date_meet_gallery_example_item
                    }
                }
                NormalUserItem(LayoutInflater.from(parent.context).inflate(layoutId, parent, false))
            }
        }

        /**
         * User cells whose user id is 0 lose the click listener bindData set, so they cannot be
         * selected. As in UserAdapter, binding the last position brings the panel control in line
         * with the selection.
         */
        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            if (position < extendUsers.size) {
                if (holder is NormalUserItem) {
                    val user = extendUsers[position].user
                    holder.bindData(user, dateType)
                    if (user.id == 0) holder.itemView.setOnClickListener(null)
                } else if (holder is UnlockHolder) {
                    val extendUser : ExtendUserBean = extendUsers[position]
                    holder.bindText(extendUser.text, extendUser.highlight, dateType)
                }
                if (position == itemCount - 1) {
                    when (dateType) {
                        DateType.VOICE -> {
                            val fakeBtn =
                                requireView().findViewById<ImageView>(R.id.voiceDateRecordFakeBtn)
                            fakeBtn.visibility = if (viewModel.voiceDateSelectUserList.isEmpty()) {
                                View.VISIBLE
                            } else {
                                View.GONE
                            }
                        }
                        DateType.MESSAGE -> {
                            val actionBtn =
                                requireView().findViewById<Button>(R.id.messageDateActionBtn)
                            actionBtn.setBackgroundResource(if (viewModel.messageDateSelectUserList.isEmpty()) {
                                R.drawable.date_bg_gradient_rect_disable
                            } else {
                                R.drawable.date_bg_gradient_rect_enable
                            })

                        }
                    }
                }
            }
        }
    }

}
