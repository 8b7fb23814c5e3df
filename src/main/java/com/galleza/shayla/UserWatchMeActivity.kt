/*
 * Shows the users returned by the access list for the current uid as a paged list with
 * pull-to-refresh and load-more, giving each row's last access time and count. refresh and
 * loadMore fetch pages through AccessApi and pass them to UserWatchMeAdapter. The adapter keeps
 * one list of rows, plus an optional placeholder footer row at the end. Rows read the activity's
 * vip flag when bound: non-VIP viewers see blurred avatars and names, and a tap on a row clicks
 * the unlock button. Once the observed current user becomes VIP after the unlock dialog, the flag
 * flips and refresh rebinds every row unblurred.
 */
package com.galleza.shayla

import android.annotation.SuppressLint
import android.graphics.BlurMaskFilter
import android.net.Uri
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.MaskFilterSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Space
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.facebook.imagepipeline.postprocessors.IterativeBoxBlurPostProcessor
import com.facebook.imagepipeline.request.ImageRequestBuilder
import com.galleza.shayla.base.BaseActivity
import com.galleza.shayla.bean.AccessUser
import com.galleza.shayla.bean.UserAccessBean
import com.galleza.shayla.repository.user.UserModelWrapper
import com.galleza.shayla.repository.user.glue.UserModelRepositoryGlue
import com.galleza.shayla.util.dpToPx
import com.galleza.shayla.util.reqWithScopeDefaults
import com.galleza.shayla.util.setAvatar
import com.galleza.shayla.util.setUserNameColor
import com.galleza.shayla.view.ErrorView
import com.galleza.shayla.view.ShaylaListEmptyView
import com.galleza.shayla.view.SoulmatchWebViewDialog
import com.quavatro.ingkee.fresco.widget.SafetySimpleDraweeView
import com.quavatro.ingkee.mechanism.network.Network
import com.quavatro.ingkee.mechanism.servicecenter.webservice.WebKitParam
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import app.api.AccessApi
import app.widget.PanelInfo
import app.module.core.dialog.WebViewDialogCallback
import app.repository.loader.UserModelLoader as ObserveUtils
import app.media.AgeUtils
import com.galleza.shayla.util.onClick
import app.login.UserManager
import app.base.lib.common.util.statusbar.StatusBarUtils
import java.util.ArrayList

class UserWatchMeActivity : BaseActivity() {

    /**
     * A single instance is shared by the RecyclerView and both request paths, and its count is the
     * offset that loadMore sends.
     */
    val adapter = UserWatchMeAdapter()
    /**
     * WatchMeUserHolder reads this on every bind to choose clear or blurred rows. It starts from
     * the vipStatus extra and is set to true only by the observer that runs after the unlock
     * dialog.
     */
    var vip = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.user_activity_watch_me)

        // Makes the spacer as tall as the status bar, so the title starts below it.
        val titleGuideLine = findViewById<Space>(R.id.titleGuideline)
        val params =
            LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, StatusBarUtils.getStatusBarHeight(this))
        titleGuideLine.layoutParams = params

        val back = findViewById<View>(R.id.back)
        back.onClick {
            // Ignores taps that arrive while the activity is finishing or destroyed.
            if (!isFinishing && !isDestroyed) onBackPressed()
        }
        // Read before the first refresh, so the first bound rows and the unlock button's
        // visibility use the right state.
        vip = intent.getBooleanExtra("vipStatus", false)
        findViewById<SmartRefreshLayout>(R.id.watchMeUserRefreshLayout).apply {
            setOnRefreshListener {
                refresh()
            }
            setOnLoadMoreListener {
                loadMore()
            }
        }
        findViewById<ErrorView>(R.id.watchMeErrorView).apply {
            findViewById<TextView>(R.id.errorRetry).onClick {
                if (!isFinishing && !isDestroyed) refresh()
            }
        }
        findViewById<RecyclerView>(R.id.watchMeUserRecyclerView).apply {
            adapter = this@UserWatchMeActivity.adapter
            layoutManager = LinearLayoutManager(this@UserWatchMeActivity, RecyclerView.VERTICAL, false)
        }
        // Only this first load checks connectivity. With no network it shows the error view and
        // fetches nothing until a retry tap or a pull-to-refresh.
        if (Network.isNetworkAvailable(this)) {
            refresh()
        } else {
            findViewById<ErrorView>(R.id.watchMeErrorView).visibility = View.VISIBLE
        }
        // The unlock listener is set only for non-VIP viewers. Blurred rows forward their taps to
        // this button through performClick.
        if (!vip) {
            findViewById<Button>(R.id.btnUnlock).onClick {
                if (!isFinishing && !isDestroyed) {
                    val url = getString(R.string.url_user_unlock_vip)
                    val param = WebKitParam(url, true)
                    SoulmatchWebViewDialog(this@UserWatchMeActivity, object : PanelInfo {
                        // The dialog panel has a fixed height of 566 dp, converted to pixels.
                        override fun getHeight(): Int = dpToPx(566)

                        override fun getUrl(): String = param.url

                        fun isFullScreen(): Boolean = false
                    }, object : WebViewDialogCallback {
                        override fun onResult(vipStatus: Int) {
                            // Only a result of 1 is acted on, and even then nothing changes yet:
                            // the observer below waits for the current user model to report isVip.
                            if (vipStatus == 1) {
                                UserModelRepositoryGlue.getCurrent().let {
                                    ObserveUtils.observe(it, this@UserWatchMeActivity, object : Observer<UserModelWrapper> {
                                        override fun onChanged(t: UserModelWrapper?) {
                                            // Null and non-VIP updates are ignored. The refresh
                                            // that follows rebinds the rows, and they now read vip
                                            // as true.
                                            if (t != null && t.user.isVip) {
                                                vip = t.user.isVip
                                                findViewById<Button>(R.id.btnUnlock).visibility = View.INVISIBLE
                                                refresh()
                                            }
                                        }
                                    })
                                }
                            }
                        }
                    }).show()
                }
            }
        }
    }

    /**
     * Loads the first page for the current uid and replaces all rows. complete always ends the
     * refresh animation, whether or not success ran.
     */
    fun refresh() {
        reqWithScopeDefaults(
            AccessApi::class.java,
            request = {
                val uid = UserManager.ins().uid
                getAccessList(uid)
            },
            success = {
                findViewById<ErrorView>(R.id.watchMeErrorView).visibility = View.GONE
                it.data?.let { bean ->
                    val list = bean.accessList ?: return@let
                    // An empty first page shows the empty view, hides the unlock button and
                    // disables both refresh and load-more. A null accessList returns earlier and
                    // changes nothing.
                    if (list.isEmpty()) {
                        findViewById<ShaylaListEmptyView>(R.id.watchMeEmptyView).visibility = View.VISIBLE
                        findViewById<Button>(R.id.btnUnlock).visibility = View.INVISIBLE
                        findViewById<SmartRefreshLayout>(R.id.watchMeUserRefreshLayout).setEnableRefresh(false)
                        findViewById<SmartRefreshLayout>(R.id.watchMeUserRefreshLayout).setEnableLoadMore(false)
                        return@let
                    }
                    // The button is shown only to non-VIP viewers, and only when the page has
                    // rows.
                    findViewById<Button>(R.id.btnUnlock).visibility = if (vip) View.INVISIBLE else View.VISIBLE
                    it.data?.let { response ->
                        findViewById<SmartRefreshLayout>(R.id.watchMeUserRefreshLayout).setEnableLoadMore(
                            response.hasMore()
                        )
                        // Load-more stays enabled only while the response has more pages. The
                        // adapter adds its footer when the response has no more.
                        adapter.replaceItems(
                            list,
                            response.hasMore()
                        )
                    }

                }

            },
            complete = {
                if (it == null) {
                    // The error view appears only when complete receives null and no rows are
                    // showing. A failed refresh over an existing list keeps that list visible.
                    if (adapter.itemCount <= 0)
                        findViewById<ErrorView>(R.id.watchMeErrorView).visibility = View.VISIBLE
                }
                findViewById<SmartRefreshLayout>(R.id.watchMeUserRefreshLayout).finishRefresh()
            }
        )
    }

    /**
     * Requests the next page, passing adapter.count as the offset. That count includes the footer
     * row when one is present.
     */
    private fun loadMore() {
        reqWithScopeDefaults(
            AccessApi::class.java,
            request = {
                val uid = UserManager.ins().uid
                val last = adapter.count
                getAccessList(uid, last)
            },
            success = {
                it.data?.let { bean ->
                    val list = bean.accessList ?: return@let
                    it.data?.let { response ->
                        findViewById<SmartRefreshLayout>(R.id.watchMeUserRefreshLayout).setEnableLoadMore(
                            response.hasMore()
                        )
                        // Adds the page to the end of the list and shows the footer once hasMore
                        // is false.
                        adapter.appendItems(
                            list,
                            response.hasMore()
                        )
                    }

                }

            },
            complete = {
                findViewById<SmartRefreshLayout>(R.id.watchMeUserRefreshLayout).finishLoadMore()

            }
        )
    }


    /**
     * Footer and user rows share one items list. The footer is a placeholder bean that
     * getItemViewType recognises by its lastAccessTime.
     */
    inner class UserWatchMeAdapter : RecyclerView.Adapter<BaseWatchMeHolder>() {
        private val viewTypeItem = 1
        private val viewTypeFooter = 2
        var items = ArrayList<UserAccessBean>()
        private var footerVisible = false
        /**
         * Same value as itemCount, so the offset that loadMore sends includes the footer when it
         * is shown.
         */
        val count: Int
            get() = itemCount

        override fun getItemCount(): Int = items.size

        /**
         * Any bean whose lastAccessTime is exactly "footer" renders as the footer row.
         */
        override fun getItemViewType(position: Int): Int =
            if (items[position].lastAccessTime == "footer") viewTypeFooter else viewTypeItem

        override fun onBindViewHolder(holder: BaseWatchMeHolder, position: Int) {
            val item = items[position]
            holder.bind(item)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseWatchMeHolder {
            return if (viewType == viewTypeFooter) {
                WatchMeFooterHolder(
                    LayoutInflater.from(parent.context).inflate(
                        R.layout.user_item_watch_me_footer,
                        parent,
                        false
                    )
                )
            } else {
                WatchMeUserHolder(
                    LayoutInflater.from(parent.context).inflate(
                        R.layout.user_item_watch_me,
                        parent,
                        false
                    )
                )
            }
        }

        fun replaceItems(data: List<UserAccessBean>, hasMore: Boolean) {
            items.clear()
            items.addAll(data)
            // Resets the flag because clear() has already removed any footer. Otherwise
            // setFooterVisible(false) would removeAt the last real row. For example, with the old
            // footer flag true, a new page of 20 rows with hasMore true would show only 19.
            footerVisible = false
            setFooterVisible(hasMore.not())
            notifyDataSetChanged()
        }

        fun appendItems(data: List<UserAccessBean>, hasMore: Boolean) {
            items.addAll(data)
            // hasMore false adds the footer after the rows just added.
            setFooterVisible(hasMore.not())
            notifyDataSetChanged()
        }

        // The footer row is a placeholder bean whose lastAccessTime is "footer".
        fun setFooterVisible(show: Boolean) {
            // Repeated calls with the same value change nothing, so the footer is never added
            // twice and removeAt never drops a real row.
            if (show == footerVisible) return
            if (show) {
                items.add(UserAccessBean(AccessUser(0, ""), -1, "footer"))
            } else {
                // The footer is always the last entry while shown, so removing the last index
                // removes it.
                items.removeAt(items.size - 1)
            }
            footerVisible = show
        }

    }

    inner class WatchMeUserHolder(view: View) : BaseWatchMeHolder(view) {
        @SuppressLint("SetTextI18n")
        override fun bind(item: UserAccessBean) {
            val user = item.user
            itemView.findViewById<TextView>(R.id.userName).setUserNameColor(user.isVip)
            // VIP viewers get the plain avatar and name, and a tap opens the user's profile.
            if (vip) {
                itemView.findViewById<SafetySimpleDraweeView>(R.id.userAvatar)
                    .setAvatar(user.portrait, user.gender)
                itemView.findViewById<TextView>(R.id.userName).text = user.nick
                itemView.onClick {
                    UserInfoActivity.Builder(this@UserWatchMeActivity, user.userId).start()
                }
            } else {
                itemView.findViewById<SafetySimpleDraweeView>(R.id.userAvatar)
                    .setAvatar(user.portrait, user.gender)
                // Replaces the avatar just set with a Fresco request blurred by a box-blur
                // postprocessor of 6 iterations and radius 48.
                val request = ImageRequestBuilder
                    .newBuilderWithSource(Uri.parse(user.portrait))
                    .setPostprocessor(IterativeBoxBlurPostProcessor(6, 48))
                    .build()
                itemView.findViewById<SafetySimpleDraweeView>(R.id.userAvatar).setImageRequest(request)
                // Software rendering is needed because BlurMaskFilter has no effect under hardware
                // acceleration.
                itemView.findViewById<TextView>(R.id.userName).setLayerType(View.LAYER_TYPE_SOFTWARE, null)
                val builder = SpannableStringBuilder(user.nick)
                // Blurs the whole nickname with a radius of 12.
                builder.setSpan(
                    MaskFilterSpan(
                        BlurMaskFilter(
                            12f, BlurMaskFilter.Blur.NORMAL
                        )
                    ), 0, builder.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE
                )
                itemView.findViewById<TextView>(R.id.userName).text = builder
                // Tapping a blurred row has the same effect as tapping unlock, and does nothing if
                // that button has no listener.
                itemView.onClick {
                    this@UserWatchMeActivity.findViewById<Button>(R.id.btnUnlock).performClick()
                }
            }
            val birth = user.birth
            // A blank birth date, or one shorter than 10 characters, shows 18. Anything else is
            // parsed by AgeUtils, so "1995-06-01" becomes an age.
            itemView.findViewById<TextView>(R.id.userAge).text =
                if (birth.isBlank() || birth.length < 10) "18" else AgeUtils.parseBirthday(birth)
                    .let { AgeUtils.getAge(it) }.toString()
            itemView.findViewById<MedalView>(R.id.userMedal)
                .setMedal(false, user.isAuthentication, user.isVip)
            itemView.findViewById<TextView>(R.id.userLastWatchMeTime).text = item.lastAccessTime
            // Every gender value other than 1 gets the female background and icon.
            if (user.gender != 1) {
                itemView.findViewById<LinearLayout>(R.id.userGenderAndAge).setBackgroundResource(R.drawable.shape_user_gender_female)
                itemView.findViewById<ImageView>(R.id.userGender).setImageResource(R.drawable.user_ic_female)
            } else {
                itemView.findViewById<LinearLayout>(R.id.userGenderAndAge).setBackgroundResource(R.drawable.shape_user_gender_male)
                itemView.findViewById<ImageView>(R.id.userGender).setImageResource(R.drawable.user_ic_male)
            }
            // Shows the times count followed by a suffix character.
            itemView.findViewById<TextView>(R.id.userWatchMeCount).text = "${item.times}次"
        }
    }

    inner class WatchMeFooterHolder(view: View) : BaseWatchMeHolder(view) {
        /**
         * The footer layout shows no per-item data, so there is nothing to bind.
         */
        override fun bind(item: UserAccessBean) {

        }
    }

    /**
     * A common base type that lets the adapter bind footer and user rows through one call.
     */
    abstract inner class BaseWatchMeHolder(view: View) : RecyclerView.ViewHolder(view) {
        abstract fun bind(item: UserAccessBean)
    }
}
