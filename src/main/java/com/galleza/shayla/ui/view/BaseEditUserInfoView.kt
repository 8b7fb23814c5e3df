/*
 * Open FrameLayout base that both birthday views extend, offering only the inflation constructor
 * taking context and attributes.
 */
package com.galleza.shayla.ui.view

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

open class BaseEditUserInfoView : FrameLayout {

    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet)

}
