/*
 * Shows a user's detail card: nickname, country name and flag, a gender and age badge, online
 * state, like count and a horizontal strip of small album images. Scrolling code drives
 * applyScrollRatio, which shifts the card's bottom margin and fades its text together. Taps on
 * album items are forwarded by position to changeEvent, and selectAlbumItem moves the highlight
 * the other way.
 */
package com.galleza.shayla.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import app.profile.ProfileBadges
import app.profile.getAge
import com.galleza.shayla.R
import com.galleza.shayla.adapter.AlbumSmallAdapter
import com.galleza.shayla.link.model.LikeModel
import com.galleza.shayla.repository.entity.UserModelEntity
import com.galleza.shayla.util.dpToPx
import com.galleza.shayla.util.dpToPxFloat
import com.quavatro.ingkee.CountryInfoManager
import com.quavatro.ingkee.base.ui.recycleview.SafeLinearLayoutManager
import com.quavatro.ingkee.fresco.widget.SafetySimpleDraweeView

class UserInfoCardDetailView : RelativeLayout {

    /**
     * Set through setClickEvent or directly; album taps made before it is set are ignored.
     */
    var changeEvent: ((Int) -> Unit)? = null
    var mAdapter: AlbumSmallAdapter? = null

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        View.inflate(context, R.layout.layout_user_info_card_detail, this)
        initView()
    }

    constructor(context: Context, attrs: AttributeSet) : this(context, attrs, 0)

    private fun setAlphaRatio(ratio: Float) {
        // Ratios at or below 0.28 hide these views fully instead of fading them, e.g. 0.2 gives
        // alpha 0 and 0.5 gives 0.5.
        this.findViewById<TextView>(R.id.user_nick_detail).alpha =
            if (ratio > 0.28f) ratio else 0f
        this.findViewById<TextView>(R.id.user_local_detail).alpha =
            if (ratio > 0.28f) ratio else 0f
        this.findViewById<SafetySimpleDraweeView>(R.id.user_country_flag_detail).alpha =
            if (ratio > 0.28f) ratio else 0f
        this.findViewById<TextView>(R.id.user_age_detail).alpha =
            if (ratio > 0.28f) ratio else 0f
        this.findViewById<TextView>(R.id.tv_online_detail).alpha =
            if (ratio > 0.28f) ratio else 0f

    }

    fun selectAlbumItem(selected: Int) {
        findViewById<RecyclerView>(R.id.small_album_recyclerview).smoothScrollToPosition(selected)
        // The strip scrolls even if mAdapter is null; only the highlight is skipped then.
        mAdapter?.setSelectedPosition(selected)
    }

    fun initGood(uid: Int) {
        // good_num is filled in whenever LikeModel calls back with the count.
        LikeModel.getLikeCount(uid) { count ->
            this.findViewById<TextView>(R.id.good_num).text = count.toString()
        }
    }

    private fun initView() {
        val recyclerView = this.findViewById<RecyclerView>(R.id.small_album_recyclerview)
        recyclerView.layoutManager =
            SafeLinearLayoutManager(this.context, RecyclerView.HORIZONTAL, false)
        mAdapter = AlbumSmallAdapter(this.context) { position, itemView ->
            changeEvent?.invoke(position)
        }
        recyclerView.adapter = mAdapter
    }

    fun setAlbumList(albumList: List<String>?) {
        // A null list is passed on as an empty one.
        mAdapter?.setAlbums(albumList.orEmpty())
    }

    fun setLocalData(local: String) {}

    fun setUserDetailInfo(info: UserModelEntity) {
        findViewById<TextView>(R.id.user_nick_detail).text = info.nick
        // An unknown country code leaves the name and flag unchanged, so a reused card can keep
        // the previous user's country.
        CountryInfoManager.findByCountryCode(info.countryCode)?.let { country ->
            this.findViewById<TextView>(R.id.user_local_detail).text = country.countryName
            findViewById<SafetySimpleDraweeView>(R.id.user_country_flag_detail).setImageURI(
                country.flagUrl
            )
        }
        findViewById<TextView>(R.id.user_age_detail).text =
            ProfileBadges.buildGenderSpan(context, info.gender, info.getAge())
        findViewById<TextView>(R.id.user_age_detail).background =
            ProfileBadges.getGenderBackground(info.gender)
        initGood(info.uid)
    }

    fun applyScrollRatio(ratio: Float) {
        val layoutParams = layoutParams as? ViewGroup.MarginLayoutParams
        layoutParams?.let {
            // The margin follows 38.5dp times ratio but never drops below 12dp: ratio 1 gives
            // 38.5dp, while ratio 0.2 gives about 7.7dp, so 12dp is used.
            it.bottomMargin =
                if ((38.5f.dpToPxFloat() * ratio).toInt() > 12.dpToPx()) (38.5f.dpToPxFloat() * ratio).toInt() else 12.dpToPx()
        }
        setAlphaRatio(ratio)
    }

    fun setSmallAlbumData(albumItems: List<String>) {
        setAlbumList(albumItems)
    }

    fun setClickEvent(clickEvent: (Int) -> Unit) {
        this.changeEvent = clickEvent
    }

    fun setOnlineVisible(online: Int) {
        // Only the value 1 shows the online label; any other value hides it.
        findViewById<TextView>(R.id.tv_online_detail).isVisible = online == 1
    }
}
