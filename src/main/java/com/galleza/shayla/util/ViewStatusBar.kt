package com.galleza.shayla.util

import android.view.View

fun View.getViewStatusBarHeight(): Int = DisplayUtil.getStatusBarHeight(context)
