/*
 * Image view that shows the avatar medal drawable, starts invisible, and acts as its own
 * LifecycleOwner whose state follows window attachment. Attaching moves it to RESUMED and
 * detaching moves it back to STARTED, so once attached the lifecycle never falls below STARTED or
 * reaches DESTROYED.
 */
package com.galleza.shayla

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry

class AvatarMedalView @JvmOverloads constructor(context: Context,
                      attr: AttributeSet? = null,
                      defStyleAttr: Int = 0) : ImageView(context, attr, defStyleAttr), LifecycleOwner {

    init {
        setImageResource(R.drawable.avatar_medal)
        visibility = View.INVISIBLE
    }

    private val lifecycleRegistry = LifecycleRegistry(this)

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        lifecycleRegistry.currentState = Lifecycle.State.RESUMED
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        lifecycleRegistry.currentState = Lifecycle.State.STARTED
    }

    fun setUserId(userId: Int) {

    }

    override fun getLifecycle(): Lifecycle {
        return lifecycleRegistry
    }
}
