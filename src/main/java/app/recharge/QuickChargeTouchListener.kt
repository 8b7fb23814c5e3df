/*
 * Base touch listener that holds a QuickChargeDialog and a View for subclasses.
 */
package app.recharge

import android.view.View
import com.galleza.shayla.page.QuickChargeDialog

abstract class QuickChargeTouchListener : View.OnTouchListener {
    var dialog: QuickChargeDialog? = null
    var view: View? = null
}
