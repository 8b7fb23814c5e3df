/*
 * Floats a list of items up through the view one at a time, each on a pooled LikeItemHolder.
 * setData copies the list and an iterator over it, and scrollItem then runs as a self-reposting
 * tick every second: it takes the next item, binds it to a holder and hands it to animateHolder.
 * Each holder rises, fades in and out and sways sideways in a pattern chosen by the current node
 * of a four-node ring, then goes back to the idle pool when its animation ends. setData and
 * requestStop only set flags while ticks are running, and the next scrollItem tick acts on them.
 */
package com.galleza.shayla.view.like_scroll

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout
import app.common.ui.widget.likescroll.LikeItemHolder
import app.common.ui.widget.likescroll.NodeCircle
import com.galleza.shayla.R
import com.galleza.shayla.bean.VoiceCardRelationBean
import com.galleza.shayla.util.dpToPx

class LikeScrollView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Owns a copy of the caller's list so pendingItems walks stable data; setData clears and
     * refills it.
     */
    private val dataList = mutableListOf<VoiceCardRelationBean>()
    /**
     * Null until the first setData; once exhausted, scrollItem stops reposting itself.
     */
    private var pendingItems: Iterator<VoiceCardRelationBean>? = null

    /**
     * Three holders are inflated up front; with a 3000 ms animation started every 1000 ms, about
     * three are in flight at once, and scrollItem inflates more only when this pool runs dry.
     */
    private val idleHolderList = ArrayList<LikeItemHolder>().apply {
        repeat(3) { add(createHolder()) }
    }
    private val activeHolders = ArrayList<LikeItemHolder>()
    /**
     * Finished sets are pruned on each animateHolder call, so resetAll only has to cancel live
     * ones.
     */
    private val runningAnimators = ArrayList<AnimatorSet>()

    /**
     * Its type picks the sway pattern for the next item, and scrollItem advances it once per item.
     */
    private var nodeCircle = getNodeCircle()
    /**
     * Shared by every holder view: items start at the bottom centre and are moved only by
     * translation.
     */
    private val itemLayoutParams = FrameLayout.LayoutParams(
        ViewGroup.LayoutParams.WRAP_CONTENT,
        ViewGroup.LayoutParams.WRAP_CONTENT
    ).also { it.gravity = Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL }

    /**
     * True while a scrollItem tick is scheduled; setData uses it to choose between restarting now
     * and deferring.
     */
    private var scrolling = false
    private var stopRequested = false
    private var restartPending = false

    // 节点类型 1 -> 2 -> 3 -> 4 -> 1 循环，返回类型 1 的节点
    private fun getNodeCircle(): NodeCircle {
        // The last node starts with no successor and is linked back to the first node once that
        // node exists.
        val last = NodeCircle(4, null)
        val first = NodeCircle(1, NodeCircle(2, NodeCircle(3, last)))
        last.link(first)
        return first
    }

    fun createHolder(): LikeItemHolder {
        // Inflated against this view for layout params but not attached; animateHolder adds it.
        val view = LayoutInflater.from(context).inflate(R.layout.item_room_party_game, this, false)
        return LikeItemHolder(view)
    }

    /**
     * Runs from the animation end listener, so each holder leaves the view and returns to the pool
     * exactly when its animation finishes.
     */
    private fun recycleHolder(holder: LikeItemHolder) {
        removeView(holder.view())
        activeHolders.remove(holder)
        holder.reset()
        idleHolderList.add(holder)
    }

    /**
     * Resets the ring to type 1 and clears both flags, then posts the first tick rather than
     * running it inside the caller.
     */
    fun restart() {
        resetAll()
        nodeCircle = getNodeCircle()
        restartPending = false
        stopRequested = false
        scrolling = true
        post { scrollItem() }
    }

    private fun scrollItem() {
        // A restart deferred by setData happens here; returning without reposting leaves only the
        // chain that restart starts.
        if (restartPending) {
            restart()
            return
        }
        // Ends the tick chain by not reposting after clearing all views.
        if (stopRequested) {
            resetAll()
            stopRequested = false
            scrolling = false
            return
        }

        val items = pendingItems
        if (items != null && items.hasNext()) {
            val item = items.next()
            // Reuses the oldest idle holder and inflates only when none is idle.
            val holder = if (idleHolderList.isEmpty()) createHolder() else idleHolderList.removeAt(0)
            holder.bind(item)
            animateHolder(holder)

            // Reposted only while an item was taken, so the chain ends by itself one tick after
            // the last item.
            postDelayed(::scrollItem, 1000)
            scrolling = true

            // Move to next node
            nodeCircle = nodeCircle.next()!!
        } else {
            // Once the list is used up, a later setData sees scrolling false and restarts at once.
            scrolling = false
        }
    }

    fun animateHolder(holder: LikeItemHolder) {
        addView(holder.view(), itemLayoutParams)
        val set = AnimatorSet()
        val move = ObjectAnimator().apply {
            // Rises by the view's height less 35 dp; with a 300 px height and 35 dp equal to 70
            // px, the end value is -230 px.
            setFloatValues(0F, -height.toFloat() + ANIMATOR_OFFSET_Y.dpToPx())
            propertyName = "translationY"
            duration = ANIMATOR_DURATION
            interpolator = LinearInterpolator()
            target = holder.view()
        }
        val alpha = ObjectAnimator().apply {
            // Reaches full opacity at the midpoint, 1500 ms, and fades back to 0 by 3000 ms.
            setFloatValues(0F, 1F, 0F)
            propertyName = "alpha"
            duration = ANIMATOR_DURATION
            interpolator = LinearInterpolator()
            target = holder.view()
        }
        // Each sideways leg takes half the duration: types 1 and 4 chain a return leg so the sway
        // spans the full 3000 ms, while types 2 and 3 stay 30 dp off centre after 1500 ms.
        val toLeft = ObjectAnimator().apply {
            setFloatValues(0F, -ANIMATOR_OFFSET_X.dpToPx().toFloat())
            propertyName = "translationX"
            interpolator = LinearInterpolator()
            duration = ANIMATOR_DURATION / 2
            target = holder.view()
        }
        val fromLeft = ObjectAnimator().apply {
            setFloatValues(-ANIMATOR_OFFSET_X.dpToPx().toFloat(), 0F)
            propertyName = "translationX"
            interpolator = LinearInterpolator()
            duration = ANIMATOR_DURATION / 2
            target = holder.view()
        }
        val fromRight = ObjectAnimator().apply {
            setFloatValues(ANIMATOR_OFFSET_X.dpToPx().toFloat(), 0F)
            propertyName = "translationX"
            interpolator = LinearInterpolator()
            duration = ANIMATOR_DURATION / 2
            target = holder.view()
        }
        val toRight = ObjectAnimator().apply {
            setFloatValues(0F, ANIMATOR_OFFSET_X.dpToPx().toFloat())
            propertyName = "translationX"
            interpolator = LinearInterpolator()
            duration = ANIMATOR_DURATION / 2
            target = holder.view()
        }

        // 1：左摆后回位，2：右偏，3：左偏，4：右摆后回位
        val type = nodeCircle.type()
        when (type) {
            1 -> {
                set.play(alpha).with(move).with(toLeft)
                set.play(fromLeft).after(toLeft)
            }
            2 -> set.play(alpha).with(move).with(toRight)
            3 -> set.play(alpha).with(move).with(toLeft)
            4 -> {
                set.play(alpha).with(move).with(toRight)
                set.play(fromRight).after(toRight)
            }
        }

        set.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {}
            // Also reached after cancel, so resetAll's cancellations recycle their holders here
            // too.
            override fun onAnimationEnd(animation: Animator) {
                recycleHolder(holder)
            }

            override fun onAnimationCancel(animation: Animator) {}
            override fun onAnimationRepeat(animation: Animator) {}
        })
        runningAnimators.removeAll { !it.isRunning }
        set.start()
        runningAnimators.add(set)
    }

    fun setData(list: List<VoiceCardRelationBean>) {
        dataList.clear()
        dataList.addAll(list)
        // A fresh iterator restarts from the first item even when the new list matches the old
        // one.
        pendingItems = dataList.iterator()
        // Deferring while ticks run keeps restart from starting a second postDelayed chain beside
        // the live one.
        if (scrolling) {
            // 当前正在滚动，下一次滚动时再重启
            restartPending = true
        } else {
            // 直接重开
            restart()
        }
    }

    /**
     * Read only by the next tick; if none is scheduled, the flag stays set until restart clears
     * it.
     */
    fun requestStop() {
        stopRequested = true
    }

    fun resetAll() {
        removeAllViews()
        runningAnimators.forEach { if (it.isRunning) it.cancel() }
        runningAnimators.clear()
        activeHolders.forEach {
            it.reset()
            idleHolderList.add(it)
        }
        activeHolders.clear()
    }

    companion object {
        const val ANIMATOR_DURATION: Long = 3000
        const val ANIMATOR_OFFSET_X: Int = 30
        const val ANIMATOR_OFFSET_Y: Int = 35
    }

}
