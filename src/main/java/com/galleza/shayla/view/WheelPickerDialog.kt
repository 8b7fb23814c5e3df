/*
 * Shows a bottom dialog holding a wheel picker filled with list and scrolled to defaultIndex;
 * pressing confirm passes the item under the wheel to confirmCB and closes the dialog. The confirm
 * and picker views are looked up in parentLayout, so they are only usable after onParentReady has
 * inflated the layout.
 */
package com.galleza.shayla.view

import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import app.media.bind
import app.media.prepare
import com.aigestudio.wheelpicker.WheelPicker
import com.galleza.shayla.R
import com.galleza.shayla.base.BaseActivity
import kotlinx.android.synthetic.main.dialog_bottom_wheel_picker.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import app.base.android.ui.click.guard.ClickGuard

class WheelPickerDialog<T>(
        activity: BaseActivity,
        private val list: List<T>,
        private val defaultIndex: Int,
        val confirmCB: ((T) -> Unit)?
) : BottomBaseDialog(activity) {


    /**
     * The lazy caches its first lookup, so reading confirm before the inflate in onParentReady
     * would keep a missing view.
     */
    private val confirmLazy = lazy { parentLayout.findViewById<TextView>(R.id.confirm) }
    private val pickerLazy = lazy { parentLayout.findViewById<WheelPicker>(R.id.wheelPicker) }

    val confirm
        get() = confirmLazy.value
    val picker
        get() = pickerLazy.value


    override fun onParentReady(parent: FrameLayout) {
        View.inflate(context, R.layout.dialog_bottom_wheel_picker, parent)
        confirm.prepare()
        confirm.setOnClickListener {
                    if (!ClickGuard.isFast(it)) {
                        // The callback and dismiss run in a coroutine on the main thread, so they
                        // may run a little after the click itself.
                        val job = GlobalScope.launch(Dispatchers.Main) {
                            // With an empty list there is nothing to pick, so the click neither
                            // calls confirmCB nor closes the dialog.
                            if (list.isNotEmpty()) {
                                // The index comes from the wheel's current position, so it is
                                // always within list as long as the picker's data is this same
                                // list.
                                confirmCB?.invoke(list[wheelPicker.currentItemPosition])
                                dismiss()
                            }
                        }
                        job.bind(it)
                    }

                }
        picker.data = list
        picker.setSelectedItemPosition(defaultIndex, false)
    }
}
