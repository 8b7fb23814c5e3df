/*
 * Follows the Fresco like animation: it shows holder.anim while the animation plays. When the
 * animation stops, it hides holder.anim and refreshes the like display from holder.bean.post. The
 * frame, repeat and reset callbacks do nothing.
 */
package com.galleza.shayla

import android.view.View
import com.facebook.fresco.animation.drawable.AnimatedDrawable2
import com.facebook.fresco.animation.drawable.AnimationListener
import com.galleza.shayla.TimelineFragment.TimelineAdapter.FallsHolder

/**
 * Hook点赞动画，更新数据
 */
class PlayerAnimationListener(
    private val holder: FallsHolder
) : AnimationListener {

    override fun onAnimationStart(drawable: AnimatedDrawable2?) {
        holder.anim.visibility = View.VISIBLE
    }

    /**
     * 点赞动画结束
     */
    override fun onAnimationStop(drawable: AnimatedDrawable2?) {
        // 隐藏动画View
        holder.anim.visibility = View.GONE
        holder.updateLike(holder.bean.post)
    }

    override fun onAnimationFrame(drawable: AnimatedDrawable2?, frameNumber: Int) {

    }

    override fun onAnimationRepeat(drawable: AnimatedDrawable2?) {

    }

    override fun onAnimationReset(drawable: AnimatedDrawable2?) {

    }
}
