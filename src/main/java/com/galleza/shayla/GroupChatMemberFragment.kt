/*
 * Shows a paged list of the online users of one chat group, loaded through ChatGroupApi with the
 * liveId and gender taken from the fragment arguments. onViewCreated wires the pull-to-refresh
 * layout and starts onRefresh, which asks for the first page with versionId 0 and replaces the
 * list. onLoadMore then sends back the versionId from the last response and appends the result, so
 * the two share that cursor. Each row fills itself by observing the user model for its uid. When a
 * user click callback is set, the current user is left out of the list and row clicks go to the
 * callback instead of the profile page.
 */
package com.galleza.shayla

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import com.galleza.shayla.base.BaseFragment
import com.galleza.shayla.http.ApiChatGroupOnlineUsersParam
import com.galleza.shayla.http.OnlineUserBean
import com.galleza.shayla.repository.user.glue.UserModelRepositoryGlue
import com.galleza.shayla.repository.utils.toModel
import com.galleza.shayla.util.ellipsizeWith
import com.galleza.shayla.util.reqSupervisorScope
import com.galleza.shayla.util.setAvatar
import com.galleza.shayla.util.setTeaseClickDefaults
import com.galleza.shayla.util.setUserNameColor
import com.galleza.shayla.track.PublicChatTeaseTrack
import com.quavatro.ingkee.base.ui.recycleview.SafeLinearLayoutManager
import com.quavatro.ingkee.common.plugin.model.UserModel
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import app.api.ChatGroupApi
import app.lifecycle.ViewLifecycleOwner
import app.repository.loader.UserModelLoader
import app.media.AgeUtils
import app.media.bind
import app.media.cancelJobs
import app.login.UserManager
import app.log.Logger
import app.base.android.ui.click.guard.ClickGuard
import kotlinx.android.synthetic.main.fragment_groupchat_member.*
import kotlinx.android.synthetic.main.item_groupchat_member.view.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class GroupChatMemberFragment : BaseFragment() {
    private var liveId = 0
    private var gender = 0
    /**
     * Paging cursor: overwritten by every successful response, sent by onLoadMore, and ignored by
     * onRefresh, which always sends 0.
     */
    private var versionId = 0L
    /**
     * Read both when filtering responses and when binding rows, so rows bound before it is set
     * keep the profile-page click behaviour.
     */
    private var userClickCallback: ((UserModel) -> Unit)? = null

    private val adapter by lazy { GroupChatMemberAdapter() }
    /**
     * Assigned in onViewCreated, and the request callbacks use it, so calling onRefresh before the
     * view exists fails on the uninitialized property.
     */
    private lateinit var refreshView: SmartRefreshLayout

    inner class GroupChatMemberAdapter : RecyclerView.Adapter<GroupChatMemberViewHolder>() {
        val items = ArrayList<OnlineUserBean>()
        fun setItems(list: List<OnlineUserBean>) {
            items.clear()
            items.addAll(list)
            notifyDataSetChanged()
        }

        /**
         * Only the new range is notified: with 20 rows present and 10 added, this notifies the
         * insertion of 10 rows at position 20.
         */
        fun appendItems(list: List<OnlineUserBean>) {
            val start = items.size
            items.addAll(list)
            notifyItemRangeInserted(start, list.size)
        }

        override fun getItemCount() = items.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GroupChatMemberViewHolder {
            return GroupChatMemberViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_groupchat_member, parent, false))
        }

        /**
         * Rows not yet attached are skipped here and get bound later by onViewAttachedToWindow,
         * which RecyclerView calls when the holder attaches.
         */
        override fun onBindViewHolder(holder: GroupChatMemberViewHolder, position: Int) {
            if (!holder.itemView.isAttachedToWindow) return
            onViewAttachedToWindow(holder)
        }

        override fun onViewAttachedToWindow(holder: GroupChatMemberViewHolder) {
            // adapterPosition is -1 while an adapter update is pending, and this check also guards
            // against a position past the end of items.
            if (holder.adapterPosition < 0 || holder.adapterPosition >= itemCount) return
            val item = items[holder.adapterPosition]
            holder.bind(item, userClickCallback)
        }
    }

    inner class GroupChatMemberViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Passed as the owner to every observer this holder registers.
         */
        val viewHelper = ViewLifecycleOwner(itemView)
        fun bind(item: OnlineUserBean, userClickCallback: ((UserModel) -> Unit)?) {
            val uid = item.user.id
            // Runs again each time the user model for uid emits, and it ignores an empty model or
            // one with no user.
            UserModelLoader.observe(UserModelRepositoryGlue.getInstance(uid), viewHelper, Observer {
                val userModel = it?.user ?: return@Observer
                itemView.groupChatAvatar.setAvatar(userModel.portrait, userModel.gender)
                // The nickname limit is 10 when the user is both authenticated and VIP, and 12 in
                // every other case.
                val name = userModel.nick.ellipsizeWith(
                        when (userModel.authentication && userModel.isVip) {
                            true -> 10
                            else -> 12
                        }
                )
                itemView.groupChatName.text = name
                itemView.groupChatName.setUserNameColor(userModel.isVip)
                itemView.groupChatMedal.setUser(userModel.toModel())

                val birth = userModel.birth
                // An age is computed only from a birth string of at least 10 characters, so an
                // empty string or "1990" shows 18.
                itemView.groupChatAge.text = if (birth.isNotBlank() && birth.length >= 10) {
                    AgeUtils.toAge(AgeUtils.parse(birth)).toString()
                } else {
                    "18"
                }
                // Only gender 1 gets the blue boy style, and 0 or any other value gets the pink
                // girl style.
                if (userModel.gender != 1) {
                    itemView.groupChatGenderAndAge.setBackgroundResource(R.drawable.ic_bg_age_pink)
                    itemView.groupChatGender.setImageResource(R.drawable.ui_icon_gender_girl)
                } else {
                    itemView.groupChatGenderAndAge.setBackgroundResource(R.drawable.ic_bg_age_blue)
                    itemView.groupChatGender.setImageResource(R.drawable.ui_icon_gender_boy)
                }
            })

            // With a callback set, item clicks go to the callback instead of the profile page
            if (userClickCallback != null) {
                itemView.groupChatTease.visibility = View.INVISIBLE
                // cancelJobs is called on the view before its listener is replaced, paired with
                // bind on each coroutine the listener launches.
                itemView.cancelJobs()
                itemView.setOnClickListener { view ->
                    if (ClickGuard.isFastClick(view)) {
                        return@setOnClickListener
                    }
                    GlobalScope.launch(Dispatchers.Main) {
                        // The callback receives the user from the list item, not the model loaded
                        // by the observer above.
                        userClickCallback.invoke(item.user)
                    }.bind(view)
                }

                if (userClickCallback != null) {
                    return
                }
            }
            itemView.cancelJobs()
            // Default mode: a click opens the profile page for this row's uid.
            itemView.setOnClickListener {
                if (ClickGuard.isFastClick(it)) {
                    return@setOnClickListener
                }
                GlobalScope.launch(Dispatchers.Main) {
                    UserInfoActivity.Builder(it.context, uid).start()
                }.bind(it)
            }

            // Rows of other users show the tease or chat button, driven by the relation observer,
            // while the current user's row shows the self marker.
            if (uid != UserManager.ins().uid) {
                itemView.groupChatTease.visibility = View.VISIBLE
                itemView.groupChatSelf.visibility = View.INVISIBLE

                viewHelper.setLiveData("relations", UserModelLoader.observeRelations(UserModelRepositoryGlue.getInstance(), uid, viewHelper, Observer {
                    // Relation emissions for any other target are ignored, so a recycled holder
                    // does not show a previous user's state.
                    it?.takeIf { it.relation.targetId == uid } ?: return@Observer
                    updateGreet(uid, it.relation.greet)
                }))

            } else {
                itemView.groupChatTease.visibility = View.INVISIBLE
                itemView.groupChatSelf.visibility = View.VISIBLE
            }
        }

        /**
         * A greet of 1 switches the button to open the private message screen, and any other value
         * makes it a tease button wired through setTeaseClickDefaults.
         */
        fun updateGreet(uid: Int, greet: Int) {
            if (greet != 1) {
                itemView.groupChatTeaseIcon.setImageResource(R.drawable.ic_msg_no)
                itemView.groupChatTeaseText.text = "搭讪"
                itemView.groupChatTease.setBackgroundResource(R.drawable.ui_bg_conversation_private)
                itemView.groupChatTease.setTeaseClickDefaults(uid) { _, _ ->
                    Logger.d(formatLog("tease click"))
                    UserModelRepositoryGlue.getInstance().relations(uid)
                    // The tracking event is sent on the IO dispatcher, and any exception it throws
                    // is swallowed so it never reaches the click handler.
                    GlobalScope.launch(Dispatchers.IO) {
                        try {
                            PublicChatTeaseTrack(uid.toString()).send()
                        } catch (ex: Exception) {
                        }
                    }
                }
            } else {
                itemView.groupChatTeaseIcon.setImageResource(R.drawable.ic_msg_ok)
                itemView.groupChatTeaseText.text = "私聊"
                itemView.groupChatTease.setBackgroundResource(R.drawable.ui_bg_conversation_send_message)
                itemView.groupChatTease.cancelJobs()
                itemView.groupChatTease.setOnClickListener { view ->
                    if (ClickGuard.isFastClick(view)) {
                        return@setOnClickListener
                    }
                    GlobalScope.launch(Dispatchers.Main) {
                        IMMessageListActivity.Starter(view.context, uid).start()
                    }.bind(view)
                }
            }
        }
    }

    fun setUserClickCallback(callBack: (user: UserModel) -> Unit) {
        userClickCallback = callBack
    }

    /**
     * Sends the stored versionId, and on success updates hasMore and the cursor and then appends.
     * If the response has no data, nothing changes, but onComplete still stops the load-more
     * spinner.
     */
    private fun onLoadMore() {
        reqSupervisorScope(ChatGroupApi::class.java, {
            it.getOnlineUsers(ApiChatGroupOnlineUsersParam(liveId, versionId, gender))
        }, {
            val data = it.data ?: return@reqSupervisorScope
            val list = when {
                // In callback mode the current user is filtered out of every page, so a page can
                // come back shorter than the server sent.
                userClickCallback != null -> {
                    data.list.filter { it.user.id != UserManager.ins().uid }
                }
                else -> {
                    data.list
                }
            }
            refreshView.setEnableLoadMore(data.hasMore)
            versionId = data.versionId
            adapter.appendItems(list)
        }, onComplete = {
            refreshView.finishLoadMore()
        })
    }

    /**
     * Always sends versionId 0 to start from the first page and replaces the whole list. The empty
     * view is shown for an empty result and also after onFailure or errorAction, both of which
     * clear the list.
     */
    fun onRefresh() {
        reqSupervisorScope(ChatGroupApi::class.java, {
            it.getOnlineUsers(ApiChatGroupOnlineUsersParam(liveId, 0L, gender))
        }, {
            val data = it.data ?: return@reqSupervisorScope
            val list = when {
                userClickCallback != null -> {
                    data.list.filter { it.user.id != UserManager.ins().uid }
                }
                else -> {
                    data.list
                }
            }
            versionId = data.versionId
            refreshView.setEnableLoadMore(data.hasMore)
            adapter.setItems(list)
            if (list.isEmpty()) {
                groupChatEmptyView.visibility = View.VISIBLE
            } else {
                groupChatEmptyView.visibility = View.INVISIBLE
            }
        }, onFailure = {
            adapter.setItems(emptyList())
            groupChatEmptyView.visibility = View.VISIBLE
        }, onComplete = {
            refreshView.finishRefresh(0)
        }, errorAction = {
            adapter.setItems(emptyList())
            groupChatEmptyView.visibility = View.VISIBLE
        })
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_groupchat_member, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Bundle.getInt returns 0 for a missing key, and the fields keep their old values only
        // when there are no arguments at all.
        gender = arguments?.getInt("gender") ?: gender
        liveId = arguments?.getInt("liveId") ?: liveId
        // The layout's root view must be a SmartRefreshLayout, or this cast throws.
        refreshView = view as SmartRefreshLayout
        refreshView.setOnRefreshListener { onRefresh() }
        refreshView.setOnLoadMoreListener { onLoadMore() }
        val recyclerView = view.findViewById<RecyclerView>(R.id.groupChatRecyclerview)
        recyclerView.adapter = adapter
        recyclerView.layoutManager = SafeLinearLayoutManager(context)
        // The first page is loaded as soon as the view is created, without waiting for a pull
        // gesture.
        onRefresh()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
