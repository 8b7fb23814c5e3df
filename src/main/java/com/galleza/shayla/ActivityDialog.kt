package com.galleza.shayla

import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.fragment.app.FragmentActivity
import app.login.UserManager
import app.base.android.ui.click.guard.ClickGuard
import app.track.send
import app.media.bindTag
import app.media.prepareClick
import com.galleza.shayla.http.ActivityBean
import com.galleza.shayla.track.DiscoveryBannerClickTrack
import com.galleza.shayla.track.DiscoveryBannerShowTrack
import com.galleza.shayla.view.BottomBaseDialog
import com.quavatro.ingkee.common.widget.webkit.InKeWebActivity
import com.quavatro.ingkee.fresco.widget.SafetySimpleDraweeView
import com.quavatro.ingkee.mechanism.servicecenter.webservice.WebKitParam
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class ActivityDialog(
    fragmentActivity: FragmentActivity,
    val bean: ActivityBean
) : BottomBaseDialog(fragmentActivity) {
    override fun isBackCancelable(): Boolean {
        return false
    }

    override fun buildContentLayout(parent: FrameLayout) {
        // The show event is sent each time the content is built, before any user interaction.
        View.inflate(context, R.layout.layout_activity_dialog, parent)
        DiscoveryBannerShowTrack(
                uid = UserManager.ins().uid
            ).send()
        // When canClose is false, the close icon is hidden and its listener removed, leaving the
        // cover as the only way out.
        if (bean.canClose()) {
            parent.findViewById<ImageView>(R.id.close).run {
                visibility = View.VISIBLE
                prepareClick()
                setOnClickListener { view ->
                    // ignore repeated taps
                    if (ClickGuard.isFastClick(view)) return@setOnClickListener
                    GlobalScope.launch(Dispatchers.Main) {
                        dismiss()
                    }.bindTag(view)
                }
            }
        } else {
            parent.findViewById<ImageView>(R.id.close).run {
                visibility = View.GONE
                setOnClickListener(null)
            }
        }
        parent.findViewById<SafetySimpleDraweeView>(R.id.activityDialogCover).run {
            setImageURI(bean.pic)
            // Runs only for a non-null, non-blank jumpUrl. The let block yields Unit, so the elvis
            // branch below runs exactly when the link is null or blank, and a cover tap then just
            // dismisses.
            bean.jumpUrl?.takeIf { it.isNotBlank() }?.let { jumpUrl ->
                prepareClick()
                setOnClickListener { view ->
                    if (ClickGuard.isFastClick(view)) return@setOnClickListener
                    GlobalScope.launch(Dispatchers.Main) {
                        DiscoveryBannerClickTrack(
                                uid = UserManager.ins().uid
                            ).send()
                        if (jumpUrl.startsWith("http://") || jumpUrl.startsWith("https://")) {
                            InKeWebActivity.openLink(view.context, WebKitParam(jumpUrl, true))
                        } else {
                            RouterComponent.route(requireActivity(), jumpUrl, false)
                        }
                        dismiss()
                    }.bindTag(view)
                }
            } ?: apply {
                prepareClick()
                setOnClickListener { view ->
                    if (ClickGuard.isFastClick(view)) return@setOnClickListener
                    GlobalScope.launch(Dispatchers.Main) {
                        dismiss()
                    }.bindTag(view)
                }
            }
        }
    }

    override fun isOutsideClickEnabled(): Boolean {
        return false
    }

    override fun isFullScreenStatusBar(): Boolean {
        return true
    }

    override fun getGravity(): Int {
        return 1
    }

    override fun createShowAnimation(): Animation {
        return AnimationUtils.loadAnimation(context, R.anim.no_anim)
    }

    override fun createHideAnimation(): Animation {
        return AnimationUtils.loadAnimation(context, R.anim.no_anim)
    }

}
