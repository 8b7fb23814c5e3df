/*
 * Creates a new AnimationPlayer on each call that plays the raw like_glare_animation into the
 * holder's anim view, with a PlayerAnimationListener for the same holder.
 */
package com.galleza.shayla

import android.view.View
import lib.app.common.anim.AnimationPlayer

class FallsHolderPlayerLambda(private val holder: TimelineFragment.TimelineAdapter.FallsHolder, private val itemView: View) : Function0<AnimationPlayer?> {
    override fun invoke(): AnimationPlayer {
        // The android.resource URI combines the app's package name with the raw resource id.
        return AnimationPlayer(holder.anim, "android.resource://${itemView.context.packageName}/${R.raw.like_glare_animation}", false).apply {
            setListener(PlayerAnimationListener(holder))
        }
    }
}
