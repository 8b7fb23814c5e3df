/*
 * Click handler bound to one list position, which asks the adapter's panel to render that event.
 */
package com.galleza.shayla.link.presenter

import android.view.View
import app.link.drawer.EventPanel

internal class ItemClickAction(private val adapter: EventPanel.EventAdapter, private val position: Int) {

    fun run(view: View) {
        with(adapter) {
            panel.renderEvent(position)
        }
    }
}
