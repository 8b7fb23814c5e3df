/*
 * Shows friend requests in a RecyclerView. Each row gets an avatar, nickname and source label,
 * plus a status area: accept and ignore buttons while status is 1, or a result text and icon
 * otherwise. A button click records its row in pendingChangePosition and passes the user id, a
 * request type (2 for accept, 3 for ignore) and the position to itemClickEvent. A later "change"
 * payload for that same position redraws only the status area and then clears the marker. One row,
 * chosen through setEarlierTitlePosition, also shows an "earlier" title above it.
 */
package com.galleza.shayla.adapter

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.feed.adapter.TextItemHolder
import app.media.ViewJobBinder
import app.util.ResourceUtil
import app.base.android.ui.click.guard.ClickGuard
import com.galleza.shayla.R
import com.galleza.shayla.http.FriendRequestInfoBean
import com.galleza.shayla.track.FriendNewVerifyClick
import com.galleza.shayla.view.UserAvatarView
import com.quavatro.meelivevideo.R as QuavatroR
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class FriendRequestAdapter(
    var context: Context,
    val itemClickEvent: ((userId: Int, requestType: Int, position: Int) -> Unit)
) : RecyclerView.Adapter<TextItemHolder>() {

    //朋友请求列表
    private var requests: MutableList<FriendRequestInfoBean> = mutableListOf()

    //待修改信息的position
    private var pendingChangePosition = -1

    //标题出现的position
    private var earlierTitlePosition = -1

    /**
     * Appends after the current items and redraws every row, so existing positions, including
     * earlierTitlePosition, still point at the same requests.
     */
    fun addRequests(list: List<FriendRequestInfoBean>) {
        requests.addAll(list)
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = requests.size

    /**
     * Reads the list directly, so any position outside 0 until itemCount throws
     * IndexOutOfBoundsException.
     */
    fun getRequest(position: Int): FriendRequestInfoBean = requests[position]

    /**
     * Only a "change" payload for the row in pendingChangePosition does anything; other payloads
     * leave the view untouched. For example, clicking accept on row 3 sets the marker to 3, so a
     * "change" payload for row 3 redraws its status area, while one for row 5 is ignored.
     */
    override fun onBindViewHolder(holder: TextItemHolder, position: Int, payloads: List<Any>) {
        if (payloads.isNotEmpty()) {
            payloads.forEach {
                if ("change" == it && pendingChangePosition == position) {
                    holder.itemView?.let { view ->
                        val bean = requests[position]
                        if (bean.status == 1) { //待接受
                            view.findViewById<TextView>(R.id.request_result_tv).visibility = View.GONE
                            view.findViewById<ImageView>(R.id.iv_request_result).visibility = View.GONE
                            view.findViewById<LinearLayout>(R.id.request_btn_container).visibility = View.VISIBLE

                        } else {
                            view.findViewById<TextView>(R.id.request_result_tv).visibility = View.VISIBLE
                            view.findViewById<ImageView>(R.id.iv_request_result).visibility = View.VISIBLE
                            view.findViewById<LinearLayout>(R.id.request_btn_container).visibility = View.GONE

                            when (bean.status) {
                                2 -> {//好友关系
                                    view.findViewById<TextView>(R.id.request_result_tv).text = ResourceUtil.getString(R.string.hi_friend)
                                    view.findViewById<TextView>(R.id.request_result_tv).setTextColor(ResourceUtil.getResources().getColor(QuavatroR.color.inke_color_1))
                                    view.findViewById<ImageView>(R.id.iv_request_result).setImageResource(R.drawable.ic_request_ignore)//显示icon
                                }
                                3 -> {//拒绝
                                    view.findViewById<TextView>(R.id.request_result_tv).text = ResourceUtil.getString(R.string.ignored)
                                    view.findViewById<TextView>(R.id.request_result_tv).setTextColor(Color.parseColor("#BBBBBB"))
                                    view.findViewById<ImageView>(R.id.iv_request_result).setImageResource(R.drawable.selector_request_ignore)//设置icon
                                }
                            }

                        }
                    }
                    // Clears the marker so a repeated "change" payload for this row does nothing
                    // until another button click sets it again.
                    pendingChangePosition = -1;
                }
            }

        } else {
            onBindViewHolder(holder, position)
        }

    }

    /**
     * Holders are recycled, so the title container and nickname are reset first; without this,
     * values from a previously bound request would remain visible.
     */
    override fun onBindViewHolder(holder: TextItemHolder, position: Int) {
        val view = holder.itemView
        if (view != null) {
            view.findViewById<LinearLayout>(R.id.earlier_title_container).visibility = View.GONE
            val bean = requests[position]
            val user = bean.user
            // INVISIBLE rather than GONE keeps the avatar's space in the layout when the request
            // has no user.
            view.findViewById<UserAvatarView>(R.id.friend_request_icon).visibility = if (user != null) View.VISIBLE else View.INVISIBLE
            view.findViewById<TextView>(R.id.friend_request_nick).text = ""
            user?.let {
                view.findViewById<UserAvatarView>(R.id.friend_request_icon).setAvatar(it.portrait)
                view.findViewById<TextView>(R.id.friend_request_nick).text = it.nick
            }
            // A from value of 1 shows the phone label; any other value shows the Facebook label.
            view.findViewById<TextView>(R.id.tv_request_from).text = if (bean.from == 1) ResourceUtil.getString(R.string.request_from_phone) else ResourceUtil.getString(R.string.request_from_facebook)
            if (bean.status == 1) { //待接受
                view.findViewById<TextView>(R.id.request_result_tv).visibility = View.GONE
                view.findViewById<ImageView>(R.id.iv_request_result).visibility = View.GONE
                view.findViewById<LinearLayout>(R.id.request_btn_container).visibility = View.VISIBLE

            } else {
                view.findViewById<TextView>(R.id.request_result_tv).visibility = View.VISIBLE
                view.findViewById<ImageView>(R.id.iv_request_result).visibility = View.VISIBLE
                view.findViewById<LinearLayout>(R.id.request_btn_container).visibility = View.GONE

                // Status 2 shows the friend text, 3 the ignored text and 4 the expired text, each
                // with its own color and icon.
                when (bean.status) {
                    2 -> {//好友关系
                        view.findViewById<TextView>(R.id.request_result_tv).text = ResourceUtil.getString(R.string.hi_friend)
                        view.findViewById<TextView>(R.id.request_result_tv).setTextColor(ResourceUtil.getResources().getColor(QuavatroR.color.inke_color_1))
                        view.findViewById<ImageView>(R.id.iv_request_result).setImageResource(R.drawable.ic_request_ignore)//显示icon
                    }
                    3 -> {//拒绝
                        view.findViewById<TextView>(R.id.request_result_tv).text = ResourceUtil.getString(R.string.ignored)
                        view.findViewById<TextView>(R.id.request_result_tv).setTextColor(Color.parseColor("#BBBBBB"))
                        view.findViewById<ImageView>(R.id.iv_request_result).setImageResource(R.drawable.selector_request_ignore)//设置icon
                    }
                    4 -> {//过期
                        view.findViewById<TextView>(R.id.request_result_tv).text = ResourceUtil.getString(R.string.friend_request_expired)
                        view.findViewById<TextView>(R.id.request_result_tv).setTextColor(Color.parseColor("#BBBBBB"))
                        view.findViewById<ImageView>(R.id.iv_request_result).setImageResource(R.drawable.selector_request_expired)//设置icon
                    }
                }

            }
            // A new listener is set on every bind and captures this bind's user and position. A
            // click does nothing when the user is null or when ClickGuard reports a fast click.
            view.findViewById<TextView>(R.id.btn_ignore).let {
                ViewJobBinder.prepare(it)
                it.setOnClickListener {
                    if (user != null && !ClickGuard.isFastClick(it))
                    ViewJobBinder.bind(GlobalScope.launch(Dispatchers.Main) {
                        FriendNewVerifyClick(0).send()
                        // The marker is set before the callback runs, so a "change" payload sent
                        // for this position during or after the callback passes the check in the
                        // payload bind.
                        pendingChangePosition = position
                        // Request type 3 matches status 3, which the row then shows as ignored.
                        itemClickEvent(user!!.id, 3, position)
                    }, it)
                }
            }
            view.findViewById<TextView>(R.id.btn_accept).let {
                ViewJobBinder.prepare(it)
                it.setOnClickListener {
                    if (user != null && !ClickGuard.isFastClick(it))
                        ViewJobBinder.bind(GlobalScope.launch(Dispatchers.Main) {
                            FriendNewVerifyClick(1).send()
                            pendingChangePosition = position
                            // Request type 2 matches status 2, which the row then shows as a
                            // friend.
                            itemClickEvent(user!!.id, 2, position)
                        }, it)
                }
            }
            // Only the row equal to earlierTitlePosition shows the title; the default of -1
            // matches no row.
            if (position == earlierTitlePosition) {//说明该item中要显示 《earlier》这个标题
                view.findViewById<LinearLayout>(R.id.earlier_title_container).visibility = View.VISIBLE
            }

        }
    }


    /**
     * Swaps in the whole new list and redraws it; earlierTitlePosition keeps its old value until
     * setEarlierTitlePosition is called again.
     */
    fun replaceRequests(list: List<FriendRequestInfoBean>) {
        requests.clear()
        requests.addAll(list)
        notifyDataSetChanged()
    }

    /**
     * Does not notify, so the title moves only when rows are next bound.
     */
    fun setEarlierTitlePosition(position: Int) {
        earlierTitlePosition = position
    }

    /**
     * Inflates with the parent for layout params but does not attach, because RecyclerView adds
     * the view itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TextItemHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_friend_request, parent, false)
        return TextItemHolder(view)
    }

}
