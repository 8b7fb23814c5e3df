/*
 * Shows a tip in a ConstraintLayout once an intimacy value reaches 6, subject to gender checks on
 * the user `uid` and on the logged-in user, and only while a per-pair flag in the "UserActionTip"
 * store is still true. Callers set `uid` and `intoVideoAction` before use. `showOrNot` reads the
 * flag on the IO dispatcher and makes the view visible on Main. Dismissing writes false under the
 * key "<own uid>#<peer uid>" and removes the view from its parent, while the button runs
 * `intoVideoAction`.
 */
package com.galleza.shayla.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import app.base.android.ui.click.guard.ClickGuard
import app.login.UserManager
import app.media.KeyValueStore
import app.media.chain
import app.media.prepareClick
import com.galleza.shayla.R
import com.galleza.shayla.repository.user.glue.UserModelRepositoryGlue
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class VideoLinkTipView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    private val store = KeyValueStore("UserActionTip")
    /**
     * Must be assigned before the video button is tapped, because reading an unassigned lateinit
     * property throws UninitializedPropertyAccessException.
     */
    lateinit var intoVideoAction: () -> Unit
    /**
     * Set as soon as `showOrNot` passes its checks, so later calls return early even if the stored
     * flag turns out false.
     */
    private var shown = false
    /**
     * Forms the second half of the store key and selects whose gender `showOrNot` checks.
     */
    var uid: Int = 0

    init {
        inflate(context, R.layout.view_intimacy_lvup_tip, this)
        findViewById<ImageView>(R.id.iv_dmiss).apply {
            prepareClick()
            setOnClickListener { view ->
                if (ClickGuard.isFast(view)) {
                    return@setOnClickListener
                }
                // Writes false under the same key `showOrNot` reads, so this pair's tip stays
                // hidden afterwards; the view then detaches itself if its parent is a ViewGroup.
                GlobalScope.launch(Dispatchers.Main) {
                    val key = "${UserManager.ins().uid}#${uid}"
                    store.put(key, false, false) // 标记已经显示过了
                    (this@VideoLinkTipView.parent as? ViewGroup)?.removeView(this@VideoLinkTipView)
                }.chain(view)
            }
        }
        findViewById<Button>(R.id.btn_intoVideo).apply {
            prepareClick()
            setOnClickListener { view ->
                if (ClickGuard.isFast(view)) {
                    return@setOnClickListener
                }
                GlobalScope.launch(Dispatchers.Main) {
                    intoVideoAction.invoke()
                }.chain(view)
            }
        }
    }


    fun showOrNot(intimacyValue: Int) {
        if (shown) return
        // Example: 5 returns here, while 6 goes on to the gender checks.
        if (intimacyValue < 6) return
        val rUser = UserModelRepositoryGlue.forUid(uid).getUser()
        // A null user does not stop the flow, since null == 1 and null == 0 are both false.
        if (rUser?.gender == 1) return
        val user = UserModelRepositoryGlue.instance.getUser()
        if (user?.gender == 0) return
        this.shown = true
        GlobalScope.launch(Dispatchers.IO) {
            val isShow = try {
                val key = "${UserManager.ins().uid}#${uid}"
                // Defaults to true when nothing is stored yet, so a pair that never dismissed the
                // tip sees it; a failed read gives null, which leaves the view unchanged.
                store.get(key, true)
            } catch (e: Exception) {
                null
            }
            // Visibility is changed only on the Main dispatcher.
            GlobalScope.launch(Dispatchers.Main) {
                if (isShow == true) {
                    visibility = View.VISIBLE
                }
            }


        }.chain(this)
    }

}
