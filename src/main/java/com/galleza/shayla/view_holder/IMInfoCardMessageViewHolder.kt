/*
 * Builds a profile-card message row for the message's sender. Binding first hides the row, clears
 * the row's margins and widens the content to the screen width. It then starts three asynchronous
 * lookups keyed by the sender id: user info, location and like count. Each callback checks that
 * infoCardMessage is still the same message object, so a holder that has since been rebound
 * ignores late replies. The row becomes visible only after the user info parses into an entity.
 * Location and like count fill in on their own and never change visibility.
 */
package com.galleza.shayla.view_holder

import android.util.SparseArray
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.updateLayoutParams
import app.api.UserApi
import app.api.UserInfoApi
import app.log.Logger
import app.profile.ProfileBadges
import app.profile.getAge
import lib.common.core.utils.ui.screen.ScreenUtils
import com.galleza.shayla.R
import com.galleza.shayla.bean.MessageBean
import com.galleza.shayla.link.model.LikeModel
import com.galleza.shayla.repository.user.strategy.UserModelStrategy
import com.galleza.shayla.util.dpToPx
import com.galleza.shayla.util.gson
import com.galleza.shayla.view.UserAvatarView
import com.cynorex.network.RetrofitManager
import com.quavatro.ingkee.CountryInfoManager
import com.quavatro.ingkee.fresco.widget.SafetySimpleDraweeView
import com.quavatro.ingkee.mechanism.config.InkeConfig

class IMInfoCardMessageViewHolder(itemView: View) : IMNoSourceViewHolder(itemView) {

    /**
     * The message most recently bound to this holder. Callbacks compare it by identity (===) with
     * the message they captured, so results that arrive after a rebind are dropped.
     */
    private var infoCardMessage: MessageBean? = null

    override fun bindMessage(message: MessageBean, actions: SparseArray<(MessageBean) -> Unit>): IMMessageViewHolder {
        super.bindMessage(message, actions)
        infoCardMessage = message
        // The row stays GONE unless the user info request returns data that parses. A failed
        // request or bad JSON leaves the card hidden.
        itemView.visibility = View.GONE
        itemView.updateLayoutParams<ViewGroup.MarginLayoutParams> {
            marginStart = 0.dpToPx()
            topMargin = 0
            bottomMargin = 0
            marginEnd = 0
        }
        itemView.findViewById<FrameLayout>(R.id.message_item_content).apply {
            // Sets the content frame to the full screen width in pixels. buildContent sets the
            // same width and also adds 15dp margins on each side.
            layoutParams.width = ScreenUtils.getScreenWidth(this@IMInfoCardMessageViewHolder.context)
        }
        itemView.findViewById<TextView>(R.id.message_item_error).apply {
            updateLayoutParams<ViewGroup.MarginLayoutParams> {
                width = 250.dpToPx()
                marginStart = 25.dpToPx()
                marginEnd = 25.dpToPx()
            }
        }
        itemView.findViewById<TextView>(R.id.message_item_date).apply {
            updateLayoutParams<ConstraintLayout.LayoutParams> {
                marginStart = 0.dpToPx()
                marginEnd = 0
            }
        }
        RetrofitManager.requestOnIo(UserApi::class.java, {
            it.getUserInfo(message.senderUserId)
        }, {
            // takeIf yields null once the holder has been rebound to another message, so nothing
            // below runs for a stale reply.
            it.data?.takeIf { infoCardMessage === message }?.let { target ->
                val model = try {
                    // Any exception while parsing turns into null, which skips the whole update.
                    // The error is logged only in debug packages.
                    gson.fromJson(target, UserModelStrategy.ExUserModel::class.java)
                } catch (e: Exception) {
                    if (InkeConfig.isDebugPkg) {
                        Logger.error(e.toString())
                    }
                    null
                }
                model?.toEntity()?.let { bean ->
                    itemView.apply {
                        findViewById<UserAvatarView>(R.id.friend_card_icon).setAvatar(bean.portrait)
                        findViewById<TextView>(R.id.friend_card_nick).text = bean.nick
                        val info = CountryInfoManager.findByCountryCode(bean.countryCode)
                        // The flag image is set only when the country code resolves to a known
                        // country.
                        if (info != null) {
                            findViewById<SafetySimpleDraweeView>(R.id.friend_card_country_flag).setImageURI(info.flagUrl)
                        }
                        findViewById<TextView>(R.id.friend_card_age).text = ProfileBadges.buildGenderSpan(context, bean.gender, bean.getAge())
                        findViewById<TextView>(R.id.friend_card_age).background = ProfileBadges.getGenderBackground(bean.gender)
                        // Visibility is switched on only after avatar, nick, flag and age badge
                        // have been filled.
                        visibility = View.VISIBLE
                    }
                }
            }
        })
        RetrofitManager.requestOnIo(UserInfoApi::class.java, {
            it.getLocalInfo(message.senderUserId)
        }, {
            // The location text is city and country joined by one space, for example "Paris
            // France". It carries the same stale-message guard and does not affect visibility.
            it.data?.takeIf { infoCardMessage === message }?.let { bean ->
                itemView.findViewById<TextView>(R.id.friend_card_local).text = "${bean.city} ${bean.country}"
            }
        })
        // The like count is shown as a bare number, and only if this holder still shows the same
        // message.
        LikeModel.getLikeCount(message.senderUserId) { count ->
            if (infoCardMessage === message) itemView.findViewById<TextView>(R.id.friend_card_goods).text = "$count"
        }
        return this
    }

    /**
     * Clears the padding, sets the content to screen width with 15dp side margins and no vertical
     * margins, then inflates the card layout into the frame.
     */
    override fun buildContent(content: FrameLayout) {
        content.setPadding(0, 0, 0, 0)
        content.updateLayoutParams<ViewGroup.MarginLayoutParams> {
            width = ScreenUtils.getScreenWidth(context)
            marginStart = 15.dpToPx()
            marginEnd = 15.dpToPx()
            topMargin = 0
            bottomMargin = 0
        }
        View.inflate(itemView.context, R.layout.layout_message_info_card, content)
    }
}
