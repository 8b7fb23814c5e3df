/*
 * A bottom dialog that lists users pulled from UserListCache and lets the viewer invite each one
 * to the chat group through ChatGroupApi. buildContentLayout inflates the layout, adjusts the
 * status bar and then calls initView, which installs ChartFriendsAdapter and fills it from a
 * background load. Binding the last row triggers loadMoreData, which appends whatever the stored
 * friendsCache returns next. Each ChartFriendViewHolder has its own view lifecycle, so it can
 * observe a user's live data for the name colour and medal. immersionApplied links
 * buildContentLayout and onDetach, so dark status-bar font is reverted only when this dialog
 * turned it on.
 */
package com.galleza.shayla.family.details

import android.annotation.SuppressLint
import android.app.Dialog
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.Guideline
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.galleza.shayla.MedalView
import com.galleza.shayla.R
import com.galleza.shayla.family.http.ApiChatGroupInviteParams
import com.galleza.shayla.repository.user.UserModelWrapper
import com.galleza.shayla.repository.user.glue.UserModelRepositoryGlue
import com.galleza.shayla.repository.utils.toModel
import com.galleza.shayla.util.ellipsizeWith
import com.galleza.shayla.util.onClick
import com.galleza.shayla.util.reqSupervisorScope
import com.galleza.shayla.util.setAvatar
import com.galleza.shayla.util.setUserNameColor
import com.galleza.shayla.util.workAsync
import com.galleza.shayla.view.BottomBaseDialog
import com.galleza.shayla.view.ShaylaListEmptyView
import com.quavatro.ingkee.common.plugin.model.UserModel
import com.quavatro.ingkee.fresco.widget.SafetySimpleDraweeView

import app.family.chatgroup.ChatGroupApi
import app.lifecycle.ViewLifecycleOwner
import app.repository.loader.UserModelLoader
import app.userlist.UserListCache
import app.statusbar.immersion.ImmersionBarHelper
import base.screen.ScreenUtil
import base.title.RoomNgTopLayout
import app.toast.ToastUtil

class FamilyInviteFriendsChatListDialog(activity: FragmentActivity) : BottomBaseDialog(activity) {

    /**
     * Set only when this dialog switched the status bar to dark font; onDetach reads it so it
     * undoes exactly that change, once.
     */
    private var immersionApplied = false
    /**
     * Assigned on the background thread in initView and read by loadMoreData; while it is null or
     * invalid, loadMoreData adds nothing.
     */
    private var friendsCache: UserListCache? = null

    /**
     * Implements LifecycleOwner through a ViewLifecycleOwner tied to itemView, so the user
     * observations registered in bind follow the row's view rather than the dialog.
     */
    inner class ChartFriendViewHolder(itemView: View): RecyclerView.ViewHolder(itemView), LifecycleOwner {

        private val _lifecycle = ViewLifecycleOwner(itemView)
        override fun getLifecycle(): Lifecycle = _lifecycle.lifecycle

        @SuppressLint("SetTextI18n")
        fun bind(bean: UserModel) {
            itemView.findViewById<SafetySimpleDraweeView>(R.id.friendListAvatar).setAvatar(bean.portrait, bean.gender)
            itemView.findViewById<TextView>(R.id.friendListName).text = bean.nick.ellipsizeWith()
            itemView.findViewById<TextView>(R.id.friendListId).text = "ID："+bean.id
            itemView.findViewById<View>(R.id.friendListInviteBtn).run {
                onClick { inviteFriend(bean.id) }
            }

            // Observes the user's live data so the name colour and medal update when the wrapper
            // arrives; null emissions are skipped and leave whatever the row showed before.
            val user = UserModelLoader.observe(UserModelRepositoryGlue.getUserLiveData(bean.id), _lifecycle, Observer<UserModelWrapper> {
                if(it != null) {
                    itemView.findViewById<TextView>(R.id.friendListName).setUserNameColor(it.user.isVip)
                    itemView.findViewById<MedalView>(R.id.friendListMedal).setUser(it.user.toModel())
                }
            })
            // Hands the observation to the row's lifecycle owner under the fixed key "user".
            _lifecycle.setLiveData("user", user)

        }
    }

    /**
     * Holds the same ArrayList that initView fills, so the first load and every later page mutate
     * this one list before notifying.
     */
    inner class ChartFriendsAdapter(val friends: ArrayList<UserModel>) : RecyclerView.Adapter<ChartFriendViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ChartFriendViewHolder {
            val holder = LayoutInflater.from(parent.context).
            inflate(R.layout.chat_invite_friends_list_item, parent, false)
            return ChartFriendViewHolder(holder)
        }

        override fun onBindViewHolder(holder: ChartFriendViewHolder, position: Int) {
            holder.bind(friends[position])
            // Reaching the last row requests the next page; for example, with 20 friends, binding
            // position 19 calls loadMoreData.
            if(position == friends.size-1) loadMoreData()
        }

        fun loadMoreData() {
            workAsync({
                val cache = friendsCache
                // The page is null when the cache is missing or invalid; addAll's Boolean result
                // is then the signal: false when nothing was added, and no notify follows.
                if (cache != null && cache.isValid()) cache.getData() else null
            }, {
                if(it != null && friends.addAll(it)) {
                    // RecyclerView rejects notifyDataSetChanged while it is computing layout, so
                    // in that case the refresh is posted to run after the current pass, through
                    // the empty view's message queue.
                    parent.findViewById<RecyclerView>(R.id.friendsChatRecyclerview).let { rs ->
                        if (!rs.isComputingLayout) notifyDataSetChanged() else parent.findViewById<ShaylaListEmptyView>(
                                R.id.friendsChatEmptyView).post {
                            notifyDataSetChanged()
                        }
                    }
                }

            })
        }

        override fun getItemCount(): Int = friends.size
    }

    /**
     * Returns early with the empty view shown only when UserListCache.get(1) exists but is
     * invalid; a null result from get(1) falls through to the normal load.
     */
    private fun initView() {
        val friendsUserCache = UserListCache.get(1)
        if((friendsUserCache != null) && !friendsUserCache.isValid()) {
            parent.findViewById<ShaylaListEmptyView>(R.id.friendsChatEmptyView).visibility = View.VISIBLE
            return
        }
        parent.findViewById<RecyclerView>(R.id.friendsChatRecyclerview).run {
            layoutManager = LinearLayoutManager(this@FamilyInviteFriendsChatListDialog.context, RecyclerView.VERTICAL,
                    false)
        }

        val userList = arrayListOf<UserModel>()
        parent.findViewById<RecyclerView>(R.id.friendsChatRecyclerview).run {
            adapter = ChartFriendsAdapter(userList)
        }
        // The users are fetched off the main thread; friendsCache is kept so loadMoreData can append
        // later pages from the same source.
        workAsync({
            // The list is loaded from UserListCache.get(5), not the cache checked above, and that
            // cache is kept for later pages.
            friendsCache = UserListCache.get(5)
            friendsCache?.run { if (isValid()) getData() else null }
        }, {
            if (it != null) userList.addAll(it)
            // The first refresh happens only when the load yields at least one user; an empty
            // result leaves the list blank and the empty view hidden.
            if(userList.isNotEmpty()) (parent.findViewById<RecyclerView>(R.id.friendsChatRecyclerview).adapter as ChartFriendsAdapter).notifyDataSetChanged()
        })
    }

    /**
     * Sends an invite for uid through ChatGroupApi in a supervisor scope and reports the outcome
     * with a success or failure toast; the list itself is left unchanged.
     */
    private fun inviteFriend(uid: Int) {
        reqSupervisorScope(ChatGroupApi::class.java, call = {
            inviteToChatGroup(ApiChatGroupInviteParams(
                    userId = uid)
            )
        }, onSuccess = {
            ToastUtil.show("邀请成功")
        }, onFailure = {
            ToastUtil.show("邀请失败")
        })
    }

    /**
     * The title guideline is offset by RoomNgTopLayout.calcTitlePaddingTop, and the status bar is
     * set up before initView. initView runs last because it looks up views inflated here.
     */
    override fun buildContentLayout(parent: FrameLayout) {
        View.inflate(parent.context, R.layout.family_invite_friends_chat_list_dialog, parent)
        parent.findViewById<ImageView>(R.id.back).run {
            onClick { dismiss() }
        }
        (parent.findViewById<Guideline>(R.id.titleGuideline)).setGuidelineBegin(RoomNgTopLayout.calcTitlePaddingTop(context))
        getActivity()?.let {
            val immersionBar = ImmersionBarHelper.with(it)
            // The change is recorded only when it flips light font to dark, so onDetach never
            // turns a bar that was already dark to light.
            if (!immersionBar.params.darkFont) {
                immersionApplied = true
                immersionBar.setDarkFont(true)
            }
            immersionBar.commit()
        }
        initView()
    }

    override fun onDetach() {
        super.onDetach()
        // The flag is cleared before reverting, so a second detach does nothing.
        if (immersionApplied) {
            immersionApplied = false
            getActivity()?.let { f ->
                ImmersionBarHelper.with(f).run {
                    setDarkFont(false)
                    commit()
                }
            }
        }
    }

    /**
     * Removes decor padding and dimming, pins the window to the top centre, and sizes it to the
     * full screen in the current orientation.
     */
    override fun configureWindow(dialog: Dialog) {
        dialog.window?.let { win ->
            win.decorView.setPadding(0, 0, 0, 0)
            win.setDimAmount(0f)
            win.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
            win.attributes.let {
                it.gravity = Gravity.TOP or Gravity.CENTER_HORIZONTAL
                it.height = WindowManager.LayoutParams.MATCH_PARENT
                val screenSize = ScreenUtil.getScreenWidth(win.context)
                val designSize = ScreenUtil.getScreenHeight(win.context)
                // Shorter side becomes the width, longer side the height
                if (screenSize < designSize) {
                    it.width = screenSize
                    it.height = designSize
                }else{
                    it.width = designSize
                    it.height = screenSize
                }
                win.attributes = it
            }
        }
    }

    /**
     * Outside taps never dismiss the dialog; the back button's click handler is what calls
     * dismiss.
     */
    override fun isOutsideClickEnabled(): Boolean {
        return false
    }


}
