/*
 * Builds a bottom sheet that shares a family to QQ, Qzone, WeChat or Moments, or opens an
 * invite-friends chat list. Each of the four share buttons first fetches share info for the family
 * through ChatGroupApi. Only when title, content, icon and url are all non-empty does it build a
 * link with tracking parameters and hand it to the global share client. A failed fetch, or one
 * with an empty field, shows a share-error toast. The sheet closes itself by clicking its own
 * cancel view once a share starts or after the invite dialog is shown.
 */
package com.galleza.shayla.family.details

import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import app.family.chatgroup.ChatGroupApi
import app.family.share.ShareFamilyData
import app.log.Logger
import app.login.UserManager
import app.share.ShareListener
import app.share.content.ShareContent
import app.toast.ToastUtil
import com.galleza.shayla.R
import com.galleza.shayla.logMessage
import com.galleza.shayla.util.onClick
import com.galleza.shayla.util.reqWithScopeDefaults
import com.galleza.shayla.view.BottomBaseDialog
import com.quavatro.ingkee.base.share.core.ShareTarget
import com.quavatro.ingkee.base.share.core.shareparam.ShareImage
import com.quavatro.ingkee.mechanism.config.InkeConfig
import com.quavatro.ingkee.mechanism.newshare.ShareClients

class ShareFamilyDialog(act: FragmentActivity, val familyId:Int) : BottomBaseDialog(act) {
    /**
     * Views resolve lazily from parentLayout on first use, which in buildContentLayout comes after
     * the inflate call.
     */
    private val cancel: TextView by lazy { parentLayout.findViewById<TextView>(R.id.shareCancelButton) }
    private val qq: LinearLayout by lazy { parentLayout.findViewById<LinearLayout>(R.id.qqButton) }
    private val qzone: LinearLayout by lazy { parentLayout.findViewById<LinearLayout>(R.id.qzoneButton) }
    private val wechat: LinearLayout by lazy { parentLayout.findViewById<LinearLayout>(R.id.wechatButton) }
    private val moment: LinearLayout by lazy { parentLayout.findViewById<LinearLayout>(R.id.momentButton) }
    private val friends: LinearLayout by lazy { parentLayout.findViewById<LinearLayout>(R.id.friendsButton) }

    override fun buildContentLayout(parent: FrameLayout) {
        View.inflate(parent.context, R.layout.share_family, parent)
        parent.onClick { _ ->
            // Empty listener: consumes clicks on the content area
        }
        cancel.onClick { _ ->
            dismissIfCancelable()
        }
        qq.onClick {
            reqShareFamilyData(familyId,ShareTarget.QQ)
        }
        qzone.onClick {
            reqShareFamilyData(familyId,ShareTarget.QZONE)
        }
        wechat.onClick {
            reqShareFamilyData(familyId,ShareTarget.WEIXIN)
        }
        moment.onClick {
            reqShareFamilyData(familyId,ShareTarget.WEIXIN_MONMENT)
        }
        friends.onClick {
            showInviteFriendsDialog()
        }
    }

    private fun reqShareFamilyData(fid:Int,target: ShareTarget) {
        // With no activity, no request is sent and no feedback is shown.
        activity?.reqWithScopeDefaults(ChatGroupApi::class.java, request = {
            getShareInfo(fid)
        }, success = {
            it.data?.let {
                // A null data field shows nothing at all; data with any empty field shows the
                // error toast instead of sharing.
                if (it.title.isNotEmpty() && it.content.isNotEmpty() && it.icon.isNotEmpty() && it.url.isNotEmpty()) {
                    shareFamilyContent(ShareFamilyData(it.title,it.content,it.icon,it.url,fid),target)
                } else {
                    ToastUtil.show(getString(R.string.share_error))
                }
            }
        }, fail = {
            ToastUtil.show(getString(R.string.share_error))
        })
    }

    private fun showInviteFriendsDialog() {
        activity?.let { FamilyInviteFriendsChatListDialog(it).show() }
        // Goes through the cancel button's click handler, so the sheet closes the same way as a
        // manual cancel, via dismissIfCancelable.
        cancel.performClick()
    }

    private fun shareFamilyContent(data: ShareFamilyData,target: ShareTarget) {
        val title=data.title
        val describe=data.content
        val targetUrl=data.url
        val cc = InkeConfig.getChannelCode()
        val cv = InkeConfig.getClientVersion()
        val shareChannel = target.toString()
        val shareId = UserManager.ins().uid
        val uid = UserManager.ins().uid
        // Parameters are joined with '&', so they extend the query the server url already carries;
        // share_id and uid both hold the current user's uid.
        val shareUrl = "$targetUrl&cc=$cc&cv=$cv&share_channel=$shareChannel&share_id=$shareId&familyId=${data.fid}&uid=$uid"

        val shareContent = ShareContent(title, describe, shareUrl)
        shareContent.image = ShareImage(data.icon)
        // onStart closes the sheet as soon as sharing begins. onFinish logs every result, then
        // shows a toast for 200 as success, 201 as cancel and 202 as failure; any other code is
        // only logged.
        ShareClients.getGlobalShareClient().share(hostActivity, target, shareContent,object : ShareListener.SimpleShareListener() {
            override fun onStart(target: ShareTarget?) {
                cancel.performClick()
            }
            override fun onFinish(type: ShareTarget?, code: Int, error: Throwable?) {
                Logger.d(logMessage("type=$type, code=$code, error=$error"))
                when (code) {
                    200 -> ToastUtil.show("分享成功")
                    201 -> ToastUtil.show("分享取消")
                    202 -> ToastUtil.show("分享失败")
                }
            }
        })
    }
}
