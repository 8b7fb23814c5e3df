/*
 * Observes intimacy updates for an IMMessageListActivity. Each update shows the level name in
 * upper case and stores the numeric value on the activity. It then refreshes the activity's
 * intimacy layer, picks the heart icon and sets up the video link tip.
 */
package com.galleza.shayla

import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Observer
import com.galleza.shayla.repository.user.UserIntimacyWrapper
import com.galleza.shayla.view.VideoLinkTipView
import java.util.Locale

internal class IntimacyObserver<T>(private val activity: IMMessageListActivity) : Observer<UserIntimacyWrapper> {
    override fun onChanged(t: UserIntimacyWrapper?) {
        t?.let {
            // A wrapper with no intimacy data leaves every view unchanged.
            val userIntimacyEntity = it.intimacy ?: return
            activity.findViewById<TextView>(R.id.messageListIntimacy).text = userIntimacyEntity.intimacy.toUpperCase(Locale.getDefault())
            // This must be set before showOrNot below, which reads activity.intimacy.
            activity.intimacy = userIntimacyEntity.value
            IMMessageListActivity.runUpdateIntimacyLayer(activity)
            // The comparison ignores case, so "max" or "Max" also selects the first heart image.
            if ("MAX".equals(userIntimacyEntity.intimacy, true)) {
                activity.findViewById<ImageView>(R.id.messageListIntimacyHeart).setImageResource(2131558515)
            } else {
                activity.findViewById<ImageView>(R.id.messageListIntimacyHeart).setImageResource(2131558514)
            }
            // Tapping the tip's video action starts a video link from the activity.
            activity.findViewById<VideoLinkTipView>(R.id.videoLinkTipView)
                    .apply { showOrNot(activity.intimacy) }
                    .apply { intoVideoAction = {
                        IMMessageListActivity.runStartVideoLink(activity)
                    } }
        }
    }
}
