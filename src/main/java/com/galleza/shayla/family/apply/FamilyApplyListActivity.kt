/*
 * Shows the pending join applications of one family in a paged list and lets the user accept or
 * refuse them one at a time or all at once. The first page either arrives in the launching intent
 * or is fetched by refresh(), and later pages come from loadMore() using the nextVersionId cursor
 * that each response returns. Every request goes through reqWithScope on FamilyService. List
 * changes go through MemberAdapter, which keeps the empty view and the bulk button in step with
 * the item count. Successful bulk actions and single accepts set needsRefresh, and onDestroy then
 * asks the family repository to reload.
 */
package com.galleza.shayla.family.apply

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
import app.toast.ToastUtil
import app.family.chatgroup.ChatGroupApi as FamilyService
import app.media.AgeUtils as DateUtils
import com.galleza.shayla.util.onClick
import com.galleza.common.ui.dialog.IkAlertDialog
import com.galleza.common.ui.dialog.IkLoadingDialog
import com.galleza.shayla.MedalView
import com.galleza.shayla.R
import com.galleza.shayla.base.BaseActivity
import com.galleza.shayla.family.http.ApiChatGroupFamilyApplyAuditParam
import com.galleza.shayla.family.http.ApiChatGroupFamilyApplyListBean
import com.galleza.shayla.family.http.ApplyMemberBean
import com.galleza.shayla.repository.family.glue.FamilyModelRepositoryGlue
import com.galleza.shayla.util.ellipsizeWith
import com.galleza.shayla.util.reqWithScope
import com.galleza.shayla.util.setAvatar
import com.galleza.shayla.util.setUserNameColor
import com.galleza.shayla.util.trimSpecialChars
import com.galleza.shayla.view.ErrorView
import com.galleza.shayla.view.ShaylaListEmptyView
import com.quavatro.ingkee.fresco.widget.SafetySimpleDraweeView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import helper.bar.status.util.StatusBarUtil

class FamilyApplyListActivity : BaseActivity() {
    private val adapter = MemberAdapter()
    /**
     * Stays -1 until read from the intent, and is sent with every list and audit request.
     */
    private var familyId = -1
    /**
     * Paging cursor taken from the last response that carried a list; refresh() always asks for
     * cursor 0, while loadMore() sends this value.
     */
    private var nextVersionId = -1L
    /**
     * Set only after a server-side audit succeeds (either bulk action or a single accept) and read
     * once in onDestroy.
     */
    private var needsRefresh = false

    /**
     * Must run after setContentView because it looks up the refresh layout and, through the
     * adapter, the empty view and the bulk button. With a bundled first page it seeds the cursor
     * and load-more state without any request; otherwise it fetches page one.
     */
    private fun readIntentExtras() {
        familyId = intent.getIntExtra("family_id", -1)
        val applyBean = intent.getParcelableExtra<ApiChatGroupFamilyApplyListBean>("apply_list_bean")
        if (null != applyBean) {
            val hasMore = applyBean.hasMore()
            val familyApplyRefreshLayout: SmartRefreshLayout =
                findViewById(R.id.familyApplyRefreshLayout)
            familyApplyRefreshLayout.setEnableLoadMore(hasMore)
            nextVersionId = applyBean.nextVersionId
            adapter.replaceItems(applyBean.list)
        } else {
            refresh()
        }
    }

    /**
     * Fetches the page after nextVersionId and appends it. Load-more is toggled from the
     * response's hasMore, and the cursor only advances when a list came back, so a response
     * without a list leaves the next attempt on the same cursor.
     */
    private fun loadMore() {
        reqWithScope(FamilyService::class.java,
            request = {
                getFamilyApplyList(familyId, nextVersionId)
            },
            success = { result ->
                val data = result.data
                if (null != data) {
                    val familyApplyRefreshLayout: SmartRefreshLayout =
                        findViewById(R.id.familyApplyRefreshLayout)
                    familyApplyRefreshLayout.setEnableLoadMore(data.hasMore())
                }

                val list = result.data?.list
                if (null != list) {
                    nextVersionId = result.data?.nextVersionId ?: -1L
                    // appendItems notifies only the inserted range, so rows already on screen are
                    // not rebound.
                    adapter.appendItems(list)
                }
            },
            complete = {
                val familyApplyRefreshLayout: SmartRefreshLayout =
                    findViewById(R.id.familyApplyRefreshLayout)
                familyApplyRefreshLayout.finishLoadMore()
            }
        )
    }

    /**
     * Reloads from cursor 0 and replaces the whole list. The error view is hidden on any success.
     * complete shows it only when it receives null and the adapter is empty, so rows from an
     * earlier load stay on screen instead.
     */
    private fun refresh() {
        reqWithScope(FamilyService::class.java,
            request = { getFamilyApplyList(this@FamilyApplyListActivity.familyId, 0) },
            success = { result ->
                val familyApplyErrorView: ErrorView = findViewById(R.id.familyApplyErrorView)
                familyApplyErrorView.visibility = View.GONE
                val data = result.data
                if (null != data) {
                    val familyApplyRefreshLayout: SmartRefreshLayout =
                        findViewById(R.id.familyApplyRefreshLayout)
                    familyApplyRefreshLayout.setEnableLoadMore(data.hasMore())
                }

                val list = result.data?.list
                if (null != list) {
                    nextVersionId = result.data?.nextVersionId ?: -1L
                    adapter.replaceItems(list)
                }
            },
            complete = {
                if (null == it) {
                    // An empty adapter is the only case where the error view is made visible.
                    if (adapter.itemCount <= 0) {
                        val familyApplyErrorView: ErrorView = findViewById(R.id.familyApplyErrorView)
                        familyApplyErrorView.visibility = View.VISIBLE
                    }
                }
                val familyApplyRefreshLayout: SmartRefreshLayout =
                    findViewById(R.id.familyApplyRefreshLayout)
                familyApplyRefreshLayout.finishRefresh(0)
            }
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_family_apply_list)

        // The Space gets the status bar's height so the title sits below the status bar, which
        // this screen makes transparent through isStatusBarColorTransparent.
        val lp = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, StatusBarUtil.getStatusBarHeight(this))
        val titleGuideline: Space = findViewById(R.id.titleGuideline)
        titleGuideline.layoutParams = lp
        val familyApplyRecyclerView: RecyclerView = findViewById(R.id.familyApplyRecyclerView)
        familyApplyRecyclerView.layoutManager = LinearLayoutManager(this)
        familyApplyRecyclerView.adapter = adapter
        val familyApplyRefreshLayout: SmartRefreshLayout = findViewById(R.id.familyApplyRefreshLayout)
        familyApplyRefreshLayout.setOnRefreshListener { refresh() }
        familyApplyRefreshLayout.setOnLoadMoreListener { loadMore() }
        val familyApplyBtn: TextView = findViewById(R.id.familyApplyBtn)
        // Stays disabled until the adapter holds at least one item; each adapter mutator
        // re-evaluates it from the new count.
        familyApplyBtn.isEnabled = false
        familyApplyBtn.onClick {
            val builder = IkAlertDialog.Builder(this@FamilyApplyListActivity)
            builder.setTitle("一键处理所有加入申请")
            // The negative choice sends audit code 2 with no user list, the code the single refuse
            // button sends, and the positive choice sends 1 like the single accept. On success the
            // list is cleared locally and load-more is turned off instead of reloading.
            builder.setNegativeButton("全部拒绝") { _, _ ->
                val loading = IkLoadingDialog.Builder(this@FamilyApplyListActivity).show()
                this@FamilyApplyListActivity.reqWithScope(FamilyService::class.java,
                    request = {
                        auditFamilyApply(
                            ApiChatGroupFamilyApplyAuditParam(familyId, 2)
                        )
                    },
                    success = {
                        adapter.clearItems()
                        familyApplyRefreshLayout.setEnableLoadMore(false)
                        needsRefresh = true
                    },
                    fail = {
                        val message = it.message
                        ToastUtil.show(if (message.isNullOrBlank()) "批量拒绝失败" else message)
                    },
                    complete = { loading.dismiss() })
            }
            builder.setPositiveButton("全部通过") { dialog, _ ->
                val loading = IkLoadingDialog.Builder(this@FamilyApplyListActivity).show()
                this@FamilyApplyListActivity.reqWithScope(FamilyService::class.java,
                    request = {
                        auditFamilyApply(
                            ApiChatGroupFamilyApplyAuditParam(familyId, 1)
                        )
                    },
                    success = {
                        adapter.clearItems()
                        familyApplyRefreshLayout.setEnableLoadMore(false)
                        needsRefresh = true
                    },
                    fail = {
                        val message = it.message
                        ToastUtil.show(if (message.isNullOrBlank()) "批量通过失败" else message)
                    },
                    complete = { loading.dismiss() })
                // Only this branch dismisses the dialog explicitly, and it runs as soon as the
                // request is started, not when it finishes.
                dialog.dismiss()
            }
            builder.show()
        }

        val familyApplyErrorView: ErrorView = findViewById(R.id.familyApplyErrorView)
        // The retry label lives inside ErrorView, so it is looked up on that view rather than on
        // the activity.
        val errorRetry: TextView = familyApplyErrorView.findViewById(R.id.errorRetry)
        errorRetry.onClick {
            refresh()
        }

        val back: FrameLayout = findViewById(R.id.back)
        back.onClick {
            onBackPressed()
        }

        // Kept last because refresh() and the adapter touch the views and listeners set up above.
        readIntentExtras()
    }

    override fun onDestroy() {
        super.onDestroy()
        // The repository reload happens once when the screen closes, however many audits
        // succeeded.
        if (needsRefresh) {
            FamilyModelRepositoryGlue.get(familyId).refresh()
        }
    }

    /**
     * Inner so its mutators can reach the activity's empty view and bulk button through
     * findViewById. replaceItems, removeItem and clearItems also set the empty view, and all four
     * set the button's enabled state from the new count.
     */
    inner class MemberAdapter : RecyclerView.Adapter<MemberViewHolder>() {
        val items = ArrayList<ApplyMemberBean>()

        fun replaceItems(list: List<ApplyMemberBean>) {
            items.clear()
            items.addAll(list)
            val familyApplyEmptyView: ShaylaListEmptyView = findViewById(R.id.familyApplyEmptyView)
            // After addAll both checks agree. An empty list shows the empty view, and any
            // non-empty list hides it with INVISIBLE, which keeps its layout space.
            familyApplyEmptyView.visibility =
                if (adapter.items.size > 0 || list.isNotEmpty()) View.INVISIBLE else View.VISIBLE
            adapter.notifyDataSetChanged()
            val familyApplyBtn: TextView = findViewById(R.id.familyApplyBtn)
            familyApplyBtn.isEnabled = adapter.itemCount > 0
        }

        fun appendItems(list: List<ApplyMemberBean>) {
            // Example: 20 rows plus a page of 10 notifies an insert of 10 starting at position 20.
            val preCount = adapter.items.size
            items.addAll(list)
            adapter.notifyItemRangeInserted(preCount, list.size)
            val familyApplyBtn: TextView = findViewById(R.id.familyApplyBtn)
            familyApplyBtn.isEnabled = adapter.itemCount > 0
        }

        fun removeItem(position: Int) {
            // Ignores stale positions, such as -1 from a holder that is no longer bound, which
            // would otherwise make removeAt throw.
            if (position < 0 || position >= adapter.itemCount) return
            adapter.items.removeAt(position)
            val familyApplyEmptyView: ShaylaListEmptyView = findViewById(R.id.familyApplyEmptyView)
            familyApplyEmptyView.visibility = if (adapter.items.size > 0) View.INVISIBLE else View.VISIBLE
            adapter.notifyItemRemoved(position)
            val familyApplyBtn: TextView = findViewById(R.id.familyApplyBtn)
            familyApplyBtn.isEnabled = adapter.itemCount > 0
        }

        fun clearItems() {
            adapter.items.clear()
            val familyApplyEmptyView: ShaylaListEmptyView = findViewById(R.id.familyApplyEmptyView)
            familyApplyEmptyView.visibility = View.VISIBLE
            adapter.notifyDataSetChanged()
            val familyApplyBtn: TextView = findViewById(R.id.familyApplyBtn)
            familyApplyBtn.isEnabled = adapter.itemCount > 0
        }

        override fun getItemCount(): Int {
            return items.size
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MemberViewHolder {
            val itemView =
                LayoutInflater.from(parent.context).inflate(R.layout.item_family_apply, parent, false)
            return MemberViewHolder(itemView)
        }

        /**
         * Binds only views that are already attached. A holder bound before attaching is filled
         * later by onViewAttachedToWindow, which reads the position from the holder instead of the
         * one passed here.
         */
        override fun onBindViewHolder(holder: MemberViewHolder, position: Int) {
            if (!holder.itemView.isAttachedToWindow) return
            onViewAttachedToWindow(holder)
        }

        override fun onViewAttachedToWindow(holder: MemberViewHolder) {
            // adapterPosition can be -1 or beyond the list after changes, so such holders are left
            // untouched.
            if (holder.adapterPosition < 0 || holder.adapterPosition >= itemCount) return
            val bean = items[holder.adapterPosition]
            holder.bind(bean)
        }
    }

    inner class MemberViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        /**
         * Fills one row from the applicant's user data and wires the two per-row audit buttons.
         * The click handlers capture this bean for the request, but they remove the row using the
         * holder's position read when the response arrives.
         */
        @SuppressLint("SetTextI18n")
        fun bind(bean: ApplyMemberBean) {
            val user = bean.user

            val familyApplyAvatar: SafetySimpleDraweeView = itemView.findViewById(R.id.familyApplyAvatar)
            familyApplyAvatar.setAvatar(user.portrait, user.gender)

            val familyApplyName: TextView = itemView.findViewById(R.id.familyApplyName)
            familyApplyName.text = user.nick.trimSpecialChars().ellipsizeWith()
            familyApplyName.setUserNameColor(user.isVip == 1)

            val familyApplyMedal: MedalView = itemView.findViewById(R.id.familyApplyMedal)
            // The first flag is always false here; the other two are true only when authentication
            // and isVip equal 1.
            familyApplyMedal.setMedal(
                false,
                user.authentication == 1,
                user.isVip == 1
            )

            // without a full date the age falls back to 18
            val age = user.birth.run {
                // Only strings of at least 10 characters reach DateUtils.parseDate, so shorter or
                // blank values never go through the parser.
                if (!isBlank() && length >= 10) {
                    val date = DateUtils.parseDate(this)
                    DateUtils.getAge(date)
                } else {
                    18
                }
            }

            val familyApplyMedalUserMadelAge: TextView = familyApplyMedal.findViewById(R.id.userMadelAge)
            familyApplyMedalUserMadelAge.text = "$age"

            val gender = user.gender
            val medalGenderAndAge: LinearLayout = familyApplyMedal.findViewById(R.id.userMadelGenderAndAge)
            val userMadelGender: ImageView = familyApplyMedal.findViewById(R.id.userMadelGender)
            // Gender 1 selects the male drawables; every other value selects the female ones.
            if (gender != 1) {
                medalGenderAndAge.setBackgroundResource(R.drawable.shape_medal_gender_corner_18_female)
                userMadelGender.setImageResource(R.drawable.icon_female)
            } else {
                medalGenderAndAge.setBackgroundResource(R.drawable.shape_medal_gender_corner_18_male)
                userMadelGender.setImageResource(R.drawable.icon_male)
            }
            medalGenderAndAge.visibility = View.VISIBLE

            val reason = bean.reason

            val familyApplyReason: TextView = itemView.findViewById(R.id.familyApplyReason)
            // The text is set even when the reason is blank, so a blank reason only leaves the
            // prefixed label hidden.
            familyApplyReason.visibility =
                if (reason.isNotBlank()) View.VISIBLE else View.GONE
            familyApplyReason.text = "申请理由: $reason"

            val familyApplyAccept: TextView = itemView.findViewById(R.id.familyApplyAccept)
            // Sends code 1 with only this user's id. Success removes the row and marks
            // needsRefresh.
            familyApplyAccept.onClick {
                val loading = IkLoadingDialog.Builder(this@FamilyApplyListActivity).show()
                this@FamilyApplyListActivity.reqWithScope(FamilyService::class.java,
                    request = {
                        auditFamilyApply(
                            ApiChatGroupFamilyApplyAuditParam(
                                familyId,
                                1,
                                arrayListOf(bean.user.userId)
                            )
                        )
                    },
                    success = {
                        adapter.removeItem(this@MemberViewHolder.adapterPosition)
                        needsRefresh = true
                    },
                    fail = {
                        val message = it.message
                        ToastUtil.show(if (message.isNullOrBlank()) "通过失败" else message)
                    },
                    complete = { loading.dismiss() })
            }

            val familyApplyRefuse: TextView = itemView.findViewById(R.id.familyApplyRefuse)
            // Sends code 2 for this user only. Success removes the row but, unlike accept, leaves
            // needsRefresh as it was.
            familyApplyRefuse.onClick {
                val loading = IkLoadingDialog.Builder(this@FamilyApplyListActivity).show()
                this@FamilyApplyListActivity.reqWithScope(FamilyService::class.java,
                    request = {
                        auditFamilyApply(
                            ApiChatGroupFamilyApplyAuditParam(
                                familyId,
                                2,
                                arrayListOf(bean.user.userId)
                            )
                        )
                    },
                    success = { adapter.removeItem(this@MemberViewHolder.adapterPosition) },
                    fail = {
                        val message = it.message
                        ToastUtil.show(if (message.isNullOrBlank()) "拒绝失败" else message)
                    },
                    complete = { loading.dismiss() })
            }
        }
    }

    override fun isStatusBarColorTransparent(): Boolean = true

    /**
     * Launch helper. The first page of applications can be passed in so the screen skips its
     * initial request.
     */
    class Builder(private val context: Context) {
        fun launch(familyId: Int, applyList: ApiChatGroupFamilyApplyListBean? = null) {
            val intent = Intent(context, FamilyApplyListActivity::class.java)
            intent.putExtra("family_id", familyId)
            if (null != applyList) {
                intent.putExtra("apply_list_bean", applyList)
            }
            // Starting an activity from an Application context requires FLAG_ACTIVITY_NEW_TASK,
            // which an Activity context does not need.
            if (context is Application) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }
    }
}
