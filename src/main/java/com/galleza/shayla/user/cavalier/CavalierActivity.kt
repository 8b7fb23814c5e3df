/*
 * Shows a ranked list of cavalier entries for the user whose id arrives in the "user_id" intent
 * extra. onCreate closes the screen when that id is not positive. Otherwise it sets the layout and
 * posts onUiReady, which sets up the title bar and observes the user's nick, then calls
 * loadCavaliers to attach the adapter and observe the cavalier list. Both observers go through
 * UserModelLoader with one lazily built glue. Each emission is sorted by point, highest first, and
 * CavalierAdapter keeps the first twenty and adds a footer row; Launcher builds the intent that
 * carries the id.
 */
package com.galleza.shayla.user.cavalier

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.Space
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.facebook.drawee.generic.GenericDraweeHierarchy
import com.galleza.shayla.R
import com.galleza.shayla.UserInfoActivity
import com.galleza.shayla.base.BaseActivity
import com.galleza.shayla.repository.entity.UserCavalierEntity
import com.galleza.shayla.repository.user.glue.UserModelRepositoryGlue
import com.galleza.shayla.util.dpToPxFloat
import com.galleza.shayla.util.ellipsizeWith
import com.galleza.shayla.util.getStatusBarHeight
import com.galleza.shayla.util.onClick
import com.galleza.shayla.util.setAvatar
import com.quavatro.ingkee.base.ui.recycleview.SafeLinearLayoutManager
import com.quavatro.ingkee.fresco.widget.SafetySimpleDraweeView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import app.repository.loader.UserModelLoader

class CavalierActivity : BaseActivity() {

    private val userId: Int
        /**
         * The getter reads the extra on every access; when the extra is missing it yields 0, which
         * onCreate rejects.
         */
        @JvmName("cavalierUserId") get() = intent.getIntExtra("user_id", 0)

    /**
     * Lazy, so it is built only after onCreate has accepted the id, and both observers share this
     * one instance.
     */
    private val glue: UserModelRepositoryGlue by lazy<UserModelRepositoryGlue> {
        UserModelRepositoryGlue.forUid(userId)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Finishing before setContentView means no views are inflated and no observer is
        // registered for an invalid id.
        if (userId <= 0) {
            finish()
        } else {
            setContentView(R.layout.activity_cavalier)
            // post runs onUiReady in a later main-thread message, after onCreate has returned.
            window.decorView.post {
                onUiReady()
            }
        }
    }

    private val manager: SafeLinearLayoutManager by lazy {
        SafeLinearLayoutManager(this)
    }
    private val adapter: CavalierAdapter by lazy {
        CavalierAdapter()
    }

    private fun loadCavaliers() {
        // Pull-to-refresh and load-more are both off, so the list changes only through the
        // observer below.
        findViewById<SmartRefreshLayout>(R.id.cavalierRefreshLayout).setEnableLoadMore(false)
        findViewById<SmartRefreshLayout>(R.id.cavalierRefreshLayout).setEnableRefresh(false)
        findViewById<RecyclerView>(R.id.cavalierRecyclerView).layoutManager = manager
        findViewById<RecyclerView>(R.id.cavalierRecyclerView).adapter = adapter
        UserModelLoader.observeCavaliers(glue, this) {
            // A null emission is ignored, so the list on screen stays as it was.
            it ?: return@observeCavaliers
            // finishRefresh(0) stops any running refresh indicator at once, before the new data is
            // shown.
            if (findViewById<SmartRefreshLayout>(R.id.cavalierRefreshLayout).isRefreshing) {
                findViewById<SmartRefreshLayout>(R.id.cavalierRefreshLayout).finishRefresh(0)
            }
            // Sorting puts the highest point at position 0, and the holders pick the rank styling
            // from that position. submit does not notify the adapter, so notifyDataSetChanged is
            // needed to redraw.
            adapter.submit(it.cavaliers.sortedByDescending { it.point })
            adapter.notifyDataSetChanged()
        }
    }

    @SuppressLint("SetTextI18n")
    private fun onUiReady() {
        // The status bar is transparent (see isStatusBarColorTransparent), so this spacer keeps
        // the title below it.
        findViewById<Space>(R.id.statusBarSpace).layoutParams.height = getStatusBarHeight()
        findViewById<ImageView>(R.id.titleBack).onClick {
            onBackPressed()
        }
        UserModelLoader.observeUser(glue, this) {
            it ?: return@observeUser
            findViewById<TextView>(R.id.titleName).text = it.user.nick.ellipsizeWith(12) + "的守护者"
        }
        loadCavaliers()
    }

    override fun isStatusBarColorTransparent(): Boolean {
        return true
    }

    inner class CavalierAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        /**
         * Holds the ranked entries, then at most one footer entity at the end.
         */
        private val items = mutableListOf<UserCavalierEntity>()

        // Keeps at most 20 entries and appends a footer entry that carries the total
        fun submit(list: List<UserCavalierEntity>) {
            items.clear()
            if (list.size <= 20) {
                items.addAll(list)
            } else {
                items.addAll(list.subList(0, 20))
            }
            // An empty input leaves the list empty, with no footer. For example, 25 entries give
            // 20 kept plus the footer, 21 items, and the footer's total is copied from the first
            // kept entry.
            if (items.isNotEmpty()) {
                items.add(UserCavalierEntity().apply {
                    total = items[0].total
                })
            }
        }

        override fun getItemCount(): Int {
            return items.size
        }

        override fun getItemViewType(position: Int): Int {
            // Only a positive targetId makes a ranked row. The footer depends on a newly
            // constructed entity having a targetId of 0 or less, and any real entry like that
            // would also show as a footer.
            return if (items[position].targetId > 0) 0 else -1
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            if (holder is CavalierItemHolder) {
                holder.bind(position, items[position])
            } else if (holder is FooterHolder) {
                holder.bind(items[position].total)
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            // Pairs with getItemViewType: -1 inflates the footer, and any other type inflates a
            // ranked row.
            return when (viewType) {
                -1 -> FooterHolder.create(parent)
                else -> CavalierItemHolder.create(parent)
            }
        }

    }

    /**
     * Footer row that shows a fixed notice matching the twenty-entry cap in submit.
     */
    class FooterHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private val text: TextView = itemView.findViewById(R.id.text)

        fun bind(value: Int) {
            text.text = "最多展示前20名守护"
        }

        companion object {
            fun create(parent: ViewGroup): FooterHolder {
                val itemView: View = LayoutInflater.from(parent.context).inflate(R.layout.list_item_user_cavalier_footer, parent, false)
                return FooterHolder(itemView)
            }
        }

    }

    /**
     * Rank styling is chosen by adapter position, so the adapter must keep the list sorted with
     * the footer last.
     */
    class CavalierItemHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private val rankIcon: ImageView = itemView.findViewById(R.id.rankImage)
        private val badgeIcon: ImageView = itemView.findViewById(R.id.badgeImage)
        private val rank: TextView = itemView.findViewById(R.id.rank)
        private val background: View = itemView.findViewById(R.id.background)
        private val avatar: SafetySimpleDraweeView = itemView.findViewById(R.id.portrait)
        private val nick: TextView = itemView.findViewById(R.id.nick)
        private val value: TextView = itemView.findViewById(R.id.value)

        @SuppressLint("SetTextI18n")
        fun bind(position: Int, cavalier: UserCavalierEntity) {

            avatar.setAvatar(cavalier.portrait, cavalier.gender, true)
            val hierarchy: GenericDraweeHierarchy = avatar.hierarchy
            // The border is added only when rounding params already exist. Assigning them back
            // applies the change to the hierarchy.
            hierarchy.roundingParams?.let {
                it.setBorder(Color.parseColor("#66999999"), dpToPxFloat(0.5f))
                hierarchy.roundingParams = it
            }

            // Only the first three positions get a badge and a background. Later positions clear
            // both, because recycled holders would otherwise keep a top-three look.
            when (position) {
                0 -> {
                    badgeIcon.setImageResource(R.drawable.ic_cavalier_weishou)
                    background.setBackgroundResource(R.drawable.shape_cavalier_item_bg_1)
                }
                1 -> {
                    badgeIcon.setImageResource(R.drawable.ic_cavalier_jinwei)
                    background.setBackgroundResource(R.drawable.shape_cavalier_item_bg_2)
                }
                2 -> {
                    badgeIcon.setImageResource(R.drawable.ic_cavalier_qianwei)
                    background.setBackgroundResource(R.drawable.shape_cavalier_item_bg_3)
                }
                else -> {
                    badgeIcon.setImageDrawable(null)
                    background.setBackgroundDrawable(null)
                }
            }

            // Positions 0 to 2 show small white text over an icon: the first has its own icon and
            // the second and third share one. Lower ranks show larger bold dark text with no icon.
            // Position 4, for example, shows "5".
            if (position < 3) {
                rank.setTextColor(Color.WHITE)
                rank.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
                rank.typeface = Typeface.DEFAULT
                rankIcon.setImageResource(when (position) {
                    0 -> R.drawable.ic_cavalier_first
                    else -> R.drawable.ic_cavalier_degree
                })
            } else {
                rank.setTextColor(Color.parseColor("#ff333333"))
                rank.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20f)
                rank.typeface = Typeface.DEFAULT_BOLD
                rankIcon.setImageDrawable(null)
            }

            rank.text = "${(position + 1)}"

            nick.text = cavalier.nick.ellipsizeWith(12)

            value.text = "守护值 ${cavalier.value}"

            // The listener is replaced on every bind, so a click opens the profile of the entry
            // currently bound.
            itemView.onClick {
                UserInfoActivity.Builder(it.context, cavalier.targetId).start()
            }

        }

        companion object {
            fun create(parent: ViewGroup): CavalierItemHolder {
                val itemView: View = LayoutInflater.from(parent.context).inflate(R.layout.list_item_user_cavalier, parent, false)
                return CavalierItemHolder(itemView)
            }
        }
    }

    class Launcher(private val context: Context, private val userId: Int) {
        fun start() {
            val intent = Intent(context, CavalierActivity::class.java)
            intent.putExtra("user_id", userId)
            // A context that is not an Activity needs FLAG_ACTIVITY_NEW_TASK to start an activity,
            // and CLEAR_TOP is added along with it.
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
            }
            context.startActivity(intent)
        }
    }

}
