/*
 * Shows two gender images as a toggle. A tap first sends a login tracking event, then restyles
 * both images and fires the owner's callback, using 1 for the boy image and 0 for the girl image.
 */
package com.galleza.shayla.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import com.galleza.shayla.LoginGenderClick
import com.galleza.shayla.R

class GenderSelectView(
    context: Context,
    attrs: AttributeSet
) : BaseEditUserInfoView(context, attrs), View.OnClickListener{

    override fun onClick(v: View?) {
        // Ignore clicks that follow the previous one within 100 ms
        val clickTime = System.currentTimeMillis()
        // The zero check lets the first click through; for example, clicks at 1000 and 1050 ms
        // drop the second, and a click at 1100 ms passes.
        if (lastClickTime != 0L && clickTime - lastClickTime < 100) {
            return
        }
        lastClickTime = clickTime
        when (v?.id) {
            R.id.boy_select -> {
                LoginGenderClick(1).send()
                selectBoy()
            }
            R.id.girl_select -> {
                LoginGenderClick(0).send()
                selectGirl()
            }
        }
    }

    init {
        LayoutInflater.from(context).inflate(2131493314, this, true)
        findViewById<ImageView>(R.id.boy_select).setOnClickListener(this)
        findViewById<ImageView>(R.id.girl_select).setOnClickListener(this)
    }

    private var lastClickTime = 0L

    @Suppress("MemberVisibilityCanBePrivate")
    fun selectBoy() {
        findViewById<ImageView>(R.id.boy_select).setImageResource(2131231069)
        findViewById<ImageView>(R.id.girl_select).setImageResource(2131231183)
        onSelectGender?.invoke(1)
    }

    @Suppress("MemberVisibilityCanBePrivate")
    fun selectGirl() {
        findViewById<ImageView>(R.id.boy_select).setImageResource(2131231070)
        findViewById<ImageView>(R.id.girl_select).setImageResource(2131231182)
        onSelectGender?.invoke(0)
    }

    /**
     * This is initialized after the init block, so it stays null until setOnSelectGender is
     * called.
     */
    private var onSelectGender: ((Int)->Unit)? = null

    fun setOnSelectGender(onSelectGender: (Int)->Unit) {
        this.onSelectGender = onSelectGender
    }
}
