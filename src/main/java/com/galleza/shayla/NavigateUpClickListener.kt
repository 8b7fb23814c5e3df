/*
 * Navigates up through the given fragment's navigation controller on click, ignoring clicks
 * flagged by isFastClick.
 */
package com.galleza.shayla

import android.view.View
import androidx.navigation.fragment.findNavController
import app.base.android.ui.click.guard.isFastClick
import app.media.bindView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class NavigateUpClickListener(val fragment: UserTimelineFragment) : View.OnClickListener {
    override fun onClick(view: View) {
        if (view.isFastClick) {
            return
        }
        // Navigation is launched on Dispatchers.Main, where view and navigation work happens.
        GlobalScope.launch(Dispatchers.Main) {
            fragment.findNavController().navigateUp()
        }.bindView(view)
    }
}
