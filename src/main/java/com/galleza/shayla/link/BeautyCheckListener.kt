package com.galleza.shayla.link

import android.widget.CompoundButton

internal class BeautyCheckListener(
        private val owner: ObserveLinkPostDelayed
) : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(button: CompoundButton, checked: Boolean) {
        // With no videoManager the button still toggles, but beauty is not changed.
        owner.activity.videoManager?.enableBeauty(checked)
    }
}
