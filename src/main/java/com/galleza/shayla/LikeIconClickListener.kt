/*
 * Forwards a click on the bound view to the activity's like_icon through performClick, so both run
 * that icon's click handling.
 */
package com.galleza.shayla

import android.view.View
import android.widget.ImageView
import app.media.bind
import app.base.android.ui.click.guard.isFastClick
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class LikeIconClickListener(private val activity: TimelinePostActivity) : View.OnClickListener {
    override fun onClick(view: View) {
        if (isFastClick(view)) return

        // performClick invokes view listeners, so it runs on Dispatchers.Main.
        GlobalScope.launch(Dispatchers.Main) {
            activity.findViewById<ImageView>(R.id.like_icon).performClick()
        }.bind(view)
    }
}
