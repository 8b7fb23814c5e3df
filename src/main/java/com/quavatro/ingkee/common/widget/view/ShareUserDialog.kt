/*
 * A bottom dialog offers four share targets for the data it is given. Tapping one builds a share
 * link from data.url plus the channel code, client version, target name and the current user's
 * uid, then passes it with the title, text and icon to the global share client. The listener shows
 * a toast for the result, and it closes the dialog once sharing starts by clicking the cancel
 * view.
 */
package com.quavatro.ingkee.common.widget.view

import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import app.share.ShareListener
import app.share.content.ShareContent
import app.toast.ToastUtil
import app.log.Logger
import app.login.UserManager
import app.share2.ShareUserData
import com.galleza.shayla.logText
import com.galleza.shayla.util.onClick
import com.galleza.shayla.view.BottomBaseDialog
import com.quavatro.ingkee.R
import com.quavatro.ingkee.base.share.core.ShareTarget
import com.quavatro.ingkee.base.share.core.shareparam.ShareImage
import com.quavatro.ingkee.mechanism.config.InkeConfig
import com.quavatro.ingkee.mechanism.newshare.ShareClients

class ShareUserDialog(
    act: FragmentActivity,
    private val data: ShareUserData
) : BottomBaseDialog(act) {
    /**
     * These are resolved on first access, which happens in buildContentLayout after share_view has
     * been inflated.
     */
    private val cancelView: TextView by lazy { parentLayout.findViewById(R.id.share_cancle) }
    private val qqView: LinearLayout by lazy { parentLayout.findViewById(R.id.share_qq) }
    private val qzoneView: LinearLayout by lazy { parentLayout.findViewById(R.id.share_qzone) }
    private val wechatView: LinearLayout by lazy { parentLayout.findViewById(R.id.share_wechat) }
    private val momentView: LinearLayout by lazy { parentLayout.findViewById(R.id.share_pengyouquan) }

    override fun buildContentLayout(parent: FrameLayout) {
        View.inflate(parent.context, R.layout.share_view, parent)
        parent.onClick { }
        cancelView.onClick { dismissIfCancelable() }
        qqView.onClick { share(ShareTarget.QQ) }
        qzoneView.onClick { share(ShareTarget.QZONE) }
        wechatView.onClick { share(ShareTarget.WEIXIN) }
        momentView.onClick { share(ShareTarget.WEIXIN_MONMENT) }
    }

    private fun share(target: ShareTarget) {
        val title = data.title
        val content = data.content
        val url = data.url

        val cc = InkeConfig.getChannelCode()
        val cv = InkeConfig.getClientVersion()
        val channel = target.toString()
        // share_id holds the uid of the logged-in user from UserManager, not a value taken from
        // data.
        val liveUid = UserManager.ins().uid

        // Parameters are added with '&' only, so data.url must already carry a query string. None
        // of the values is URL-encoded.
        val shareUrl = "$url&cc=$cc&cv=$cv&share_channel=$channel&share_id=$liveUid"

        val shareContent = ShareContent(title, content, shareUrl).apply {
            setImage(ShareImage(data.icon))
        }

        ShareClients.getGlobalShareClient()
            .share(
                hostActivity,
                target,
                shareContent,
                object : ShareListener.SimpleShareListener() {
                    override fun onFinish(target: ShareTarget, code: Int, error: Throwable?) {
                        Logger.debug(logText("type=${target}, code=${code}, error=${error}"))
                        // 200 = success, 201 = cancelled, 202 = failed
                        when (code) {
                            200 -> ToastUtil.show("分享成功")

                            201 -> ToastUtil.show("分享取消")

                            202 -> ToastUtil.show("分享失败")
                        }
                    }

                    override fun onStart(target: ShareTarget) {
                        // This reuses the cancel handler, so the dialog closes when sharing
                        // begins, but only if it is cancelable.
                        cancelView.performClick()
                    }
                }
            )
    }
}
