/*
 * Shows a family chat group's members in a bottom sheet, grouped under role headers, with
 * pull-to-refresh, paging and actions to change roles or remove members. buildContentLayout wires
 * the list and the refresh layout, then loadInitialData fetches the caller's permission and page 1
 * together. refresh rebuilds the whole list from the creator, deputies, elders and members, while
 * loadMore appends only the members of later pages. Rows live in MemberAdapter's insertion-ordered
 * map keyed by userId, where headers are entries with non-positive ids. A confirmed role change or
 * removal sets membersChanged, so onDestroy refreshes the family repository.
 */
package com.galleza.shayla.view

import android.annotation.SuppressLint
import android.app.Dialog
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.galleza.shayla.util.DisplayUtil
import base.screen.ScreenUtil
import app.login.UserManager
import app.family.chatgroup.ChatGroupApi
import app.media.AgeUtils
import com.galleza.shayla.util.onClick
import com.galleza.common.ui.dialog.IkAlertDialog
import com.galleza.shayla.MedalView
import com.galleza.shayla.R
import com.galleza.shayla.UserInfoActivity
import com.galleza.shayla.family.bean.FamilyMember
import com.galleza.shayla.family.details.FamilyDelMemberDialog
import com.galleza.shayla.family.http.ApiChatGroupMemberPermissionParams
import com.galleza.shayla.family.http.ApiChatGroupSetRoleParams
import com.galleza.shayla.repository.family.glue.FamilyModelRepositoryGlue
import com.galleza.shayla.util.ellipsizeWith
import com.galleza.shayla.util.reqSupervisorScope
import com.galleza.shayla.util.setAvatar
import com.galleza.shayla.util.setUserNameColor
import com.galleza.shayla.util.trimSpecialChars
import com.quavatro.ingkee.common.plugin.model.UserModel
import com.quavatro.ingkee.fresco.widget.SafetySimpleDraweeView
import com.scwang.smartrefresh.layout.SmartRefreshLayout

/**
 * familyId goes into every request and into the delete dialog, and atCallBack is handed to each
 * NormalMemberViewHolder the adapter creates.
 */
class FamilyGroupChatMemberListDialog(
    activity: FragmentActivity,
    private val familyId: Int,
    val atCallBack: (UserModel) -> Unit
) : BottomBaseDialog(activity) {

    /**
     * Nothing in this class fills this map; it is only cleared, through clearCachedViews, which
     * onDestroyView calls after super.
     */
    private var cache: HashMap<Any, Any>? = null
    private val adapter = MemberAdapter()
    /**
     * Holds the last page number that loaded successfully; refresh resets it to 1 and loadMore is
     * the only place that raises it.
     */
    private var page = 1
    /**
     * Starts at 127 and is also the fallback in getFamilyRole; refresh sets 1 when the creator is
     * the signed-in user, and getFamilyRole overwrites it with the server's role.
     */
    private var role = 127
    /**
     * Set after a successful role change or a confirmed removal, and read once in onDestroy.
     */
    private var membersChanged = false

    override fun buildContentLayout(parent: FrameLayout) {
        View.inflate(parent.context, R.layout.fragment_family_group_chat_member_list, parent)
        parent.findViewById<ImageView>(R.id.back).onClick { dismiss() }
        parent.findViewById<RecyclerView>(R.id.groupChatRecyclerview).apply {
            layoutManager = LinearLayoutManager(this@FamilyGroupChatMemberListDialog.context)
            adapter = this@FamilyGroupChatMemberListDialog.adapter
        }
        // The listeners are attached before loadInitialData runs, so the first pull or load-more
        // already reaches refresh and loadMore.
        parent.findViewById<SmartRefreshLayout>(R.id.groupChatRefreshLayout).apply {
            setOnRefreshListener { refresh() }
            setOnLoadMoreListener { loadMore() }
            loadInitialData()
        }
        // Retry on the error view repeats both startup requests, not only the member list.
        parent.findViewById<ErrorView>(R.id.groupChatMemberErrorView)
            .findViewById<TextView>(R.id.errorRetry)
            .onClick {
                loadInitialData()
            }
    }

    override fun configureWindow(dialog: Dialog) {
        dialog.window?.apply {
            decorView.setPadding(0, 0, 0, 0)
            setDimAmount(0f)
            clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
            // The window is pinned to the bottom and, on a portrait 1080x2340 screen with an 80 px
            // status bar, ends up 1080 wide and 2260 tall.
            attributes = attributes.also { params ->
                params.gravity = Gravity.CENTER_HORIZONTAL or Gravity.BOTTOM
                params.height = WindowManager.LayoutParams.MATCH_PARENT
                val screenWidth = ScreenUtil.getScreenWidth(context)
                val screenHeight = ScreenUtil.getScreenHeight(context)
                // Takes the shorter screen side, so in landscape the sheet is as wide as the
                // screen is tall rather than spanning the full width.
                params.width = if (screenWidth < screenHeight) screenWidth else screenHeight
                val statusHeight = DisplayUtil.getStatusBarHeight(context)
                // Overrides the MATCH_PARENT set above so the sheet stops below the status bar.
                params.height = screenHeight - statusHeight
            }
        }
    }

    override fun clearCachedViews() {
        cache?.clear()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearCachedViews()
    }

    override fun isOutsideClickEnabled(): Boolean =
        false

    /**
     * Always asks for page 1 and replaces the adapter's contents with the result, so it also
     * serves as the reload after a role change.
     */
    fun refresh() {
        page = 1
        reqSupervisorScope(
            ChatGroupApi::class.java,
            { apiChatGroupMembers(familyId, page) },
            {
                // A null hasMore leaves load-more in whatever state the previous response set.
                val moreEnable = it.data?.hasMore()
                if (moreEnable != null) {
                    parentLayout.findViewById<SmartRefreshLayout>(R.id.groupChatRefreshLayout).setEnableLoadMore(moreEnable)
                }
                val creator = it.data?.creator
                // With no creator in the response, the adapter keeps its previous rows.
                if (creator != null) {
                    val members = it.data?.members
                    if (creator.userId == UserManager.ins().uid) {
                        role = 1
                    }
                    // Headers are FamilyMember entries with ids -1 to -4 whose nick is the label;
                    // a creator, two deputies, no elders and three members give nine rows: -1,
                    // creator, -2, two deputies, -4, three members.
                    val list = mutableListOf<FamilyMember>(
                        FamilyMember(-1, getString(R.string.family_owner_label)),
                        creator
                    )
                    val dept = it.data?.deputies
                    if (dept.isNullOrEmpty().not()) {
                        list.add(FamilyMember(-2, getString(R.string.family_deputy_label)))
                        list.addAll(it.data?.deputies.orEmpty())
                    }
                    val eld = it.data?.elders
                    if (eld.isNullOrEmpty().not()) {
                        list.add(FamilyMember(-3, getString(R.string.family_elder_label)))
                        list.addAll(it.data?.elders.orEmpty())
                    }
                    if (members.isNullOrEmpty().not()) {
                        list.add(FamilyMember(-4, getString(R.string.family_member_label)))
                        list.addAll(members.orEmpty())
                    }
                    // Because rows are keyed by userId, a user listed in two groups appears once,
                    // in the first group's position, holding the later object.
                    adapter.replaceMembers(list)
                }
            },
            onComplete = {
                parentLayout.findViewById<ErrorView>(R.id.groupChatMemberErrorView).visibility =
                    if (it == null && adapter.itemCount <= 0) View.VISIBLE else View.GONE
                parentLayout.findViewById<SmartRefreshLayout>(R.id.groupChatRefreshLayout).finishRefresh(0)
            }
        )
    }

    /**
     * The permission and member requests run without waiting for each other, so whichever finishes
     * last decides role when both write it.
     */
    fun loadInitialData() {
        getFamilyRole()
        refresh()
    }

    /**
     * The page is advanced once the request succeeds, and only the members field is appended; deputies
     * and elders come only from page 1.
     */
    private fun loadMore() {
        reqSupervisorScope(
            ChatGroupApi::class.java,
            { apiChatGroupMembers(familyId, page + 1) },
            {
                // A failed request leaves page unchanged, so the next load-more asks for the same
                // page again.
                page += 1
                val moreEnable = it.data?.hasMore()
                if (moreEnable != null) {
                    parentLayout.findViewById<SmartRefreshLayout>(R.id.groupChatRefreshLayout).setEnableLoadMore(moreEnable)
                }
                val members = it.data?.members
                if (members != null) {
                    // Members already shown from an earlier page are merged by userId rather than
                    // added a second time.
                    adapter.appendMembers(members)
                }
            },
            onComplete = {
                parentLayout.findViewById<SmartRefreshLayout>(R.id.groupChatRefreshLayout).finishLoadMore()
            }
        )
    }

    fun openUserInfo(userId: Int) {
        UserInfoActivity.Builder(requireContext(), userId).start()
    }

    /**
     * The role comes from userFamilyPermission of the current user; a missing value falls back to
     * 127.
     */
    fun getFamilyRole() {
        reqSupervisorScope(
            ChatGroupApi::class.java,
            {
                getMemberPermission(
                    ApiChatGroupMemberPermissionParams(familyId, UserManager.ins().uid)
                )
            },
            onSuccess = {
                role = it.data?.userFamilyPermission?.role ?: 127
            }
        )
    }

    /**
     * On success the list is reloaded from page 1, so the row moves under its new header; the
     * empty onFailure passes no failure handling of its own to reqSupervisorScope.
     */
    fun setFamilyMemberRole(userId: Int, role: Int) {
        reqSupervisorScope(
            ChatGroupApi::class.java,
            {
                setRole(ApiChatGroupSetRoleParams(familyId, userId, role))
            },
            {
                refresh()
                membersChanged = true
            },
            onFailure = { }
        )
    }

    /**
     * The row is looked up by userId once deletion is confirmed; adapterPosition is not relied on.
     */
    fun showFamilyMemberDeleteDialog(bean: FamilyMember, adapterPosition: Int) {
        // The callback receives whether the deletion went through; only true changes the list.
        FamilyDelMemberDialog(hostActivity, familyId, bean.userId, bean.nick) {
            if (it) {
                // indexOfFirst gives -1 when the user is no longer listed, which removeItem
                // rejects without changing anything.
                adapter.removeItem(adapter.items.indexOfFirst { member -> member.userId == bean.userId })
                membersChanged = true
            }
        }.show()
    }

    fun showRoleConfirmDialog(userId: Int, userName: String, originRole: Int, newRole: Int) {
        // The title switches wording on newRole: 2 and 3 name the role being granted, while 127
        // uses the revoke phrasing and names the role taken from originRole, so revoking a deputy
        // still names the deputy role.
        val msg: String = "确定要${if (newRole == 127) "撤销" else "将"}$userName${if (newRole == 127) "的" else "设置为"}${when (newRole) {
            2 -> "副族长"
            3 -> "长老"
            127 -> when (originRole) {
                2 -> "副族长"
                3 -> "长老"
                else -> ""
            }
            else -> ""
        }}吗？"

        // The permissions text follows the same choice, describing the role being revoked when
        // newRole is 127 and blank for any other combination.
        val msg2 = when (newRole) {
            2 -> "副族长权限包含：\n副族长身份标识、编辑群公告、审批新成员申请、设置长老、踢出成员、禁言"
            3 -> "长老权限包含：\n长老身份标识、审批新成员申请、踢出成员、禁言"
            127 -> when (originRole) {
                2 -> "副族长权限包含：\n副族长身份标识、编辑群公告、审批新成员申请、设置长老、踢出成员、禁言"
                3 -> "长老权限包含：\n长老身份标识、审批新成员申请、踢出成员、禁言"
                else -> ""
            }
            else -> ""
        }

        val builder = IkAlertDialog.Builder(requireContext())
        builder.setTitle(msg)
        builder.setMessage(msg2)
        builder.setNegativeButton(getString(R.string.cancel1), null)
        // Only the positive button sends the request; cancel just closes the dialog.
        builder.setPositiveButton(getString(com.quavatro.meelivevideo.R.string.confirm)) { dialog, _ ->
            setFamilyMemberRole(userId, newRole)
            dialog.dismiss()
        }
        builder.show()
    }

    override fun onDestroy() {
        super.onDestroy()
        // The repository for this family is refreshed only when this dialog changed a role or
        // removed someone.
        if (membersChanged) {
            FamilyModelRepositoryGlue.instance(familyId)
                .refresh()
        }
    }

    private inner class MemberAdapter : RecyclerView.Adapter<MemberViewHolder>() {
        /**
         * Insertion-ordered map that keeps display order and drops duplicate userIds; headers
         * share it using their negative ids as keys.
         */
        private val membersById = linkedMapOf<Int, FamilyMember>()

        /**
         * Snapshot of the map's values rebuilt after every change, so positions index the same
         * order the map holds.
         */
        var items: List<FamilyMember> = arrayListOf()

        fun appendMembers(members: List<FamilyMember>) {
            val old = membersById.size
            membersById.putAll(members.associateBy { it.userId })
            items = membersById.values.toList()
            // With 9 rows and a page of 5 members, one already shown, the map grows to 13 and rows
            // 9 to 12 are reported as inserted.
            notifyItemRangeInserted(old, membersById.size - old)
        }

        fun replaceMembers(members: List<FamilyMember>) {
            membersById.clear()
            membersById.putAll(members.associateBy { it.userId })
            items = membersById.values.toList()
            notifyDataSetChanged()
        }

        fun removeItem(index: Int) {
            // A negative index returns without touching the list.
            if (index !in 0..membersById.size) {
                return
            }
            // Keys are copied before removal so the neighbours can still be found by their old
            // positions.
            val keys = membersById.keys.toTypedArray()
            val key = keys[index]
            membersById.remove(key)
            // A section header left without members, at the end or before the next header, is dropped too
            val prev = keys.getOrNull(index - 1)?.let { membersById[it] }
            val next = keys.getOrNull(index + 1)?.let { membersById[it] }
            // With keys -1, creator, -2, one deputy, -4 and members, removing the deputy leaves -2
            // between two headers, so -2 goes as well; removing the last member under -4 drops -4
            // because nothing follows it.
            if (prev != null && isPlaceholder(prev) && (next == null || isPlaceholder(next))) {
                membersById.remove(prev.userId)
            }
            items = membersById.values.toList()
            notifyDataSetChanged()
        }

        override fun getItemViewType(position: Int): Int {
            // Header rows use TYPE_TAB and everything else TYPE_NORMAL, which picks the holder
            // class in onCreateViewHolder.
            return if (isPlaceholder(items[position])) TYPE_TAB else TYPE_NORMAL
        }

        // Section headers are stored as entries with a non-positive userId
        private fun isPlaceholder(member: FamilyMember): Boolean {
            return member.userId <= 0
        }

        override fun getItemCount(): Int {
            return membersById.size
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MemberViewHolder {
            return when (viewType) {
                TYPE_TAB -> {
                    TabViewHolder(
                        LayoutInflater.from(parent.context)
                            .inflate(R.layout.item_family_group_chat_member_tab, parent, false)
                    )
                }
                else -> {
                    NormalMemberViewHolder(
                        LayoutInflater.from(parent.context)
                        .inflate(R.layout.item_family_group_chat_member, parent, false),
                        atCallBack
                    )
                }
            }
        }

        override fun onBindViewHolder(holder: MemberViewHolder, position: Int) {
            // A holder that is not yet attached is left unbound here; onViewAttachedToWindow binds
            // it once it attaches.
            if (holder.itemView.isAttachedToWindow) {
                onViewAttachedToWindow(holder)
            }
        }

        override fun onViewAttachedToWindow(holder: MemberViewHolder) {
            // adapterPosition can be outside the range while the list is changing, so such holders
            // are skipped.
            if (holder.adapterPosition in 0 until itemCount) {
                val bean = items[holder.adapterPosition]
                // The divider shows only on the first member under each header, because it checks
                // whether the row above is a TYPE_TAB.
                val divider = holder.adapterPosition >= 1 && getItemViewType(holder.adapterPosition - 1) == TYPE_TAB
                holder.bind(bean, divider)
            }
        }
    }

    /**
     * Header rows show only the label kept in nick and take no callback.
     */
    private inner class TabViewHolder(itemView: View) : MemberViewHolder(itemView, null) {
        override fun bind(bean: FamilyMember, showChatMemberDivider: Boolean) {
            itemView.findViewById<TextView>(R.id.groupChatTabText)
                .text = bean.nick
        }
    }

    inner class NormalMemberViewHolder(
        itemView: View,
        atCallback: (UserModel) -> Unit
    ) : MemberViewHolder(itemView, atCallback) {

        @SuppressLint("SetTextI18n")
        override fun bind(bean: FamilyMember, showChatMemberDivider: Boolean) {
            val userId = bean.userId
            itemView.findViewById<SafetySimpleDraweeView>(R.id.groupChatAvatar)
                .setAvatar(bean.portrait, bean.gender)

            val userName = bean.nick.trimSpecialChars()

            itemView.findViewById<TextView>(R.id.groupChatName).apply {
                text = userName.ellipsizeWith()
                setUserNameColor(bean.isVip == 1)
            }
            itemView.findViewById<MedalView>(R.id.groupChatMedal)
                .setMedal(false, bean.authentication == 1, bean.isVip == 1)

            val birth1 = bean.birth
            // A missing birth string or one shorter than ten characters shows 18; otherwise the
            // age is computed from the parsed date.
            val age = if (birth1.isNullOrBlank() || birth1.length < 10) {
                "18"
            } else {
                val calendar = AgeUtils.parseDate(birth1)
                val age1 = AgeUtils.getAge(calendar)
                "$age1"
            }
            itemView.findViewById<TextView>(R.id.groupChatAge).text = age
            itemView.findViewById<TextView>(R.id.groupChatContribution).text = "总贡献：${bean.contribution}"

            val gender = bean.gender
            // Any gender value other than 1, including 0, gets the female badge and background.
            if (gender != 1) {
                itemView.findViewById<LinearLayout>(R.id.groupChatGenderAndAge).setBackgroundResource(R.drawable.shape_ffeef4ff_corner_10dp)
                itemView.findViewById<ImageView>(R.id.groupChatGender).setImageResource(R.drawable.icon_female)
            } else {
                itemView.findViewById<LinearLayout>(R.id.groupChatGenderAndAge).setBackgroundResource(R.drawable.shape_gender_male_bg)
                itemView.findViewById<ImageView>(R.id.groupChatGender).setImageResource(R.drawable.icon_male)
            }
            // The self label uses INVISIBLE rather than GONE, so rows keep the same layout width
            // either way.
            if (userId == UserManager.ins().uid) {
                itemView.findViewById<TextView>(R.id.groupChatSelf).apply {
                    visibility = View.VISIBLE
                }
            } else {
                itemView.findViewById<TextView>(R.id.groupChatSelf).visibility = View.INVISIBLE
            }
            itemView.findViewById<View>(R.id.chatMemberDivider).visibility = if (showChatMemberDivider) View.VISIBLE else View.INVISIBLE
            // Tapping a row opens that user's profile and then closes this sheet.
            itemView.onClick {
                openUserInfo(userId)
                dismiss()
            }
        }
    }

    /**
     * Common base for header and member rows, so the adapter can bind each row through bind.
     */
    abstract class MemberViewHolder(
        itemView: View,
        val atCallback: ((UserModel) -> Unit)?
    ) : RecyclerView.ViewHolder(itemView) {
        abstract fun bind(bean: FamilyMember, showChatMemberDivider: Boolean)
    }

    companion object {
        /**
         * View type ids returned by getItemViewType; their only use is to choose between the two
         * holder kinds.
         */
        private const val TYPE_NORMAL = 1
        private const val TYPE_TAB = 2
    }
}
