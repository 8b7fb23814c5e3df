/*
 * Empties the panel's stored events, then refreshes the panel and shows its list again.
 */
package com.galleza.shayla.link.presenter

import android.view.View
import app.link.drawer.EventPanel

internal class ClearEventsAction(private val panel: EventPanel) {

    fun run(view: View) {
        panel.allEvents.clear()
        panel.refreshEvents()
        panel.showRecyclerView()
    }
}
