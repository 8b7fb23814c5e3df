/*
 * Shows a full-screen reward dialog whose open button starts a red-pack request while an SVGA
 * animation loops. buildContentLayout fills the text from rewardBean, wires close and open, and
 * starts parsing two SVGA assets that each play their first frames on load. open() keeps the open
 * animation looping until the request result arrives, then stops it at the next loop boundary. On
 * success the open view is hidden and a later range of the background animation plays, ending with
 * RewardAnimCallback showing the text views. Views are looked up through a lazy id cache that is
 * cleared when the view is destroyed.
 */
package com.galleza.shayla.view

import android.view.Gravity
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import app.api.OpenRedPackParam
import app.api.RedPackApi
import app.liveevent.SystemRewardBean
import app.log.Logger
import app.toast.ToastUtil
import com.galleza.shayla.R
import com.galleza.shayla.util.onClick
import com.galleza.shayla.util.reqSupervisorScope
import com.opensource.svgaplayer.SVGAImageView
import com.opensource.svgaplayer.SVGAParser
import com.opensource.svgaplayer.SVGAVideoEntity
import com.opensource.svgaplayer.SVGACallback
import java.util.HashMap

class SystemRewardDialog(
    activity: FragmentActivity,
    val rewardBean: SystemRewardBean
) :
    BottomBaseDialog(activity) {

    /**
     * True from a tap until the request completes, so repeated taps are ignored.
     */
    private var opening = false
    /**
     * Read by the open animation's onRepeat to decide when to stop looping.
     */
    private var resultReady = false
    private var rewardSuccess = false

    private val svgaParser = SVGAParser(activity)

    /**
     * Both directions use no_anim; the `!!` throws if loading returns null.
     */
    override fun createShowAnimation() =
        AnimationUtils.loadAnimation(context, R.anim.no_anim)!!

    override fun createHideAnimation() =
        AnimationUtils.loadAnimation(context, R.anim.no_anim)!!

    override fun getGravity() = Gravity.CENTER_HORIZONTAL

    override fun isOutsideClickEnabled(): Boolean {
        return false
    }

    override fun isFullScreenStatusBar(): Boolean {
        return true
    }

    /**
     * Each asset, once parsed, is set on its view and played over frames 0 to 1. Parse errors are
     * only logged, and the two assets can finish in either order.
     */
    private fun loadSvgaAssets() {
        svgaParser.parse("svga/message_system_reward_background.svga", object : SVGAParser.ParseCompletion {
            override fun onComplete(videoItem: SVGAVideoEntity) {
                Logger.log("SystemRewardDialog parse message_system_reward_background.svga done!")
                findCachedView<SVGAImageView>(R.id.systemRewardBackground)?.let {
                    it.setVideoItem(videoItem)
                }
                findCachedView<SVGAImageView>(R.id.systemRewardBackground)?.startAnimation(com.opensource.svgaplayer.utils.SVGARange(0, 1))
            }

            override fun onError() {
                Logger.log("SystemRewardDialog parse message_system_reward_background.svga error!")
            }
        })
        svgaParser.parse("svga/message_system_reward_open.svga", object : SVGAParser.ParseCompletion {
            override fun onComplete(videoItem: SVGAVideoEntity) {
                Logger.log("SystemRewardDialog parse message_system_reward_open.svga done!")
                findCachedView<SVGAImageView>(R.id.systemRewardOpen)?.let {
                    it.setVideoItem(videoItem)
                }
                findCachedView<SVGAImageView>(R.id.systemRewardOpen)?.startAnimation(com.opensource.svgaplayer.utils.SVGARange(0, 1))
            }

            override fun onError() {
                Logger.log("SystemRewardDialog parse message_system_reward_open.svga error!")
            }
        })
    }

    private fun open() {
        if (opening) {
            return
        }
        opening = true
        resultReady = false
        // Only the background's loops is set to 1, so this view repeats and fires onRepeat at the
        // end of each cycle.
        findCachedView<SVGAImageView>(R.id.systemRewardOpen)!!.startAnimation()
        findCachedView<SVGAImageView>(R.id.systemRewardOpen)!!.setCallback(object : SVGACallback {
            override fun onPause() = Unit

            override fun onFinished() = Unit

            override fun onStep(frame: Int, percentage: Double) = Unit

            // The result is handled only at a cycle end, so the animation never stops midway.
            // clearsAfterStop is false, so frame 0 stays drawn.
            override fun onRepeat() {
                if (!resultReady) return
                findCachedView<SVGAImageView>(R.id.systemRewardOpen)!!.stopAnimation()
                findCachedView<SVGAImageView>(R.id.systemRewardOpen)!!.stepToFrame(0, false)
                // On failure, the open view stays at frame 0 and can be tapped again because
                // opening was reset.
                if (rewardSuccess) { // clear icon
                    findCachedView<ImageView>(R.id.systemRewardOpen)!!.visibility = View.INVISIBLE
                    // show reward values
                    showRewardValues()
                }
            }
        })
        // A failure shows the error's message, or a fixed fallback text when the message is blank.
        reqSupervisorScope(
            RedPackApi::class.java,
            call = { openManualRedPack(OpenRedPackParam(rewardBean.id)) },
            onFailure = {
                ToastUtil.show(
                    if (it.message.isNullOrBlank()) {
                        "红包还没到账，再试一次吧"
                    } else {
                        it.message
                    }
                )
            },
            onComplete = {
                rewardSuccess = it?.code == 0
                resultReady = true
                opening = false
            }
        )
    }

    /**
     * Plays background frames 24 to 45; when they finish, RewardAnimCallback makes the value,
     * currency and tips visible.
     */
    private fun showRewardValues() {
        val value = parentLayout.findViewById<TextView>(R.id.systemRewardValue)
        val currency = parentLayout.findViewById<TextView>(R.id.systemRewardCurrency)
        val tips = parentLayout.findViewById<TextView>(R.id.systemRewardTips)

        parentLayout.findViewById<SVGAImageView>(R.id.systemRewardBackground).also {
            it.startAnimation(com.opensource.svgaplayer.utils.SVGARange(24, 45))
        }.setCallback(RewardAnimCallback(value, currency, tips))
    }

    override fun buildContentLayout(parent: FrameLayout) {
        View.inflate(context, R.layout.dialog_system_reward, parent)

        loadSvgaAssets()
        parent.findViewById<TextView>(R.id.systemRewardTitle).text = rewardBean.title
        parent.findViewById<TextView>(R.id.systemRewardValue).text = rewardBean.value
        parent.findViewById<TextView>(R.id.systemRewardCurrency).text = rewardBean.currencyType
        parent.findViewById<TextView>(R.id.systemRewardTips).text = rewardBean.desc

        parent.findViewById<ImageView>(R.id.close).run {
            onClick {
                dismiss()
            }
        }
        parent.findViewById<SVGAImageView>(R.id.systemRewardBackground).also {
            // Plays once per start, and keeps its last frame after stopping.
            it.loops = 1
            it.clearsAfterStop = false
        }
        parent.findViewById<SVGAImageView>(R.id.systemRewardOpen).also {
            it.clearsAfterStop = false
        }.onClick {
            open()
        }
    }

    private var viewCache: HashMap<Int, View?>? = null
    /**
     * A hit returns the cached view. A miss looks the id up in the dialog's view and caches the
     * result, so a null result is looked up again next time. Before the view exists it returns
     * null. The cast to T is unchecked, so a wrong type fails only where the caller uses the
     * result.
     */
    private fun <T : View?> findCachedView(id: Int): T? {
        if (viewCache == null) {
            viewCache = HashMap<Int, View?>()
        }
        var target = viewCache!![id]
        if (target == null) {
            view?.run {
                target = findViewById(id)
                viewCache!![id] = target
            }
        }
        return target as T?
    }

    override fun clearCachedViews() {
        viewCache?.clear()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops views from the destroyed layout so a rebuilt one is looked up fresh.
        clearCachedViews()
    }
}
