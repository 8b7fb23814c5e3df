/*
 * Shows one recommended user as a card in a list and wires up its two touch targets. bind fills
 * the nickname, country, age and price views from the item's value. It sets a click on the cover
 * that opens a message screen, and a touch handler on the video button that dims the button while
 * pressed and calls startVideoLink on release. startVideoLink checks the microphone and camera
 * permissions, starts a call through CallingApi and acts on the returned code: it opens a call
 * screen, shows a toast, or passes the user to the recharge service. Each coroutine a listener
 * starts is passed to ViewJobBinder together with its view.
 */
package com.galleza.shayla.recommend.view

import android.Manifest
import android.content.Context
import android.content.ContextWrapper
import android.content.pm.PackageManager
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

import com.facebook.drawee.view.SimpleDraweeView
import com.galleza.shayla.IMMessageListNewActivity
import com.galleza.shayla.IMVideoLinkOne2OneActivity
import com.galleza.shayla.R
import com.galleza.shayla.collectResult
import com.galleza.shayla.dialog.ShaylaLoadingDialog
import com.galleza.shayla.recommend.RecommendVideoStart
import com.galleza.shayla.recommend.bean.RecommendInfo
import com.quavatro.ingkee.CountryInfoManager

import app.hall.api.HallApi
import app.media.AgeUtils
import app.media.ViewJobBinder
import app.calling.CallingApi
import i.i.c.f2.like.LikePriceStore
import i.i.c.h3.tips.EmptyTips
import app.base.lib.module.service.ServiceLocator
import app.base.lib.module.service.api.ActionCallback
import app.base.lib.module.service.api.RechargeService
import app.toast.ToastUtil
import app.util.ResourceUtil
import app.base.android.ui.click.guard.ClickGuard
import app.ui.list.BaseItem
import app.ui.list.ItemViewHolder

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class RecommendItem(data: RecommendInfo.RecommendUserInfo) : BaseItem<RecommendInfo.RecommendUserInfo>(data) {

    /**
     * Every RecommendItem reports the same view type, so all cards share one layout and view
     * holder pool.
     */
    override val viewType: Int
        get() = 0

    override fun bind(holder: ItemViewHolder, position: Int) {
        holder.itemView?.let { itemView ->
            val recommendOnLiveTag = itemView.findViewById<TextView>(R.id.recommend_on_live_tag)
            // INVISIBLE keeps the tag's space, so the layout does not shift between users who are
            // live and users who are not.
            recommendOnLiveTag?.visibility = if (value.isOnLive) View.VISIBLE else View.INVISIBLE

            val recommendNick = itemView.findViewById<TextView>(R.id.recommend_nick)
            recommendNick?.text = value.nick ?: ""
            // A null country code is looked up as an empty string; if no country is found, the
            // name is empty and the flag gets a null URI.
            val info = CountryInfoManager.findByCountryCode(value.country_code ?: "")
            val recommendCountryName = itemView.findViewById<TextView>(R.id.recommend_country_name)
            recommendCountryName?.text = info?.countryName ?: ""
            val recommendCountryFlag = itemView.findViewById<SimpleDraweeView>(R.id.recommend_country_flag)
            recommendCountryFlag?.setImageURI(info?.flagUrl)
            val recommendGenderAge = itemView.findViewById<TextView>(R.id.recommend_gender_age)
            recommendGenderAge?.text = AgeUtils.parseBirth(value.birth).let { calendar ->
                AgeUtils.calcAge(calendar).toString()
            }
            // Gender 0 shows the video price taken from the hall store; any other gender hides the
            // price row with GONE, so it takes no space.
            if (value.gender == 0) {
                recommendGenderAge?.setBackgroundResource(2131230960)
                itemView.findViewById<LinearLayout>(R.id.recommend_price_container)?.visibility = View.VISIBLE
                itemView.findViewById<TextView>(R.id.recommend_video_price)?.text = HallApi.store.videoPrice().toString()
            } else {
                recommendGenderAge?.setBackgroundResource(2131231002)
                itemView.findViewById<LinearLayout>(R.id.recommend_price_container)?.visibility = View.GONE

            }

            val recommendCover = itemView.findViewById<SimpleDraweeView>(R.id.recommend_cover)
            recommendCover?.setImageURI(value.portrait)

            recommendCover?.let {
                // prepare is called on the view before its listener is set, and every job launched
                // later is passed to bind along with that view.
                ViewJobBinder.prepare(it)
                it.setOnClickListener { view ->
                    if (ClickGuard.isFastClick(view)) {
                        return@setOnClickListener
                    }
                    val job = GlobalScope.launch(Dispatchers.Main) {
                        // If no AppCompatActivity is found behind the item's context, the click
                        // does nothing.
                        val activity = itemView.context.findActivity()
                        if (activity != null) {
                            IMMessageListNewActivity.ActivityLauncher(activity, value.id).launch()
                        }
                    }
                    ViewJobBinder.bind(job, view)
                }
            }

            val recommendLinkVideo = itemView.findViewById<ImageView>(R.id.recommend_link_video)
            recommendLinkVideo?.let {
                try {
                    ViewJobBinder.prepare(it)
                    // The value returned for ACTION_DOWN decides whether this listener gets the
                    // rest of the gesture. Returning false on a too-fast press means no ACTION_UP
                    // arrives, so no call starts.
                    it.setOnTouchListener { view, motionEvent ->
                        var handled = true
                        when (motionEvent.action) {
                            MotionEvent.ACTION_DOWN -> {
                                if (ClickGuard.isFastClick(view)) {
                                    return@setOnTouchListener false
                                }
                                val job = GlobalScope.launch(Dispatchers.Main) {
                                    // The button is dimmed to half alpha while the finger is down.
                                    // The other branches reset it to 1.
                                    it.alpha = 0.5f
                                }
                                ViewJobBinder.bind(job, view)
                            }
                            // A cancelled gesture restores the alpha and reports the event as
                            // unhandled.
                            MotionEvent.ACTION_CANCEL -> {
                                it.alpha = 1F
                                handled = false
                            }
                            MotionEvent.ACTION_MOVE -> {
                                // Coordinates are relative to the view. For example, x = -3 or x
                                // greater than the width counts as leaving it: the button is
                                // undimmed but the gesture keeps going.
                                if (motionEvent.x < 0 || motionEvent.x > view.width || motionEvent.y < 0 || motionEvent.y > view.height) {
                                    it.alpha = 1F
                                    handled = false
                                }
                            }
                            MotionEvent.ACTION_UP -> {
                                // The bounds are inclusive, so a release exactly on the right or
                                // bottom edge (x == width) still counts as inside. This matches
                                // the ACTION_MOVE test.
                                val inside = motionEvent.x >= 0 && motionEvent.x <= view.width && motionEvent.y >= 0 && motionEvent.y <= view.height
                                val job = GlobalScope.launch(Dispatchers.Main) {
                                    it.alpha = 1F
                                    val activity = itemView.context.findActivity()
                                    // The call starts only when the finger is lifted inside the
                                    // button. A null activity makes startVideoLink return at once.
                                    if (inside) startVideoLink(activity)
                                }
                                ViewJobBinder.bind(job, view)
                            }
                        }

                        handled
                    }
                } catch (e: Exception) {
                }
            }
        }
    }

    override fun bindPayload(holder: ItemViewHolder, position: Int, payloads: List<Any>) {

    }

    override fun createViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        // Inflating with the parent but attachToRoot false gives the view the parent's layout
        // params without adding it. The list adds the view itself.
        val inflate = LayoutInflater.from(parent.context).inflate(2131493319, parent, false)
        return ItemViewHolder(inflate)
    }

    override fun release() {
    }

    /**
     * Walks down the chain of baseContext wrappers until it reaches an AppCompatActivity, or
     * returns null at the first context that is not a wrapper.
     */
    private fun Context.findActivity(): AppCompatActivity? {
        return when (this) {
            is AppCompatActivity -> this
            is ContextWrapper -> baseContext.findActivity()
            else -> null
        }
    }

    private fun startVideoLink(activity: AppCompatActivity?) {
        if (activity == null) {
            return
        }

        // The loading dialog is dismissed on every path: in the call result callback or after the
        // permission request.
        val loading = ShaylaLoadingDialog.Builder(activity).build()

        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.RECORD_AUDIO)
                == PackageManager.PERMISSION_GRANTED
                &&
                ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA)
                == PackageManager.PERMISSION_GRANTED) {
            // Both RECORD_AUDIO and CAMERA must already be granted. The result of startCall for
            // this user's id is passed to the block below.
            collectResult(CallingApi.startCall(value.id, 1)) {
                loading.dismiss()

                // On failure, the server message is shown if it is not blank, otherwise a fallback
                // string. The event is reported with the raw message, or "fail" if it is null.
                if (!it.isSuccess) {
                    val message = it.message ?: ""
                    ToastUtil.show(message.takeIf {
                        it.isNotBlank()
                    } ?: ResourceUtil.getString(2131821390))

                    RecommendVideoStart(if (value.gender == 0) "male" else "female", "home", it.message
                            ?: "fail").send()
                    return@collectResult
                }

                // Stops before opening any screen if the activity went away while the call request
                // was pending.
                if (activity.isFinishing || activity.isDestroyed) {
                    return@collectResult
                }

                val payload = it.data
                // A null payload or null success code falls through to the else branch.
                when (payload?.success) {
                    0 -> {
                        // Code 0 opens the one-to-one call screen and reports "success".
                        IMVideoLinkOne2OneActivity.Launcher().start(activity, value.id, 1, 3)
                        RecommendVideoStart(if (value.gender == 0) "male" else "female", "home", "success").send()
                    }
                    3 -> {
                        // Code 3 reports "incall". Gender 0 then opens the message screen, gender
                        // 1 gets a toast, and any other gender gets nothing further.
                        RecommendVideoStart(if (value.gender == 0) "male" else "female", "home", "incall").send()
                        when{
                            value.gender == 0 -> {
                                IMMessageListNewActivity.ActivityLauncher(activity, value.id).launch()
                            }
                            value.gender == 1 -> {
                                ToastUtil.show(ResourceUtil.getString(2131821410))
                            }
                        }
                     }
                    5 -> {
                        // Code 5 reports "no_coin", shows a toast and hands off to the recharge
                        // service with the super-like price cut to an Int.
                        RecommendVideoStart(if (value.gender == 0) "male" else "female", "home", "no_coin").send()
                        ToastUtil.show(ResourceUtil.getString(2131821398))
                        ServiceLocator.get(RechargeService::class.java).requestCall(activity, "recommend", "no_money",
                                LikePriceStore.getSuperLikePrice().toInt(), "call", EmptyTips(), object : ActionCallback {
                            // The callback is left empty, so nothing in this method acts after the
                            // recharge flow.
                            override fun onCall() {

                            }
                        })
                    }
                    else -> {
                        // Any other code shows the payload's failMsg, or a fallback string if it
                        // is null.
                        val message = payload?.failMsg ?: ResourceUtil.getString(2131820920)
                        ToastUtil.show(message)
                    }
                }
            }

        } else {
            // Asks for both permissions with request code 2. Nothing in this method resumes the
            // call after the user answers, so the button must be pressed again.
            ActivityCompat.requestPermissions(activity, arrayOf(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA), 2)
            loading.dismiss()
        }
    }
}
