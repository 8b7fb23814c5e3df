/*
 * Shows VIP membership tiers, the user's VIP status and, when a model price is given, a paid
 * nickname change. Construction wires the click handlers and starts three network requests. Tier
 * configuration fills the horizontal tier list, the status decides between the member info block
 * and the purchase button, and banner data feeds the rights carousel. A tap on a tier stores its
 * index, price and id in fields that both buy buttons pass to CostDialog, and a completed purchase
 * asks for the status again.
 */
package com.galleza.shayla.page

import android.content.Context
import android.graphics.Rect
import android.os.Handler
import android.view.View
import android.view.animation.Animation
import android.view.animation.TranslateAnimation
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.facebook.drawee.view.SimpleDraweeView
import com.galleza.shayla.R
import com.galleza.shayla.VipClick
import com.galleza.shayla.VipPageShow
import com.galleza.shayla.bean.UpdateInfoPayMoney
import com.galleza.shayla.page.banner.VipBannerShortView
import com.galleza.shayla.page.bean.ModelMoneyBean
import com.galleza.shayla.repository.user.glue.UserModelRepositoryGlue
import com.cynorex.network.RetrofitManager
import com.quavatro.ingkee.base.ui.dialog.CommonDialog
import com.quavatro.ingkee.tracker.AdjustTracker
import i.i.c.h3.tips.EmptyTips
import i.i.c.h3.vipapi.VipApi
import i.i.c.h3.vipui.VipMoneyAdapter
import app.api.UserProfileApi
import com.galleza.shayla.util.onTouch
import app.toast.ToastUtil
import lib.common.core.utils.ui.screen.ScreenUtils
import app.util.ResourceUtil
import app.device.isRtl
import app.base.lib.module.service.ServiceLocator
import app.base.lib.module.service.api.ActionCallback
import app.base.lib.module.service.api.RechargeService
import app.login.UserManager
import app.base.kit.time.TimeUtils

class MemberSubscriptionDialog(context: Context, val modelMoney: ModelMoneyBean? = null, val updateEvent: ((String?) -> Unit)? = null, val payVipSucEvent: ((Boolean) -> Unit)? = null, val from: String? = "") : CommonDialog(context) {


    /**
     * These fields stay 0 until a tier is tapped, so buying before any tap passes index 0, price 0
     * and id 0 to CostDialog.
     */
    private var selectedIndex: Int = 0
    private var selectedVipId: Int = 0
    private var selectedPrice: Int = 0

    /**
     * Handler() binds to the looper of the thread that builds the dialog. It only schedules shine
     * replays and is cleared in dismiss.
     */
    private val handler = Handler()

    private var adapter: VipMoneyAdapter? = null

    init {
        setContentView(R.layout.dialog_member_subscription)
        setCanceledOnTouchOutside(false)

        // With no model price, the nickname row and its divider are hidden. With one, they are
        // made visible only when type is 1; any other type leaves them as the layout declares.
        if (modelMoney == null) {
            findViewById<RelativeLayout>(R.id.divider).visibility = View.GONE
            findViewById<LinearLayout>(R.id.pay_for_update_nick).visibility = View.GONE
        }else {
            // A null price shows as 0, and the second format argument is always 1.
            val priceTxt = modelMoney?.money ?: 0
            findViewById<TextView>(R.id.modify_cost).text = context.getString(R.string.modify_nick_cost, priceTxt, 1)
            if (modelMoney?.type == 1) {
                findViewById<RelativeLayout>(R.id.divider).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.pay_for_update_nick).visibility = View.VISIBLE
            }
        }

        findViewById<ImageView>(R.id.close).onTouch {
            dismiss()
        }

        // Renew and purchase both open CostDialog with the current selection. Only renew tracks
        // the Adjust purchase event, and only purchase reports success through payVipSucEvent.
        findViewById<TextView>(R.id.renew).onTouch {
            CostDialog(context, selectedIndex, selectedPrice, selectedVipId, {
                AdjustTracker.trackAdjustEvent(AdjustTracker.BUY_VIP_SUC)
                reqVipInfo()
            }, from ?: "").show()
        }

        findViewById<LinearLayout>(R.id.pay_for_update_nick).onTouch {
            payForUpdateNick()
        }

        findViewById<RecyclerView>(R.id.vip_gear).let { rc ->
            rc.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
            // Each tier tap overwrites the stored selection and sends a click event carrying the
            // tier id.
            adapter = VipMoneyAdapter(context) { index, price, vipId ->
                selectedIndex = index
                selectedVipId = vipId
                selectedPrice = price
                VipClick(vipId.toString(), from ?: "").send()
            }
            rc.adapter = adapter
            rc.addItemDecoration(SpacingDecoration(context))
        }

        findViewById<TextView>(R.id.purchase).onTouch {
            CostDialog(context, selectedIndex, selectedPrice, selectedVipId, {
                reqVipInfo()
                payVipSucEvent?.invoke(true)
            }, from ?: "").show()
        }

        // The page listener is registered before reqBanner, so it is already in place when banner
        // data arrives.
        reqVipConfig()
        reqVipInfo()
        findViewById<VipBannerShortView>(R.id.vip_banner).setOnPageSelect { title, des ->
            findViewById<TextView>(R.id.rights_name).let {
                it.text = title?.ifEmpty { "" }
            }
            findViewById<TextView>(R.id.rights_subscription).let {
                it.text = des?.ifEmpty { "" }
            }
        }
        reqBanner()
    }

    /**
     * Adds a 10dp gap before every item except the first. The gap goes on the right in RTL layouts
     * and on the left otherwise, so it always falls between neighbouring items in reading order.
     */
    class SpacingDecoration(private val context: Context): RecyclerView.ItemDecoration() {

        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State
        ) {
            if (parent.getChildAdapterPosition(view) != 0) {
                if (isRtl()) {
                    outRect.set(0, 0, ScreenUtils.dpToPx(context, 10f), 0)
                }
                else{
                    outRect.set(ScreenUtils.dpToPx(context, 10f), 0, 0, 0)
                }

            }
        }
    }

    /**
     * Removes any pending shine replay so the dialog stops rescheduling itself once closed.
     */
    override fun dismiss() {
        super.dismiss()
        handler.removeCallbacksAndMessages(null)
    }

    /**
     * Shows vip_bling and slides it from its place to one parent width further right over 900 ms,
     * then hides it. After 5000 ms it starts again, so one cycle takes about 5.9 s. Clearing the
     * handler before each post keeps at most one replay queued, even though show and a VIP status
     * result can both start the loop.
     */
    private fun playVipBling() {
        findViewById<View>(R.id.vip_bling).visibility = View.VISIBLE
        val animate = TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0f,
            Animation.RELATIVE_TO_PARENT, 1f,
            Animation.RELATIVE_TO_PARENT, 0f,
            Animation.RELATIVE_TO_PARENT, 0f)

        animate.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(p0: Animation?) {

            }

            override fun onAnimationEnd(p0: Animation?) {
                findViewById<View>(R.id.vip_bling).visibility = View.GONE
                handler.removeCallbacksAndMessages(null)
                // replay the shine sweep after a pause
                handler.postDelayed({
                    playVipBling()
                }, 5000)
            }

            override fun onAnimationRepeat(p0: Animation?) {

            }

        })

        animate.duration = 900
        findViewById<View>(R.id.vip_bling).startAnimation(animate)
    }

    /**
     * The page-show event is sent once per show, and the shine loop starts there.
     */
    override fun show() {
        super.show()
        VipPageShow(from ?: "").send()
        playVipBling()
    }

    /**
     * Reads the locally held user. A null user clears the portrait URI and leaves the nickname
     * blank.
     */
    private fun updateMineInfo() {
        val user = UserModelRepositoryGlue.getInstance().user
        findViewById<SimpleDraweeView>(R.id.mine_portrait).setImageURI(user?.portrait)
        findViewById<TextView>(R.id.mine_nick).text = user?.nick ?: ""
    }

    /**
     * Returns without a request when the model has no name. On success it reports the new name to
     * the caller and dismisses the dialog. Error code 13018 opens the recharge screen and shows
     * the balance toast. Any other failure, including a network error, shows the generic error
     * toast and keeps the dialog open.
     */
    private fun payForUpdateNick() {
        if (modelMoney?.modelName.isNullOrEmpty()) {
            return
        }

        RetrofitManager.request(UserProfileApi::class.java, {
            updateInfoPayMoney(UpdateInfoPayMoney(modelMoney?.modelName ?: ""))
        }, {
            if (it.isSuccess()) {
                AdjustTracker.trackAdjustEvent(AdjustTracker.DIA_BUY_SUC)
                updateEvent?.invoke(modelMoney?.modelName ?: "")
                ToastUtil.show(ResourceUtil.getString(R.string.user_profile_user_name_submit_card_suc))
                dismiss()
            } else if (it.dm_error == 13018 ) {
                //余额不足
                ServiceLocator.get<RechargeService>(RechargeService::class.java).showRecharge(context, "uc", "no_money", 0, from , EmptyTips(), object: ActionCallback{
                    override fun onAction() {
                    }
                })
                ToastUtil.show(ResourceUtil.getString(R.string.uc_consume_not_enough_toast))
            }
            else {
                ToastUtil.show(ResourceUtil.getString(R.string.user_profile_user_name_submit_card_err))
            }
        }, onError = {
            ToastUtil.show(ResourceUtil.getString(R.string.user_profile_user_name_submit_card_err))
        })
    }


    /**
     * Failures are ignored, so the carousel keeps whatever it already shows.
     */
    private fun reqBanner() {
        RetrofitManager.request(VipApi::class.java, {
            getBanner()
        }, {
            it.data?.vip_banner_list?.let { list ->
                findViewById<VipBannerShortView>(R.id.vip_banner).setData(list)
            }
        }, onError = {

        })
    }


    /**
     * A response without vip_conf leaves the adapter's current tiers untouched. Errors are
     * silently dropped.
     */
    private fun reqVipConfig() {
        RetrofitManager.request(VipApi::class.java, {
            getMoneyConfig()
        }, {
            if (it.data?.vip_conf != null) {
                adapter?.updateMoneyInfos(it.data?.vip_conf)
            }
        }, onError = {

        })
    }

    /**
     * Runs at construction and again after each successful purchase. For a VIP it reveals the
     * member block, hides the purchase button and restarts the shine. expire_time is in seconds
     * and is scaled to milliseconds before formatting, so 86400 becomes 86400000. For a non-VIP it
     * hides the block and shows purchase, and on error the views stay as they were.
     */
    private fun reqVipInfo() {
        RetrofitManager.request(VipApi::class.java, {
            getVipStatus(UserManager.ins().uid)
        }, {
            if (it.data?.isVip() == true) {
                findViewById<RelativeLayout>(R.id.user_info_container).apply {
                    visibility = View.VISIBLE
                }
                findViewById<TextView>(R.id.expire_date).let { view ->
                     view.text = "${context.resources.getString(R.string.expire_date)}: ${TimeUtils.formatTime(it.data?.expire_time!! * 1000)}"
                }
                findViewById<TextView>(R.id.purchase).visibility = View.GONE

                updateMineInfo()
                playVipBling()
            }
            else {
                findViewById<RelativeLayout>(R.id.user_info_container).visibility = View.GONE
                findViewById<TextView>(R.id.purchase).visibility = View.VISIBLE
            }
        }, onError = {
        })
    }



}
