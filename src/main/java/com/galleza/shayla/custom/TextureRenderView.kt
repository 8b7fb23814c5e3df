package com.galleza.shayla.custom

import android.content.Context
import android.util.AttributeSet
import android.view.TextureView

open class TextureRenderView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : TextureView(context, attrs, defStyleAttr)
