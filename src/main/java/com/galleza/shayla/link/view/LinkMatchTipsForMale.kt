/*
 * Shows a centred dialog with another user's avatar, nickname and age, and two action buttons.
 * buildContentLayout inflates the layout and subscribes to that user's model, so renderUser fills
 * the views whenever data arrives. It then wires the two buttons. Each button reports a fixed code
 * through callback (1 for restart, 2 for chat) and then dismisses the dialog.
 */
package com.galleza.shayla.link.view

import android.annotation.SuppressLint
import android.view.Gravity
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import app.base.android.ui.click.guard.ClickGuard
import app.shell.core.media.applyJobBinder
import app.media.bindToView
import app.repository.loader.UserModelLoader
import com.galleza.shayla.R
import com.galleza.shayla.repository.entity.UserModelEntity
import com.galleza.shayla.repository.user.UserModelWrapper
import com.galleza.shayla.repository.user.glue.UserModelRepositoryGlue
import com.galleza.shayla.util.dpToPxFloat
import com.galleza.shayla.util.ellipsizeWith
import com.galleza.shayla.util.setAvatar
import com.galleza.shayla.view.BottomBaseDialog
import com.quavatro.ingkee.fresco.widget.SafetySimpleDraweeView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class LinkMatchTipsForMale(
    act: FragmentActivity,
    val otherUid: Int,
    val callback: (which: Int) -> Unit
) : BottomBaseDialog(act) {


    /**
     * Looked up lazily from parentLayout on first access, so it must not be read before
     * buildContentLayout has inflated the layout; the same holds for nick and age.
     */
    val avatar by lazy {
        parentLayout.findViewById<SafetySimpleDraweeView>(R.id.avatar)
    }

    val nick by lazy {
        parentLayout.findViewById<TextView>(R.id.tvNick)
    }

    val age by lazy {
        parentLayout.findViewById<TextView>(R.id.age)
    }

    /**
     * Show and hide load the same no_anim resource.
     */
    override fun createShowAnimation(): Animation =
        AnimationUtils.loadAnimation(context, R.anim.no_anim)

    override fun createHideAnimation(): Animation =
        AnimationUtils.loadAnimation(context, R.anim.no_anim)

    override fun getGravity(): Int = Gravity.CENTER

    @SuppressLint("SetTextI18n")
    fun renderUser(user: UserModelEntity) {
        // The model observer can deliver data while the dialog is detached or before its view
        // exists; both cases return early instead of touching the lazy views.
        if (isDetached) return
        if (view != null) {
            avatar.setAvatar(user.portrait, user.gender, true)
            // The border is set only if the hierarchy already has rounding params; the edited
            // object is assigned back so the hierarchy applies the new border.
            avatar.hierarchy.roundingParams?.let {
                it.setBorderColor(-1)
                it.setBorderWidth(2F.dpToPxFloat())
                avatar.hierarchy.roundingParams = it
            }
            nick.text = user.nick.ellipsizeWith()
            // The numeric age is followed by a fixed suffix, so an age of 25 shows as 25 plus that
            // suffix.
            age.text = "${user.age}岁"
        }
    }

    /**
     * Taps outside the dialog do not close it.
     */
    override fun isOutsideClickEnabled(): Boolean = false

    override fun useDimBackground(): Boolean = true

    fun isDraggable(): Boolean = false

    override fun buildContentLayout(parent: FrameLayout) {
        View.inflate(parent.context, R.layout.link_male_match_tips, parent)

        // load user
        UserModelLoader.observe(UserModelRepositoryGlue.getModel(otherUid), this, Observer<UserModelWrapper> { wrapper ->
            if (wrapper != null) {
                // A null wrapper is skipped, so the views keep whatever they showed before.
                renderUser(wrapper.user)
            }
        })

        val restart = parent.findViewById<TextView>(R.id.restart)
        // applyJobBinder prepares the view before the click handler passes its coroutine job to
        // bindToView with the same view.
        restart.applyJobBinder()
        restart.setOnClickListener { view ->
            if (ClickGuard.isFastClick(view)) return@setOnClickListener
            // callback runs before dismiss inside one main-thread coroutine, so the receiver gets
            // the choice first and the dialog is dismissed after it returns.
            val job = GlobalScope.launch(Dispatchers.Main) {
                callback(1)
                dismiss()
            }
            bindToView(job, view)
        }

        val toChat = parent.findViewById<TextView>(R.id.tochat)
        toChat.applyJobBinder()
        toChat.setOnClickListener { view ->
            if (ClickGuard.isFastClick(view)) return@setOnClickListener
            val job = GlobalScope.launch(Dispatchers.Main) {
                // Same flow as restart, but it reports code 2.
                callback(2)
                dismiss()
            }
            bindToView(job, view)
        }
    }
}
