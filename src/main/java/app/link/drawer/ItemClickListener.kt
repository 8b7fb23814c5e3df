/*
 * Shows the details of the event at the position stored when the row was bound.
 */
package app.link.drawer

import android.view.View

class ItemClickListener : View.OnClickListener {
    lateinit var adapter: EventPanel.EventAdapter
    var position = 0
    override fun onClick(v: View?) {
        adapter.panel.renderEvent(position)
    }
}
