/*
 * Turns the activity's beauty effect on or off to match a compound button's checked state, doing
 * nothing while videoManager is null.
 */
package com.galleza.shayla.link

import android.widget.CompoundButton

internal class BeautyCheckListener(
        private val owner: VideoLinkOne2OneActivity
) : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(button: CompoundButton, checked: Boolean) {
        owner.videoManager?.enableBeauty(checked)
    }
}
