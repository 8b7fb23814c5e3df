/*
 * share builds the content from the app name and a share text string, asks shareUrl for the link,
 * and passes everything with the caller's listener to the global share client; the outcome reaches
 * the caller only through that listener.
 */
package lib.app.core.util

import android.app.Activity
import android.net.Uri
import app.login.UserManager
import app.sdk.base.config.host.HostConfig
import app.share.ShareListener
import app.share.content.ShareContent
import com.galleza.shayla.R
import com.quavatro.ingkee.base.share.core.ShareTarget
import com.quavatro.ingkee.base.share.core.shareparam.ShareImage
import com.quavatro.ingkee.mechanism.config.InkeConfig
import com.quavatro.ingkee.mechanism.newshare.ShareClients
import core.app.main.share.ShareInfo

/**
 * Shares a card described by ShareInfo to its shareTarget: a link to the card's share page with
 * the cover as image, through the app's one share client.
 */
object ShareHelper {

    /**
     * Path passed to HostConfig.getUrl to get the share page address.
     */
    private const val SHARE_PAGE = "/h5/share"

    @JvmStatic
    fun share(activity: Activity, info: ShareInfo, listener: ShareListener) {
        val target = info.shareTarget
        val content = ShareContent(
            activity.getString(R.string.app_name),
            activity.getString(R.string.share_card_content),
            shareUrl(info, target)
        )
        // An empty cover URL leaves the content without an image instead of setting an empty one.
        if (info.coverUrl.isNotEmpty()) {
            content.image = ShareImage(info.coverUrl)
        }
        ShareClients.getGlobalShareClient().share(activity, target, content, listener)
    }

    /**
     * Appends the card's fields, the channel code, client version, share target and the logged-in
     * uid to the share page; Uri.Builder percent-encodes each value. A null target is sent as the
     * text null, since toString on a null reference gives that.
     */
    private fun shareUrl(info: ShareInfo, target: ShareTarget?): String =
        Uri.parse(HostConfig.getUrl(SHARE_PAGE)).buildUpon()
            .appendQueryParameter("scene", info.scene.toString())
            .appendQueryParameter("card_id", info.cardId.toString())
            .appendQueryParameter("uid", info.userId.toString())
            .appendQueryParameter("send_uid", info.sendUid.toString())
            .appendQueryParameter("script_id", info.scriptId)
            .appendQueryParameter("background_id", info.backgroundId)
            .appendQueryParameter("drama_id", info.dramaId)
            .appendQueryParameter("cc", InkeConfig.getChannelCode())
            .appendQueryParameter("cv", InkeConfig.getClientVersion())
            .appendQueryParameter("share_channel", target.toString())
            .appendQueryParameter("share_id", UserManager.ins().uid.toString())
            .build()
            .toString()
}
