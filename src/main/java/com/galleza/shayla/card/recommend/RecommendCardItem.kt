/*
 * Builds the view for one recommended user's card: getView inflates a layout, looks up its
 * children into a ViewHolder and binds the user's name, age, location, flag and gender badge. A
 * ViewPager shows the portrait followed by album photos through PhotoPagerAdapter. Button clicks
 * pass through ClickGuard and then run in a main-dispatcher coroutine bound to the clicked view.
 * The detail and super-like callbacks are read only when a click happens.
 */
package com.galleza.shayla.card.recommend

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager

import com.facebook.drawee.view.SimpleDraweeView
import com.galleza.shayla.R
import com.galleza.shayla.card.bean.CardInfo
import com.galleza.shayla.card.track.CardSwitch
import com.quavatro.ingkee.CountryInfoManager

import app.media.bindToLifecycle
import app.media.AgeUtils.calculateAge
import app.media.AgeUtils.parseBirthday
import app.media.prepareClickable

import app.base.android.ui.click.guard.ClickGuard

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * userInfo may be null; the layout is then inflated with no user data bound, and the pager holds
 * one empty-URL page.
 */
class RecommendCardItem(
    context: Context,
    val userInfo: CardInfo.CardUserInfo?
) : BaseCardItem(context) {
    /**
     * Receives the user and the index of the photo on screen; while it is null, detail clicks do
     * nothing.
     */
    private var showDetailListener: ((CardInfo.CardUserInfo?, Int) -> Unit)? = null
    private var superLikeListener: ((CardInfo.CardUserInfo?) -> Unit)? = null

    /**
     * Ignores convertView and parent and inflates a new, unattached layout on every call, so no
     * view is reused.
     */
    override fun getView(convertView: View?, parent: ViewGroup?): View {
        val view = View.inflate(mContext, R.layout.include_layout_item, null)
        val holder = ViewHolder()
        holder.header = view.findViewById(R.id.headerView)
        holder.badgeLayer = view.findViewById(R.id.badgeLayer)
        holder.pager = view.findViewById(R.id.photoPager)
        val photosAdapter = PhotoPagerAdapter(userInfo?.portrait, userInfo?.albums)
        holder.pager?.adapter = photosAdapter
        holder.avatar = view.findViewById(R.id.avatarView)
        holder.levelIcon = view.findViewById(R.id.levelIcon)
        holder.verifiedIcon = view.findViewById(R.id.verifiedIcon)
        holder.chatButton = view.findViewById(R.id.chatButton)
        holder.superLikeButton = view.findViewById(R.id.superLikeButton)
        holder.infoLayer = view.findViewById(R.id.infoLayer)
        holder.starIcon = view.findViewById(R.id.starIcon)
        holder.flagView = view.findViewById(R.id.flagView)
        holder.nickText = view.findViewById(R.id.nickText)
        holder.ageText = view.findViewById(R.id.ageText)
        holder.locationText = view.findViewById(R.id.locationText)
        // A user who super-liked the viewer gets the info layer, star and header with the badge
        // layer hidden; otherwise it is the reverse.
        if (userInfo?.is_super_likeme == true) {
            holder.infoLayer?.visibility = View.VISIBLE
            holder.starIcon?.visibility = View.VISIBLE
            holder.header?.visibility = View.VISIBLE
            holder.badgeLayer?.visibility = View.GONE
        } else {
            holder.infoLayer?.visibility = View.GONE
            holder.starIcon?.visibility = View.GONE
            holder.header?.visibility = View.GONE
            holder.badgeLayer?.visibility = View.VISIBLE
        }
        holder.prevButton = view.findViewById(R.id.prevButton)
        holder.nextButton = view.findViewById(R.id.nextButton)
        holder.detailButton = view.findViewById(R.id.detailButton)
        holder.prevButton?.apply {
            prepareClickable()
            setOnClickListener { view ->
                // ignore repeated clicks
                if (ClickGuard.isRepeatedClick(view)) return@setOnClickListener
                GlobalScope.launch(Dispatchers.Main) {
                    // At index 0 this asks for -1; ViewPager clamps the requested item into
                    // 0..count-1, so the first photo stays selected.
                    holder.pager?.currentItem = (holder.pager?.currentItem ?: 0) - 1
                    CardSwitch("previous").send()
                }.bindToLifecycle(view)
            }
        }
        holder.nextButton?.apply {
            prepareClickable()
            setOnClickListener { view ->
                if (ClickGuard.isRepeatedClick(view)) return@setOnClickListener
                GlobalScope.launch(Dispatchers.Main) {
                    // On the last photo this asks for count, which is clamped back, e.g. with 3
                    // photos index 2 stays at 2.
                    holder.pager?.currentItem = (holder.pager?.currentItem ?: 0).plus(1)
                    CardSwitch("next").send()
                }.bindToLifecycle(view)
            }
        }
        holder.detailButton?.apply {
            prepareClickable()
            setOnClickListener { view ->
                if (ClickGuard.isRepeatedClick(view)) return@setOnClickListener
                GlobalScope.launch(Dispatchers.Main) {
                    // The field is read at click time, so a listener set after getView still
                    // fires; the index falls back to 0 without a pager.
                    showDetailListener?.invoke(
                        userInfo,
                        holder.pager?.currentItem ?: 0
                    )
                }.bindToLifecycle(view)
            }
        }
        holder.superLikeButton?.apply {
            prepareClickable()
            setOnClickListener { view ->
                if (ClickGuard.isRepeatedClick(view)) return@setOnClickListener
                GlobalScope.launch(Dispatchers.Main) {
                    superLikeListener?.let { it(userInfo) }
                }.bindToLifecycle(view)
            }
        }
        // The holder stored as the tag lets callers reach these children from the returned view.
        view.tag = holder
        userInfo?.apply {
            holder.avatar?.setImageURI(portrait)
            holder.flagView?.setImageURI(
                CountryInfoManager
                    .findByCountryCode(country_code ?: "")?.flagUrl
            )
            holder.locationText?.text = location ?: ""
            holder.nickText?.text = nick ?: ""
            // Age comes from parseBirthday then calculateAge on the birth value and is shown as
            // plain digits.
            holder.ageText?.text = calculateAge(parseBirthday(birth)).toString()
            // Only genders 0 and 1 are styled; any other value keeps the layout's default drawable
            // and background.
            when (gender) {
                0 -> {
                    holder.ageText?.apply {
                        setCompoundDrawablesRelativeWithIntrinsicBounds(
                            R.drawable.icon_women_label, 0, 0, 0
                        )
                        setBackgroundResource(R.drawable.bg_oval_pink)
                    }
                }
                1 -> {
                    holder.ageText?.apply {
                        setCompoundDrawablesRelativeWithIntrinsicBounds(
                            R.drawable.icon_man_label, 0, 0, 0
                        )
                        setBackgroundResource(R.drawable.bg_oval_cyan)
                    }
                }
            }
        }
        return view
    }

    fun setOnShowDetailListener(showDetail: (CardInfo.CardUserInfo?, Int) -> Unit) {
        showDetailListener = showDetail
    }

    fun setOnSuperLikeListener(superLike: (CardInfo.CardUserInfo?) -> Unit) {
        superLikeListener = superLike
    }

    /**
     * Every field stays null if its id is missing from the inflated layout.
     */
    class ViewHolder {
        var avatar: SimpleDraweeView? = null
        var nickText: TextView? = null
        var ageText: TextView? = null
        var header: View? = null
        var badgeLayer: View? = null
        var levelIcon: ImageView? = null
        var verifiedIcon: ImageView? = null
        var locationText: TextView? = null
        var starIcon: ImageView? = null
        var superLikeButton: ImageView? = null
        var chatButton: ImageView? = null
        var detailButton: View? = null
        var prevButton: View? = null
        var nextButton: View? = null
        var flagView: SimpleDraweeView? = null
        var infoLayer: View? = null
        var pager: ViewPager? = null
    }

    /**
     * Each page is a view, and that same view is the key object ViewPager tracks for the page.
     */
    class PhotoPagerAdapter(portrait: String?, albums: List<String>?) : PagerAdapter() {
        private val photoUrls: MutableList<String> = ArrayList<String>()
        override fun getCount(): Int {
            return photoUrls.size
        }

        override fun isViewFromObject(view: View, `object`: Any): Boolean {
            return view == `object`
        }

        override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
            container.removeView(`object` as View?)
        }

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            // The cast requires the root of layout_card_photo_item to be a SimpleDraweeView.
            val recommendPhotoView = View.inflate(container.context, R.layout.layout_card_photo_item, null) as SimpleDraweeView
            recommendPhotoView.setImageURI(photoUrls.get(position))
            container.addView(recommendPhotoView, ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT))
            return recommendPhotoView
        }

        init {
            // Runs after photoUrls is set because the property is declared above this block; a
            // null portrait still adds an empty URL, so count is at least 1, e.g. a null portrait
            // with two albums gives 3 pages.
            photoUrls.add(portrait ?: "")
            if (!albums.isNullOrEmpty())
                photoUrls.addAll(albums)
        }
    }
}
