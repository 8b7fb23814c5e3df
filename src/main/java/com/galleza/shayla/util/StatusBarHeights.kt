/*
 * Top-level forwarder to DisplayUtil; a null context falls back to system resources.
 */
package com.galleza.shayla.util

import android.content.Context

fun getStatusBarHeight(context: Context?): Int = DisplayUtil.getStatusBarHeight(context)
