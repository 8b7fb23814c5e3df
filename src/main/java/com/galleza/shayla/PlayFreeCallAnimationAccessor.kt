/*
 * Reads and replaces the activity's free-call animator, and both accessors go straight to the
 * activity field.
 */
package com.galleza.shayla

import android.animation.Animator

class PlayFreeCallAnimationAccessor(private val activity: IMMessageListActivity) {
    val value: Animator
        get() = activity.freeCallAnim

    fun setValue(va: Animator) {
        activity.freeCallAnim = va
    }
}
