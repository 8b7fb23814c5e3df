/*
 * Click handler that steps the panel between its progress and list views, based on which views are
 * visible.
 */
package com.galleza.shayla.link.presenter

import android.view.View
import app.link.drawer.EventPanel

internal class PanelToggleAction(private val panel: EventPanel) {

    fun run(view: View) {
        with(panel) {
            // If progress shows, hide it when the list shows too, otherwise show the list; if
            // progress is hidden, show it.
            if (progressView.isShown) {
                if (recyclerView.isShown) {
                    hideProgress()
                } else {
                    showRecyclerView()
                }
            } else {
                showProgress()
            }
        }
    }
}
