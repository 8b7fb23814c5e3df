/*
 * A plain Dialog subclass; a themeResId of 0 leaves the choice of theme to the platform Dialog.
 */
package com.galleza.common.ui.dialog

import android.app.Dialog
import android.content.Context

open class BaseDialog @JvmOverloads constructor(context: Context, themeResId: Int = 0) : Dialog(context, themeResId)
