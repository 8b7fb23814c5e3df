/*
 * Mirrors an observed charge type onto two views' selected state: 1 selects wechatView, 2 selects
 * alipayView, and any other value or null changes nothing.
 */
package com.galleza.shayla.user.charge

import android.view.View
import androidx.lifecycle.Observer

class ChargeTypeObserver(private val wechatView: View, private val alipayView: View) : Observer<Int> {
    override fun onChanged(t: Int?) {
        when (t) {
            1 -> {
                wechatView.isSelected = true
                alipayView.isSelected = false
            }
            2 -> {
                wechatView.isSelected = false
                alipayView.isSelected = true
            }
        }
    }

}
