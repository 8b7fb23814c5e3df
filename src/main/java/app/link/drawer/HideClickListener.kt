/*
 * Rebuilds the panel's event list on click; panel must be assigned first.
 */
package app.link.drawer

import android.view.View

class HideClickListener : View.OnClickListener {
    lateinit var panel: EventPanel
    override fun onClick(v: View?) {
        panel.refreshEvents()
    }
}
