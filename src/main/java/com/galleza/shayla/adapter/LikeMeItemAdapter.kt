/*
 * Shows a list of users in cells that either reveal profile details or hide them behind a lock
 * icon and a blurred portrait. One showUserInfo flag decides this for all cells. setData replaces
 * the list and appendUsers extends it, and each of them also resets the flag and redraws every
 * cell. Clicking a revealed cell passes that user's id to clickListener on the main thread.
 */
package com.galleza.shayla.adapter

import android.content.Context
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import app.base.android.ui.click.guard.ClickGuard
import app.feed.adapter.GiftItemHolder
import app.profile.ProfileBadges
import app.media.ViewJobBinder
import com.facebook.imagepipeline.postprocessors.IterativeBoxBlurPostProcessor
import com.facebook.imagepipeline.request.ImageRequestBuilder
import com.galleza.shayla.R
import com.quavatro.ingkee.CountryInfoManager
import com.quavatro.ingkee.common.plugin.model.UserModel
import com.quavatro.ingkee.fresco.widget.SafetySimpleDraweeView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class LikeMeItemAdapter(
    private val context: Context,
    val clickListener: (userId: Int) -> Unit
) :
    RecyclerView.Adapter<GiftItemHolder>() {
    private var users = mutableListOf<UserModel>()
    /**
     * Taken from the isLock argument of setData and appendUsers. When true, cells reveal details;
     * when false, they show the locked, blurred form.
     */
    private var showUserInfo = false
    override fun getItemCount() = users.size

    fun setData(isLock: Boolean, users: List<UserModel>) {
        showUserInfo = isLock
        this.users.run {
            clear()
            addAll(users)
        }
        notifyDataSetChanged()
    }

    fun appendUsers(isLock: Boolean, users: List<UserModel>) {
        showUserInfo = isLock
        // Appends with no duplicate or ordering check, unlike the likeTime check in
        // LikeMeAdapter.appendUsers.
        this.users.addAll(users)
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: GiftItemHolder, position: Int) {
        val itemView = holder.itemView ?: return
        val user = users[position] ?: return
        if (showUserInfo) {
            itemView.findViewById<ConstraintLayout>(R.id.like_me_user_ifo_container).visibility =
                View.VISIBLE
            itemView.findViewById<ImageView>(R.id.iv_lock).visibility = View.GONE
            // The age label from the birth value is combined with the gender into one styled span,
            // and the gender also picks the badge background.
            val ageLabel = ProfileBadges.getAgeLabel(birth = user.birth)
            itemView.findViewById<TextView>(R.id.user_age_tv).run {
                text = ProfileBadges.buildGenderSpan(context, user.gender, ageLabel)
                background = ProfileBadges.getGenderBackground(user.gender)
            }

            itemView.findViewById<TextView>(R.id.user_nick).text = user.nick
            // The country name and flag are set only when the country code resolves to a known
            // country.
            CountryInfoManager.findByCountryCode(user.countryCode)?.let { it ->
                itemView.findViewById<TextView>(R.id.country_name).text =
                    it.countryName
                itemView.findViewById<SafetySimpleDraweeView>(R.id.country_flag).setImageURI(it.flagUrl)
            }
            itemView.findViewById<SafetySimpleDraweeView>(R.id.icon_like_me).setImageURI(user.portrait)
            // Fast repeat clicks are dropped, and the launched job is tied to the cell view
            // through ViewJobBinder. The lambda captures this bind's user, so the id matches the
            // shown cell.
            ViewJobBinder.prepare(itemView)
            itemView.setOnClickListener { v ->
                if (ClickGuard.isFastClick(v)) {
                    return@setOnClickListener
                }
                val job = GlobalScope.launch(Dispatchers.Main) {
                    clickListener(user.id)
                }
                ViewJobBinder.bindJob(job, v)
            }

        } else {
            itemView.findViewById<ConstraintLayout>(R.id.like_me_user_ifo_container).visibility =
                View.GONE
            itemView.findViewById<ImageView>(R.id.iv_lock).visibility = View.VISIBLE
            // The listener is cleared because a recycled cell may still carry the listener from a
            // revealed bind.
            itemView.setOnClickListener(null)
            // Locked entries only show a blurred portrait
            val imageRequest = ImageRequestBuilder
                .newBuilderWithSource(Uri.parse(user.portrait))
                .setPostprocessor(IterativeBoxBlurPostProcessor(6, 20))
                .build()
            itemView.findViewById<SafetySimpleDraweeView>(R.id.icon_like_me).setImageRequest(imageRequest)
        }

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GiftItemHolder {
        // The view is inflated without attaching it to the parent, because RecyclerView adds the
        // view itself.
        val itemView = LayoutInflater.from(context).inflate(2131493275, parent, false)
        return GiftItemHolder(itemView)
    }
}
