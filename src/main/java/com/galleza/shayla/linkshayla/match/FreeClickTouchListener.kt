/*
 * Works as a press-and-release button that opens the fragment's gender and country filter dialog,
 * with the same dimming and drag-out handling as the other match listeners. On release it first
 * hides the free flag if it is shown and stores the time in MatchPrefs, then sends a filter click
 * event. The dialog is built lazily, once, from the fragment's diamond count, gender, country and
 * country model. Its callback writes the chosen gender and country back to the fragment and
 * refreshes them through updateGenderAndCountry.
 */
package com.galleza.shayla.linkshayla.match

import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import app.match.store.MatchPrefs
import app.media.ViewJobBinder
import app.base.android.ui.click.guard.ClickGuard
import com.galleza.shayla.R
import com.galleza.shayla.linkshayla.MatchFilterClick
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class FreeClickTouchListener(val target: View, val fragment: LinkFragment) : View.OnTouchListener {
    private var pressLeft = false
    override fun onTouch(v: View, event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                if (ClickGuard.fastClick(v)) return false
                pressLeft = false
                val job = GlobalScope.launch(Dispatchers.Main) { target.alpha = 0.5F }
                ViewJobBinder.bind(job, v)
            }
            MotionEvent.ACTION_UP -> {
                if (pressLeft) return false
                val job = GlobalScope.launch(Dispatchers.Main) {
                    target.alpha = 1.0F
                    with(fragment) {
                        requireView().findViewById<TextView>(R.id.free_flag).run {
                            // A time is stored only on the release that hides a visible flag, and
                            // later releases leave the stored time alone.
                            if (visibility == View.VISIBLE) {
                                visibility = View.GONE
                                MatchPrefs.setFreeClickTime(System.currentTimeMillis())
                            }
                        }
                        MatchFilterClick("home_page").send()

                        // 显示性别筛选对话框
                        if (genderCountryDialog == null) {
                            // The arguments are read only at first creation, and later shows reuse
                            // this dialog as built. Throws if selectedCountry is null at that
                            // moment.
                            genderCountryDialog = SelectGenderAndCountryDialog(
                                requireContext(), diamondCount, gender, selectedCountry!!, countryModel
                            ) { sGender, sCountry ->
                                selectedCountry = sCountry
                                gender = sGender
                                // Passes the fragment fields just assigned, so the fragment and
                                // its display agree with the dialog's choice.
                                updateGenderAndCountry(gender, selectedCountry)
                            }
                        }
                        genderCountryDialog?.show()
                    }
                }
                ViewJobBinder.bind(job, v)
            }
            MotionEvent.ACTION_MOVE -> {
                // A drag outside the view abandons the press, so the matching up opens nothing.
                if (event.x < 0 || event.x > v.width || event.y < 0 || event.y > v.height) {
                    pressLeft = true
                    target.alpha = 1.0F
                    return false
                }
            }
            MotionEvent.ACTION_CANCEL -> {
                target.alpha = 1.0F
                return false
            }
        }
        // Consuming the down keeps move and up events arriving here.
        return true
    }
}
