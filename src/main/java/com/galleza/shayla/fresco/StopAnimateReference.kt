/*
 * Same behaviour as StartAnimateReference: a bound, mutable property reference over the animate
 * drawable of an AnimatedHolder, with get and set going to getAnimate and setAnimate.
 */
package com.galleza.shayla.fresco

import com.facebook.fresco.animation.drawable.AnimatedDrawable2

import app.crash.player.AnimatedHolder

import kotlin.jvm.internal.MutablePropertyReference0Impl

class StopAnimateReference(holder: AnimatedHolder) : MutablePropertyReference0Impl(holder, AnimatedHolder::class.java, "animate", "getAnimate()Lcom/facebook/fresco/animation/drawable/AnimatedDrawable2;", 0) {
    override fun get(): Any? {
        return (this.receiver as AnimatedHolder).getAnimate()
    }

    override fun set(value: Any?) {
        (this.receiver as AnimatedHolder).setAnimate(value as AnimatedDrawable2?)
    }
}
