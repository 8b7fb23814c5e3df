/*
 * Shows a family chat group's blacklist, loaded in pages from ChatGroupApi.apiChatGroupBlacklist,
 * and lets the user remove an entry with a long press. onCreate sets up the layout, the refresh
 * and load-more listeners, and the retry and back buttons. It then reads the family id from the
 * intent and runs the first refresh. refresh asks for offset 0 and replaces the adapter's rows,
 * while loadMore uses the current row count as the offset and appends; both turn load-more on or
 * off from hasMore. A successful removal calls refresh again, and Builder opens the screen with
 * the id stored under "family_id".
 */
package com.galleza.shayla.family.blacklist

import android.annotation.SuppressLint
import android.app.Application
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Space
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.galleza.shayla.MedalView
import com.galleza.shayla.R
import com.galleza.shayla.UserInfoActivity
import com.galleza.shayla.base.BaseActivity
import com.galleza.shayla.util.ellipsizeWith
import com.galleza.shayla.util.reqWithScope
import com.galleza.shayla.util.setAvatar
import com.galleza.shayla.util.trimSpecialChars
import com.galleza.shayla.view.ErrorView
import com.galleza.shayla.view.ShaylaListEmptyView
import com.galleza.common.ui.dialog.IkAlertDialog
import com.quavatro.ingkee.fresco.widget.SafetySimpleDraweeView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import app.family.chatgroup.ChatGroupApi
import app.media.AgeUtils
import app.media.ViewJobBinder
import app.login.UserManager
import app.base.android.ui.click.guard.ClickGuard
import app.toast.ToastUtil
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date

/**
 * Screen that owns the blacklist adapter and the paging state, which is the family id plus the
 * adapter's row count.
 */
class FamilyBlackListActivity:BaseActivity() {

    /**
     * Created with the activity and attached in onCreate. Its itemCount also serves as the paging
     * offset in loadMore.
     */
    private val adapter = MemberAdapter()

    /**
     * Stays -1 until onCreate reads the intent, and is also -1 when the extra is missing; that
     * value is then sent to the API as it is.
     */
    private var familyId = -1
    private fun readFamilyIdAndRefresh() {
        // The key must match the one Builder writes.
        familyId = intent.getIntExtra("family_id", -1)
        refresh()
    }

    private fun loadMore() {
        reqWithScope(
            ChatGroupApi::class.java, {
                // The offset is the number of rows already held, so with 20 rows shown the next
                // page is requested from 20.
                apiChatGroupBlacklist(familyId, adapter.itemCount)
            }, {
                val data = it.data
                // Load-more changes only when the response carries hasMore; a null data leaves it
                // as it was.
                data?.hasMore()?.let {
                    findViewById<SmartRefreshLayout>(R.id.familyBlackRefreshLayout).setEnableLoadMore(it)
                }
                data?.list?.let {
                    // New rows go to the end through appendMembers, which notifies only the
                    // inserted range.
                    adapter.appendMembers(it)
                }
            }, complete = {
                findViewById<SmartRefreshLayout>(R.id.familyBlackRefreshLayout).finishLoadMore()
            }
        )
    }

    private fun refresh() {
        reqWithScope(
            ChatGroupApi::class.java, {
                apiChatGroupBlacklist(familyId, 0)
            }, {
                // A successful response hides any error view left by an earlier attempt.
                findViewById<ErrorView>(R.id.familyBlackErrorView).visibility = View.GONE
                val data = it.data
                data?.hasMore()?.let {
                    findViewById<SmartRefreshLayout>(R.id.familyBlackRefreshLayout).setEnableLoadMore(it)
                }
                data?.list?.let {
                    // An empty first page shows the empty view and hides the tips line; any other
                    // page shows the tips.
                    if (it.isEmpty()) {
                        findViewById<ShaylaListEmptyView>(R.id.familyBlackEmptyView).visibility =
                                View.VISIBLE
                        findViewById<TextView>(R.id.familyBlacklistTips).visibility = View.GONE
                    } else {
                        findViewById<TextView>(R.id.familyBlacklistTips).visibility = View.VISIBLE
                    }
                    // Replaces every row. replaceMembers also sets the empty view again from the
                    // same list.
                    adapter.replaceMembers(it)
                }
            }, complete = {
                it?.let {

                } ?: run {
                    // The error view appears only when the complete value is null and no rows are
                    // held; if rows are already shown, they stay on screen.
                    if (adapter.itemCount <= 0) {
                        findViewById<ErrorView>(R.id.familyBlackErrorView).visibility = View.VISIBLE
                    }
                }
                findViewById<SmartRefreshLayout>(R.id.familyBlackRefreshLayout).finishRefresh(0)
            }
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_family_black_list)
        // Gives the title spacer the height of the status bar. Because isStatusBarColorTransparent
        // returns true, this keeps the title below the status bar.
        findViewById<Space>(R.id.titleGuideline).layoutParams =
                LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, cn.dreamtobe.kpswitch.util.StatusBarHeightUtil.getStatusBarHeight(this)
                )
        findViewById<RecyclerView>(R.id.familyBlackRecyclerView).apply {
            layoutManager = LinearLayoutManager(this@FamilyBlackListActivity)
            adapter = this@FamilyBlackListActivity.adapter

        }
        findViewById<SmartRefreshLayout>(R.id.familyBlackRefreshLayout).apply {
            // Pull-to-refresh reloads from offset 0 and load-more continues from the current
            // count.
            setOnRefreshListener(object:OnRefreshListener{
                override fun onRefresh(refreshLayout: RefreshLayout) {
                    refresh()
                }
            })
            setOnLoadMoreListener(object:OnLoadMoreListener{
                override fun onLoadMore(refreshLayout: RefreshLayout) {
                    loadMore()
                }
            })
        }
        findViewById<ErrorView>(R.id.familyBlackErrorView).apply {
            findViewById<TextView>(R.id.errorRetry).apply {
                // The job launched on each click is bound to this view through ViewJobBinder, and
                // that needs register first.
                ViewJobBinder.register(this)
                setOnClickListener { view ->
                    if (!ClickGuard.debounceClick(view)) {
                        val job = GlobalScope.launch(Dispatchers.Main) {
                            refresh()
                        }
                        ViewJobBinder.bind(job, view)
                    }
                }
            }
        }
        findViewById<FrameLayout>(R.id.back).apply {
            ViewJobBinder.register(this)
            setOnClickListener { view ->
                if (!ClickGuard.debounceClick(view)) {
                    val job = GlobalScope.launch(Dispatchers.Main) {
                        onBackPressed()
                    }
                    ViewJobBinder.bind(job, view)
                }
            }
        }
        // Runs last, because refresh's callbacks look up the views and adapter set up above.
        readFamilyIdAndRefresh()
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun isStatusBarColorTransparent(): Boolean = true

    inner class MemberAdapter : RecyclerView.Adapter<MemberViewHolder>() {

        /**
         * Changed only through replaceMembers and appendMembers, which keep the RecyclerView
         * notifications in step.
         */
        val members = ArrayList<FamilyBlackMember>()

        override fun getItemCount(): Int = members.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MemberViewHolder {
            return MemberViewHolder(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.layout_black_white_member_item, parent, false)
            )
        }

        fun replaceMembers(list: List<FamilyBlackMember>) {
            members.clear()
            members.addAll(list)
            // After addAll, members.size equals list.size, so the empty view shows only for an
            // empty list. INVISIBLE keeps its layout space.
            findViewById<ShaylaListEmptyView>(R.id.familyBlackEmptyView).visibility =
                    if (members.size <= 0 && list.isEmpty()) {
                        View.VISIBLE
                    } else {
                        View.INVISIBLE
                    }
            notifyDataSetChanged()
        }

        fun appendMembers(list: List<FamilyBlackMember>) {
            // For example, 20 rows plus 10 new ones notifies the positions 20 to 29.
            val oldSize = members.size
            members.addAll(list)
            notifyItemRangeInserted(oldSize, list.size)
        }

        override fun onBindViewHolder(holder: MemberViewHolder, position: Int) {
            // A holder that is not yet attached is skipped here. onViewAttachedToWindow binds it
            // once it is attached.
            if (!holder.itemView.isAttachedToWindow) {
                return
            }
            onViewAttachedToWindow(holder)
        }

        override fun onViewAttachedToWindow(holder: MemberViewHolder) {
            // adapterPosition can fall outside the list, for example when it is
            // RecyclerView.NO_POSITION, which is -1, so binding happens only for valid indexes.
            if (holder.adapterPosition in 0 until itemCount) {
                holder.bind(members[holder.adapterPosition])
            }
        }
    }

    /**
     * 该ViewHolder用于所有item布局
     */
    inner class MemberViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        @SuppressLint("SetTextI18n")
        fun bind(bean: FamilyBlackMember) {

            // The gender is passed along with the portrait to setAvatar.
            itemView.findViewById<SafetySimpleDraweeView>(R.id.familyBlackAvatar)
                .setAvatar(bean.portrait, bean.gender)

            itemView.findViewById<TextView>(R.id.familyBlackName).apply {
                // The nickname is shown after trimSpecialChars and ellipsizeWith.
                text = bean.nick.trimSpecialChars().ellipsizeWith()
            }

            itemView.findViewById<MedalView>(R.id.familyBlackMedal).apply {
                // Of the three medal flags, only the middle one comes from the member, from
                // isAuthentication.
                setMedal(false, bean.isAuthentication(), false)
            }

            bean.birth.let {
                val age =
                        if (it.isNotBlank() && it.length >= "xxxx-xx-xx".length)
                            AgeUtils.getYearsOfYMD(AgeUtils.getAgeByBirthday(it))
                                .toString()
                        else
                            "18"
                itemView.findViewById<MedalView>(R.id.familyBlackMedal)
                    .findViewById<TextView>(R.id.userMadelAge).apply {
                        text = age
                    }
                // A gender of 1 gets the man background and icon. Every other value, including
                // unknown ones, gets the woman style.
                if (bean.gender != 1) {
                    itemView.findViewById<MedalView>(R.id.familyBlackMedal)
                        .findViewById<LinearLayout>(R.id.userMadelGenderAndAge).apply {
                            setBackgroundResource(R.drawable.shape_gradient_cardview_bg)
                        }
                    itemView.findViewById<MedalView>(R.id.familyBlackMedal)
                        .findViewById<ImageView>(R.id.userMadelGender).apply {
                            setImageResource(R.drawable.gender_woman_selector)
                        }
                } else {
                    itemView.findViewById<MedalView>(R.id.familyBlackMedal)
                        .findViewById<LinearLayout>(R.id.userMadelGenderAndAge).apply {
                            setBackgroundResource(R.drawable.shape_gradient_cardview_man_bg)
                        }
                    itemView.findViewById<MedalView>(R.id.familyBlackMedal)
                        .findViewById<ImageView>(R.id.userMadelGender).apply {
                            setImageResource(R.drawable.gender_man_selector)
                        }
                }
                itemView.findViewById<MedalView>(R.id.familyBlackMedal)
                    .findViewById<LinearLayout>(R.id.userMadelGenderAndAge)
                    .apply {
                        // The gender and age badge is made visible on every bind, whichever branch
                        // ran.
                        visibility = View.VISIBLE
                    }
            }
            itemView.findViewById<TextView>(R.id.familyBlackTime).apply {
                // blackTime is in seconds and Date needs milliseconds, so 1,000 seconds becomes
                // 1,000,000 ms. The pattern gives year, month, day, hour and minute.
                text = "拉黑时间: " + SimpleDateFormat("yyyy年MM月dd日 HH:mm").format(
                    Date(bean.blackTime * 1000)
                )
            }
            // ViewJobBinder needs register before the click jobs below are bound to this view.
            ViewJobBinder.register(itemView)
            itemView.setOnClickListener { view ->
                if (!ClickGuard.debounceClick(view)) {
                    val job = GlobalScope.launch(Dispatchers.Main) {
                        // A debounced tap opens the blacklisted user's profile.
                        UserInfoActivity.Builder(view.context, bean.userId).start()
                    }
                    ViewJobBinder.bind(job, view)
                }
            }
            // A long press asks for confirmation before removing this member from the blacklist.
            itemView.setOnLongClickListener { v ->
                val job = GlobalScope.launch(Dispatchers.Main) {
                    IkAlertDialog.Builder(v.context).apply {
                        setTitle("提示")
                        setMessage("是否将${bean.nick}从申请拉黑列表中移除")
                        setNegativeButton(getString(R.string.cancel), null)
                        setPositiveButton(getString(com.quavatro.meelivevideo.R.string.confirm)) { di, _ ->
                            this@FamilyBlackListActivity.reqWithScope(
                                ChatGroupApi::class.java,
                                {
                                    // The call sends the family id, the current user's uid and the
                                    // blacklisted user's id.
                                    cancelPullBlack(
                                        familyId,
                                        UserManager.ins().uid,
                                        bean.userId
                                    )
                                },
                                {
                                    // On success, the list is reloaded from offset 0 so the
                                    // removed member disappears.
                                    refresh()
                                },
                                {
                                    // Shows the server's message, or a fixed fallback text when
                                    // that message is null or blank.
                                    val message = it.message
                                    ToastUtil.show(
                                        if (message.isNullOrBlank()) "移除拉黑列表失败" else message
                                    )
                                }
                            )
                            // The dialog is dismissed right after the request starts, without
                            // waiting for the result.
                            di.dismiss()
                        }
                        show()
                    }
                }
                ViewJobBinder.bind(job, v)
                // Returning true consumes the long press, so the tap handler does not also fire.
                true
            }
        }
    }

    /**
     * The only place shown here that writes "family_id" for this screen.
     */
    class Builder(private val context: Context) {
        fun launch(familyId: Int) {
            context.startActivity(
                Intent(context, FamilyBlackListActivity::class.java).apply {
                    putExtra("family_id", familyId)
                    // An Application context has no task of its own, and Android requires
                    // FLAG_ACTIVITY_NEW_TASK to start an activity from one.
                    if (context is Application)
                        addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                }
            )
        }
    }

}
