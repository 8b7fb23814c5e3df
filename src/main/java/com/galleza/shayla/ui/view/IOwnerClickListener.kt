/*
 * Three interfaces of identical shape, each requiring its implementer to expose one View.
 */
package com.galleza.shayla.ui.view

import android.view.View

interface IOwnerClickListenerA {
    val view: View
}

interface IOwnerClickListenerB {
    val view: View
}

interface IOwnerClickListenerC {
    val view: View
}
