/*
 * Shows or hides the free_flag text view in the fragment's view each time the observed value
 * changes. It decides from the stored free-click time and the gender value that MatchPrefs reads.
 */
package com.galleza.shayla.linkshayla.match

import android.view.View
import android.widget.TextView
import androidx.lifecycle.Observer
import app.match.store.MatchPrefs
import com.galleza.shayla.R

class FreeFlagObserver<T>(private val fragment: LinkFragment) : Observer<Int> {
    override fun onChanged(t: Int) {
        MatchPrefs.run {
            val time = getFreeClickTime()
            readGender { g ->
                if (System.currentTimeMillis() - time > 60 * 60 * 24 * 1000) {
                    // The flag is visible only for a positive gender value other than 3, so 0,
                    // negatives and 3 all hide it.
                    if (g != 3) {
                        if (g > 0) {
                            // requireView throws if the fragment has no view when this callback
                            // runs.
                            val textView = fragment.requireView().findViewById<TextView>(R.id.free_flag)
                            textView.visibility = View.VISIBLE
                        } else {
                            val textView = fragment.requireView().findViewById<TextView>(R.id.free_flag)
                            textView.visibility = View.GONE
                        }
                    } else {
                        val textView = fragment.requireView().findViewById<TextView>(R.id.free_flag)
                        textView.visibility = View.GONE
                    }
                } else {
                    val textView = fragment.requireView().findViewById<TextView>(R.id.free_flag)
                    textView.visibility = View.GONE
                }
            }
        }
    }
}
