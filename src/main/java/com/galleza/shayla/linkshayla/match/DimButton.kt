package com.galleza.shayla.linkshayla.match

import android.view.View

/** Press feedback of the match screen's buttons: half transparent until the finger lifts. */
fun dimButton(button: View) {
    button.alpha = 0.5f
}
